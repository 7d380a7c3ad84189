// Stand-in for the property store's DAO of process instance form data.
package net.symevan.common.propertydb.dao;

import net.symevan.j2ee.dao.DAO;
import net.symevan.j2ee.dao.annotation.DBTable;

@DBTable(tableName = "BPM_PROCESSINST_MAPDAO")
public class MapDaoDataDAO extends DAO {
}
