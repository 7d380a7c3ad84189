// Stand-in for the workflow engine's activity instance: held in memory.
package net.symevan.bpm.engine.inter;

import net.symevan.bpm.engine.BPMException;

public class EIActivityInst {

	private String activityInstId;
	private String processInstId;

	public EIActivityInst(String activityInstId, String processInstId) {
		this.activityInstId = activityInstId;
		this.processInstId = processInstId;
	}

	public String getActivityInstId() {
		return activityInstId;
	}

	public String getProcessInstId() {
		return processInstId;
	}

	public EIProcessInst getProcessInst() throws BPMException {
		return EIProcessInstManager.getInstance().loadByKey(processInstId);
	}
}
