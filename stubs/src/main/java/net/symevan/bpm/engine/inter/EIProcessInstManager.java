// Stand-in for the workflow engine's process instance manager: held in memory.
package net.symevan.bpm.engine.inter;

import java.util.HashMap;
import java.util.Map;

import net.symevan.bpm.engine.BPMException;

public class EIProcessInstManager {

	private static EIProcessInstManager instance = new EIProcessInstManager();
	private Map<String, EIProcessInst> map = new HashMap<String, EIProcessInst>();

	public static EIProcessInstManager getInstance() {
		return instance;
	}

	public EIProcessInst loadByKey(String id) throws BPMException {
		return map.get(id);
	}

	public void save(EIProcessInst processInst) {
		map.put(processInst.getProcessInstId(), processInst);
	}
}
