/*
 * Builds expression template beans for the jdsbpm application from a ServiceConfig key tree, after
 * first loading annotation-declared templates through ExpressionTempAnnotationProxy and copying
 * them into EsbBeanFactory's maps and lists. init must run first: it sets serviceConfig, pName and
 * the two template file lists that every later lookup reads. getExpressionTempBeanInst prefers a
 * bean the annotation manager already holds, and otherwise assembles a USMTempBean from keys under
 * jdsbpm.templet.<id> and generates its Java class through TableAndJava. The three getAll methods
 * walk the configured template ids in order and build each bean anew through that method.
 */
package net.symevan.bpm.data.xmlproxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.xmlproxy.manager.BUSBean;
import net.symevan.bpm.data.xmlproxy.manager.EsbBeanFactory;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempBean;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempFtlBean;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempManager;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempParamBean;
import net.symevan.bpm.data.xmlproxy.manager.ServiceConfig;
import net.symevan.bpm.data.xmlproxy.manager.USMTempBean;
import net.symevan.common.dbutil.TableAndJava;

public class USMTempXmlProxy implements ExpressionTempManager {

	/**
	 * Each constant is one segment of a dot-joined config key; for template T1 they combine into
	 * keys such as jdsbpm.templet.T1.tablenames or jdsbpm.templet.T1.params.p1.paramtype.
	 */
	private static final String strParams = "params";

	private static final String templetid = "templetid";

	private static final String templetdesc = "templetdesc";

	private static final String templetname = "templetname";

	private static final String expressionArr = "expressionArr";

	private static final String templet = "templet";

	private static final String code = "paramcode";

	private static final String clazz = "class";

	private static final String mainClass = "mainclass";

	private static final String tableNames = "tablenames";

	private static final String maintablename = "maintable";

	private static final String packageName = "packagename";

	private static final String listftl = "listftl";

	private static final String tableftl = "tableftl";

	private static final String name = "paramname";

	private static final String type = "paramtype";

	private static final String desc = "paramdesc";

	private static final String paramid = "paramid";

	private static final String returntype = "returntype";

	private static final String flowType = "flowtype";

	private static final String dataType = "datatype";

	private static final String filter = "filter";

	private static final String jspurl = "jspurl";

	private static final String schema = "schema";

	/**
	 * Leading segment of every key this class reads, and the app-wide level that template-level
	 * schema and flowtype values override.
	 */
	private static final String defaultApp = "jdsbpm";

	private String path;

	private ServiceConfig serviceConfig;

	private ExpressionTempManager expressionTempManager;

	/**
	 * Package name read from jdsbpm.packagename in init; with a leading '*' it becomes the scope
	 * given to the annotation manager and the EsbBeanFactory config list key, and it is the
	 * package a template gets unless it sets its own.
	 */
	private String pName;

	/**
	 * Passed into each config-built USMTempBean's constructor, and used as the main table name
	 * when a template sets no maintable key.
	 */
	private String maintable;

	/**
	 * Filled in init from jdsbpm.tableftl and handed to every config-built bean through
	 * setTemplet; ftlList does the same for jdsbpm.listftl through setListtemplet.
	 */
	private List tableFtlList = new ArrayList();

	private List<ExpressionTempFtlBean> ftlList = new ArrayList<ExpressionTempFtlBean>();

	public String getPath() {
		return path;
	}

	public void init(String path) {
		// serviceConfig has to be set before anything else here, because pName and both ftl lists
		// are read from it.
		serviceConfig = ServiceConfig.getServiceConfig(path);
		this.path = path;
		pName = serviceConfig.getValue(defaultApp + "." + packageName);
		expressionTempManager = new ExpressionTempAnnotationProxy();
		try {
			// The annotation manager is scoped with '*' plus the package name, and its beans are
			// registered by name, by id and as a list under that same scoped key, so code that
			// looks templates up in EsbBeanFactory sees them after this call.
			expressionTempManager.init("*" + pName);

			EsbBeanFactory.newInstance().getNameMap().putAll(
					expressionTempManager.getAllExpressionTempMapByName());
			EsbBeanFactory.newInstance().getIdMap().putAll(
					expressionTempManager.getAllExpressionTempMapById());
			EsbBeanFactory.newInstance().getConfigListMap().put(
					"*" + pName,expressionTempManager.getAllExpressionTempList());
			EsbBeanFactory.newInstance().getExpressionTempBeanList().addAll(
					expressionTempManager.getAllExpressionTempList());
		  
		} catch (JDSBusException e1) {
			// Registrations after the failing call are skipped, but init still goes on to read
			// both ftl lists.
			e1.printStackTrace();
		}
		if (serviceConfig.getValue(defaultApp+"."+listftl) != null) {
			String[] listftlArr = serviceConfig.getValues(defaultApp+"."+listftl);
			for (int k = 0; k < listftlArr.length; k++) {
				ExpressionTempFtlBean ftlBean = new ExpressionTempFtlBean();
				// Each entry has the form ftlpath:classname or ftlpath:classname:name:type; for
				// list.ftl:ListView:grid:html the bean gets path list.ftl, class ListView, name
				// grid and type html.
				String ftlpath = listftlArr[k].split(":")[0];
				String classname = listftlArr[k].split(":")[1];
				ftlBean.setFtlpath(ftlpath);
				ftlBean.setClassname(classname);
				if(listftlArr[k].split(":").length>2){
					String name =listftlArr[k].split(":")[2];
					String type =listftlArr[k].split(":")[3];
					ftlBean.setName(name);
					ftlBean.setType(type);
				}
				ftlList.add(ftlBean);
			}
		}
		if (serviceConfig.getValue(defaultApp+"."+tableftl) != null) {
			String[] tableftlArr = serviceConfig.getValues(defaultApp+"."+tableftl);
			for (int k = 0; k < tableftlArr.length; k++) {
				ExpressionTempFtlBean ftlBean = new ExpressionTempFtlBean();
				// Parsed exactly like the listftl entries, but collected into tableFtlList.
				String ftlpath = tableftlArr[k].split(":")[0];
				String classname = tableftlArr[k].split(":")[1];
				ftlBean.setFtlpath(ftlpath);
				ftlBean.setClassname(classname);
				if(tableftlArr[k].split(":").length>2){
					String name =tableftlArr[k].split(":")[2];
					String type =tableftlArr[k].split(":")[3];
					ftlBean.setName(name);
					ftlBean.setType(type);
				}
				tableFtlList.add(ftlBean);
			}
		}
	}

	public ExpressionTempBean getExpressionTempBeanInst(String id) {
		USMTempBean expressionTempBean = null;

		// Annotation-declared templates win: the id is tried as given, then with the UsmService
		// suffix, so id Order also matches OrderUsmService. The result is cast to USMTempBean, so
		// any other bean type there throws ClassCastException.
		if (expressionTempManager.getAllExpressionTempMapById().containsKey(id)) {
			expressionTempBean = (USMTempBean) expressionTempManager
					.getExpressionTempBeanInst(id);
		} else if (expressionTempManager.getAllExpressionTempMapById()
				.containsKey(id + "UsmService")) {
			expressionTempBean = (USMTempBean) expressionTempManager
					.getExpressionTempBeanInst(id + "UsmService");
		} else {
			// The bean is built from config only when neither key exists; nothing is cached, so
			// each call builds and generates a fresh bean.
			String templetKey = defaultApp + "." + templet + "." + id;
			Map<String, String> tableNameMap = new HashMap<String, String>();
			if (serviceConfig.getValue(templetKey + "." + tableNames) != null
					&& !serviceConfig.getValue(templetKey + "." + tableNames).equals(
							"")) {
				// tablenames is a ';'-separated list in which an entry with ':' maps its first
				// part to its second, and a bare entry maps to itself; T_ORDER:Order;T_ITEM gives
				// {T_ORDER=Order, T_ITEM=T_ITEM}. An empty or missing value leaves the map empty.
				String[] tableNameArr = serviceConfig.getValue(
						templetKey + "." + tableNames).split(";");
				for (int k = 0; k < tableNameArr.length; k++) {
					if (tableNameArr[k].indexOf(":") > -1) {
						tableNameMap.put(tableNameArr[k].split(":")[0],
								tableNameArr[k].split(":")[1]);
					} else {
						tableNameMap.put(tableNameArr[k], tableNameArr[k]);
					}
				}
			}
			// This template's own maintable is applied later, through setMaintablename.
			expressionTempBean = new USMTempBean(maintable, tableNameMap);
			expressionTempBean.setId(id);
			expressionTempBean
					.setDesc(serviceConfig.getValue(templetKey + "." + templetdesc));
			expressionTempBean.setMainClass(serviceConfig.getValue(templetKey + "."
					+ mainClass));
			expressionTempBean.setName(serviceConfig.getValue(templetKey + "."
					+ templetname));
			expressionTempBean.setExpressionArr(serviceConfig.getValue(templetKey
					+ "." + expressionArr));
			expressionTempBean.setReturntype(serviceConfig.getValue(templetKey + "."
					+ returntype));
			expressionTempBean.setJspUrl(serviceConfig.getValue(templetKey + "."
					+ jspurl));
			expressionTempBean.setClazz(serviceConfig.getValue(templetKey + "."
					+ clazz));
			// A missing datatype becomes the empty string rather than null.
			expressionTempBean
					.setDataType(serviceConfig.getValue(templetKey + "." + dataType) == null ? ""
							: serviceConfig.getValue(templetKey + "." + dataType));
			expressionTempBean.setFilter(serviceConfig.getValue(templetKey + "."
					+ filter));
			expressionTempBean.setParamList(getParams(templetKey, serviceConfig));

			// A template's own packagename and maintable override the fields, for this template
			// only.
			String pPackageName = pName;
			if (serviceConfig.getValue(templetKey + "." + packageName) != null) {
				pPackageName = serviceConfig.getValue(templetKey + "." + packageName);
			}
			expressionTempBean.setPackageName(pPackageName);
			String pMaintable = maintable;
			if (serviceConfig.getValue(templetKey + "." + maintablename) != null) {
				pMaintable = serviceConfig.getValue(templetKey + "." + maintablename);
			}
			expressionTempBean.setMaintablename(pMaintable);

			// Schema and flow type fall back from the template key to the app-wide jdsbpm key;
			// with jdsbpm.schema=A and jdsbpm.templet.T1.schema=B, T1 gets B.
			String pschema = serviceConfig.getValue(defaultApp+"." + schema);
			if (serviceConfig.getValue(templetKey + "." + schema) != null) {
				pschema = serviceConfig.getValue(templetKey + "." + schema);
			}
			expressionTempBean.setSchema(pschema);

			// 设置流程类型
			String pflowtype = serviceConfig.getValue(defaultApp+"." + flowType);
			if (serviceConfig.getValue(templetKey + "." + flowType) != null) {
				pflowtype = serviceConfig.getValue(templetKey + "." + flowType);
			}
			expressionTempBean.setFlowType(pflowtype);
			// The beans get the list fields as they stand at this call, so replacing a list
			// through the setters affects only beans built afterwards.
			expressionTempBean.setListtemplet(ftlList);
			expressionTempBean.setTemplet(tableFtlList);
			// TableAndJava works against the resolved schema and generates a class from the filled
			// bean. Its returned class name replaces both the class and mainclass values read from
			// config; on IOException the config values stay and the error is only printed.
			TableAndJava tableAndJava = new TableAndJava(pschema);
			try {
				String className = tableAndJava
						.createJavaByInfo(expressionTempBean);
				expressionTempBean.setClazz(className);
				expressionTempBean.setMainClass(className);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return expressionTempBean;
	}

	public ExpressionTempBean getExpressionTempByName(String name) {

		// Builds the full name map on every call, so each lookup rebuilds and regenerates every
		// configured template.
		return (ExpressionTempBean) getAllExpressionTempMapByName().get(name);
	}

	public Map<String, BUSBean> getAllExpressionTempMapByName() {
		String templetIdKey = defaultApp + "." + templet + "." + templetid;
		Map<String, BUSBean> expressionTempBeanMap = new HashMap<String, BUSBean>();
		// Ids come from the multi-valued jdsbpm.templet.templetid key; when it is absent the map
		// comes back empty.
		String[] tempBeanIds = serviceConfig.getValues(templetIdKey);
		if (tempBeanIds != null) {
			for (int i = 0; tempBeanIds.length > i; i++) {
				String tempBeanId = tempBeanIds[i];
				ExpressionTempBean exb = getExpressionTempBeanInst(tempBeanId);
				// Keyed by bean name, so when two templates share a name only the later id's bean
				// remains.
				expressionTempBeanMap.put(exb.getName(), exb);
			}
			return expressionTempBeanMap;
		} else {
			return expressionTempBeanMap;
		}

	}

	public Map<String, BUSBean> getAllExpressionTempMapById() {
		String templetIdKey = defaultApp + "." + templet + "." + templetid;
		Map<String, BUSBean> expressionTempBeanMap = new HashMap<String, BUSBean>();
		String[] tempBeanIds = serviceConfig.getValues(templetIdKey);
		if (tempBeanIds != null) {
			for (int i = 0; tempBeanIds.length > i; i++) {
				String tempBeanId = tempBeanIds[i];
				ExpressionTempBean exb = getExpressionTempBeanInst(tempBeanId);
				// Keyed by the configured id, even when the bean came from the annotation manager
				// under that id plus UsmService.
				expressionTempBeanMap.put(tempBeanId, exb);
			}
			return expressionTempBeanMap;
		} else {
			return expressionTempBeanMap;
		}

	}

	/**
	 * Param ids come from <template>.params.paramid. For id p1 on template T1, the name is read from
	 * jdsbpm.templet.T1.params.p1.paramname.
	 */
	private List getParams(String templetKey, ServiceConfig serviceConfig) {
		String paramsKey = templetKey + "." + strParams;
		// With no paramid values the result is an empty list, never null.
		String[] paramIds = serviceConfig.getValues(paramsKey + "." + paramid);
		List paramList = new ArrayList();
		if (paramIds == null) {
			return paramList;
		} else {
			for (int i = 0; paramIds.length > i; i++) {
				String id = paramIds[i];
				String paramKey = paramsKey + "." + id;
				ExpressionTempParamBean param = new ExpressionTempParamBean();
				// Each field is read from <template>.params.<id>.<segment>, and the list keeps the
				// order of the paramid values.
				param.setCode(serviceConfig.getValue(paramKey + "." + code));
				param.setId(id);
				param
						.setName(serviceConfig
								.getValue(paramKey + "." + name));
				param
						.setType(serviceConfig
								.getValue(paramKey + "." + type));
				param
						.setDesc(serviceConfig
								.getValue(paramKey + "." + desc));
				paramList.add(param);
			}
			return paramList;
		}
	}

	public List<BUSBean> getAllExpressionTempList() {
		String templetIdKey = defaultApp + "." + templet + "." + templetid;
		List<BUSBean> expressionTempBeanList = new ArrayList<BUSBean>();
		String[] tempBeanIds = serviceConfig.getValues(templetIdKey);
		if (tempBeanIds != null) {
			for (int i = 0; tempBeanIds.length > i; i++) {
				String tempBeanId = tempBeanIds[i];
				// The list order follows the templetid values in config.
				ExpressionTempBean exb = getExpressionTempBeanInst(tempBeanId);
				expressionTempBeanList.add(exb);
			}
			return expressionTempBeanList;
		} else {
			return expressionTempBeanList;
		}
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String name) {
		pName = name;
	}

	public List<ExpressionTempFtlBean> getFtlList() {
		return ftlList;
	}

	public void setFtlList(List<ExpressionTempFtlBean> ftlList) {
		this.ftlList = ftlList;
	}

	public List getTableFtlList() {
		return tableFtlList;
	}

	public void setTableFtlList(List tableFtlList) {
		this.tableFtlList = tableFtlList;
	}
}
