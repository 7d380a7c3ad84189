// Stand-in for the workflow engine's process instance: held in memory with its state and attributes.
package net.symevan.bpm.engine.inter;

import java.util.HashMap;
import java.util.Map;

public class EIProcessInst {

	public static final String STATE_COMPLETED = "completed";

	private String processInstId;
	private String state;
	// by group + "." + name
	private Map<String, EIAttributeInst> attributes = new HashMap<String, EIAttributeInst>();

	public EIProcessInst(String processInstId) {
		this.processInstId = processInstId;
	}

	public String getProcessInstId() {
		return processInstId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAttribute(String group, EIAttributeInst attribute) {
		attributes.put(group + "." + attribute.getName(), attribute);
	}

	public String getAttributeValue(String name) {
		EIAttributeInst attribute = attributes.get(name);
		return attribute == null ? null : (String) attribute.getInterpretedValue();
	}
}
