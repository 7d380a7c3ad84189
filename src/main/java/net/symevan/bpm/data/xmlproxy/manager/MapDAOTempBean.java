/*
 * MapDAO template that adds table names and two lists of template files to the base table
 * template. It can come from the config or from MapdaoBeanAnnotation, as the class comment says.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.util.List;

/**
 * MapDAO template, from the config or from MapdaoBeanAnnotation.
 */
public class MapDAOTempBean extends BaseTableTempBean {
	private List<String> tableNames;
	private List<ExpressionTempFtlBean> templet;
	private List<ExpressionTempFtlBean> listtemplet;

	/**
	 * fillBean creates mapped beans with newInstance, which needs this public no-argument
	 * constructor.
	 */
	public MapDAOTempBean() {
	}

	/**
	 * The list passed in is kept as is, not copied.
	 */
	public MapDAOTempBean(List<String> tableNames) {
		this.tableNames = tableNames;
	}

	public List<String> getTableNames() {
		return tableNames;
	}

	public void setTableNames(List<String> tableNames) {
		this.tableNames = tableNames;
	}

	public List<ExpressionTempFtlBean> getTemplet() {
		return templet;
	}

	public void setTemplet(List<ExpressionTempFtlBean> templet) {
		this.templet = templet;
	}

	public List<ExpressionTempFtlBean> getListtemplet() {
		return listtemplet;
	}

	public void setListtemplet(List<ExpressionTempFtlBean> listtemplet) {
		this.listtemplet = listtemplet;
	}
}
