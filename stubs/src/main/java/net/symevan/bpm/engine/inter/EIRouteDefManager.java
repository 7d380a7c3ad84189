// Stand-in for the workflow engine's route definition manager: nothing to hold.
package net.symevan.bpm.engine.inter;

public class EIRouteDefManager {

	private static EIRouteDefManager instance = new EIRouteDefManager();

	public static EIRouteDefManager getInstance() {
		return instance;
	}
}
