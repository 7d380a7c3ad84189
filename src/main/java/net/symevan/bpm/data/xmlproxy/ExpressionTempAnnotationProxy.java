package net.symevan.bpm.data.xmlproxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.xmlproxy.manager.AbstracAnnotationtExpressionTempManager;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.j2ee.dao.annotation.DBTable;

public class ExpressionTempAnnotationProxy extends
		AbstracAnnotationtExpressionTempManager {
	private final static Log logger = LogFactory.getLog("bpm",
			ExpressionTempAnnotationProxy.class);

	public void fillBean(List<Class> classList) {
		// The same list instance goes into every class's map, so table names build up across
		// classList in input order rather than being kept per class.
		List<String> tableNameList = new ArrayList<String>();
		for (int i = 0; i < classList.size(); i++) {
			Class clazz = classList.get(i);
			DBTable dbTable = (DBTable) clazz.getAnnotation(DBTable.class);
			Map valueMap = new HashMap();

			// A class without DBTable gets no "schema" entry but still receives the shared
			// table-name list.
			if (dbTable != null) {
				valueMap.put("schema", dbTable.schema());
				tableNameList.add(dbTable.tableName());

			}
			valueMap.put("tableNames", tableNameList);
			this.fillBean(clazz, valueMap);

		}

	}
}
