package net.symevan.bpm.data.mapdao;

import net.symevan.bpm.engine.BPMException;

/**
 * Its code FORMNOTFOUND marks a form that could not be found.
 */
public class FormNotFountException  extends BPMException  {
	 /**
	  * 找不到表单异常
	  */
	 public static final int FORMNOTFOUND=9000;
}
