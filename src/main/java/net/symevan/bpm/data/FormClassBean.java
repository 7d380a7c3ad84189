/*
 * Form class definition as plain data: id, name, description and JSP address, plus the design file
 * it was read from. The setters do no checks.
 */
package net.symevan.bpm.data;

/**
 * 表单类定义
 */
public class FormClassBean {

	private String id;
	private String name;
	private String desc;
	private String jspUrl;
	/**
	 * The design file the form was read from.
	 */
	private String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getJspUrl() {
		return jspUrl;
	}

	public void setJspUrl(String jspUrl) {
		this.jspUrl = jspUrl;
	}

	public String getPath() {
		return path;
	}

	/**
	 * FormClassFactory.fileBean2FormClassbean sets this to the file name it was given, so the path
	 * is only absolute if that name was.
	 */
	public void setPath(String path) {
		this.path = path;
	}

}
