// Stand-in for the workflow engine's session factory: system code from system property bpm.systemcode.
package net.symevan.bpm.client;

import net.symevan.bpm.engine.WorkflowClientService;

public class BPMSessionFactory {

	public WorkflowClientService getClientService(Object session) {
		return new WorkflowClientService(System.getProperty("bpm.systemcode", "oa"));
	}
}
