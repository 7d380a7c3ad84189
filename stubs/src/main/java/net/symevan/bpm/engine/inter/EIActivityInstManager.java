// Stand-in for the workflow engine's activity instance manager: held in memory.
package net.symevan.bpm.engine.inter;

import java.util.HashMap;
import java.util.Map;

import net.symevan.bpm.engine.BPMException;

public class EIActivityInstManager {

	private static EIActivityInstManager instance = new EIActivityInstManager();
	private Map<String, EIActivityInst> map = new HashMap<String, EIActivityInst>();

	public static EIActivityInstManager getInstance() {
		return instance;
	}

	public EIActivityInst loadByKey(String id) throws BPMException {
		return map.get(id);
	}

	public void save(EIActivityInst activityInst) {
		map.put(activityInst.getActivityInstId(), activityInst);
	}
}
