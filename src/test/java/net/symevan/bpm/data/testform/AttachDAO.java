/*
 * DAO property type whose rows are stored in T_ATTACH tables.
 */
package net.symevan.bpm.data.testform;

import net.symevan.j2ee.dao.DAO;
import net.symevan.j2ee.dao.annotation.DBTable;

@DBTable(tableName = "T_ATTACH")
public class AttachDAO extends DAO {
}
