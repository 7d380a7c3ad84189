/*
 * One parameter of a template, given as id, code, name, type and description text.
 * ExpressionTempBean holds a list of these, and no field is checked or given a default.
 */
package net.symevan.bpm.data.xmlproxy.manager;

/**
 * A parameter of a template.
 */
public class ExpressionTempParamBean {
	private String id;
	private String code;
	private String name;
	private String type;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
