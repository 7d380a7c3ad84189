/*
 * Checks MapTypeXMLProxy, which keeps its parsed bean list in the static esbBeanListBean; because
 * that field outlives a test, it is cleared after each test and again at the start of each.
 */
package net.symevan.bpm.data.xmlproxy.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class MapTypeXMLProxyTest {

	@After
	public void clearCache() {
		MapTypeXMLProxy.esbBeanListBean = null;
	}

	@Test
	public void mappingBeansFromConfig() throws Exception {
		// Cleared here too, since a test of another class may have filled it first.
		MapTypeXMLProxy.esbBeanListBean = null;
		MapTypeXMLProxy proxy = new MapTypeXMLProxy();
		proxy.init("xp_maptype.xml");
		MappingBUSBean first = (MappingBUSBean) proxy.getExpressionTempBeanInst("xp-m1");
		assertEquals("first", first.getName());
		assertEquals("g", first.getGroup());
		// Priority is kept as text, and keys absent from the file give null.
		assertEquals("3", first.getPriority());
		assertEquals("false", first.getDelete());
		assertEquals("true", first.getAllowDrag());
		assertNull(first.getAllowDrop());
		MappingBUSBean second = (MappingBUSBean) proxy.getExpressionTempByName("second");
		assertSame(second, proxy.getExpressionTempBeanInst("xp-m2"));
		assertNull(second.getPriority());
		assertEquals(2, proxy.getAllExpressionTempList().size());
		assertSame(first, proxy.getAllExpressionTempList().get(0));
		// built once, then cached
		assertSame(MapTypeXMLProxy.getEsbBeanList("xp_maptype.xml"), MapTypeXMLProxy.getEsbBeanList("xp_maptype.xml"));
	}

	@Test
	public void reloadRebuildsOnEveryCall() {
		MapTypeXMLProxy.esbBeanListBean = null;
		MappingBeanList list = MapTypeXMLProxy.getEsbBeanList("xp_maptype_reload.xml");
		assertEquals("true", list.getReload());
		// With reload true, each call parses the file again and returns a new list, unlike the
		// cached case above.
		assertNotSame(list, MapTypeXMLProxy.getEsbBeanList("xp_maptype_reload.xml"));
		assertEquals("reloaded", ((MappingBUSBean) list.getIdBeanMap().get("xp-r1")).getName());
	}
}
