package net.symevan.bpm.data;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Catches what a class logs.
 */
public class TestLog {

	/** The records that the class' logger gets while the task runs. */
	public static List<LogRecord> records(Class clazz, Runnable task) {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(clazz.getName());
		logger.addHandler(handler);
		try {
			task.run();
		} finally {
			logger.removeHandler(handler);
		}
		return records;
	}
}
