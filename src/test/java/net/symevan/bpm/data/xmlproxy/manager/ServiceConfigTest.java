/*
 * Checks ServiceConfig reading single and repeated keys, its result when the file is missing, and
 * that setValue saves to the file.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.symevan.bpm.data.TestLog;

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
		List<LogRecord> records = TestLog.records(ServiceConfig.class, () -> {
			ServiceConfig config = ServiceConfig.getServiceConfig("xp_missing.xml");
			// A missing file gives an empty array rather than null, and the error log names the
			// file.
			assertEquals(0, config.getValues("xp.item").length);
			assertNull(config.getValue("xp.name"));
		});
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertTrue(records.get(0).getMessage().contains("xp_missing.xml"));
	}

	@Test
	public void setValueWritesTheFile() {
		// A nano time stamp differs on each run, so reading it back shows this call wrote it.
		String stamp = String.valueOf(System.nanoTime());
		ServiceConfig config = ServiceConfig.getServiceConfig("xp_service_set.xml");
		config.setValue("xp.stamp", stamp);
		assertEquals(stamp, config.getValue("xp.stamp"));
		// A new instance reads the file again, showing the value reached the file and not only
		// memory.
		assertEquals(stamp, new ServiceConfig("xp_service_set.xml").getValue("xp.stamp"));
	}
}
