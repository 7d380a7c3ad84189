/*
 * Describes an expression template as plain data. AbstractAnnotationExpressionTempManager.fillBean
 * fills it by property name through a BeanMap, from annotation members and a value map. The id and
 * name are the keys of the registries there and in EsbBeanFactory.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.util.List;

/**
 * 表达式模板
 */
public class ExpressionTempBean implements BUSBean {
	private String id;
	private String name;
	private String desc;
	private String jspUrl;
	private String clazz;
	/**
	 * fillBean always sets this to the name of the annotated class, overriding any annotation
	 * member or value-map entry with the same key.
	 */
	private String mainClass;
	private String dataType;
	private String expressionArr;
	private String returntype;
	private String filter;
	/**
	 * Stays null until it is set, because no default list is created.
	 */
	private List<ExpressionTempParamBean> paramList;
	private String flowType;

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

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getExpressionArr() {
		return expressionArr;
	}

	public void setExpressionArr(String expressionArr) {
		this.expressionArr = expressionArr;
	}

	public String getReturntype() {
		return returntype;
	}

	public void setReturntype(String returntype) {
		this.returntype = returntype;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public List<ExpressionTempParamBean> getParamList() {
		return paramList;
	}

	public void setParamList(List<ExpressionTempParamBean> paramList) {
		this.paramList = paramList;
	}

	public String getFlowType() {
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}
}
