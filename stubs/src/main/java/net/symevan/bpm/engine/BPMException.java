// Stand-in for the workflow engine's checked exception.
package net.symevan.bpm.engine;

public class BPMException extends Exception {

	public BPMException() {
	}

	public BPMException(String message) {
		super(message);
	}

	public BPMException(Throwable cause) {
		super(cause);
	}
}
