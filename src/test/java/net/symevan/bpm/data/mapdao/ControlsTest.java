/*
 * Tests the controls that complete a process instance and save a form to a chosen table. The
 * controls are run directly through run(), and the results are checked through the state of the
 * process instance, the forms the engine reads back, and the records in the control's log.
 */
package net.symevan.bpm.data.mapdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.symevan.bpm.data.DataFactory;
import net.symevan.bpm.data.TestLog;
import net.symevan.bpm.data.TestTables;
import net.symevan.bpm.data.mapdao.db.factory.MapDAODataFactory;
import net.symevan.bpm.data.testform.NoteForm;
import net.symevan.bpm.engine.AdminService;
import net.symevan.bpm.engine.BPMException;
import net.symevan.bpm.engine.ReturnType;
import net.symevan.bpm.engine.inter.EIProcessInst;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ControlsTest {

	ExplorerDataEngine engine;

	@BeforeClass
	public static void createTables() throws Exception {
		TestTables.create();
	}

	@Before
	public void setUp() throws Exception {
		// Each test starts with an empty request context, so forms cached during an earlier
		// request are not seen.
		engine = ExplorerDataEngine.getInstance("oa");
		ExplorerDataEngineTest.newRequest();
	}

	@Test
	public void completeEndsTheProcessInstance() throws Exception {
		EIProcessInst pi = ExplorerDataEngineTest.inst("de-pc1", "de-ac1");
		pi.setState("running");
		new Complete2DbControl("de-pc1", new AdminService(engine)).run();
		assertEquals(EIProcessInst.STATE_COMPLETED, pi.getState());
	}

	@Test
	public void completeRollsBackWhenTheDataEngineFails() throws Exception {
		EIProcessInst pi = ExplorerDataEngineTest.inst("de-pc2", "de-ac2");
		pi.setState("running");
		// An engine whose completeProcessInst always throws, to check that the control then leaves
		// the state as "running".
		ExplorerDataEngine failing = new ExplorerDataEngine("oa") {
			public ReturnType completeProcessInst(String processInstID, Map ctx) throws BPMException {
				throw new BPMException("de");
			}
		};
		new Complete2DbControl("de-pc2", new AdminService(failing)).run();
		assertEquals("running", pi.getState());
	}

	@Test
	public void saveWritesTheFormOfTheInstanceTableNameNames() throws Exception {
		EIProcessInst pi = ExplorerDataEngineTest.inst("de-ps1", "de-as1");
		Map ctx = ExplorerDataEngineTest.ctx("u");
		NoteForm form = (NoteForm) engine.getActivityInstFormById("de-as1", "NoteForm", ctx);
		form.setText("process");
		// The table name picks the store: the same form saved with "process" to the process table
		// and then with "activity" to the activity table is read back separately in a new request.
		new Save2DbControl("NoteForm", "de-as1", "de-ps1", "u", DataFactory.PROCESSINSTTABLENAME, form).run();
		form.setText("activity");
		new Save2DbControl("NoteForm", "de-as1", "de-ps1", "u", DataFactory.ACTIVITYINSTTABLENAME, form).run();
		ExplorerDataEngineTest.newRequest();
		assertEquals("process", ((NoteForm) engine.getProcessInstMapDAOMap("de-ps1").get("NoteForm")).getText());
		assertEquals("activity", ((NoteForm) engine.getActivityInstFormById("de-as1", "NoteForm", ctx)).getText());
		// stored for the user given
		assertFalse(new MapDAODataFactory(pi, "u").getMapDAOByFormId("NoteForm").isNew);
		assertTrue(new MapDAODataFactory(pi, "other").getMapDAOByFormId("NoteForm").isNew);
	}

	@Test
	public void saveLogsAFailure() throws Exception {
		// no such activity instance
		List<LogRecord> records = TestLog.records(Save2DbControl.class, () -> new Save2DbControl("NoteForm",
				"de-none", "de-none", "u", DataFactory.ACTIVITYINSTTABLENAME, new NoteForm()).run());
		// run() reports the failure as exactly one SEVERE record that carries the exception,
		// instead of throwing it.
		assertEquals(1, records.size());
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertNotNull(records.get(0).getThrown());
	}
}
