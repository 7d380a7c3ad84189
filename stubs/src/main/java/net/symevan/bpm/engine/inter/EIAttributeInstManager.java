// Stand-in for the workflow engine's attribute manager: makes new attributes.
package net.symevan.bpm.engine.inter;

public class EIAttributeInstManager {

	private static EIAttributeInstManager instance = new EIAttributeInstManager();

	public static EIAttributeInstManager getInstance() {
		return instance;
	}

	public EIAttributeInst createAttributeInst() {
		return new EIAttributeInst();
	}
}
