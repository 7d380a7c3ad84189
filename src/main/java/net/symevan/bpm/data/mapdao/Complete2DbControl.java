/*
 * Runnable that ends one process instance inside a transaction on the given AdminService. It
 * begins the transaction, completes the instance, then commits; on any exception it prints the
 * trace and rolls back.
 */
package net.symevan.bpm.data.mapdao;

import net.symevan.bpm.engine.AdminService;
import net.symevan.bpm.engine.BPMException;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

/**
 * 在事务中将流程实例设置为结束状态的线程
 */
public class Complete2DbControl implements Runnable {
	
	protected static Log log = LogFactory.getLog("org",Complete2DbControl.class);
	private String processInstId;
	private AdminService admin;
	public Complete2DbControl(String _processInstId,AdminService admin) {
		 this.processInstId = _processInstId;
		 this.admin = admin;
	}

	@Override
	public void run() {
    	 try { 
    		 admin.beginTransaction();
    		 // The second argument is passed as null.
    		 admin.completeProcessInst(processInstId, null);
			 admin.commitTransaction();
		 } catch (Exception e) {
			 e.printStackTrace();
			// A failed rollback is only printed, so run() never lets an exception escape.
			try {
				admin.rollbackTransaction();
			} catch (BPMException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		 }	
	}

}
