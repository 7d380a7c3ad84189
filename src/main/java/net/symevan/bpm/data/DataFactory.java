/*
 * Declares the data-access contract for form data: reading the whole form map, fetching one form's
 * MapDAO by form id, and writing or deleting a map, each of which may fail with MapDAOException.
 */
package net.symevan.bpm.data;

import net.symevan.bpm.data.mapdao.MapDAODataMap;
import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.common.mapdao.MapDAO;

public interface DataFactory {
	
	
	public static final String TABLENAMEHIS = "_HIS";
	public static final String TABLENAMEPROCESS = "_PROCESS";

	public final static String ACTIVITYINSTID_KEY="activityinstId";
	public final static String ACTIVITYINSTHISTORYID_KEY="activityinsthistoryId";
	public final static String PROCESSINSTID_KEY="processinstId";

	
	/**
	 * Save2DbControl compares a table name with PROCESSINSTTABLENAME to choose between saving
	 * against a process instance and saving against an activity instance.
	 */
	public final static String  ACTIVITYINSTHISTORYTABLENAME ="BPM_ACTIVITYINSTHISTORY_MAPDAO";
	public final static String  ACTIVITYINSTTABLENAME ="BPM_ACTIVITYINST_MAPDAO";
	public final static String  PROCESSINSTTABLENAME ="BPM_PROCESSINST_MAPDAO";

	public MapDAODataMap getFormMap() throws MapDAOException ;

	public MapDAO getMapDAOByFormId(String formId) throws MapDAOException;

	/**
	 * Takes the general DataMap, while deletion takes the narrower MapDAODataMap.
	 */
	public void updateMapDAOMap(DataMap map)	throws MapDAOException;

	public void deleteMapDAOMap(MapDAODataMap map)	throws MapDAOException;

}
