/*
 * Checks how MapDAODataFactory turns a form into property rows for one instance and user, and
 * builds the form back from them. save follows the engine's order: put the form in a
 * MapDAODataMap, then call updateMapDAOMap. load reads through a new factory with
 * getMapDAOByFormId. select reads tables directly to see where DAO properties land. The tests
 * cover each kind of TestForm property, updates that shrink lists and text, rows kept apart by
 * instance and user, and the DAO table chosen by instance kind.
 */
package net.symevan.bpm.data.mapdao.db.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.symevan.bpm.data.TestTables;
import net.symevan.bpm.data.mapdao.MapDAODataMap;
import net.symevan.bpm.data.mapdao.db.DbProcessInstMapDAO;
import net.symevan.bpm.data.mapdao.db.DbProcessInstMapDAOManager;
import net.symevan.bpm.data.testform.AttachDAO;
import net.symevan.bpm.data.testform.ChildForm;
import net.symevan.bpm.data.testform.NoteForm;
import net.symevan.bpm.data.testform.TestForm;
import net.symevan.bpm.engine.database.DbManager;
import net.symevan.bpm.engine.inter.EIActivityInst;
import net.symevan.bpm.engine.inter.EIActivityInstHistory;
import net.symevan.bpm.engine.inter.EIProcessInst;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapDAODataFactoryTest {

	@BeforeClass
	public static void createTables() throws Exception {
		TestTables.create();
	}

	private static String text(int length) {
		// Repeats the alphabet for the given length; text(28) is "a" to "z" then "ab". This lets
		// long values and their split parts be compared exactly.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append((char) ('a' + i % 26));
		}
		return sb.toString();
	}

	private static ChildForm child(String title) {
		ChildForm c = new ChildForm();
		c.setTitle(title);
		return c;
	}

	private static AttachDAO attach(String fileName) {
		AttachDAO a = new AttachDAO();
		a.getValueMap().put("FILENAME", fileName);
		return a;
	}

	// saves the form for the instance and user as the engine does
	private static void save(Object inst, String userId, Object form) throws Exception {
		MapDAODataMap map = new MapDAODataMap(inst, userId);
		// The form id is picked from the class; only NoteForm and TestForm are saved here.
		map.put(form instanceof NoteForm ? "NoteForm" : "TestForm", form);
		map.getDataFactory().updateMapDAOMap(map);
	}

	private static TestForm load(Object inst, String userId) throws Exception {
		// A new factory for each call, reading by the TestForm id.
		return (TestForm) new MapDAODataFactory(inst, userId).getMapDAOByFormId("TestForm");
	}

	// the first column of the first row, null without a row
	private static String select(String sql) throws Exception {
		Connection c = DbManager.getInstance().getConnection();
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			// Returns null when no row matches, otherwise the first column as a string.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DbManager.getInstance().releaseConnection(c);
		}
	}

	@Test
	public void savesAndLoadsEveryKindOfProperty() throws Exception {
		EIProcessInst pi = new EIProcessInst("df-p1");
		// An instance with nothing stored yields a new TestForm, not null.
		TestForm form = load(pi, null);
		assertTrue(form.isNew);
		form.setName("n");
		form.setDays(3);
		form.setTags(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("k", "v");
		((Map) extra).put("amount", new BigDecimal("2.5"));
		form.setExtra(extra);
		form.setChild(child("t"));
		form.setChildren(new ArrayList<ChildForm>(Arrays.asList(child("c1"), child("c2"))));
		form.setNote(new StringBuffer(text(1200)));
		form.setAttach(attach("df-p1.txt"));
		save(pi, null, form);
		NoteForm note = new NoteForm();
		note.setText("x");
		save(pi, null, note);

		TestForm back = load(pi, null);
		assertFalse(back.isNew);
		assertEquals("n", back.getName());
		assertEquals(3, back.getDays());
		assertEquals(Arrays.asList("a", "b", "c"), back.getTags());
		assertEquals(extra, back.getExtra());
		assertEquals("t", back.getChild().getTitle());
		assertEquals(2, back.getChildren().size());
		assertEquals("c2", back.getChildren().get(1).getTitle());
		assertEquals(text(1200), back.getNote().toString());
		assertEquals("df-p1.txt", back.getAttach().getValueMap().get("FILENAME"));
		// the note is kept in parts of 500 characters, the DAO in the _PROCESS table
		DbProcessInstMapDAO[] parts = DbProcessInstMapDAOManager.getInstance().loadByWhere(
				" WHERE PROCESSINST_ID='df-p1' AND PROPNAME='note' AND PROPVALUE IS NOT NULL ORDER BY ISEXTENSION",
				new int[] { 6 });
		// 1200 characters make 500 + 500 + 200, so three rows hold a value; ordering by
		// ISEXTENSION puts the first 500 characters first.
		assertEquals(3, parts.length);
		assertEquals(text(500), parts[0].getPropvalue());
		// For a process instance the DAO row carries the process instance id in PROCESSINSTID.
		assertEquals("df-p1", select("SELECT PROCESSINSTID FROM T_ATTACH_PROCESS WHERE FILENAME='df-p1.txt'"));
		// The form map lists each form saved for the instance, here both of them.
		assertEquals(new HashSet<String>(Arrays.asList("TestForm", "NoteForm")),
				new MapDAODataFactory(pi, null).getFormMap().keySet());
	}

	@Test
	public void savingAgainUpdatesValuesAndDropsSurplusRows() throws Exception {
		EIProcessInst pi = new EIProcessInst("df-p2");
		TestForm form = load(pi, null);
		form.setName("n");
		form.setDays(3);
		form.setTags(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		form.setExtra(new HashMap<String, String>(Map.of("k", "v")));
		form.setChild(child("t"));
		form.setChildren(new ArrayList<ChildForm>(Arrays.asList(child("c1"), child("c2"))));
		form.setNote(new StringBuffer(text(1200)));
		save(pi, null, form);

		TestForm back = load(pi, null);
		back.setName("n2");
		back.setDays(5);
		// Tags go from 3 to 1, children from 2 to 1, and the note from 1200 to 600 characters (500
		// + 100, two parts instead of three). The second save must remove the extra rows, or the
		// reload would show them.
		back.setTags(new ArrayList<String>(Arrays.asList("z")));
		back.getExtra().put("k", "v2");
		back.getChild().setTitle("t2");
		back.setChildren(new ArrayList<ChildForm>(Arrays.asList(child("c3"))));
		back.setNote(new StringBuffer(text(600)));
		// back was loaded, not new, so this save takes the update path.
		save(pi, null, back);

		TestForm again = load(pi, null);
		assertEquals("n2", again.getName());
		assertEquals(5, again.getDays());
		assertEquals(Arrays.asList("z"), again.getTags());
		assertEquals("v2", again.getExtra().get("k"));
		assertEquals("t2", again.getChild().getTitle());
		assertEquals(1, again.getChildren().size());
		assertEquals("c3", again.getChildren().get(0).getTitle());
		assertEquals(text(600), again.getNote().toString());
	}

	@Test
	public void changedLongStringIsKept() throws Exception {
		EIProcessInst pi = new EIProcessInst("df-p8");
		TestForm form = load(pi, null);
		form.setName("tiny");
		save(pi, null, form);
		TestForm back = load(pi, null);
		// The name grows from 4 to 600 characters, past the 500 of one part, so a value held in
		// one row must be split on update.
		back.setName(text(600));
		save(pi, null, back);
		assertEquals(text(600), load(pi, null).getName());
	}

	@Test
	public void rowsBelongToTheirInstanceAndUser() throws Exception {
		// pairs of instances that share their process (and activity for the histories)
		Object[][] pairs = {
				{ new EIProcessInst("df-p3"), new EIProcessInst("df-p4") },
				{ new EIActivityInst("df-a3", "df-p5"), new EIActivityInst("df-a4", "df-p5") },
				{ new EIActivityInstHistory("df-h3", "df-a5", "df-p5"),
						new EIActivityInstHistory("df-h4", "df-a5", "df-p5") } };
		for (Object[] pair : pairs) {
			for (String user : new String[] { "u1", "u2" }) {
				for (int i = 0; i < 2; i++) {
					TestForm form = new TestForm();
					form.setName(user + i);
					save(pair[i], user, form);
				}
			}
			assertEquals("u10", load(pair[0], "u1").getName());
			assertEquals("u20", load(pair[0], "u2").getName());

			MapDAODataMap map = new MapDAODataMap(pair[0], "u1");
			map.put("TestForm", new TestForm());
			// Deletes only the rows of pair[0] for user u1; u2's form and pair[1]'s form must
			// stay.
			map.getDataFactory().deleteMapDAOMap(map);
			assertTrue(load(pair[0], "u1").isNew);
			assertEquals("u20", load(pair[0], "u2").getName());
			assertEquals("u11", load(pair[1], "u1").getName());
		}
	}

	@Test
	public void daoGoesToTheTableOfItsInstance() throws Exception {
		TestForm form = new TestForm();
		form.setAttach(attach("df-h6.txt"));
		EIActivityInstHistory his = new EIActivityInstHistory("df-h6", "df-a6", "df-p6");
		save(his, null, form);
		// A history's DAO goes to T_ATTACH_HIS keyed by the history id. An activity's goes to
		// T_ATTACH by ACTIVITYINSTID, and a process's to T_ATTACH_PROCESS.
		assertEquals("df-h6", select("SELECT ACTIVITYINSTHISTORYID FROM T_ATTACH_HIS WHERE FILENAME='df-h6.txt'"));
		assertEquals("df-h6.txt", load(his, null).getAttach().getValueMap().get("FILENAME"));

		form = new TestForm();
		form.setAttach(attach("df-a7.txt"));
		save(new EIActivityInst("df-a7", "df-p7"), null, form);
		assertEquals("df-a7", select("SELECT ACTIVITYINSTID FROM T_ATTACH WHERE FILENAME='df-a7.txt'"));
	}

	@Test
	public void savingAFormTwiceKeepsOneDaoRow() throws Exception {
		TestForm form = new TestForm();
		form.setAttach(attach("df-a9.txt"));
		EIActivityInst ai = new EIActivityInst("df-a9", "df-p9");
		save(ai, null, form);
		// The same form object is saved twice; the count is read as a string, so the match is "1".
		save(ai, null, form);
		assertEquals("1", select("SELECT COUNT(*) FROM T_ATTACH WHERE FILENAME='df-a9.txt'"));
	}
}
