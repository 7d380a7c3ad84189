// Stand-in for the workflow engine's result code of an event.
package net.symevan.bpm.engine;

public class ReturnType {

	private int type;

	public ReturnType(int type) {
		this.type = type;
	}
}
