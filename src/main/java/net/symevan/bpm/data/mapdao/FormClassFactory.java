package net.symevan.bpm.data.mapdao;

import java.io.File;

import net.symevan.bpm.data.FormClassBean;
import net.symevan.bpm.data.xmlproxy.FormClassBUSXmlProxy;
import net.symevan.bpm.data.xmlproxy.JDSBusException;

/**
 * 表单类工厂，从模板配置中取得表单类定义
 */
public class FormClassFactory {

	private static FormClassFactory factory;
	private FormClassManager formClassManager;

	public FormClassFactory() throws JDSBusException {
		formClassManager = new FormClassBUSXmlProxy();
	}

	public static synchronized FormClassFactory getInstance() throws JDSBusException {
		if (factory == null) {
			factory = new FormClassFactory();
		}
		return factory;
	}

	public FormClassBean getFormClassBeanInst(String formId) {
		return formClassManager.getFormClassBeanInst(MapDAODataConstants.DEFAULTAPP, formId);
	}

	/**
	 * A design file is named after its form, as "<form name>.html": the form is looked up by that
	 * name and takes the file as its path.
	 */
	public FormClassBean fileBean2FormClassbean(String fileName) {
		String name = new File(fileName).getName();
		if (name.lastIndexOf(".") > -1)
			name = name.substring(0, name.lastIndexOf("."));
		FormClassBean formClassBean = (FormClassBean) formClassManager.getFormClassByName(MapDAODataConstants.DEFAULTAPP, name).get(0);
		formClassBean.setPath(fileName);
		return formClassBean;
	}

}
