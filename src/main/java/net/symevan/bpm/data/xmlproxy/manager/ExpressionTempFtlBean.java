/*
 * Pairs a template file path with the class name it generates, plus a name and a type. All four
 * are plain text without checks and are held in MapDAOTempBean's two template lists.
 */
package net.symevan.bpm.data.xmlproxy.manager;

/**
 * A template file and the class it generates.
 */
public class ExpressionTempFtlBean {
	private String ftlpath;
	private String classname;
	private String name;
	private String type;

	public String getFtlpath() {
		return ftlpath;
	}

	public void setFtlpath(String ftlpath) {
		this.ftlpath = ftlpath;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
