/*
 * Tests how the data engine finds form definitions, copies form templates into design folders and
 * stores form data per instance. Process definitions of classification "de" are saved in memory
 * with one activity each, and design and template files are written on disk, then removed after
 * the class has run. newRequest gives a new ActionContext, which clears the forms the engine
 * caches for the current request; the tests call it before each read that must come from the
 * store. All instance data is kept for the user "u".
 */
package net.symevan.bpm.data.mapdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.opensymphony.xwork2.ActionContext;

import net.symevan.bpm.data.DataMap;
import net.symevan.bpm.data.FormClassBean;
import net.symevan.bpm.data.TestTables;
import net.symevan.bpm.data.testform.TestForm;
import net.symevan.bpm.engine.BPMException;
import net.symevan.bpm.engine.inter.EIActivityDef;
import net.symevan.bpm.engine.inter.EIActivityDefManager;
import net.symevan.bpm.engine.inter.EIActivityInst;
import net.symevan.bpm.engine.inter.EIActivityInstHistory;
import net.symevan.bpm.engine.inter.EIActivityInstHistoryManager;
import net.symevan.bpm.engine.inter.EIActivityInstManager;
import net.symevan.bpm.engine.inter.EIAttributeInst;
import net.symevan.bpm.engine.inter.EIProcessDef;
import net.symevan.bpm.engine.inter.EIProcessDefManager;
import net.symevan.bpm.engine.inter.EIProcessDefVersion;
import net.symevan.bpm.engine.inter.EIProcessInst;
import net.symevan.bpm.engine.inter.EIProcessInstManager;
import net.symevan.bpm.engine.inter.EIRouteInst;
import net.symevan.bpm.engine.inter.EIRouteInstManager;
import net.symevan.fdt.define.designer.utils.Const;
import net.symevan.fdt.define.designer.utils.HtmlFileUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExplorerDataEngineTest {

	// design files of classification "de", and the form templates
	static final String DESIGN = Const.TEMP_PREFIX + Const.PROCESSDEF_PREFIX + "/de/";
	/**
	 * Top-level form templates live here, and per-process or per-activity templates live in
	 * subfolders named after the process or activity.
	 */
	static final String TEMPLATES = HtmlFileUtil.getFdtTemplateAbsolutePath(Const.FORMPATH) + "/";
	ExplorerDataEngine engine;

	@BeforeClass
	public static void createTables() throws Exception {
		TestTables.create();
	}

	@AfterClass
	public static void deleteFiles() {
		delete(new File(DESIGN));
		// Removes the template folders of de-pd1 through de-pd9, including those that were never
		// written.
		for (int i = 1; i <= 9; i++)
			delete(new File(TEMPLATES + "de-pd" + i));
	}

	@Before
	public void setUp() throws Exception {
		engine = ExplorerDataEngine.getInstance("oa");
		newRequest();
	}

	@Test
	public void processFormsAreJdsformThenDesignFiles() throws Exception {
		def("de-pd1", "TestForm", null);
		// TestForm.html is listed already, Unknown.html names no form: both skipped
		write(DESIGN + "de-pd1/TestForm.html", "");
		write(DESIGN + "de-pd1/Unknown.html", "");
		write(DESIGN + "de-pd1/NoteForm.html", "");
		List<FormClassBean> forms = engine.getProcessDefAllDataFormDef("de-pd1", ctx("u"));
		// Forms from JDSFORM come first, in their listed order, followed by forms from design
		// files not yet listed.
		assertEquals("[TestForm, NoteForm]", ids(forms));
		// A form found through a design file carries that file's absolute path.
		assertEquals(new File(DESIGN + "de-pd1/NoteForm.html").getAbsolutePath(), forms.get(1).getPath());
	}

	@Test
	public void unknownJdsformIdIsSkipped() throws Exception {
		def("de-pd9", "TestForm:NoSuchForm", null);
		// The JDSFORM value is a colon-separated list, and an id with no form is dropped without
		// an error.
		assertEquals("[TestForm]", ids(engine.getProcessDefAllDataFormDef("de-pd9", ctx("u"))));
	}

	@Test
	public void activityFormsComeBeforeProcessForms() throws Exception {
		def("de-pd2", "TestForm:NoteForm", null);
		write(DESIGN + "de-pd2/de-pd2-a/NoteForm.html", "");
		List<FormClassBean> forms = engine.getActivityDefAllDataFormDef("de-pd2-a", ctx("u"));
		// The activity's design file comes first even though JDSFORM lists TestForm first, and
		// NoteForm is not listed twice.
		assertEquals("[NoteForm, TestForm]", ids(forms));
		assertEquals(new File(DESIGN + "de-pd2/de-pd2-a/NoteForm.html").getAbsolutePath(), forms.get(0).getPath());
	}

	@Test
	public void mainForm() throws Exception {
		// by MAINBEAN
		def("de-pd3", "TestForm:NoteForm", "NoteForm").setAttribute("APPLICATION.JDSFORM", attr("MAINBEAN", "NoteForm"));
		assertEquals("NoteForm", engine.getProcessDefMainForm("de-pd3", ctx("u")).getId());
		assertEquals("NoteForm", engine.getActivityDefMaoDaoMainFormId("de-pd3-a", ctx("u")));
		assertEquals("NoteForm", engine.getActivityDefMainForm("de-pd3-a", ctx("u")).getId());
		// by default: the first form
		def("de-pd4", "TestForm:NoteForm", null);
		assertEquals("TestForm", engine.getProcessDefMainForm("de-pd4", ctx("u")).getId());
		// When MAINBEAN is absent, this method returns the text "MAINFORM", while the two
		// main-form getters return the first form.
		assertEquals("MAINFORM", engine.getActivityDefMaoDaoMainFormId("de-pd4-a", ctx("u")));
		assertEquals("TestForm", engine.getActivityDefMainForm("de-pd4-a", ctx("u")).getId());
	}

	@Test
	public void missingMainFormNamesTheFolderSearched() throws Exception {
		// the design folder of the process and of the activity
		def("de-pd5", null, null);
		String folder = new File(DESIGN + "de-pd5").getPath();
		try {
			engine.getProcessDefMainForm("de-pd5", ctx("u"));
			fail();
		} catch (BPMException e) {
			assertEquals("not found formTemp from '" + folder + "'", e.getMessage());
		}
		try {
			engine.getActivityDefMainForm("de-pd5-a", ctx("u"));
			fail();
		} catch (BPMException e) {
			// For an activity, the folder named is the process folder followed by the activity id.
			assertEquals("not found formTemp from '" + folder + File.separator + "de-pd5-a'", e.getMessage());
		}
	}

	@Test
	public void templatesAreCopiedFromActivityProcessOrTopLevel() throws Exception {
		// TestForm: activity template before process template, copied to the activity folder;
		// NoteForm: top level only, copied to the process folder
		def("de-pd6", null, null).setAttribute("APPLICATION", attr("JDSFORM", "TestForm:NoteForm"));
		// Template file names are the form id in lower case, while the copies in the design folder
		// take the form id as written, such as TestForm.html.
		write(TEMPLATES + "de-pd6/de-pd6-a/testform.html", "activity");
		write(TEMPLATES + "de-pd6/testform.html", "process");
		File top = new File(TEMPLATES + "noteform.html");
		try {
			write(top.getPath(), "top");
			engine.getActivityDefAllMapDaoDataFormDef("de-pd6-a", ctx("u"));
			// NoteForm: process template before top level
			def("de-pd7", null, null).setAttribute("APPLICATION", attr("JDSFORM", "NoteForm"));
			write(TEMPLATES + "de-pd7/noteform.html", "process");
			engine.getActivityDefAllMapDaoDataFormDef("de-pd7-a", ctx("u"));
		} finally {
			// The top-level template is removed even if the test fails, so that other tests cannot
			// find it.
			top.delete();
		}
		// Each file's text shows which template it was copied from: the activity one for TestForm,
		// the top-level one for NoteForm in de-pd6, and the process one in de-pd7.
		assertEquals("activity", read(DESIGN + "de-pd6/de-pd6-a/TestForm.html"));
		assertEquals("top", read(DESIGN + "de-pd6/NoteForm.html"));
		assertEquals("process", read(DESIGN + "de-pd7/NoteForm.html"));
		// copied files are kept, and then listed as the activity's forms
		engine.getActivityDefAllMapDaoDataFormDef("de-pd6-a", ctx("u"));
		// After the copy, the activity's forms keep JDSFORM order, and TestForm points at the file
		// copied into the activity folder.
		List<FormClassBean> forms = engine.getActivityDefAllDataFormDef("de-pd6-a", ctx("u"));
		assertEquals("[TestForm, NoteForm]", ids(forms));
		assertEquals(new File(DESIGN + "de-pd6/de-pd6-a/TestForm.html").getAbsolutePath(), forms.get(0).getPath());
	}

	@Test
	public void instanceFormsAreCachedPerRequest() throws Exception {
		inst("de-pi1", "de-ai1");
		TestForm form = (TestForm) engine.getActivityInstFormById("de-ai1", "TestForm", ctx("u"));
		// A form that has never been stored comes back new.
		assertTrue(form.isNew);
		form.setName("saved");
		// Within one request, the engine returns the same object it handed out before.
		assertSame(form, engine.getActivityInstMapDAOMap("de-ai1", "u").get("TestForm"));
		engine.updateActivityInstMapDAO("de-ai1", engine.getActivityInstMapDAOMap("de-ai1", "u"), "u");
		form.setName("unsaved");
		// A change made after the update is still visible in this request, because the cached
		// object is returned.
		assertEquals("unsaved", name(engine.getActivityInstMapDAOMap("de-ai1", "u")));
		newRequest();
		// A new request reads the stored value "saved" instead of the unsaved change.
		assertEquals("saved", ((TestForm) engine.getActivityInstFormById("de-ai1", "TestForm", ctx("u"))).getName());
	}

	@Test
	public void formsAreSavedAlongTheProcess() throws Exception {
		def("de-pd8", null, null);
		inst("de-pi2", "de-ai2");
		EIActivityInstHistoryManager.getInstance().save(new EIActivityInstHistory("de-h2", "de-ai2", "de-pi2"));
		Map ctx = ctx("u");
		setName(engine.getActivityInstMapDAOMap("de-ai2", "u"), "a");
		engine.routeTo("de-ai2", "de-pd8-a", ctx);
		newRequest();
		// routeTo stored the activity's forms, so the value "a" survives a new request.
		assertEquals("a", name(engine.getActivityInstMapDAOMap("de-ai2", "u")));
		// from here each call has a request of its own, as a new request reads the forms stored
		newRequest();
		engine.saveActivityHistoryInst("de-ai2", "de-h2", ctx);
		newRequest();
		assertEquals("a", name(engine.getActivityInstHistoryMapDAOMap("de-h2", "u")));
		// saveActivityHistoryInst copies the forms into both the history and the process instance.
		assertEquals("a", name(engine.getProcessInstMapDAOMap("de-pi2")));
		DataMap map = engine.getActivityInstHistoryMapDAOMap("de-h2", "u");
		setName(map, "h");
		engine.updateActivityInstHisMapDAO("de-h2", map, "u");
		map = engine.getProcessInstMapDAOMap("de-pi2");
		setName(map, "p");
		engine.updateProcessInstMapDAO("de-pi2", map, "u");
		map = engine.getActivityInstMapDAOMap("de-ai2", "u");
		setName(map, "b");
		engine.updateActivityInstMapDAO("de-ai2", map, "u");
		newRequest();
		// The history was set to "h", the process instance to "p" and the activity to "b", and
		// each update is stored separately.
		assertEquals("p", name(engine.getProcessInstMapDAOMap("de-pi2")));
		assertEquals("b", name(engine.getActivityInstMapDAOMap("de-ai2", "u")));
		// the history goes to the process instance and back to the activity instance
		newRequest();
		// The history id passed in the context names the forms that completeProcessInst copies
		// into the process instance, which turns "p" into "h".
		ctx.put("ActivityEvent.CONTEXT_ACTIVITYINSTHISTORY", "de-h2");
		engine.completeProcessInst("de-pi2", ctx);
		newRequest();
		engine.copyActivityInstByHistory("de-ai2", "de-h2", ctx);
		newRequest();
		assertEquals("h", name(engine.getProcessInstMapDAOMap("de-pi2")));
		// copyActivityInstByHistory then replaces the activity's "b" with the history's "h".
		assertEquals("h", name(engine.getActivityInstMapDAOMap("de-ai2", "u")));
	}

	@Test
	public void newFormTakesValuesOfPreviousStep() throws Exception {
		inst("de-pi3", "de-ai3");
		EIActivityInstHistoryManager.getInstance().save(new EIActivityInstHistory("de-h3", "de-ai3", "de-pi3"));
		EIActivityInstHistoryManager.getInstance().save(new EIActivityInstHistory("de-h3e", "de-ai3", "de-pi3"));
		setName(engine.getActivityInstMapDAOMap("de-ai3", "u"), "first");
		engine.saveActivityHistoryInst("de-ai3", "de-h3", ctx("u"));
		DataMap map = engine.getProcessInstMapDAOMap("de-pi3");
		setName(map, "process");
		engine.updateProcessInstMapDAO("de-pi3", map, "u");
		// second activity from the history; from a history without forms; a first activity
		inst("de-pi3", "de-ai3b");
		// The route links the history to the next activity, whose new forms take the values saved
		// in that history.
		EIRouteInstManager.getInstance().save(new EIRouteInst("de-h3", "de-ai3b"));
		inst("de-pi3", "de-ai3c");
		EIRouteInstManager.getInstance().save(new EIRouteInst("de-h3e", "de-ai3c"));
		inst("de-pi3", "de-ai3d");
		newRequest();
		assertEquals("first", name(engine.getActivityInstMapDAOMap("de-ai3b", "u")));
		// de-h3e has no forms stored, so the new form falls back to the process instance's values,
		// as it does for de-ai3d, which has no route.
		assertEquals("process", name(engine.getActivityInstMapDAOMap("de-ai3c", "u")));
		assertEquals("process", name(engine.getActivityInstMapDAOMap("de-ai3d", "u")));
	}

	@Test
	public void tableNameIsAttachedToTheInstance() throws Exception {
		EIProcessInst pi = inst("de-pi4", "de-ai4");
		// With no attribute set, the default table is returned and also written into the
		// instance's attributes.
		assertEquals("BPM_PROCESSINST_MAPDAO", engine.getTableName("de-pi4"));
		assertEquals("BPM_PROCESSINST_MAPDAO", pi.getAttributeValue("APPLICATION.MAPDAOTABLENAME"));
		pi = inst("de-pi5", "de-ai5");
		pi.setAttribute("APPLICATION", attr("MAPDAOTABLENAME", "DE_TABLE"));
		// An attribute set on the instance takes the place of the default.
		assertEquals("DE_TABLE", engine.getTableName("de-pi5"));
	}

	static void newRequest() {
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
	}

	static Map ctx(String userId) {
		Map ctx = new HashMap();
		// The engine reads the user id from the context under this key.
		ctx.put("RightEngine.USERID", userId);
		return ctx;
	}

	static EIAttributeInst attr(String name, String value) {
		EIAttributeInst a = new EIAttributeInst();
		a.setName(name);
		a.setInterpretedValue(value);
		return a;
	}

	/** A process definition of classification "de" with one activity, processDefId + "-a". */
	static EIActivityDef def(String processDefId, String forms, String mainBean) {
		EIProcessDefVersion version = new EIProcessDefVersion();
		// Either attribute is left off when its argument is null, so definitions can be made
		// without forms or without a main form.
		if (forms != null)
			version.setAttribute("APPLICATION", attr("JDSFORM", forms));
		if (mainBean != null)
			version.setAttribute("APPLICATION.JDSFORM", attr("MAINBEAN", mainBean));
		EIProcessDefManager.getInstance().save(new EIProcessDef(processDefId, "de", version));
		EIActivityDef activityDef = new EIActivityDef(processDefId + "-a", processDefId);
		EIActivityDefManager.getInstance().save(activityDef);
		return activityDef;
	}

	/** The process instance, registered if new, with a new activity instance in it. */
	static EIProcessInst inst(String processInstId, String activityInstId) throws Exception {
		// An existing process instance is reused, so several calls can add activities to one
		// instance.
		EIProcessInst pi = EIProcessInstManager.getInstance().loadByKey(processInstId);
		if (pi == null) {
			pi = new EIProcessInst(processInstId);
			EIProcessInstManager.getInstance().save(pi);
		}
		EIActivityInstManager.getInstance().save(new EIActivityInst(activityInstId, processInstId));
		return pi;
	}

	static String ids(List<FormClassBean> forms) {
		List<String> ids = new ArrayList<String>();
		for (FormClassBean form : forms)
			ids.add(form.getId());
		// The list's toString gives the form "[TestForm, NoteForm]", which the tests compare as
		// text.
		return ids.toString();
	}

	static String name(DataMap map) {
		// The map must hold a TestForm under the key "TestForm".
		return ((TestForm) map.get("TestForm")).getName();
	}

	static void setName(DataMap map, String name) {
		((TestForm) map.get("TestForm")).setName(name);
	}

	static void write(String path, String text) throws Exception {
		File f = new File(path);
		// Parent folders are created first, and an existing file is overwritten.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	static void delete(File f) {
		// Children are deleted before their folder, because File.delete does not remove a folder
		// that still has content.
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		f.delete();
	}
}
