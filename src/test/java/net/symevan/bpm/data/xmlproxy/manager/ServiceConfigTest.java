package net.symevan.bpm.data.xmlproxy.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ServiceConfigTest {

	@Test
	public void readsValuesOfTheFile() {
		ServiceConfig config = ServiceConfig.getServiceConfig("xp_service.xml");
		assertEquals("one", config.getValue("xp.name"));
		assertArrayEquals(new String[] { "a", "b" }, config.getValues("xp.item"));
		assertNull(config.getValue("xp.none"));
	}

	@Test
	public void missingFileGivesNoValuesAndLogsAnError() {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				records.add(r);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(ServiceConfig.class.getName());
		logger.addHandler(handler);
		try {
			ServiceConfig config = ServiceConfig.getServiceConfig("xp_missing.xml");
			assertEquals(0, config.getValues("xp.item").length);
			assertNull(config.getValue("xp.name"));
		} finally {
			logger.removeHandler(handler);
		}
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertTrue(records.get(0).getMessage().contains("xp_missing.xml"));
	}

	@Test
	public void setValueWritesTheFile() {
		String stamp = String.valueOf(System.nanoTime());
		ServiceConfig config = ServiceConfig.getServiceConfig("xp_service_set.xml");
		config.setValue("xp.stamp", stamp);
		assertEquals(stamp, config.getValue("xp.stamp"));
		assertEquals(stamp, new ServiceConfig("xp_service_set.xml").getValue("xp.stamp"));
	}
}
