// Stand-in for the workflow engine's activity instance history manager: held in memory.
package net.symevan.bpm.engine.inter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.engine.BPMException;

public class EIActivityInstHistoryManager {

	private static EIActivityInstHistoryManager instance = new EIActivityInstHistoryManager();
	private Map<String, EIActivityInstHistory> map = new HashMap<String, EIActivityInstHistory>();

	public static EIActivityInstHistoryManager getInstance() {
		return instance;
	}

	public EIActivityInstHistory loadByKey(String id) throws BPMException {
		return map.get(id);
	}

	public void save(EIActivityInstHistory activityInstHistory) {
		map.put(activityInstHistory.getActivityHistoryId(), activityInstHistory);
	}

	public List<EIActivityInstHistory> loadByProcessInstId(String processInstId) {
		List<EIActivityInstHistory> list = new ArrayList<EIActivityInstHistory>();
		for (EIActivityInstHistory history : map.values()) {
			if (history.getProcessInstId().equals(processInstId)) {
				list.add(history);
			}
		}
		return list;
	}
}
