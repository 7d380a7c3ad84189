// Stand-in for the workflow engine: answers route queries from the in-memory route instances.
package net.symevan.bpm.engine;

import java.util.List;

import net.symevan.bpm.engine.inter.EIRouteInst;
import net.symevan.bpm.engine.inter.EIRouteInstManager;

public class WorkflowEngine {

	public static WorkflowEngine getEngine(String systemCode) {
		return new WorkflowEngine();
	}

	/**
	 * The route instances that lead to the given activity instance.
	 */
	public List<EIRouteInst> getActivityInstInRoute(String activityInstId) {
		return EIRouteInstManager.getInstance().loadByToActivityInstId(activityInstId);
	}
}
