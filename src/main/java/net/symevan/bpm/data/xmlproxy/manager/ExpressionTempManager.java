package net.symevan.bpm.data.xmlproxy.manager;

import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.xmlproxy.JDSBusException;

/**
 * Serves the templates of one source: a config file or the annotated classes of a package.
 */
public interface ExpressionTempManager {

	public void init(String path) throws JDSBusException;

	public BUSBean getExpressionTempBeanInst(String id);

	public BUSBean getExpressionTempByName(String name);

	public Map<String, BUSBean> getAllExpressionTempMapByName();

	public Map<String, BUSBean> getAllExpressionTempMapById();

	public List<BUSBean> getAllExpressionTempList();

}
