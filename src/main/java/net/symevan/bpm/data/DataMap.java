package net.symevan.bpm.data;

import java.util.HashMap;

/**
 * Form data of one source (a process instance, activity instance or activity history), keyed by
 * form id.
 */
public class DataMap extends HashMap {

	private static final long serialVersionUID = 1L;
	protected Object source;
	protected String userId;

	public Object getSource() {
		return source;
	}

}
