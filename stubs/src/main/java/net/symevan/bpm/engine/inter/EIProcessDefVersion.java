// Stand-in for the workflow engine's process definition version: attributes held in memory.
package net.symevan.bpm.engine.inter;

import java.util.HashMap;
import java.util.Map;

public class EIProcessDefVersion {

	// by group + "." + name
	private Map<String, EIAttributeInst> attributes = new HashMap<String, EIAttributeInst>();

	public void setAttribute(String group, EIAttributeInst attribute) {
		attributes.put(group + "." + attribute.getName(), attribute);
	}

	public Object getAttributeInterpretedValue(String name) {
		EIAttributeInst attribute = attributes.get(name);
		return attribute == null ? null : attribute.getInterpretedValue();
	}
}
