/*
 * Runnable that writes one form's MapDAO to storage. The constructor holds the ids, user, table
 * name and data. run() loads the matching instance, wraps the MapDAO in a fresh MapDAODataMap for
 * that instance and user, and hands the map to its data factory for update.
 */
package net.symevan.bpm.data.mapdao;

import net.symevan.bpm.data.DataFactory;
import net.symevan.bpm.engine.inter.EIActivityInstManager;
import net.symevan.bpm.engine.inter.EIProcessInstManager;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.mapdao.MapDAO;

/**
 * 在单独线程中保存一个表单的数据
 */
public class Save2DbControl implements Runnable {
	
	protected static Log log = LogFactory.getLog("org",Save2DbControl.class); 
	private String processInstId;
    private String formId;
    private String userId;
    private String activityInstId;  
    private String tableName; 
    private MapDAO mapdao;
    /**
     * Arguments come in the order formId, activityInstId, processInstId; tableName decides which
     * of the two instance ids run() reads.
     */
    public Save2DbControl( String formId,String activityInstId,String processInstId,
    		String userId,String tableName ,MapDAO mapdao) {
    	this.processInstId = processInstId;
    	this.activityInstId = activityInstId;
    	this.userId = userId;
    	this.formId = formId; 
    	this.mapdao =mapdao;
    	this.tableName = tableName;
	}

	/**
	 * Saves mapdao as form formId of the process instance when tableName is
	 * DataFactory.PROCESSINSTTABLENAME, else of the activity instance. A failure is logged.
	 */
	@Override
	public void run() {
		try {
			Object inst = DataFactory.PROCESSINSTTABLENAME.equals(tableName)
					? EIProcessInstManager.getInstance().loadByKey(processInstId)
					: EIActivityInstManager.getInstance().loadByKey(activityInstId);
			// The new map holds only this one form, so the update covers formId alone.
			MapDAODataMap map = new MapDAODataMap(inst, userId);
			map.put(formId, mapdao);
			map.getDataFactory().updateMapDAOMap(map);
		} catch (Exception e) {
			// The error is logged and not rethrown, so the thread ends normally even when the save
			// fails.
			log.error("save form " + formId + " failed", e);
		}
	}

}
