// Stand-in for the logging package's factory: logs go to java.util.logging.
package net.symevan.common.logging;

import java.util.logging.Logger;

public class LogFactory {

	/**
	 * The group ("bpm", "org", ...) is not used: the logger is named after the class.
	 */
	public static Log getLog(String group, Class clazz) {
		return new Log(Logger.getLogger(clazz.getName()));
	}
}
