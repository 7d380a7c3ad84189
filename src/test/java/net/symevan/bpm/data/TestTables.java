package net.symevan.bpm.data;

import java.sql.Connection;

import net.symevan.bpm.engine.database.DbManager;

/**
 * Creates the form data tables, and the tables of the tests' DAO, on the test database.
 */
public class TestTables {

	public static void create() throws Exception {
		Connection c = DbManager.getInstance().getConnection();
		c.createStatement().execute("RUNSCRIPT FROM 'classpath:/bpm_mapdao.sql'");
		c.createStatement().execute("RUNSCRIPT FROM 'classpath:/attach.sql'");
		DbManager.getInstance().releaseConnection(c);
	}
}
