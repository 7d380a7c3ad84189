// Stand-in for the j2ee package's DAO: one table row held as a value map, read and written with JDBC.
package net.symevan.j2ee.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import net.symevan.j2ee.dao.annotation.DBTable;

public class DAO {
	/** Column name -> value. Names match in any case, as unquoted SQL names do. */
	private Map valueMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	private Connection connection;
	private String tableName;
	private String whereClause;

	public DAO() {
		DBTable table = getClass().getAnnotation(DBTable.class);
		if (table != null) {
			tableName = table.tableName();
		}
	}

	public static DAO getNewDAOBean(Class clazz) {
		try {
			return (DAO) clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Map getValueMap() {
		return valueMap;
	}

	public void setValueMap(Map map) {
		valueMap = map;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** The key column. */
	public String getPrimaryKeys() {
		return "ID";
	}

	public Object getPrimaryKeyValue() {
		return valueMap.get(getPrimaryKeys());
	}

	public void setPrimaryKeyValue(Object value) {
		valueMap.put(getPrimaryKeys(), value);
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	/** True when the table has a row with this key value. */
	public boolean isInDBbyMapDAO() throws DAOException {
		try (PreparedStatement ps = connection.prepareStatement("SELECT 1 FROM " + tableName
				+ " WHERE " + getPrimaryKeys() + "=?")) {
			ps.setObject(1, getPrimaryKeyValue());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/** Writes every value to the rows of the where clause set before. */
	public void batchUpdate() throws DAOException {
		StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
		for (Object column : valueMap.keySet()) {
			sql.append(column).append("=?,");
		}
		sql.setLength(sql.length() - 1);
		execute(sql.append(" WHERE ").append(whereClause).toString());
	}

	/** Inserts a row of every value. */
	public void create() throws DAOException {
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Object column : valueMap.keySet()) {
			columns.append(columns.length() > 0 ? "," : "").append(column);
			marks.append(marks.length() > 0 ? ",?" : "?");
		}
		execute("INSERT INTO " + tableName + " (" + columns + ") VALUES (" + marks + ")");
	}

	/** Runs sql with the values in the value map's order as parameters. */
	private void execute(String sql) throws DAOException {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			int i = 1;
			for (Object value : valueMap.values()) {
				ps.setObject(i++, value);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/** Reads the row of the key value into the value map; without a row the map stays as is. */
	public DAO findByPrimaryKeyByMapDAO() throws DAOException {
		try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + tableName
				+ " WHERE " + getPrimaryKeys() + "=?")) {
			ps.setObject(1, getPrimaryKeyValue());
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					ResultSetMetaData md = rs.getMetaData();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						valueMap.put(md.getColumnLabel(i), rs.getObject(i));
					}
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return this;
	}
}
