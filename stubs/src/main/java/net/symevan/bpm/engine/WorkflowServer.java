// Stand-in for the workflow engine's server: gives the right engine of a system.
package net.symevan.bpm.engine;

public class WorkflowServer {

	public static OARightEngine getRigthEngine(String systemCode) {
		return new OARightEngine();
	}
}
