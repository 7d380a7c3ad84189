/*
 * Serves form-class beans by looking up ExpressionTempBean entries held by an EsbBeanFactory and
 * converting each one through tempBean2FormClassbean. Lookups by id and by name use the factory's
 * global maps and ignore app, while the full listing goes through the factory's per-app manager.
 * Conversion trims the text fields and resolves a template path from the JSP URL.
 */
package net.symevan.bpm.data.xmlproxy;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.symevan.bpm.data.FormClassBean;
import net.symevan.bpm.data.mapdao.FormClassManager;
import net.symevan.bpm.data.xmlproxy.manager.EsbBeanFactory;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempBean;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempParamBean;
import net.symevan.common.mapdao.MapDAO;
import net.symevan.common.propertydb.classproperty.FormClassParamBean;
import net.symevan.common.util.ClassUtility;
import net.symevan.fdt.define.designer.utils.HtmlFileUtil;
import net.symevan.service.mapdao.GetSampleMapdao;

public class FormClassBUSXmlProxy implements FormClassManager {
	private EsbBeanFactory factory;

	/**
	 * The factory is obtained once per proxy and shared by every lookup below.
	 */
	public FormClassBUSXmlProxy() throws JDSBusException {
		factory = EsbBeanFactory.newInstance();

	}

	/**
	 * app is not used. An unknown id gives null.
	 */
	public FormClassBean getFormClassBeanInst(String app, String id) {
		ExpressionTempBean expressionTempBean = (ExpressionTempBean) this.factory
				.getIdMap().get(id);
		if (expressionTempBean == null)
			return null;
		return tempBean2FormClassbean(expressionTempBean);
	}

	/**
	 * Returns one element, or none for an unknown name. The lookup is by name only, and app is
	 * not used.
	 */
	public List getFormClassByName(String app, String name) {
		List<FormClassBean> formClassTempBeanList = new ArrayList<FormClassBean>();
		ExpressionTempBean expressionTempBean = (ExpressionTempBean) this.factory
				.getNameMap().get(name);
		if (expressionTempBean != null)
			formClassTempBeanList.add(tempBean2FormClassbean(expressionTempBean));
		return formClassTempBeanList;
	}

	public List getAllFormClassList(String app) {
		// For an app with no registered manager, get returns null and this line throws
		// NullPointerException.
		List expressionTempBeanList = this.factory.getManagerMap().get(app)
				.getAllExpressionTempList();
		List<FormClassBean> formClassTempBeanList = new ArrayList<FormClassBean>();
		for (int i = 0; expressionTempBeanList.size() > i; i++) {
			ExpressionTempBean expressionTempBean = (ExpressionTempBean) expressionTempBeanList
					.get(i);
			formClassTempBeanList
					.add(tempBean2FormClassbean(expressionTempBean));
		}
		return formClassTempBeanList;
	}

	public static FormClassBean tempBean2FormClassbean(
			ExpressionTempBean expressionTempBean) {
		FormClassBean formClassBean = new FormClassBean();
		// The id must be non-null; the other text fields are null-checked before trimming.
		formClassBean.setId(expressionTempBean.getId().trim());
		if (expressionTempBean.getDesc() != null)
			formClassBean.setDesc(expressionTempBean.getDesc().trim());
		if (expressionTempBean.getName() != null)
			formClassBean.setName(expressionTempBean.getName().trim());
		if (expressionTempBean.getJspUrl() != null)
			formClassBean.setJspUrl(expressionTempBean.getJspUrl().trim());
		if (expressionTempBean.getJspUrl() != null
				&& expressionTempBean.getJspUrl().trim().length() > 0) {
			// The first character of the trimmed URL is dropped before resolving, e.g.
			// "/form/a.jsp" becomes "form/a.jsp"; the first character of the resolved path is
			// dropped again below.
			String absolutePath = HtmlFileUtil
					.getFdtTemplateAbsolutePath(expressionTempBean.getJspUrl()
							.trim().substring(1,
									expressionTempBean.getJspUrl().trim()
											.length()));
			formClassBean.setPath(absolutePath.substring(1,
					absolutePath.length()));
		}

		return formClassBean;
	}

	private static List<FormClassParamBean> getParams(
			List<ExpressionTempParamBean> paramList) {
		List<FormClassParamBean> tempParamList = new ArrayList<FormClassParamBean>();
		// Null or empty input gives an empty list, never null.
		if (paramList != null && paramList.size() > 0) {
			for (int k = 0; paramList.size() > k; k++) {
				FormClassParamBean formClassParamBean = new FormClassParamBean();
				ExpressionTempParamBean param = paramList.get(k);
				formClassParamBean.setCode(param.getCode());
				formClassParamBean.setDesc(param.getDesc());
				formClassParamBean.setId(param.getId());
				formClassParamBean.setName(param.getName());
				formClassParamBean.setType(param.getType());
				tempParamList.add(formClassParamBean);

			}
			return tempParamList;
		} else
			return tempParamList;

	}

	@SuppressWarnings("unchecked")
	private String findClassByKey(String clazzstr) {
		Class clazz = null;
		try {
			clazz = ClassUtility.loadClass(clazzstr);
			// For GetSampleMapdao, the key is looked up in MapDAO.childBeanMap and that class's
			// toString form, e.g. "class a.B", is returned.
			if (clazz.equals(GetSampleMapdao.class)) {
				return ((Class) MapDAO.childBeanMap.get(clazzstr)).toString();
			}
			Method[] methods = clazz.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				if (method.getName().equals("perform")) {
					try {
						// When perform has a generic return type, its first type argument is the
						// answer, e.g. List<Foo> gives Foo. A non-parameterized return makes the
						// cast throw, and the raw return type name is returned instead.
						Type type = method.getGenericReturnType();
						Class classzz = (Class) ((ParameterizedType) type)
								.getActualTypeArguments()[0];
						return classzz.getName();
					} catch (Exception ex) {
						return method.getReturnType().getName();
					}

				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when no declared method is named perform, returning the loaded class's own name.
		return clazz.getName();
	}
}
