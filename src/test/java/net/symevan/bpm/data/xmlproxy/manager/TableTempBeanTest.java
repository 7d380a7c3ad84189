/*
 * Checks that TableTempBean reads a table's column names from the database and gives null info for
 * a table that does not exist; XP_MAIN is created once before the test for this.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.util.Arrays;

import net.symevan.bpm.engine.database.DbManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableTempBeanTest {

	@BeforeClass
	public static void createTable() throws Exception {
		Connection c = DbManager.getInstance().getConnection();
		c.createStatement().execute("CREATE TABLE IF NOT EXISTS XP_MAIN (ID VARCHAR(64) PRIMARY KEY, NAME VARCHAR(64))");
		DbManager.getInstance().releaseConnection(c);
	}

	@Test
	public void tableInfoFromTheDatabase() {
		assertEquals(Arrays.asList("ID", "NAME"), new TableTempBean("XP_MAIN").getTableInfo().getColumnNames());
		// an unknown table gives no info
		assertNull(new TableTempBean("XP_NONE").getTableInfo());
	}
}
