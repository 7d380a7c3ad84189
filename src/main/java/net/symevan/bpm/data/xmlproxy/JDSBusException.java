package net.symevan.bpm.data.xmlproxy;

/**
 * Failure while loading templates.
 */
public class JDSBusException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a cause can be given, so the message comes from the wrapped failure.
	 */
	public JDSBusException(Throwable cause) {
		super(cause);
	}

}
