/*
 * Checks USMTempXmlProxy against xp_usm.xml, including the table information it reads from the
 * database. XP_MAIN and XP_CHILD must exist before any template is read, so they are created once
 * before the tests; each test then builds a fresh proxy and checks a template read from config,
 * lookups, and that reading one template leaves nothing in the next.
 */
package net.symevan.bpm.data.xmlproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.symevan.bpm.data.xmlproxy.manager.USMTempBean;
import net.symevan.bpm.engine.database.DbManager;
import net.symevan.common.dbutil.TableInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class USMTempXmlProxyTest {

	@BeforeClass
	public static void createTables() throws Exception {
		Connection c = DbManager.getInstance().getConnection();
		// IF NOT EXISTS lets other test classes that use the same database create these tables too
		// without failing.
		c.createStatement().execute("CREATE TABLE IF NOT EXISTS XP_MAIN (ID VARCHAR(64) PRIMARY KEY, NAME VARCHAR(64))");
		c.createStatement().execute("CREATE TABLE IF NOT EXISTS XP_CHILD (ID VARCHAR(64) PRIMARY KEY, MAIN_ID VARCHAR(64))");
		DbManager.getInstance().releaseConnection(c);
	}

	private static USMTempXmlProxy proxy() {
		USMTempXmlProxy proxy = new USMTempXmlProxy();
		proxy.init("xp_usm.xml");
		return proxy;
	}

	@Test
	public void templateFromConfigWithItsTables() {
		USMTempBean bean = (USMTempBean) proxy().getExpressionTempBeanInst("xp-u1");
		assertEquals("xp-u1-name", bean.getName());
		assertEquals("XP_MAIN", bean.getMaintablename());
		// the generated class replaces the configured class
		assertEquals("net.symevan.bpm.data.xmlproxy.usm.xp-u1", bean.getClazz());
		assertEquals("net.symevan.bpm.data.xmlproxy.usm.xp-u1", bean.getMainClass());
		assertEquals("", bean.getDataType());
		assertEquals("xpschema", bean.getSchema());
		assertEquals("flow", bean.getFlowType());
		assertEquals("ListA", bean.getListtemplet().get(0).getClassname());
		// The column names come from the table created above, in table order.
		assertEquals(Arrays.asList("ID", "NAME"), bean.getMaintable().getColumnNames());
		Map<String, String> pairs = new HashMap<String, String>();
		// TableInfo keys are turned into names so the comparison does not depend on how TableInfo
		// defines equality; XP_MAIN is expected to map to itself.
		for (Map.Entry<TableInfo, TableInfo> e : bean.getRefTableMap().entrySet())
			pairs.put(e.getKey().getName(), e.getValue().getName());
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("XP_CHILD", "XP_MAIN");
		expected.put("XP_MAIN", "XP_MAIN");
		assertEquals(expected, pairs);
	}

	@Test
	public void lookupsByNameAndAll() {
		USMTempXmlProxy proxy = proxy();
		USMTempBean bean = (USMTempBean) proxy.getExpressionTempByName("xp-u2-name");
		assertEquals("xp-u2", bean.getId());
		assertEquals("a.b.U2", bean.getMainClass());
		assertEquals("view", bean.getDataType());
		assertEquals(0, bean.getRefTableMap().size());
		assertEquals(2, proxy.getAllExpressionTempList().size());
	}

	@Test
	public void templateTakesNoValuesOfAnEarlierOne() {
		USMTempXmlProxy proxy = proxy();
		// xp-u2 has a package of its own, xp-u1 a main table
		proxy.getExpressionTempBeanInst("xp-u2");
		assertEquals("net.symevan.bpm.data.xmlproxy.usm.xp-u1", proxy.getExpressionTempBeanInst("xp-u1").getClazz());
		// Read after xp-u1 on the same proxy, xp-u2 is expected to have no main table.
		assertNull(((USMTempBean) proxy.getExpressionTempBeanInst("xp-u2")).getMaintablename());
	}
}
