// Stand-in for the workflow engine's route instance manager: held in memory.
package net.symevan.bpm.engine.inter;

import java.util.ArrayList;
import java.util.List;

public class EIRouteInstManager {

	private static EIRouteInstManager instance = new EIRouteInstManager();
	private List<EIRouteInst> routeInsts = new ArrayList<EIRouteInst>();

	public static EIRouteInstManager getInstance() {
		return instance;
	}

	public void save(EIRouteInst routeInst) {
		routeInsts.add(routeInst);
	}

	public List<EIRouteInst> loadByToActivityInstId(String activityInstId) {
		List<EIRouteInst> list = new ArrayList<EIRouteInst>();
		for (EIRouteInst routeInst : routeInsts) {
			if (routeInst.getToActivityInstId().equals(activityInstId)) {
				list.add(routeInst);
			}
		}
		return list;
	}
}
