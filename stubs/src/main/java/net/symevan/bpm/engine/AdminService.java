// Stand-in for the workflow engine's admin service: completes process instances in memory.
package net.symevan.bpm.engine;

import java.util.HashMap;
import java.util.Map;

import net.symevan.bpm.engine.inter.EIProcessInst;
import net.symevan.bpm.engine.inter.EIProcessInstManager;

public class AdminService {

	private DataEngine dataEngine;
	// state of each instance changed since beginTransaction, as it was before
	private Map<EIProcessInst, String> before = new HashMap<EIProcessInst, String>();

	public AdminService(DataEngine dataEngine) {
		this.dataEngine = dataEngine;
	}

	public void beginTransaction() throws BPMException {
		before.clear();
	}

	/**
	 * Marks the process instance completed and hands the event on to the data engine.
	 */
	public ReturnType completeProcessInst(String processInstId, Map ctx) throws BPMException {
		EIProcessInst processInst = EIProcessInstManager.getInstance().loadByKey(processInstId);
		before.putIfAbsent(processInst, processInst.getState());
		processInst.setState(EIProcessInst.STATE_COMPLETED);
		return dataEngine.completeProcessInst(processInstId, ctx);
	}

	public void commitTransaction() throws BPMException {
		before.clear();
	}

	public void rollbackTransaction() throws BPMException {
		before.forEach((processInst, state) -> processInst.setState(state));
		before.clear();
	}
}
