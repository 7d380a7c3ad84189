// Stand-in for the j2ee package's DAO exception.
package net.symevan.j2ee.dao;

public class DAOException extends Exception {

	public DAOException(Throwable cause) {
		super(cause);
	}
}
