package net.symevan.bpm.data.xmlproxy.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.mapdao.MapDAODataConstants;
import net.symevan.bpm.data.xmlproxy.MapDAOTempXmlProxy;

/**
 * Registry of every template bean, by id and by name, and of the template manager of each
 * application code.
 */
public class EsbBeanFactory {

	private static EsbBeanFactory factory;
	private Map<String, BUSBean> idMap = new HashMap<String, BUSBean>();
	private Map<String, BUSBean> nameMap = new HashMap<String, BUSBean>();
	private List<BUSBean> expressionTempBeanList = new ArrayList<BUSBean>();
	private Map<String, List<BUSBean>> configListMap = new HashMap<String, List<BUSBean>>();
	private Map<String, ExpressionTempManager> managerMap = new HashMap<String, ExpressionTempManager>();

	/**
	 * The factory is stored before the MapDAO templates are loaded, because the manager's init asks
	 * for it again.
	 */
	public static synchronized EsbBeanFactory newInstance() {
		if (factory == null) {
			factory = new EsbBeanFactory();
			MapDAOTempXmlProxy manager = new MapDAOTempXmlProxy();
			factory.managerMap.put(MapDAODataConstants.DEFAULTAPP, manager);
			manager.init(new ServiceConfig(null).getFileName());
			// the manager builds every template on each call: build them once
			List<BUSBean> beanList = manager.getAllExpressionTempList();
			for (int i = 0; i < beanList.size(); i++) {
				ExpressionTempBean bean = (ExpressionTempBean) beanList.get(i);
				factory.idMap.put(bean.getId(), bean);
				factory.nameMap.put(bean.getName(), bean);
				// init has listed the annotated templates already
				if (!factory.expressionTempBeanList.contains(bean))
					factory.expressionTempBeanList.add(bean);
			}
		}
		return factory;
	}

	public Map<String, BUSBean> getIdMap() {
		return idMap;
	}

	public Map<String, BUSBean> getNameMap() {
		return nameMap;
	}

	public List<BUSBean> getExpressionTempBeanList() {
		return expressionTempBeanList;
	}

	public Map<String, List<BUSBean>> getConfigListMap() {
		return configListMap;
	}

	public Map<String, ExpressionTempManager> getManagerMap() {
		return managerMap;
	}
}
