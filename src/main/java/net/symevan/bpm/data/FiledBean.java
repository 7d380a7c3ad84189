/*
 * A form field held as plain data, with an id, name, description and class type, exposed through
 * BPMFiled. The setters do no checks, so any field may stay null.
 */
package net.symevan.bpm.data;

/**
 * 表单字段
 */
public class FiledBean implements BPMFiled {

	private String id;
	private String name;
	private String desc;
	private String classType;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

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

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

}
