/*
 * Reads the DBTable annotation of each given class into a value map, holding the schema and a
 * one-element list of table names. It then hands the class and that map to the inherited
 * two-argument fillBean, once per class.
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

public class ExpressionTempAnnotationProxy extends
		AbstractAnnotationExpressionTempManager {
	private final static Log logger = LogFactory.getLog("bpm",
			ExpressionTempAnnotationProxy.class);

	public void fillBean(List<Class> classList) {
		for (int i = 0; i < classList.size(); i++) {
			Class clazz = classList.get(i);
			List<String> tableNameList = new ArrayList<String>();
			DBTable dbTable = (DBTable) clazz.getAnnotation(DBTable.class);
			Map valueMap = new HashMap();

			// A class without DBTable gets no "schema" entry and an empty table-name list.
			if (dbTable != null) {
				valueMap.put("schema", dbTable.schema());
				tableNameList.add(dbTable.tableName());

			}
			valueMap.put("tableNames", tableNameList);
			// Called for every class in list order, even when the class has no DBTable and the map
			// holds only an empty table list.
			this.fillBean(clazz, valueMap);

		}

	}
}
