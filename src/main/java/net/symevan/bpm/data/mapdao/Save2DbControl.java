package net.symevan.bpm.data.mapdao;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.mapdao.MapDAO;

/**
 * 保存表单数据的线程，run 目前为空实现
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
     * Only stores its arguments.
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
	 * run() does nothing, so scheduling this task writes no data.
	 */
	@Override
	public void run() {
	}

}
