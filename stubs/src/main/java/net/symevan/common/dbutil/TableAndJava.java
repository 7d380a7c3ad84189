// Stand-in for the table-to-Java code generator: reads tables through JDBC, generates no code.
package net.symevan.common.dbutil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempBean;
import net.symevan.bpm.data.xmlproxy.manager.USMTempBean;
import net.symevan.bpm.engine.database.DbManager;

/**
 * There is one database here, so the schema given to the constructor is not used.
 */
public class TableAndJava {

	public TableAndJava(String schema) {
	}

	/** The table's columns from the JDBC metadata; a table without columns is an error. */
	public TableInfo getTableInfoFromDb(String table) throws SQLException {
		Connection conn = DbManager.getInstance().getConnection();
		try {
			DatabaseMetaData md = conn.getMetaData();
			List<String> columns = new ArrayList<String>();
			try (ResultSet rs = md.getColumns(null, null,
					md.storesUpperCaseIdentifiers() ? table.toUpperCase() : table, null)) {
				while (rs.next()) {
					columns.add(rs.getString("COLUMN_NAME"));
				}
			}
			if (columns.isEmpty()) {
				throw new SQLException("table not found: " + table);
			}
			return new TableInfo(table, columns);
		} finally {
			DbManager.getInstance().releaseConnection(conn);
		}
	}

	/** Writes no file: the class is the template's main class. */
	public String createJavaByInfo(ExpressionTempBean bean, boolean overwrite) throws IOException {
		return bean.getMainClass();
	}

	/** Writes no file: the class is the main class when set, else package + "." + id. */
	public String createJavaByInfo(USMTempBean bean) throws IOException {
		String mainClass = bean.getMainClass();
		if (mainClass != null && mainClass.length() > 0) {
			return mainClass;
		}
		return bean.getPackageName() + "." + bean.getId();
	}
}
