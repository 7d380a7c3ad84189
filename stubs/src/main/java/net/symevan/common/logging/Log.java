// Stand-in for the logging package's log: hands on to a java.util.logging logger.
package net.symevan.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
	private Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	/** Debug is java.util.logging's FINE level. */
	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}

	public void error(Object message) {
		logger.severe(String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}
}
