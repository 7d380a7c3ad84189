/*
 * Adds a database schema and a package name to the expression template fields. schema is
 * protected, so subclasses may set it directly.
 */
package net.symevan.bpm.data.xmlproxy.manager;

/**
 * A template over database tables.
 */
public class BaseTableTempBean extends ExpressionTempBean {
	protected String schema;
	private String packageName;

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
