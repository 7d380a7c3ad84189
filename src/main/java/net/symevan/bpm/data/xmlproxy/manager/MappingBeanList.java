/*
 * Holds one load of mapping beans as an ordered list plus lookups by id and by name, all three
 * sharing the same bean objects, together with the reload flag.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import java.util.List;
import java.util.Map;

public class MappingBeanList {

    private static final long serialVersionUID = -1262262294095119331L;
    /**
     * Read from the config key "reload". MapTypeXMLProxy rebuilds its cache when this equals
     * "true".
     */
    private String reload;
    private Map<String,BUSBean> idBeanMap;

    private Map<String,BUSBean> nameBeanMap;

    private List<BUSBean> beanList;

    public List<BUSBean> getBeanList() {
        return beanList;
    }
  
    public void setBeanList(List<BUSBean> beanList) {
        this.beanList = beanList;
    }
  
    public Map<String,BUSBean> getIdBeanMap() {
        return idBeanMap;
    }
  
    public void setIdBeanMap(Map<String,BUSBean> idBeanMap) {
        this.idBeanMap = idBeanMap;
    }
  
    public Map<String,BUSBean> getNameBeanMap() {
        return nameBeanMap;
    }
  
    public void setNameBeanMap(Map<String,BUSBean> nameBeanMap) {
        this.nameBeanMap = nameBeanMap;
    }
    public String getReload() {
        return reload;
    }
    public void setReload(String reload) {
        this.reload = reload;
    } 



}
