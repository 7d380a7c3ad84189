// Stand-in for the workflow engine's activity definition manager: held in memory.
package net.symevan.bpm.engine.inter;

import java.util.HashMap;
import java.util.Map;

import net.symevan.bpm.engine.BPMException;

public class EIActivityDefManager {

	private static EIActivityDefManager instance = new EIActivityDefManager();
	private Map<String, EIActivityDef> map = new HashMap<String, EIActivityDef>();

	public static EIActivityDefManager getInstance() {
		return instance;
	}

	public EIActivityDef loadByKey(String id) throws BPMException {
		return map.get(id);
	}

	public void save(EIActivityDef activityDef) {
		map.put(activityDef.getActivityDefId(), activityDef);
	}
}
