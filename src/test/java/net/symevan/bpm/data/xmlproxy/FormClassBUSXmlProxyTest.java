/*
 * Checks how form templates are registered and found: EsbBeanFactory is one shared instance whose
 * manager, id and name maps hold the jdsbpm templates, and FormClassBUSXmlProxy and
 * FormClassFactory turn those templates into FormClassBean objects. Tables are created once before
 * any test, and each test then only reads what the configuration and the annotated form classes
 * register.
 */
package net.symevan.bpm.data.xmlproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import net.symevan.bpm.data.FormClassBean;
import net.symevan.bpm.data.TestTables;
import net.symevan.bpm.data.mapdao.FormClassFactory;
import net.symevan.bpm.data.mapdao.db.factory.MapDAODataFactory;
import net.symevan.bpm.data.testform.NoteForm;
import net.symevan.bpm.data.testform.TestForm;
import net.symevan.bpm.data.xmlproxy.manager.BUSBean;
import net.symevan.bpm.data.xmlproxy.manager.EsbBeanFactory;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempBean;
import net.symevan.bpm.engine.inter.EIProcessInst;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormClassBUSXmlProxyTest {

	@BeforeClass
	public static void createTables() throws Exception {
		TestTables.create();
	}

	@Test
	public void factoryHoldsTheConfiguredTemplates() throws Exception {
		EsbBeanFactory factory = EsbBeanFactory.newInstance();
		// newInstance gives the same object on each call, so every caller sees the same maps.
		assertSame(factory, EsbBeanFactory.newInstance());
		assertTrue(factory.getManagerMap().get("jdsbpm") instanceof MapDAOTempXmlProxy);
		assertEquals(TestForm.class.getName(), ((ExpressionTempBean) factory.getIdMap().get("TestForm")).getMainClass());
		assertEquals("NoteForm", ((ExpressionTempBean) factory.getNameMap().get("NoteForm")).getId());
		// the data factory makes forms of the registered main class
		assertTrue(new MapDAODataFactory(new EIProcessInst("xp-pi1"), null).getMapDAOByFormId("NoteForm") instanceof NoteForm);
	}

	@Test
	public void factoryListsEachTemplateOnce() throws Exception {
		// TestForm is both annotated and in the config
		int listed = 0;
		// Counts by id over the list rather than checking the id map, since a map key holds only
		// one bean while the list could hold a template twice.
		for (BUSBean bean : EsbBeanFactory.newInstance().getExpressionTempBeanList())
			if (bean instanceof ExpressionTempBean && "TestForm".equals(((ExpressionTempBean) bean).getId()))
				listed++;
		assertEquals(1, listed);
	}

	@Test
	public void formClassLookups() throws Exception {
		FormClassBUSXmlProxy proxy = new FormClassBUSXmlProxy();
		FormClassBean bean = proxy.getFormClassBeanInst("jdsbpm", "TestForm");
		assertEquals("TestForm", bean.getId());
		assertEquals("TestForm", bean.getName());
		assertEquals("a form of every kind of property", bean.getDesc());
		assertEquals("/testform.html", bean.getJspUrl());
		// The path is passed as the failure message so a mismatch shows the actual path, and
		// File.separator keeps the check valid on any platform.
		assertTrue(bean.getPath(), bean.getPath().endsWith("template" + File.separator + "testform.html"));
		List byName = proxy.getFormClassByName("jdsbpm", "NoteForm");
		assertEquals(1, byName.size());
		assertEquals("NoteForm", ((FormClassBean) byName.get(0)).getId());
		// An unknown name gives an empty list rather than null.
		assertTrue(proxy.getFormClassByName("jdsbpm", "NoSuchForm").isEmpty());
		List<FormClassBean> all = proxy.getAllFormClassList("jdsbpm");
		// Order matters here: TestForm is expected first, NoteForm second.
		assertEquals(2, all.size());
		assertEquals("TestForm", all.get(0).getId());
		assertEquals("NoteForm", all.get(1).getId());
		// through the factory, and by the name of a design file
		assertEquals("/noteform.html", FormClassFactory.getInstance().getFormClassBeanInst("NoteForm").getJspUrl());
		FormClassBean fromFile = FormClassFactory.getInstance().fileBean2FormClassbean("/xp/NoteForm.html");
		assertEquals("NoteForm", fromFile.getId());
		assertEquals("/xp/NoteForm.html", fromFile.getPath());
	}
}
