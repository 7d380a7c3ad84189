/*
 * A form's main class: a MapDAO that also carries an id, name and description, a list of field
 * beans, and a list of nested MainForm classes, so that a form can form a tree of classes.
 */
package net.symevan.bpm.data;

import java.util.List;

import net.symevan.common.mapdao.MapDAO;

/**
 * 表单主字类
 */
public  class MainForm extends MapDAO implements BPMBean {
	
	private String name;
	private String id;
	/**
	 * Both lists are null until their setters are called, and each setter stores the list
	 * reference it is given.
	 */
	private List<FiledBean> filedBeanList;
	/**
	 * Holds child MainForm instances.
	 */
	private List<MainForm> classList ;
	private String desc  ;
	
 	
	public String getDesc() {
		return desc;
	}
	public void setDesc(String _desc) {
		this.desc = _desc;
	}
	public List<FiledBean> getFiledBeanList() {
		return filedBeanList;
	}
	public void setFiledBeanList(List<FiledBean> _filedBeanList) {
		this.filedBeanList = _filedBeanList;
	}
	public String getId() {
		return id;
	}
	public void setId(String _id) {
		this.id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String _name) {
		this.name = _name;
	}
	
	public List<MainForm> getClassList() {
		return classList;
	}
	
	public void setClassList(List<MainForm> _classList) {
		this.classList = _classList;
	}
	
}
