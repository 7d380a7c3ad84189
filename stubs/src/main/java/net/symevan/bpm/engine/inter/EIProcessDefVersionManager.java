// Stand-in for the workflow engine's process definition version manager: nothing to hold (versions hang on EIProcessDef).
package net.symevan.bpm.engine.inter;

public class EIProcessDefVersionManager {

	private static EIProcessDefVersionManager instance = new EIProcessDefVersionManager();

	public static EIProcessDefVersionManager getInstance() {
		return instance;
	}
}
