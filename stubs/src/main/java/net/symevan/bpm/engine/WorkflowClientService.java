// Stand-in for the workflow engine's client service: knows its system code.
package net.symevan.bpm.engine;

public class WorkflowClientService {

	private String systemCode;

	public WorkflowClientService(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getSystemCode() {
		return systemCode;
	}
}
