// Stand-in for the workflow engine's activity instance history: held in memory.
package net.symevan.bpm.engine.inter;

import net.symevan.bpm.engine.BPMException;

public class EIActivityInstHistory {

	private String activityHistoryId;
	private String activityInstId;
	private String processInstId;

	public EIActivityInstHistory(String activityHistoryId, String activityInstId, String processInstId) {
		this.activityHistoryId = activityHistoryId;
		this.activityInstId = activityInstId;
		this.processInstId = processInstId;
	}

	public String getActivityHistoryId() {
		return activityHistoryId;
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
