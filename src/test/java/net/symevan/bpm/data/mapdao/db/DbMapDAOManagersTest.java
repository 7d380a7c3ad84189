/*
 * Runs the same checks on the three managers of form property rows by looping over MANAGERS. Every
 * row is handled as a DbProcessInstMapDAO, but each manager creates rows of its own class. The
 * tests cover insert and update through save, loading by key, where clause and template, the
 * delete calls, and each manager's row cache. loadObject, loadAll and prepareCache are called
 * through casts to the concrete manager types. Ids end in the loop index k, so the managers' rows
 * never collide.
 */
package net.symevan.bpm.data.mapdao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import net.symevan.bpm.data.TestTables;
import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.database.DbManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The three managers of form data rows: process instance, activity instance, activity history.
 */
public class DbMapDAOManagersTest {

	/**
	 * MANAGERS_TABLES is read by the same index k, so both arrays must list the managers in the
	 * same order.
	 */
	private static final EIMapDAOManager[] MANAGERS = { DbProcessInstMapDAOManager.getInstance(),
			DbActivityInstMapDAOManager.getInstance(), DbActivityInstHistoryMapDAOManager.getInstance() };
	private static final String[] MANAGERS_TABLES = { "BPM_PROCESSINST_MAPDAO", "BPM_ACTIVITYINST_MAPDAO",
			"BPM_ACTIVITYINSTHISTORY_MAPDAO" };

	@BeforeClass
	public static void createTables() throws Exception {
		TestTables.create();
	}

	// a new row of the manager's table, in process instance processInstId
	private static DbProcessInstMapDAO row(EIMapDAOManager m, String id, String processInstId, String value) {
		// The property id is the key that loadByKey and the cache use; form id and propname are
		// fixed for every row.
		DbProcessInstMapDAO row = m.createMapDAODataInstance();
		row.setPropertyId(id);
		row.setFormId("mm-form");
		row.setPropname("reason");
		row.setPropvalue(value);
		row.setProcessInstId(processInstId);
		return row;
	}

	private static DbProcessInstMapDAO loadObject(EIMapDAOManager m, DbProcessInstMapDAO template) throws Exception {
		// The history case passes the template as is, while the activity case casts it to
		// DbActivityInstMapDAO to match the parameter type of that loadObject.
		if (m instanceof DbActivityInstHistoryMapDAOManager) {
			return ((DbActivityInstHistoryMapDAOManager) m).loadObject(template);
		} else if (m instanceof DbActivityInstMapDAOManager) {
			return ((DbActivityInstMapDAOManager) m).loadObject((DbActivityInstMapDAO) template);
		}
		return ((DbProcessInstMapDAOManager) m).loadObject(template);
	}

	private static List loadAll(EIMapDAOManager m) throws Exception {
		if (m instanceof DbActivityInstHistoryMapDAOManager) {
			return ((DbActivityInstHistoryMapDAOManager) m).loadAll();
		} else if (m instanceof DbActivityInstMapDAOManager) {
			return ((DbActivityInstMapDAOManager) m).loadAll();
		}
		return ((DbProcessInstMapDAOManager) m).loadAll();
	}

	@Test
	public void savesAndLoadsRows() throws Exception {
		for (int k = 0; k < MANAGERS.length; k++) {
			EIMapDAOManager m = MANAGERS[k];
			// ORDER BY PROPERTY_ID makes index 0 the "-1" row and index 1 the "-2" row in every
			// later list and array.
			String pi = "mm-p" + k, where = " WHERE PROCESSINST_ID='" + pi + "' ORDER BY PROPERTY_ID";
			m.save(row(m, pi + "-1", pi, "a"));
			m.save(row(m, pi + "-2", pi, "b"));
			// the listed rows are reloaded whole by their property id
			List list = m.loadByWhere(where);
			assertEquals(2, list.size());
			DbProcessInstMapDAO second = (DbProcessInstMapDAO) list.get(1);
			// The listed row has the class that this manager creates.
			assertEquals(m.createMapDAODataInstance().getClass(), second.getClass());
			assertEquals("b", second.getPropvalue());

			// an update writes the changed columns only
			DbProcessInstMapDAO first = m.loadByKey(pi + "-1");
			first.setPropvalue("a2");
			m.save(first);
			// A null column list reads every column, so propname is filled as well as propvalue.
			DbProcessInstMapDAO[] rows = m.loadByWhere(where, null);
			assertEquals("a2", rows[0].getPropvalue());
			assertEquals("reason", rows[0].getPropname());
			assertEquals("b", m.loadByWhere(where, new int[] { 6 })[1].getPropvalue());

			// The template sets only processInstId and propvalue "b", so it matches the "-2" row
			// alone.
			DbProcessInstMapDAO template = m.createMapDAODataInstance();
			template.setProcessInstId(pi);
			template.setPropvalue("b");
			assertEquals(pi + "-2", loadObject(m, template).getPropertyId());
			boolean listed = false;
			// loadAll also returns rows from other tests, so only the presence of the "-2" row is
			// checked.
			for (Object o : loadAll(m)) {
				listed |= ((DbProcessInstMapDAO) o).getPropertyId().equals(pi + "-2");
			}
			assertTrue(listed);
		}
	}

	@Test
	public void savingAnUnchangedRowDoesNothing() throws Exception {
		for (int k = 0; k < MANAGERS.length; k++) {
			EIMapDAOManager m = MANAGERS[k];
			String id = "mm-u" + k;
			m.save(row(m, id, "mm-u", "v"));
			// Saves the reloaded row with no field changed; the value read back must still be "v".
			m.save(m.loadByKey(id));
			assertEquals("v", m.loadByKey(id).getPropvalue());
		}
	}

	@Test
	public void deletesRows() throws Exception {
		for (int k = 0; k < MANAGERS.length; k++) {
			EIMapDAOManager m = MANAGERS[k];
			String pi = "mm-d" + k, where = " WHERE PROCESSINST_ID='" + pi + "'";
			for (int i = 1; i <= 4; i++) {
				// Four rows v1 to v4; three deletes of one row each leave only the "-4" row.
				m.save(row(m, pi + "-" + i, pi, "v" + i));
			}
			// delete matches the set columns of a row without property id, and drops it from the cache
			m.loadByKey(pi + "-1");
			DbProcessInstMapDAO template = m.createMapDAODataInstance();
			template.setProcessInstId(pi);
			template.setPropvalue("v1");
			// delete returns the number of rows removed, as do deleteByKey and deleteByWhere
			// below.
			assertEquals(1, m.delete(template));
			assertNull(m.loadByKey(pi + "-1"));
			assertEquals(1, m.deleteByKey(pi + "-2"));
			assertEquals(1, m.deleteByWhere(where + " AND PROPVALUE='v3'"));
			// Only column 0 is read here, and the property id is filled from it.
			DbProcessInstMapDAO[] left = m.loadByWhere(where, new int[] { 0 });
			assertEquals(1, left.length);
			assertEquals(pi + "-4", left[0].getPropertyId());
		}
	}

	@Test
	public void cacheDropsSavedAndDeletedRows() throws Exception {
		for (int k = 0; k < MANAGERS.length; k++) {
			EIMapDAOManager m = MANAGERS[k];
			String id = "mm-c" + k;
			m.save(row(m, id, "mm-c", "old"));
			m.loadByKey(id);
			// another copy of the row saved
			DbProcessInstMapDAO copy = m.createMapDAODataInstance();
			copy.setPropertyId(id);
			// setIsNew(false) makes save update the existing row; the cached copy loaded above
			// must not be returned afterwards.
			copy.setIsNew(false);
			copy.setPropvalue("new");
			m.save(copy);
			assertEquals("new", m.loadByKey(id).getPropvalue());

			// A delete by raw where clause must also drop the cached row.
			m.deleteByWhere(" WHERE PROPERTY_ID='" + id + "'");
			assertNull(m.loadByKey(id));
		}
	}

	@Test
	public void prefetchedRowsAreCachedByPropertyId() throws Exception {
		for (int k = 0; k < MANAGERS.length; k++) {
			EIMapDAOManager m = MANAGERS[k];
			String id = "mm-f" + k, pi = "mm-fp" + k;
			m.save(row(m, id, pi, "v"));
			List ids = Collections.singletonList(id);
			// prepareCache reads the listed ids into the cache before the row is removed behind
			// the manager's back.
			if (m instanceof DbActivityInstHistoryMapDAOManager) {
				((DbActivityInstHistoryMapDAOManager) m).prepareCache(ids);
			} else if (m instanceof DbActivityInstMapDAOManager) {
				((DbActivityInstMapDAOManager) m).prepareCache(ids);
			} else {
				((DbProcessInstMapDAOManager) m).prepareCache(ids);
			}
			// the row is gone from the table, but still in the cache under its property id
			Connection c = DbManager.getInstance().getConnection();
			// Plain SQL leaves the manager's cache untouched; the table name must belong to
			// MANAGERS[k].
			c.createStatement().execute("DELETE FROM " + MANAGERS_TABLES[k] + " WHERE PROPERTY_ID='" + id + "'");
			DbManager.getInstance().releaseConnection(c);
			assertEquals("v", m.loadByKey(id).getPropvalue());
			// pi is a process instance id, not a property id, so nothing is cached under it.
			assertNull(m.loadByKey(pi));
		}
	}

	@Test
	public void listedRowThatCannotBeReloadedThrows() throws Exception {
		for (int k = 0; k < MANAGERS.length; k++) {
			EIMapDAOManager m = MANAGERS[k];
			String id = "mm-e" + k;
			m.save(row(m, id, "mm-e", "v"));
			// The list reloads its row when get is called, so the failure shows at list.get, as a
			// RuntimeException whose cause is MapDAOException.
			List list = m.loadByWhere(" WHERE PROPERTY_ID='" + id + "'");
			// no database to reload the row from
			System.setProperty("bpm.db.url", "jdbc:none");
			try {
				list.get(0);
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getCause() instanceof MapDAOException);
			} finally {
				// Clearing the property lets later managers in the loop, and later tests, reach
				// the database again.
				System.clearProperty("bpm.db.url");
			}
		}
	}
}
