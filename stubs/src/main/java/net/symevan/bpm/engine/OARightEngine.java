// Stand-in for the workflow engine's right engine: reads RIGHT.* attributes of activity definitions.
package net.symevan.bpm.engine;

import java.util.Map;

import net.symevan.bpm.engine.inter.EIActivityDefManager;

public class OARightEngine {

	public Object getActivityDefRightAttribute(String activityDefId, String attName, Map ctx)
			throws BPMException {
		return EIActivityDefManager.getInstance().loadByKey(activityDefId)
				.getAttributeInterpretedValue("RIGHT." + attName);
	}
}
