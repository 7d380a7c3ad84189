// Stand-in for the workflow engine's process definition: held in memory with its active version.
package net.symevan.bpm.engine.inter;

public class EIProcessDef {

	private String processDefId;
	private String classification;
	private EIProcessDefVersion activeProcessDefVersion;

	public EIProcessDef(String processDefId, String classification, EIProcessDefVersion activeProcessDefVersion) {
		this.processDefId = processDefId;
		this.classification = classification;
		this.activeProcessDefVersion = activeProcessDefVersion;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getClassification() {
		return classification;
	}

	public EIProcessDefVersion getActiveProcessDefVersion() {
		return activeProcessDefVersion;
	}
}
