// Stand-in for the engine's database manager: plain JDBC connections from a setting, H2 by default.
package net.symevan.bpm.engine.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

public class DbManager {
	private static final Log logger = LogFactory.getLog("bpm", DbManager.class);
	private static DbManager instance = new DbManager();

	public static DbManager getInstance() {
		return instance;
	}

	/**
	 * A new connection from the system properties bpm.db.url, bpm.db.user and bpm.db.password;
	 * by default an in-memory H2 database kept while the JVM runs.
	 */
	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(
				System.getProperty("bpm.db.url", "jdbc:h2:mem:bpm;DB_CLOSE_DELAY=-1"),
				System.getProperty("bpm.db.user", "sa"), System.getProperty("bpm.db.password", ""));
	}

	/** Closes the connection; null is allowed. */
	public void releaseConnection(Connection c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (SQLException e) {
			logger.error("close connection", e);
		}
	}

	public void close(Statement s) {
		try {
			if (s != null) {
				s.close();
			}
		} catch (SQLException e) {
			logger.error("close statement", e);
		}
	}

	public void close(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			logger.error("close result set", e);
		}
	}

	public void close(Statement s, ResultSet rs) {
		close(rs);
		close(s);
	}

	/** Logs SQL at debug level. */
	public void log(String message) {
		logger.debug(message);
	}
}
