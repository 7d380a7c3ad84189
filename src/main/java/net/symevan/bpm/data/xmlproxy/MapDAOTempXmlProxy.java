/*
 * Builds MapDAO template beans from dotted keys in a service configuration, on top of an
 * annotation-based template manager. init loads the configuration for a path and reads the global
 * package name. It then starts an ExpressionTempAnnotationProxy for "*" plus that package, copies
 * its beans into the EsbBeanFactory registries, and parses the list and table template entries.
 * getExpressionTempBeanInst either finishes a bean the annotation manager already knows, or builds
 * a new one from the jdsbpm.templet.<id>.* keys and generates Java for it. Every other method
 * reads serviceConfig, so init must run first.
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
import net.symevan.bpm.data.xmlproxy.manager.MapDAOTempBean;
import net.symevan.bpm.data.xmlproxy.manager.ServiceConfig;
import net.symevan.common.dbutil.TableAndJava;

public class MapDAOTempXmlProxy implements ExpressionTempManager {
	/**
	 * Key fragments joined with dots under the jdsbpm prefix, e.g. templet, an id and tablenames
	 * give jdsbpm.templet.<id>.tablenames.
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
	 * Root prefix of every configuration key this class reads.
	 */
	private static final String defaultApp = "jdsbpm";
	private String path;
	private ServiceConfig serviceConfig;
	private ExpressionTempManager expressionTempManager;
	/**
	 * Global package name from jdsbpm.packagename, used for any template that sets no packagename
	 * of its own.
	 */
	private String pName;
	/**
	 * Filled by init from jdsbpm.tableftl; this same list object is set on each bean built
	 * afterwards.
	 */
	private List tableFtlList = new ArrayList();
	/**
	 * Filled by init from jdsbpm.listftl and, like tableFtlList, shared by every bean built
	 * afterwards.
	 */
	private List<ExpressionTempFtlBean> ftlList = new ArrayList<ExpressionTempFtlBean>();

	public String getPath() {
		return this.path;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void init(String path) {
		this.serviceConfig = ServiceConfig.getServiceConfig(path);
		this.path = path;
		pName = serviceConfig.getValue(defaultApp + "." + packageName);
		// The annotation manager's key is "*" plus the package name, and that same string keys its
		// bean list in the factory's config list map.
		expressionTempManager = new ExpressionTempAnnotationProxy();
		try {
			expressionTempManager.init("*" + pName);
			// Registers the annotation beans in the factory's name map, id map and global bean
			// list; if init throws JDSBusException, all four registrations are skipped but the FTL
			// lists below are still parsed.
			EsbBeanFactory.newInstance().getNameMap().putAll(expressionTempManager.getAllExpressionTempMapByName());
			EsbBeanFactory.newInstance().getIdMap().putAll(expressionTempManager.getAllExpressionTempMapById());
			EsbBeanFactory.newInstance().getConfigListMap().put("*" + pName, expressionTempManager.getAllExpressionTempList());
			EsbBeanFactory.newInstance().getExpressionTempBeanList().addAll(expressionTempManager.getAllExpressionTempList());
		} catch (JDSBusException e) {
			e.printStackTrace();
		}
		// Each listftl value is colon separated, ftlpath:classname with optional name:type, e.g.
		// "a.ftl:Foo:list:grid" gives path a.ftl, class Foo, name list, type grid.
		if (serviceConfig.getValue(defaultApp + "." + listftl) != null) {
			String[] listftlArr = serviceConfig.getValues(defaultApp + "." + listftl);
			for (int k=0; k<listftlArr.length; k++) {
				ExpressionTempFtlBean ftlBean = new ExpressionTempFtlBean();
				String ftlpath = listftlArr[k].split(":")[0];
				String classname = listftlArr[k].split(":")[1];
				ftlBean.setFtlpath(ftlpath);
				ftlBean.setClassname(classname);
				// Name and type are set only when the value has more than two parts.
				if (listftlArr[k].split(":").length > 2) {
					String name = listftlArr[k].split(":")[2];
					String type = listftlArr[k].split(":")[3];
					ftlBean.setName(name);
					ftlBean.setType(type);
				}
				ftlList.add(ftlBean);
			}
		}
		// Table templates use the same colon format as the list templates, but go into
		// tableFtlList.
		if (serviceConfig.getValue(defaultApp + "." + tableftl) != null) {
			String[] tableftlArr = serviceConfig.getValues(defaultApp + "." + tableftl);
			for (int k=0; k<tableftlArr.length; k++) {
				ExpressionTempFtlBean ftlBean = new ExpressionTempFtlBean();
				String ftlpath = tableftlArr[k].split(":")[0];
				String classname = tableftlArr[k].split(":")[1];
				ftlBean.setFtlpath(ftlpath);
				ftlBean.setClassname(classname);
				if (tableftlArr[k].split(":").length > 2) {
					String name = tableftlArr[k].split(":")[2];
					String type = tableftlArr[k].split(":")[3];
					ftlBean.setName(name);
					ftlBean.setType(type);
				}
				tableFtlList.add(ftlBean);
			}
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public ExpressionTempBean getExpressionTempBeanInst(String id) {
		MapDAOTempBean expressionTempBean = null;
		// For id "User" the template's keys all start with jdsbpm.templet.User.
		String templetKey = defaultApp + "." + templet + "." + id;
		List<String> tableNameList = new ArrayList<String>();
		// A template's own packagename overrides the global one, for this template only.
		String pPackageName = pName;
		if (serviceConfig.getValue(templetKey + "." + packageName) != null)
			pPackageName = serviceConfig.getValue(templetKey + "." + packageName);
		// A bean known to the annotation manager is reused. Only the FTL lists, package, name and
		// table names from the configuration are laid over it, and no Java is generated for it.
		if (expressionTempManager.getAllExpressionTempMapById().containsKey(id)) {
			expressionTempBean = (MapDAOTempBean) expressionTempManager.getExpressionTempBeanInst(id);
			expressionTempBean.setListtemplet(ftlList);
			expressionTempBean.setTemplet(tableFtlList);
			expressionTempBean.setPackageName(pPackageName);
			expressionTempBean.setName(serviceConfig.getValue(templetKey + "." + templetname));
			// tablenames is a semicolon-separated list, e.g. "t_user;t_role" gives [t_user,
			// t_role].
			String [] tableNameArr =  serviceConfig.getValue(templetKey + "." + tableNames).split(";");
			for (int k=0; k<tableNameArr.length; k++) {
				tableNameList.add(tableNameArr[k]);
			}
			expressionTempBean.setTableNames(tableNameList);
			return expressionTempBean;
		}
		// From here the bean is built entirely from configuration keys.
		String [] tableNameArr =  serviceConfig.getValue(templetKey + "." + tableNames).split(";");
		for (int k=0; k<tableNameArr.length; k++) {
			tableNameList.add(tableNameArr[k]);
		}
		expressionTempBean = new MapDAOTempBean(tableNameList);
		expressionTempBean.setId(id);
		expressionTempBean
				.setName(serviceConfig.getValue(templetKey + "." + templetname));
		String desc = serviceConfig.getValue(templetKey + "." + templetdesc);
		// A missing or empty templetdesc falls back to the template name.
		if (desc == null || desc.equals(""))
			desc = expressionTempBean.getName();
		expressionTempBean.setDesc(desc);
		expressionTempBean.setJspUrl(serviceConfig.getValue(templetKey + "."
				+ jspurl));
		String actionType = serviceConfig
				.getValue(templetKey
						+ "." + dataType);
		if (actionType == null)
			actionType = serviceConfig
					.getValue(templetKey
							+ "." + dataType);
		// With no datatype key the bean gets "action", the same default MapdaoBeanAnnotation uses.
		if (actionType == null)
			actionType = "action";
		expressionTempBean
				.setDataType(actionType);
		expressionTempBean
		.setFilter(serviceConfig.getValue(templetKey + "." + filter));
		expressionTempBean
		.setParamList(getParams(templetKey, serviceConfig));
		expressionTempBean.setPackageName(pPackageName);
		// Schema and flowtype both take the global jdsbpm value unless the template sets its own.
		String pschema = serviceConfig.getValue(defaultApp + "." + schema);
		if (serviceConfig.getValue(templetKey + "." + schema) != null)
			pschema = serviceConfig.getValue(templetKey + "." + schema);
		expressionTempBean.setSchema(pschema);
		String pflowtype = serviceConfig
				.getValue(defaultApp
						+ "." + flowType);
		if (serviceConfig.getValue(templetKey + "." + flowType) != null)
			pflowtype = serviceConfig.getValue(templetKey + "." + flowType);
		String pMainClass = serviceConfig.getValue(templetKey + "." + mainClass);
		if (pMainClass == null) {
			// Default main class is package, flowtype, id and "MapDAO", e.g. com.x, list and User
			// give com.x.list.UserMapDAO.
			pMainClass = expressionTempBean.getPackageName() + "." + pflowtype + "." + expressionTempBean.getId() + "MapDAO";
	    }
		expressionTempBean.setMainClass(pMainClass);
		String pexpressionArr = serviceConfig.getValue(templetKey + "." + expressionArr);
		if (pexpressionArr == null) {
			// Default expression for id User is GetSampleMapdao(request,"User").
			pexpressionArr = "GetSampleMapdao(request,\"" + expressionTempBean.getId() + "\")";
	    }
		expressionTempBean.setExpressionArr(pexpressionArr);
		String pReturntype = serviceConfig.getValue(templetKey + "." + returntype);
		if (pReturntype == null) {
			// Default return type is the expression text before its first "(", e.g.
			// GetSampleMapdao for the default expression.
			pReturntype = pexpressionArr.substring(0,pexpressionArr.indexOf("("));
	    }
		expressionTempBean.setReturntype(pReturntype);
		expressionTempBean.setClazz("net.symevan.service.mapdao.GetSampleMapdao");
		expressionTempBean.setFlowType(pflowtype);
		expressionTempBean.setListtemplet(ftlList);
		expressionTempBean.setTemplet(tableFtlList);
		// Java is generated for the finished bean against the resolved schema. An IOException is
		// printed and the bean is still returned.
		TableAndJava tableAndJava = new TableAndJava(pschema);
		try {
			tableAndJava.createJavaByInfo(expressionTempBean, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return expressionTempBean;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ExpressionTempBean getExpressionTempByName(String name) {
		// Goes through getAllExpressionTempMapByName, so each lookup rebuilds every configured
		// template, running Java generation for those not known to the annotation manager.
		return (ExpressionTempBean) getAllExpressionTempMapByName().get(name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, BUSBean> getAllExpressionTempMapByName() {
		// jdsbpm.templet.templetid lists every configured template id. Without it, an empty map is
		// returned.
		String templetIdKey = defaultApp + "." + templet + "." + templetid;
		Map<String, BUSBean> expressionTempBeanMap = new HashMap<String, BUSBean>();
		String[] tempBeanIds = serviceConfig.getValues(templetIdKey);
		if (tempBeanIds != null)
			for (int i = 0; tempBeanIds.length > i; i++) {
				String tempBeanId = tempBeanIds[i];
				ExpressionTempBean exb = getExpressionTempBeanInst(tempBeanId);
				// Keyed by template name, so if two ids share a name, the later id's bean replaces
				// the earlier one.
				expressionTempBeanMap.put(exb.getName(), exb);
			}
		return expressionTempBeanMap;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, BUSBean> getAllExpressionTempMapById() {
		String templetIdKey = defaultApp + "." + templet + "." + templetid;
		Map<String, BUSBean> expressionTempBeanMap = new HashMap<String, BUSBean>();
		String[] tempBeanIds = serviceConfig.getValues(templetIdKey);
		if (tempBeanIds != null)
			for (int i = 0; tempBeanIds.length > i; i++) {
				String tempBeanId = tempBeanIds[i];
				ExpressionTempBean exb = getExpressionTempBeanInst(tempBeanId);
				// Keyed by id, so each configured id keeps its own entry.
				expressionTempBeanMap.put(tempBeanId, exb);
			}
		return expressionTempBeanMap;
	}

	@SuppressWarnings("unchecked")
	private List getParams(String templetKey,
			ServiceConfig serviceConfig) {
		// Parameter ids come from <templetKey>.params.paramid. Each parameter's fields are read
		// from <templetKey>.params.<paramid>.paramcode, paramname, paramtype and paramdesc.
		String paramsKey = templetKey + "."
				+ strParams;
		String[] paramIds = serviceConfig.getValues(paramsKey + "."
				+ paramid);
		List paramList = new ArrayList();
		// A template without parameter ids gets an empty list rather than null.
		if (paramIds == null)
			return paramList;
		for (int i = 0; paramIds.length > i; i++) {
			String id = paramIds[i];
			String paramKey = paramsKey + "." + id;
			ExpressionTempParamBean param = new ExpressionTempParamBean();
			param.setCode(serviceConfig.getValue(paramKey + "." + code));
			param.setId(id);
			param.setName(serviceConfig.getValue(paramKey + "." + name));
			param.setType(serviceConfig.getValue(paramKey + "." + type));
			param.setDesc(serviceConfig.getValue(paramKey + "." + desc));
			paramList.add(param);
		}
		return paramList;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<BUSBean> getAllExpressionTempList() {
		String templetIdKey = defaultApp + "." + templet + "." + templetid;
		List<BUSBean> expressionTempBeanList = new ArrayList<BUSBean>();
		String[] tempBeanIds = serviceConfig.getValues(templetIdKey);
		if (tempBeanIds != null)
			for (int i = 0; tempBeanIds.length > i; i++) {
				String tempBeanId = tempBeanIds[i];
				ExpressionTempBean exb = getExpressionTempBeanInst(tempBeanId);
				// Beans are listed in the order the ids appear under templetid.
				expressionTempBeanList.add(exb);
			}
		return expressionTempBeanList;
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
