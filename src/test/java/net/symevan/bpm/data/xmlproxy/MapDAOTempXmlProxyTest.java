/*
 * Checks MapDAOTempXmlProxy against xp_mapdao.xml: an annotated template merged with its config
 * entry, a config-only template reading every key, one left to defaults, and ftl entries. Each
 * test builds a new proxy, but init also registers templates in the shared EsbBeanFactory, so that
 * registry outlives a single test. One test checks that reading order does not carry a package
 * from one template into the next.
 */
package net.symevan.bpm.data.xmlproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import net.symevan.bpm.data.xmlproxy.manager.BUSBean;
import net.symevan.bpm.data.xmlproxy.manager.EsbBeanFactory;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempFtlBean;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempParamBean;
import net.symevan.bpm.data.xmlproxy.manager.MapDAOTempBean;
import net.symevan.bpm.data.xmlproxy.sample.SampleForm;

import org.junit.Test;

public class MapDAOTempXmlProxyTest {
	private static final String PKG = "net.symevan.bpm.data.xmlproxy.sample";

	/**
	 * A fresh proxy per call, initialised from xp_mapdao.xml, so no proxy state passes between
	 * tests.
	 */
	private static MapDAOTempXmlProxy proxy() {
		MapDAOTempXmlProxy proxy = new MapDAOTempXmlProxy();
		proxy.init("xp_mapdao.xml");
		return proxy;
	}

	@Test
	public void annotatedTemplateTakesNamePackageAndTablesFromConfig() {
		MapDAOTempXmlProxy proxy = proxy();
		MapDAOTempBean bean = (MapDAOTempBean) proxy.getExpressionTempBeanInst("xp-ann");
		assertEquals(SampleForm.class.getName(), bean.getMainClass());
		assertEquals("annotated", bean.getDesc());
		// SampleForm's annotation names it xp-ann, so the expected xp-ann-cfg shows the config's
		// name taking the place of the annotation's, while desc still comes from the annotation.
		assertEquals("xp-ann-cfg", bean.getName());
		assertEquals("a.c", bean.getPackageName());
		assertEquals(Arrays.asList("XP_MAIN", "XP_CHILD"), bean.getTableNames());
		// init registers the scanned templates in the factory
		assertSame(bean, EsbBeanFactory.newInstance().getIdMap().get("xp-ann"));
		assertEquals("xp-cfg", proxy.getExpressionTempByName("xp-cfg-name").getId());
		List<BUSBean> all = proxy.getAllExpressionTempList();
		assertEquals(3, all.size());
		// The list keeps an order in which xp-min comes third, and the id map's equal size shows
		// no id was listed twice.
		assertEquals("xp-min", ((MapDAOTempBean) all.get(2)).getId());
		assertEquals(all.size(), proxy.getAllExpressionTempMapById().size());
	}

	@Test
	public void configOnlyTemplateReadsItsKeys() {
		MapDAOTempBean bean = (MapDAOTempBean) proxy().getExpressionTempBeanInst("xp-cfg");
		assertEquals("xp-cfg-name", bean.getName());
		assertEquals("configured", bean.getDesc());
		assertEquals("view", bean.getDataType());
		assertEquals("a.b.CfgForm", bean.getMainClass());
		assertEquals("Find(x)", bean.getExpressionArr());
		assertEquals("List", bean.getReturntype());
		assertEquals("a.b", bean.getPackageName());
		assertEquals("own", bean.getSchema());
		assertEquals("flow", bean.getFlowType());
		assertEquals("net.symevan.service.mapdao.GetSampleMapdao", bean.getClazz());
		assertEquals(Arrays.asList("XP_MAIN"), bean.getTableNames());
		ExpressionTempParamBean param = bean.getParamList().get(0);
		assertEquals("p1", param.getId());
		assertEquals("c1", param.getCode());
		assertEquals("n1", param.getName());
	}

	@Test
	public void configOnlyTemplateDefaults() {
		MapDAOTempBean bean = (MapDAOTempBean) proxy().getExpressionTempBeanInst("xp-min");
		assertEquals("xp-min-name", bean.getDesc());
		assertEquals("action", bean.getDataType());
		// A template without a package of its own gets a main class built as PKG + ".flow." + id +
		// "MapDAO", which here ends in flow.xp-minMapDAO.
		assertEquals(PKG + ".flow.xp-minMapDAO", bean.getMainClass());
		// The default expression calls GetSampleMapdao with request and the template's id in
		// quotes, and the return type is that same name.
		assertEquals("GetSampleMapdao(request,\"xp-min\")", bean.getExpressionArr());
		assertEquals("GetSampleMapdao", bean.getReturntype());
		assertEquals("xpschema", bean.getSchema());
		assertEquals(0, bean.getParamList().size());
	}

	@Test
	public void templateWithoutItsOwnPackageTakesTheGlobalOne() {
		// the annotated and the config-only template with a package of their own
		for (String own : new String[] { "xp-ann", "xp-cfg" }) {
			MapDAOTempXmlProxy proxy = proxy();
			// The result is not used; the call only makes this template be read before xp-min on
			// the same proxy.
			proxy.getExpressionTempBeanInst(own);
			assertEquals(PKG + ".flow.xp-minMapDAO", proxy.getExpressionTempBeanInst("xp-min").getMainClass());
		}
	}

	@Test
	public void ftlEntriesWithAndWithoutNameAndType() {
		MapDAOTempBean bean = (MapDAOTempBean) proxy().getExpressionTempBeanInst("xp-min");
		List<ExpressionTempFtlBean> list = bean.getListtemplet();
		assertEquals(2, list.size());
		assertEquals("list.ftl", list.get(0).getFtlpath());
		assertEquals("ListA", list.get(0).getClassname());
		// An entry without a name attribute is expected to give null, not an empty string.
		assertNull(list.get(0).getName());
		assertEquals("GridB", list.get(1).getClassname());
		assertEquals("grid", list.get(1).getName());
		assertEquals("table", list.get(1).getType());
		assertEquals("TableC", bean.getTemplet().get(0).getClassname());
	}
}
