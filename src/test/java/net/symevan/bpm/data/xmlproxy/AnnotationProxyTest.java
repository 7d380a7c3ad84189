/*
 * Checks the managers that scan a package for annotated classes and build template beans from
 * them. ExpressionTempAnnotationProxy and ViewTempAnnotationProxy read MapdaoBeanAnnotation
 * classes, and ExpressionTempAnnotationProxy2Jar reads the esbsample classes. init takes the
 * package prefixed with "*"; beans are then found by id, by name, or all together. One test
 * compiles and jars a class at run time to show the scan finds classes through the thread's
 * context class loader.
 */
package net.symevan.bpm.data.xmlproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import net.symevan.bpm.data.xmlproxy.manager.AbstractAnnotationExpressionTempManager;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempBean;
import net.symevan.bpm.data.xmlproxy.manager.MapDAOTempBean;
import net.symevan.bpm.data.xmlproxy.manager.MappingBUSBean;
import net.symevan.bpm.data.xmlproxy.sample.SampleForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnnotationProxyTest {
	/**
	 * Package prefix; the sample class names are appended to it.
	 */
	private static final String ESB = "net.symevan.bpm.data.xmlproxy.esbsample.";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mapdaoAnnotationsGiveBeansWithSchemaAndTables() throws Exception {
		AbstractAnnotationExpressionTempManager[] managers = { new ExpressionTempAnnotationProxy(),
				new ViewTempAnnotationProxy() };
		for (AbstractAnnotationExpressionTempManager m : managers) {
			// The sample package holds two annotated classes, xp-ann and xp-plain, hence the count
			// of 2 below.
			m.init("*net.symevan.bpm.data.xmlproxy.sample");
			MapDAOTempBean bean = (MapDAOTempBean) m.getExpressionTempBeanInst("xp-ann");
			assertEquals(SampleForm.class.getName(), bean.getMainClass());
			assertEquals("annotated", bean.getDesc());
			assertEquals("/xp-ann.html", bean.getJspUrl());
			assertEquals("xps", bean.getSchema());
			assertEquals(Arrays.asList("XP_MAIN"), bean.getTableNames());
			// The name lookup returns the same bean object as the id lookup.
			assertSame(bean, m.getExpressionTempByName("xp-ann"));
			assertEquals(2, m.getAllExpressionTempList().size());
		}
	}

	@Test
	public void classWithoutTableHasNoSchemaAndNoTables() throws Exception {
		AbstractAnnotationExpressionTempManager[] managers = { new ExpressionTempAnnotationProxy(),
				new ViewTempAnnotationProxy() };
		for (AbstractAnnotationExpressionTempManager m : managers) {
			m.init("*net.symevan.bpm.data.xmlproxy.sample");
			MapDAOTempBean plain = (MapDAOTempBean) m.getExpressionTempBeanInst("xp-plain");
			// A class with no table gives a null schema and an empty table list, not a null one.
			assertEquals("view", plain.getDataType());
			assertNull(plain.getSchema());
			assertEquals(0, plain.getTableNames().size());
		}
	}

	@Test
	public void scanFindsClassesInJars() throws Exception {
		File dir = tmp.newFolder();
		File src = new File(dir, "xpjar/JarForm.java");
		src.getParentFile().mkdirs();
		// The annotation is named in full, so the source needs no import; cp is where the
		// annotation class is loaded from, so javac can resolve it.
		Files.writeString(src.toPath(), "package xpjar; @" + MapdaoBeanAnnotation.class.getName()
				+ "(id = \"xp-jar\") public class JarForm {}");
		String cp = new File(MapdaoBeanAnnotation.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// run returns 0 on success; the null streams fall back to the standard ones. With no -d,
		// the class file is written beside the source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, src.getPath()));
		File jar = new File(dir, "xp.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The directory entry comes before the class entry, which is written from the compiled
			// file.
			out.putNextEntry(new JarEntry("xpjar/"));
			out.putNextEntry(new JarEntry("xpjar/JarForm.class"));
			out.write(Files.readAllBytes(new File(dir, "xpjar/JarForm.class").toPath()));
		}
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// The jar loader's parent is the old context loader, so the annotation resolves to the
		// test's own class. It is set before init because the scan finds the jar only through it,
		// and restored in finally.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, old)) {
			thread.setContextClassLoader(loader);
			ExpressionTempAnnotationProxy m = new ExpressionTempAnnotationProxy();
			m.init("*xpjar");
			assertEquals("xpjar.JarForm", ((MapDAOTempBean) m.getExpressionTempBeanInst("xp-jar")).getMainClass());
		} finally {
			thread.setContextClassLoader(old);
		}
	}

	@Test
	public void jarProxyReadsMappingTypesAndEsbBeans() throws Exception {
		ExpressionTempAnnotationProxy2Jar m = new ExpressionTempAnnotationProxy2Jar();
		m.init("*net.symevan.bpm.data.xmlproxy.esbsample");
		MappingBUSBean map = (MappingBUSBean) m.getExpressionTempBeanInst("xp-map");
		assertSame(map, m.getExpressionTempByName("xp-map-name"));
		assertEquals("g", map.getGroup());
		// Annotation values come back as strings, such as "true" and "5".
		assertEquals("true", map.getDelete());
		assertEquals("5", map.getPriority());
		assertEquals("true", map.getAllowDrag());
		assertEquals("false", map.getAllowDrop());
		assertEquals("mapping", map.getDataType());
		assertEquals(ESB + "Samples", map.getClazz());
		// a Function is its own clazz, whatever the annotation says
		ExpressionTempBean fn = (ExpressionTempBean) m.getExpressionTempBeanInst("xp-fn");
		assertEquals(ESB + "FunctionSample", fn.getClazz());
		assertEquals(ESB + "FunctionSample", fn.getMainClass());
		assertEquals("List<String>", fn.getReturntype());
		// an MP without clazz takes the MapDAO function, with one keeps it
		ExpressionTempBean mp = (ExpressionTempBean) m.getExpressionTempBeanInst("xp-mp");
		assertEquals(AbstractAnnotationExpressionTempManager.MAPDAOFUNCTION, mp.getClazz());
		assertEquals("MapDAO", mp.getReturntype());
		assertEquals("x.Own", ((ExpressionTempBean) m.getExpressionTempBeanInst("xp-mp2")).getClazz());
		// The esbsample package yields four beans: xp-map, xp-fn, xp-mp and xp-mp2.
		assertEquals(4, m.getAllExpressionTempList().size());
	}

	/**
	 * The bean in the esbbad package has no parenthesis, and the exception from init passes out
	 * uncaught.
	 */
	@Test(expected = StringIndexOutOfBoundsException.class)
	public void esbBeanWithoutParenthesisFailsTheScan() throws Exception {
		new ExpressionTempAnnotationProxy2Jar().init("*net.symevan.bpm.data.xmlproxy.esbbad");
	}
}
