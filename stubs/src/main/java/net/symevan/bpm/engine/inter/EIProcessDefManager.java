// Stand-in for the workflow engine's process definition manager: held in memory.
package net.symevan.bpm.engine.inter;

import java.util.HashMap;
import java.util.Map;

import net.symevan.bpm.engine.BPMException;

public class EIProcessDefManager {

	private static EIProcessDefManager instance = new EIProcessDefManager();
	private Map<String, EIProcessDef> map = new HashMap<String, EIProcessDef>();

	public static EIProcessDefManager getInstance() {
		return instance;
	}

	public EIProcessDef loadByKey(String id) throws BPMException {
		return map.get(id);
	}

	public void save(EIProcessDef processDef) {
		map.put(processDef.getProcessDefId(), processDef);
	}
}
