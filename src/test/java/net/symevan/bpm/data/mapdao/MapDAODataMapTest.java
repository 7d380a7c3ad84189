/*
 * Checks that MapDAODataMap loads forms for a process, activity or history instance when they are
 * first read, and writes them back through its data factory. Each test first stores forms with
 * save, which puts the form and then calls updateMapDAOMap. It then reads them through new maps,
 * so values come from the tables and not from a map's own entries. The dm- ids keep the rows of
 * each test apart.
 */
package net.symevan.bpm.data.mapdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import net.symevan.bpm.data.TestTables;
import net.symevan.bpm.data.testform.NoteForm;
import net.symevan.bpm.data.testform.TestForm;
import net.symevan.bpm.engine.inter.EIActivityInst;
import net.symevan.bpm.engine.inter.EIActivityInstHistory;
import net.symevan.bpm.engine.inter.EIProcessInst;
import net.symevan.bpm.engine.inter.EIProcessInstManager;
import net.symevan.bpm.engine.inter.EIRouteInst;
import net.symevan.bpm.engine.inter.EIRouteInstManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapDAODataMapTest {

	/**
	 * Runs once, before any test, so the form tables exist.
	 */
	@BeforeClass
	public static void createTables() throws Exception {
		TestTables.create();
	}

	// saves a TestForm of the given name for the instance as the engine does
	private static void save(Object inst, String name) throws Exception {
		TestForm form = new TestForm();
		form.setName(name);
		// A null user id; only updateMapDAOMap writes rows, since put alone just fills the map.
		MapDAODataMap map = new MapDAODataMap(inst, null);
		map.put("TestForm", form);
		map.getDataFactory().updateMapDAOMap(map);
	}

	private static EIProcessInst process(String id) {
		// The process instance is saved with its manager before any form is stored for it or for
		// its activities.
		EIProcessInst pi = new EIProcessInst(id);
		EIProcessInstManager.getInstance().save(pi);
		return pi;
	}

	private static String name(Object inst) {
		// A new map for each call, so the name is read from stored rows.
		return ((TestForm) new MapDAODataMap(inst, null).get("TestForm")).getName();
	}

	@Test
	public void getLoadsFormsOnDemand() throws Exception {
		EIProcessInst pi = process("dm-p1");
		save(pi, "p");
		MapDAODataMap map = new MapDAODataMap(pi, null);
		TestForm form = (TestForm) map.get("TestForm");
		// isNew false means the form came from saved rows; NoteForm was never saved, so get
		// returns a new form instead of null.
		assertFalse(form.isNew);
		assertEquals("p", form.getName());
		// The second get returns the same object, so a loaded form is kept in the map.
		assertSame(form, map.get("TestForm"));
		assertTrue(((NoteForm) map.get("NoteForm")).isNew);
	}

	@Test
	public void mapWithoutFactoryBuildsItOnFirstGet() throws Exception {
		final EIProcessInst pi = process("dm-p5");
		save(pi, "lazy");
		// The anonymous subclass sets the source field after the no-argument constructor; no
		// factory is given, so the first get must build one from source.
		MapDAODataMap map = new MapDAODataMap() {
			{
				source = pi;
			}
		};
		assertEquals("lazy", ((TestForm) map.get("TestForm")).getName());
	}

	@Test
	public void newFormFallsBackToTheProcessInstance() throws Exception {
		// routes from a history with and without forms, and no route, are in ExplorerDataEngineTest
		save(process("dm-p2"), "process");
		EIRouteInstManager.getInstance().save(new EIRouteInst(null, "dm-a1"));
		EIRouteInstManager.getInstance().save(new EIRouteInst(null, "dm-a2"));
		EIActivityInst own = new EIActivityInst("dm-a2", "dm-p2");
		save(own, "own");
		// dm-a1 and its history dm-h1 have no TestForm of their own and get the process form,
		// while dm-a2 keeps its own.
		assertEquals("process", name(new EIActivityInst("dm-a1", "dm-p2")));
		assertEquals("process", name(new EIActivityInstHistory("dm-h1", "dm-a1", "dm-p2")));
		assertEquals("own", name(own));
	}

	@Test
	public void cloneCopiesLoadedFormsToAnotherInstance() throws Exception {
		save(process("dm-p3"), "c");
		MapDAODataMap map = new MapDAODataMap(process("dm-p3"), null);
		// Only this get loads a form, so the clone's key set holds TestForm alone and no NoteForm.
		map.get("TestForm");
		EIProcessInst target = process("dm-p4");
		MapDAODataMap copy = map.clone(target);
		assertEquals(Collections.singleton("TestForm"), copy.keySet());
		copy.getDataFactory().updateMapDAOMap(copy);
		assertEquals("c", name(target));
		// Saving the copy writes rows for dm-p4 and leaves dm-p3's form in place.
		assertEquals("c", name(process("dm-p3")));
	}
}
