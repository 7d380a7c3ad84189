package net.symevan.bpm.data.mapdao.db;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import net.symevan.bpm.data.TestTables;

import org.junit.BeforeClass;
import org.junit.Test;

public class DbProcessInstMapDAOManagerTest {

	@BeforeClass
	public static void createTables() throws Exception {
		TestTables.create();
	}

	@Test
	public void savesAndLoadsOneRow() throws Exception {
		DbProcessInstMapDAOManager manager = DbProcessInstMapDAOManager.getInstance();
		DbProcessInstMapDAO row = manager.createMapDAODataInstance();
		row.setPropertyId("smoke-1");
		row.setFormId("LeaveForm");
		row.setPropname("reason");
		row.setPropvalue("family visit");
		row.setIsextension(2);
		row.setLastDate(new Date(1000));
		manager.save(row);

		DbProcessInstMapDAO loaded = manager.loadByKey("smoke-1");
		assertEquals("family visit", loaded.getPropvalue());
		assertEquals(Long.valueOf(2), loaded.getIsextension());
		assertEquals(1000, loaded.getLastDate().getTime());
	}
}
