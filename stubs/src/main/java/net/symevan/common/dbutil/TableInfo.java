// Stand-in for the code generator's table description: name and column names.
package net.symevan.common.dbutil;

import java.util.List;

public class TableInfo {
	private String name;
	private List<String> columnNames;

	public TableInfo(String name, List<String> columnNames) {
		this.name = name;
		this.columnNames = columnNames;
	}

	public String getName() {
		return name;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}
}
