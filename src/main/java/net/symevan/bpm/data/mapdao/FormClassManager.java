package net.symevan.bpm.data.mapdao;

import java.util.List;

import net.symevan.bpm.data.FormClassBean;

/**
 * Looks up form class definitions within one application code.
 */
public interface FormClassManager {
	
	/**
	 * 获得新的实体类<br>
	 * 
	 * @param appCode
	 * @param formClassName
	 * @return
	 */
	public FormClassBean getFormClassBeanInst(String appCode,String formClassName);
	/**
	 * 返回类所有的属性列表
	 * @param appCode
	 * @param className
	 * @return
	 */
	public List getFormClassByName(String appCode,String className);

	/**
	 * Returns every form class registered under the given application code.
	 */
	public List getAllFormClassList (String appCode);

}
