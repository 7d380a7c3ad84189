// Stand-in for the workflow engine's route instance: from an activity history to an activity instance.
package net.symevan.bpm.engine.inter;

import net.symevan.bpm.engine.BPMException;

public class EIRouteInst {

	private String fromActivityHistoryId;
	private String toActivityInstId;

	public EIRouteInst(String fromActivityHistoryId, String toActivityInstId) {
		this.fromActivityHistoryId = fromActivityHistoryId;
		this.toActivityInstId = toActivityInstId;
	}

	public String getToActivityInstId() {
		return toActivityInstId;
	}

	/**
	 * The history the route comes from, null when there is none.
	 */
	public EIActivityInstHistory getFromActivityHistory() throws BPMException {
		return EIActivityInstHistoryManager.getInstance().loadByKey(fromActivityHistoryId);
	}
}
