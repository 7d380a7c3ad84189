/*
 * Serves mapping beans read from an XML config file through the ExpressionTempManager lookups.
 * init only records the file path, and every lookup goes through the static getEsbBeanList cache,
 * which builds a MappingBeanList on first use. The builder walks the list's bean properties with
 * cglib BeanMap: it copies String properties straight from config keys of the same name, and for
 * the collection properties it creates one MappingBUSBean per configured id. The cache is a static
 * field shared by all instances.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.xmlproxy.JDSBusException;
import net.sf.cglib.beans.BeanMap;

/**
 * 使用map类型映射配置服务
 */
public class MapTypeXMLProxy implements ExpressionTempManager {
    /**
     * Set by init. Lookups made before init pass null, and ServiceConfig then falls back to its
     * default file name.
     */
    private String path ;
    private final static String configId = "configid"; 
    private final static String configName = "name"; 

    //设置映射缓存数据
    public static MappingBeanList esbBeanListBean ;
    @Override
    public List<BUSBean> getAllExpressionTempList() {
       return  getEsbBeanList(path).getBeanList();
    }
    @Override
    public Map<String, BUSBean> getAllExpressionTempMapById() {
        return  getEsbBeanList(path).getIdBeanMap();
    }
    @Override
    public Map<String, BUSBean> getAllExpressionTempMapByName() {
        return  getEsbBeanList(path).getNameBeanMap();
    }
    @Override
    public BUSBean getExpressionTempBeanInst(String id) {
        return getEsbBeanList(path).getIdBeanMap().get(id);
    }
    @Override
    public BUSBean getExpressionTempByName(String name) {
        return getEsbBeanList(path).getNameBeanMap().get(name);
    }
    @Override
    public void init(String path) throws JDSBusException {
    	this.path = path;
    }
	/**
	 * Once built, the cached list is returned for any path until its reload property reads exactly
	 * "true". While the config keeps reload as "true", each call rebuilds it.
	 */
	public static MappingBeanList getEsbBeanList(String path) {
		if (esbBeanListBean == null || "true".equals(esbBeanListBean.getReload())) {
			esbBeanListBean = newEsbBeanList(path);
		}
		return esbBeanListBean;
	}

	@SuppressWarnings("rawtypes")
	private static MappingBeanList newEsbBeanList(String path) {
		ServiceConfig config = ServiceConfig.getServiceConfig(path);
        MappingBeanList esbbeanlist = new MappingBeanList();
        BeanMap esbbeanListMap = BeanMap.create(esbbeanlist);
        Class clazz = null;
        Iterator it = esbbeanListMap.keySet().iterator();
        Map<String,BUSBean> idBeanMap = new HashMap<String,BUSBean>();
        Map<String,BUSBean> nameBeanMap = new HashMap<String,BUSBean>();
        List<BUSBean> beanList = new ArrayList<BUSBean>();
        while (it.hasNext()) {
            String key = (String) it.next();
            clazz = esbbeanListMap.getPropertyType(key);
            // Properties whose type is not a supertype of String (the list and both maps) take the
            // bean-building branch. The String-typed reload is read with
            // config.getValue("reload").
            if (!clazz.isAssignableFrom(String.class)) {
                // one pass fills the list and both maps: the beans are built once
                if (!beanList.isEmpty()) continue;
                String[] esbbeanIds = config.getValues(configId);
                for (int i = 0; esbbeanIds.length > i; i++) {
                    MappingBUSBean esbBean = new MappingBUSBean();
                    BeanMap beanmap = BeanMap.create(esbBean);
                    Iterator esbit = beanmap.keySet().iterator();
                    while (esbit.hasNext()) {
                        String esbkey = (String) esbit.next();
                        // Each bean property is read from "<id>.<property>", so id "a1" fills
                        // property name from key "a1.name".
                        String value = config.getValue(esbbeanIds[i]+ "." + esbkey);
                        beanmap.put(esbkey, value);
                    }
                    idBeanMap.put(esbbeanIds[i], esbBean);
                    // A repeated name or id keeps only the last bean in the matching map, while
                    // beanList keeps every one.
                    nameBeanMap.put((String)beanmap.get(configName), esbBean);
                    beanList.add(esbBean);
                }
            } else {
                esbbeanListMap.put(key, config.getValue(key));
            }
            esbbeanlist.setBeanList(beanList);
            esbbeanlist.setIdBeanMap(idBeanMap);
            esbbeanlist.setNameBeanMap(nameBeanMap);
        }
        return esbbeanlist;
    }


}
