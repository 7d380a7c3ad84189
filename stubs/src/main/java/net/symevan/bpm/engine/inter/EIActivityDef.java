// Stand-in for the workflow engine's activity definition: held in memory with its attributes.
package net.symevan.bpm.engine.inter;

import java.util.HashMap;
import java.util.Map;

import net.symevan.bpm.engine.BPMException;

public class EIActivityDef {

	private String activityDefId;
	private String processDefId;
	// by group + "." + name
	private Map<String, EIAttributeInst> attributes = new HashMap<String, EIAttributeInst>();

	public EIActivityDef(String activityDefId, String processDefId) {
		this.activityDefId = activityDefId;
		this.processDefId = processDefId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public EIProcessDef getProcessDef() throws BPMException {
		return EIProcessDefManager.getInstance().loadByKey(processDefId);
	}

	public void setAttribute(String group, EIAttributeInst attribute) {
		attributes.put(group + "." + attribute.getName(), attribute);
	}

	public Object getAttributeInterpretedValue(String name) {
		EIAttributeInst attribute = attributes.get(name);
		return attribute == null ? null : attribute.getInterpretedValue();
	}
}
