// Stand-in for the workflow engine's attribute: a name and its value, held in memory.
package net.symevan.bpm.engine.inter;

public class EIAttributeInst {

	private String id;
	private String name;
	private Object interpretedValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getInterpretedValue() {
		return interpretedValue;
	}

	public void setInterpretedValue(Object interpretedValue) {
		this.interpretedValue = interpretedValue;
	}
}
