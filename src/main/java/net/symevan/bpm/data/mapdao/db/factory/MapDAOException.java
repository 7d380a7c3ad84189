package net.symevan.bpm.data.mapdao.db.factory;

/**
 * Failure while reading or writing form data.
 */
public class MapDAOException extends Exception {

	private static final long serialVersionUID = 1L;

	public MapDAOException(String message) {
		super(message);
	}

	public MapDAOException(Throwable cause) {
		super(cause);
	}

}
