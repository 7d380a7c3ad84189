/*
 * Turns annotated classes into template beans. For each class it reads the DBTable annotation, if
 * present, into a value map holding the schema and a one-entry tableNames list, then hands the
 * class and the map to the inherited fillBean(Class, Map).
 */
package net.symevan.bpm.data.xmlproxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.xmlproxy.manager.AbstractAnnotationExpressionTempManager;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.j2ee.dao.annotation.DBTable;

public class ViewTempAnnotationProxy extends
		AbstractAnnotationExpressionTempManager {

	private final static Log logger = LogFactory.getLog("bpm",
			ViewTempAnnotationProxy.class);

	@Override
	protected void fillBean(@SuppressWarnings("rawtypes") List<Class> classList) {
		for (int i = 0; i < classList.size(); i++) {
			Class<?> clazz = classList.get(i);
			List<String> tableNameList = new ArrayList<String>();
			DBTable dbTable = clazz.getAnnotation(DBTable.class);
			Map valueMap = new HashMap();
			// A class without DBTable still gets an empty tableNames list, but no schema entry.
			if (dbTable != null) {
				valueMap.put("schema", dbTable.schema());
				tableNameList.add(dbTable.tableName());
			}
			valueMap.put("tableNames", tableNameList);
			fillBean(clazz, valueMap);
		}

	}
}
