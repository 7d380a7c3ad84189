/*
 * Implements the workflow DataEngine by supplying form definitions and per-instance form data for
 * activity instances, activity histories and process instances. Form definitions come from two
 * places. The first is the colon-separated ids in an APPLICATION.JDSFORM attribute, resolved
 * through FormClassFactory. The second is the design files under a classification/process/activity
 * folder tree, which initMapDAO seeds by copying templates. Form data lives in MapDAODataMap
 * objects that wrap one of those records, cached in the current XWork ActionContext so calls
 * within one action share a map. The update methods either save a map through its own factory or
 * load all of its forms and write them into another record's map; many lifecycle callbacks only
 * report success.
 */
package net.symevan.bpm.data.mapdao;

import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.DataMap;
import net.symevan.bpm.data.FormClassBean;
import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.BPMException;
import net.symevan.bpm.engine.DataEngine;
import net.symevan.bpm.engine.OARightEngine;
import net.symevan.bpm.engine.ReturnType;
import net.symevan.bpm.engine.WorkflowServer;
import net.symevan.bpm.engine.database.right.DbActivityDefRightManager;
import net.symevan.bpm.engine.inter.EIActivityDef;
import net.symevan.bpm.engine.inter.EIActivityDefManager;
import net.symevan.bpm.engine.inter.EIActivityInst;
import net.symevan.bpm.engine.inter.EIActivityInstHistory;
import net.symevan.bpm.engine.inter.EIActivityInstHistoryManager;
import net.symevan.bpm.engine.inter.EIActivityInstManager;
import net.symevan.bpm.engine.inter.EIAttributeInst;
import net.symevan.bpm.engine.inter.EIAttributeInstManager;
import net.symevan.bpm.engine.inter.EIProcessDef;
import net.symevan.bpm.engine.inter.EIProcessDefManager;
import net.symevan.bpm.engine.inter.EIProcessDefVersion;
import net.symevan.bpm.engine.inter.EIProcessDefVersionManager;
import net.symevan.bpm.engine.inter.EIProcessInst;
import net.symevan.bpm.engine.inter.EIProcessInstManager;
import net.symevan.bpm.engine.inter.EIRouteDefManager;
import net.symevan.bpm.engine.inter.EIRouteInstManager;
import net.symevan.bpm.engine.query.Filter;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.mapdao.MapDAO;
import net.symevan.common.propertydb.dao.MapDaoDataDAO;
import net.symevan.common.util.FileUtility;
import net.symevan.common.util.StringUtility;
import net.symevan.common.util.UUIDGenerator;
import net.symevan.fdt.define.designer.utils.Const;
import net.symevan.fdt.define.designer.utils.HtmlFileUtil;

public class ExplorerDataEngine implements DataEngine{
	
	/**
	 * Built by double-checked locking in getInstance; volatile lets other threads see the fully
	 * constructed engine once they skip the lock.
	 */
	private static volatile ExplorerDataEngine instance;

	/**
	 * Engine-wide managers that the constructor fills from each manager's own getInstance; every
	 * method below reads records through them.
	 */
	public EIProcessDefManager processDefMgr = null;
	public EIProcessDefVersionManager processDefVerMgr = null;
	public EIActivityDefManager activityDefMgr = null;
	public DbActivityDefRightManager activityRightMgr = null;
	public EIRouteDefManager routeDefMgr = null;
	public EIProcessInstManager processInstMgr = null;
	public EIActivityInstManager activityInstMgr = null;
	public EIActivityInstHistoryManager activityInstHistoryMgr = null;
	public EIRouteInstManager routeInstMgr = null;
	private static final Log logger = LogFactory.getLog("bpm",
			ExplorerDataEngine.class);

	/**
	 * Picks the rights engine that routeTo fetches from WorkflowServer; setSystemCode can replace
	 * it on the shared instance.
	 */
	private String systemCode;
	

	/**
	 * 负责流程执行中对数据处理
	 * @param systemCode 系统代码
	 * */
	public ExplorerDataEngine(String systemCode) throws BPMException {
		this.systemCode = systemCode;
		this.processDefMgr = EIProcessDefManager.getInstance();
		this.processDefVerMgr = EIProcessDefVersionManager.getInstance();
		this.activityDefMgr = EIActivityDefManager.getInstance();
		this.routeDefMgr = EIRouteDefManager.getInstance();
		this.processInstMgr = EIProcessInstManager.getInstance();
		this.activityInstMgr = EIActivityInstManager.getInstance();
		this.activityInstHistoryMgr = EIActivityInstHistoryManager.getInstance();
		this.routeInstMgr = EIRouteInstManager.getInstance();
	}
	
	/**
	 * 单例模式
	 * @param systemCode 系统代码
	 * */
	public static  ExplorerDataEngine getInstance(String systemCode) throws BPMException{
		// Only the first call constructs the engine, so its systemCode is the one kept:
		// getInstance("A") followed by getInstance("B") returns the same engine, still holding
		// "A".
		if (instance == null) {
			synchronized (ExplorerDataEngine.class) {
				if (instance == null) {
					instance = new ExplorerDataEngine(systemCode);
				}
			}
		}
		return instance;
	}

	/**
	 * Linear scan comparing each list entry's id with equals, so every form already in the list
	 * needs a non-null id.
	 */
	private boolean hasId(List<FormClassBean> activityFormList,String id){
		//判断流程表单与运行定义表单是否重复
		for(int k = 0; k < activityFormList.size(); k++) {
			FormClassBean activityForm = activityFormList.get(k);
			String formId = activityForm.getId();
			if(formId.equals(id)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 将流程定义表单合并到活动表单列表中（按ID去重）
	 * */
	private List compForm(List<FormClassBean> activityFormList,List<FormClassBean> processFormList){
		// The caller's list is changed in place and returned. A process form is added only if no
		// activity form already has its id.
		
		for(int k = 0; k < processFormList.size(); k++) {
			FormClassBean processForm = processFormList.get(k);
			String processFormId = processForm.getId();
			//	判断流程表单与运行定义表单是否重复
			boolean hasId =hasId(activityFormList, processFormId);
			// Example: activity forms [A, B] merged with process forms [B, C] give [A, B, C],
			// keeping the activity's own B.
			if(!hasId){
				activityFormList.add(processForm);
			}
		}
		
		return activityFormList;
	}
	
	/*
	* 获取当前活动节点，环节定义的所有文档
	* @see net.symevan.bpm.engine.DataEngine#getActivityDefAllDataFormDef(java.lang.String,
	*      java.util.Map)
	* */
	public List<FormClassBean> getActivityDefAllDataFormDef(String activityDefId,
			Map ctx) throws BPMException {
		//从内存中获取
		List<FormClassBean> formList = (List)ActionContext.getContext().get("visForm["+activityDefId+"]");
		// Cache key is "visForm[" + activityDefId + "]" in the ActionContext. On a hit the cached
		// list is returned as is, and it already includes the process forms.
		if(formList == null){
			EIActivityDef activityDef = activityDefMgr.loadByKey(activityDefId);
			EIProcessDef pdf = activityDef.getProcessDef();
			formList = new ArrayList<FormClassBean>();
			//设计文件地址
			String filePath = this.formatFilePath(Const.TEMP_PREFIX+Const.PROCESSDEF_PREFIX);
			// For classification C, process P1 and activity A1 the folder read is base/C/P1/A1,
			// where base is the design prefix after separator conversion.
			String processDefFormPath = filePath +File.separator
			+ pdf.getClassification() +File.separator +pdf
			.getProcessDefId();
			String activityDefFormPath=  processDefFormPath 
			+File.separator +activityDef.getActivityDefId();
			//读取活动节点设计文件
			formList = this.getFormClassBeanListByPath(activityDefFormPath, formList);
			// The list is cached before the merge, but compForm adds to this same list object and
			// returns it, so the cached entry ends up holding the process forms too.
			ActionContext.getContext().put("visForm["+activityDefId+"]", formList);
			//获取流程定义表单
			List processDefForm = this.getProcessDefAllDataFormDef(activityDef.getProcessDefId(), ctx);
			formList = this.compForm(formList, processDefForm);
		}
		return formList;
	}

	/**
	 * 将路径分割符转换
	 * @param path
	 */
	private String formatFilePath(String path){
		// Where the platform separator is a backslash, every / becomes \; elsewhere every \
		// becomes /. For example, "a/b\c" turns into "a\b\c" on the first kind of platform and
		// "a/b/c" on the second.
		if (!"/".equals(File.separator))
			path = StringUtility.replace(path, "/", File.separator);
		else
			path = StringUtility.replace(path, "\\", File.separator);
		return path;
	}
	
	/**
	 * Seeds the design tree with one form's template. It checks three source locations in order
	 * and copies only the first one that exists. An existing target is never overwritten, and if
	 * no source exists nothing is copied. jspUrl is appended to each source path with no separator
	 * in between.
	 */
	private void initMapDAO(String activityDefId,FormClassBean formBean) throws BPMException,IOException{
		//取出当前活动节点定义
		EIActivityDef activityDef = activityDefMgr.loadByKey(activityDefId);
		//取出参数定义的文件路径
		String runtimePath = this.formatFilePath(HtmlFileUtil.getFdtTemplateAbsolutePath(Const.FORMPATH));
		//流程定义
		EIProcessDef pdf = activityDef.getProcessDef();
		// First source: runtime/P1/A1 + jspUrl, an activity-specific template, which is copied
		// into the activity's design folder.
		File f  = new File(runtimePath+File.separator+
				pdf.getProcessDefId()+File.separator
				+ activityDef.getActivityDefId()+this.formatFilePath(formBean.getJspUrl()));
		//设计文件存取前缀				
		String explorerPath = Const.TEMP_PREFIX+Const.PROCESSDEF_PREFIX;
		if(f.exists()){//优先判断活动节点设计文件
			//获取活动节点定义文件的地址
			String activityDefFormPath= File.separator
			+pdf.getClassification() +File.separator +
			pdf.getProcessDefId() +File.separator
			+activityDef.getActivityDefId();
			String newPath  = explorerPath+activityDefFormPath+  			 
			File.separator + formBean.getName()+".html";
			// Target name is the bean's name plus .html; for example, a form named Main becomes
			// Main.html.
			File newFile = new File(newPath);
			//检查设计文件是否存在,不存在时创建
			if(!newFile.exists()){
				// 复制html文件，新建一个新的html文件保存内容
				FileUtility.copyFile(f, newFile);
			}	
		}else {
			//判断流程定义中地址
			f  = new File(runtimePath+File.separator+
					pdf.getProcessDefId()+this.formatFilePath(formBean.getJspUrl()));
			if(f.exists()){
				String processDefFormPath = File.separator + 
				pdf.getClassification() +File.separator +
				pdf.getProcessDefId();
				String newPath  = explorerPath+processDefFormPath+  			 
				File.separator + formBean.getName()+".html";
				File newFile = new File(newPath);
				//检查设计文件是否存在,不存在时创建
				if(!newFile.exists()){
					// 复制html文件，新建一个新的html文件保存内容
					FileUtility.copyFile(f, newFile);
				}
			}else {//处理初始化不连续情况
				// Last source: runtime + jspUrl with no process folder; it is also copied into the
				// process folder.
				f  = new File(runtimePath+
						this.formatFilePath(formBean.getJspUrl()));
				if(f.exists()){
					String processDefFormPath = File.separator + 
					pdf.getClassification() +File.separator +
					pdf.getProcessDefId();
					String newPath  = explorerPath+processDefFormPath+  			 
					File.separator + formBean.getName()+".html";
					File newFile = new File(newPath);
					//检查设计文件是否存在,不存在时创建
					if(!newFile.exists()){
						// 复制html文件，新建一个新的html文件保存内容
						FileUtility.copyFile(f, newFile);							
					}
				}
			
			}
		}	

	}
	
	/*
	 * 获取指定路径的文件列表
	 * */
	private List<FormClassBean> getFormClassBeanListByPath(String path,List<FormClassBean> formList){
		
		// listFiles returns null when the path is missing or is not a folder, and the list then
		// comes back unchanged.
		File f = new File(path);
		File[] fs = f.listFiles();
		if (fs != null){
			// 按修改时间升序排列
			Arrays.sort(fs, new Comparator<File>() {
				public int compare(File file1, File file2) {
					return Long.compare(file1.lastModified(), file2.lastModified());
				}
			});
			if (fs != null && fs.length >= 1) {
				
				for (int i = 0; i < fs.length; i++) {
					// The listing is not recursive, so a process folder's activity subfolders are
					// not read when process forms are collected.
					if (!fs[i].isDirectory()){
						FormClassBean formClassBean = null;
						String fileName = fs[i].getAbsolutePath();
						try {
							formClassBean = FormClassFactory.getInstance()
							.fileBean2FormClassbean(fileName);
							// Deduplicates by name, not id, so forms already in the list, such as
							// those from APPLICATION.JDSFORM, win over design files with the same
							// name.
							int index = this.indexOf(formList, formClassBean);
							if(index == -1){
								formList.add(formClassBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
						
				}
			} else
			return formList;
		} else
		return formList;
		return formList;
		
	}
	

	/*
	 * 按名称判断表单是否已在列表中
	 * */
	private Integer indexOf(List<FormClassBean> formList,FormClassBean formClassBean){
		// Returns the position of the first form whose name equals the given form's name, or -1;
		// list entries need non-null names.
		for(int k = 0; k < formList.size(); k++) {
			FormClassBean form = formList.get(k);
			if(form.getName().equals(formClassBean.getName())){
				return k;
			}
		}
		return -1;
	}
	
	/*
	 * (non-Javadoc)
	 * @see net.symevan.bpm.engine.DataEngine#getActivityDefMainForm(java.lang.String,
	 *      java.util.Map)
	 */
	public FormClassBean getActivityDefMainForm(String activityDefId, Map ctx)
			throws BPMException {
		EIActivityDef activityDef = activityDefMgr.loadByKey(activityDefId);
		// Defaults to MAINFORM when the activity has no APPLICATION.JDSFORM.MAINBEAN attribute, so
		// this id is never null.
		String mainFormId = getActivityDefMaoDaoMainFormId(activityDefId,ctx);
		FormClassBean formClassBean = null;
		// Goes through the ActionContext cache, so a second call in the same action reuses the
		// merged list.
		List<FormClassBean> formList = getActivityDefAllDataFormDef(activityDefId, null);
		if (formList == null || formList.size() == 0) {
			EIProcessDef pdf = activityDef.getProcessDef();
			String filePath = this.formatFilePath(HtmlFileUtil.getFdtTemplateAbsolutePath(Const.TEMP_PREFIX)+Const.PROCESSDEF_PREFIX);
			throw new BPMException("not found formTemp from '" +filePath +File.separator+
			pdf.getClassification() +
			File.separator +pdf.getProcessDefId()  +
			File.separator +activityDef.getActivityDefId() + "'");
		} else {
			
			// Example: with forms [X, Y] and main id Y, Y is returned. With main id Z nothing
			// matches and X, the first form, is returned.
			formClassBean = formList.get(0);
			for (int k = 0; k < formList.size(); k++) {
				FormClassBean classBean = formList.get(k);
				if (classBean.getId().equals(mainFormId)) {
					return classBean;
				}
			}
		}

		return formClassBean;
	}

	/*
	 * 保存活动实例数据到历史记录和流程实例
	 */
	public ReturnType saveActivityHistoryInst(String activityInstId,
			String activityInstHistoryId, Map ctx) throws BPMException {

		// ctx must be non-null; the user id picks that user's cached data map.
		String userId = (String) ctx.get("RightEngine.USERID");
		EIActivityInst ia = activityInstMgr.loadByKey(activityInstId);
		String processInstId = ia.getProcessInstId();
		// The map wraps the activity instance, so both updates take their copy branch: the
		// history's map is filled first, then the process instance's map.
		DataMap dataMap = this.getActivityInstMapDAOMap(activityInstId, userId);
		updateActivityInstHisMapDAO(activityInstHistoryId,dataMap,userId);
		this.updateProcessInstMapDAO(processInstId, dataMap, userId);


		return new ReturnType(1);
	}
	
	
	/*
	 * 路由前保存当前活动实例数据
	 */
	public ReturnType routeTo(String activityInstId,
			String activityDefId, Map ctx) throws BPMException {

		String userId = (String) ctx.get("RightEngine.USERID");

		EIActivityInst oldEIActivityInst = activityInstMgr
				.loadByKey(activityInstId);
		// The map's source is this activity instance, so the update saves it through its own
		// factory before routing.
		DataMap dataMap = this.getActivityInstMapDAOMap(activityInstId, userId);
		this.updateActivityInstMapDAO(activityInstId,dataMap,userId);		
		
		OARightEngine rightEngine = (OARightEngine) WorkflowServer
				.getRigthEngine(this.systemCode);
		String performType = (String) rightEngine
				.getActivityDefRightAttribute(activityDefId,
						"PERFORMTYPE", ctx);
		String performSeqence = (String) rightEngine
				.getActivityDefRightAttribute(activityDefId,
						"PERFORMSEQUENCE", ctx);

		return new ReturnType(1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.symevan.bpm.engine.DataEngine#getActivityInstFormById(java.lang.String,
	 *      java.lang.String, java.util.Map)
	 */
	public MapDAO getActivityInstFormById(String activityInstID, String formId,
			Map ctx) throws BPMException {
		MapDAO mapdao = null;
		DataMap dataMap = null;
		String userId = (String) ctx.get("RightEngine.USERID");
		try {
			// Any exception from loading the map or looking up the form is rethrown as
			// BPMException.
			dataMap = getActivityInstMapDAOMap(activityInstID, userId);
			mapdao = (MapDAO) dataMap.get(formId);
		} catch (Exception e) {
			throw new BPMException(e);
		}

		return mapdao;
	}

	/*
	 * 根据流程定义获取主表单 (non-Javadoc)
	 * 
	 * @see net.symevan.bpm.engine.DataEngine#getProcessDefMainForm(java.lang.String,
	 *      java.util.Map)
	 */
	public FormClassBean getProcessDefMainForm(String processDefID, Map ctx)
			throws BPMException {
		EIProcessDef processDef = processDefMgr.loadByKey(processDefID);
	
		String mainFormId = null;
		// The attribute may be absent, leaving mainFormId null; equals(null) never matches, so the
		// first form is returned.
		if (processDef.getActiveProcessDefVersion().getAttributeInterpretedValue(
			"APPLICATION.JDSFORM.MAINBEAN") != null) {
			mainFormId = processDef.getActiveProcessDefVersion().getAttributeInterpretedValue(
			"APPLICATION.JDSFORM.MAINBEAN").toString();
		}
		List<FormClassBean> formList = getProcessDefAllDataFormDef(
			processDefID, null);
		FormClassBean formClassBean = null;
		if (formList == null || formList.size() == 0) {
			String filePath = this.formatFilePath(HtmlFileUtil.getFdtTemplateAbsolutePath(Const.TEMP_PREFIX)+Const.PROCESSDEF_PREFIX);
	
			throw new BPMException("not found formTemp from '" +filePath +File.separator+
			processDef.getClassification()
			+ File.separator + processDef.getProcessDefId() + "'");

		} else {
			formClassBean =formList.get(0);
			for (int k = 0; k < formList.size(); k++) {
				FormClassBean classBean = formList.get(k);
				if (classBean.getId().equals(mainFormId)) {
					return classBean;
				}
			}
			
		}

		return formClassBean;

	}
	/**
	 * 根据数据源创建DataMap
	 */
	private DataMap getNewDataMap(Object src,String userId) throws BPMException{
		// Wraps an activity instance, history record or process instance as a DataMap bound to
		// userId, which may be null.
		return new MapDAODataMap(src,userId);
	}

	/**
	 * 根据活动实例重新生成DataMap
	 */
	private DataMap getActivityInstMapDAOMapFromDb(String activityInstID,String userId) throws BPMException {
		
		EIActivityInst eiActivityInst = activityInstMgr
				.loadByKey(activityInstID);
		return getNewDataMap(eiActivityInst,userId);
	}

	/**
	 * 根据活动实例历史重新生成DataMap
	 */
	private DataMap getActivityInstHistoryMapDAOMapFromDb(String activityInstHistoryId, String userId) throws BPMException{
		
		EIActivityInstHistory his = activityInstHistoryMgr.loadByKey(activityInstHistoryId);
		return getNewDataMap(his,userId);
	}

	/**
	 * 根据流程实例获取Datamap
	 */
	private DataMap getProcessInstMapDAOMapFromDb(String processInstId, String userId) throws BPMException{
		EIProcessInst eiProcessInst = processInstMgr.loadByKey(processInstId);
		// The userId argument is not passed on, so process instance maps are built with a null
		// user.
		return getNewDataMap(eiProcessInst,null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.symevan.bpm.engine.DataEngine#getProcessDefAllDataFormDef(java.lang.String,
	 *      java.util.Map)
	 */
	public List<FormClassBean> getProcessDefAllDataFormDef(String processDefID,
			Map ctx) throws BPMException {
		List<FormClassBean> formList = new ArrayList<FormClassBean>();	
	
		String mdforms = null;
		EIProcessDef processDef = processDefMgr.loadByKey(processDefID);
		EIProcessDefVersion processDefVersion = processDef.getActiveProcessDefVersion();
		// The attribute holds form ids separated by colons; for example, "F1:F2" is resolved as F1
		// and then F2.
		if (processDefVersion.getAttributeInterpretedValue(
			"APPLICATION.JDSFORM") != null) {
			mdforms = processDefVersion.getAttributeInterpretedValue(
			"APPLICATION.JDSFORM").toString();
		}		
		String[] formsArr = null;
		if (mdforms != null) {
			formsArr = mdforms.split(":");
			for (int k = 0; formsArr.length > k; k++) {
				FormClassBean formClassBean = null;
				try {
					formClassBean = FormClassFactory.getInstance().getFormClassBeanInst(formsArr[k]);

				} catch (Exception e) {
					// A failure on any id aborts the whole lookup, while ids that resolve to null
					// are skipped.
					throw new BPMException(e);
				}
				if (formClassBean != null) {
					formList.add(formClassBean);
				}
			}
		}
		
		//文件全路径
		String filePath = this.formatFilePath(Const.TEMP_PREFIX+Const.PROCESSDEF_PREFIX);
		String processDefFormPath = filePath +File.separator
		+ processDef.getClassification() + File.separator
		+ processDef.getProcessDefId();
		// Design files are appended after the attribute forms, and any with a name already present
		// are dropped.
		formList = this.getFormClassBeanListByPath(processDefFormPath, formList);	

		return formList;
	}

	/**
	 * Loads every form stored for the map's source: the map loads on demand, and a copy takes only
	 * the forms it holds.
	 */
	private MapDAODataMap loadForms(MapDAODataMap datamap) throws MapDAOException {
		Iterator<String> it = datamap.getDataFactory().getFormMap().keySet().iterator();
		while (it.hasNext()) {
			datamap.get(it.next());
		}
		return datamap;
	}

	/*
	 * 更新流程实例数据
	 */
	public void updateProcessInstMapDAO(String processInstID, DataMap formdata, String userId)
			throws BPMException {
		try {
			// formdata must be a MapDAODataMap; any other DataMap type fails this cast with
			// ClassCastException.
			MapDAODataMap datamap = (MapDAODataMap)formdata;
			// A process-instance map saves itself, and processInstID is not read. Any other map
			// has all its forms loaded and is written into the target instance's map.
			if(datamap.getSource() instanceof EIProcessInst){
				datamap.getDataFactory().updateMapDAOMap(datamap);
			}else {
				MapDAODataMap processDatamap = (MapDAODataMap)this.getProcessInstMapDAOMap(processInstID);
				processDatamap.getDataFactory().updateMapDAOMap(loadForms(datamap));
			}
		} catch (MapDAOException e) {
			e.printStackTrace();
			throw new BPMException(e);
		}
	}

	/*
	 * 更新活动实例数据
	 */
	public void updateActivityInstMapDAO(String activityInstID, DataMap formdata, String userId)
			throws BPMException {
		try {
			MapDAODataMap datamap = (MapDAODataMap)formdata;
			// Same pattern for activity instances: a map built from an EIActivityInst saves
			// itself, and otherwise its forms go into the target instance's map.
			if(datamap.getSource() instanceof EIActivityInst){
				datamap.getDataFactory().updateMapDAOMap(datamap);
			}else {
				
				// The target map comes from the per-user cache, so later reads in this action see
				// the written data.
				MapDAODataMap activityInstDatamap = (MapDAODataMap)this.getActivityInstMapDAOMap(activityInstID, userId);
				activityInstDatamap.getDataFactory().updateMapDAOMap(loadForms(datamap));
				
			}
		} catch (MapDAOException e) {
			e.printStackTrace();
			throw new BPMException(e);
		}
	}

	/*
	 * 更新活动实例历史数据
	 */
	public void updateActivityInstHisMapDAO(String activityInstHistoryId, DataMap formdata, String userId)
			throws BPMException {
		try {
			MapDAODataMap datamap = (MapDAODataMap)formdata;
			// A history map saves itself; a map of any other source is copied into the history
			// record's map.
			if(datamap.getSource() instanceof EIActivityInstHistory){
				datamap.getDataFactory().updateMapDAOMap(datamap);
			}else {
				MapDAODataMap hismap = (MapDAODataMap)this.getActivityInstHistoryMapDAOMap(activityInstHistoryId, userId);
				hismap.getDataFactory().updateMapDAOMap(loadForms(datamap));
			}
		} catch (MapDAOException e) {
			e.printStackTrace();
			throw new BPMException(e);
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see net.symevan.bpm.engine.DataEngine#getActivityDefAllMapDaoDataFormDef(java.lang.String, java.util.Map)
	 */
	public List<FormClassBean> getActivityDefAllMapDaoDataFormDef(String activityDefId,
			Map ctx) throws BPMException {
		
		List<FormClassBean> formList = new ArrayList<FormClassBean>();
	
		String mdforms = null;
		EIActivityDef activityDef = activityDefMgr.loadByKey(activityDefId);
		// Same colon-separated format as the process version attribute, but read from the activity
		// definition.
		if (activityDef.getAttributeInterpretedValue(
			"APPLICATION.JDSFORM") != null) {
			mdforms = activityDef.getAttributeInterpretedValue(
			"APPLICATION.JDSFORM").toString();
		}
		String[] formsArr = null;
		if (mdforms != null) {
			formsArr = mdforms.split(":");

			for (int k = 0; formsArr.length > k; k++) {
				FormClassBean formClassBean = null;
				try {
					formClassBean = FormClassFactory.getInstance().getFormClassBeanInst(formsArr[k]);
					// Only forms with a non-empty jspUrl have a template to seed; other forms are
					// passed over.
					if(formClassBean != null && formClassBean.getJspUrl() != null && !formClassBean.getJspUrl().equals("")){
						this.initMapDAO(activityDefId, formClassBean);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// One failing form aborts the loop, and forms later in the id string are not
					// seeded.
					throw new BPMException(e);
				}				
			}
		}

		// No bean is added to formList, so the result is empty; the effect of the call is the
		// template copying done in initMapDAO.
		return formList;
	}

	/*
	获取当前活动节点主表
	* @see net.symevan.bpm.engine.DataEngine#getActivityDefMaoDaoMainFormId(java.lang.String, java.util.Map)
	* */
	public String getActivityDefMaoDaoMainFormId(String activityDefId, Map ctx)
			throws BPMException {
		EIActivityDef activityDef = activityDefMgr.loadByKey(activityDefId);	
		String mainFormId = "MAINFORM";
		if (activityDef.getAttributeInterpretedValue("APPLICATION.JDSFORM.MAINBEAN") != null) {
			mainFormId = activityDef.getAttributeInterpretedValue("APPLICATION.JDSFORM.MAINBEAN").toString();
		}
		return mainFormId;
	}

	/**
	 * Reports success without changing any form data.
	 */
	public ReturnType abortProcessInst(String processInstID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType combineActivityInsts(String[] activityInstIds, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType completeProcessInst(String processInstID, Map ctx)
			throws BPMException {
		//处理跟随结束的情况
		String userId = ctx == null ? null : (String)ctx.get("RightEngine.USERID");
		activityInstHistoryMgr.loadByProcessInstId(processInstID);
		if(ctx != null && ctx.get("ActivityEvent.CONTEXT_ACTIVITYINSTHISTORY")!= null){
			MapDAODataMap datamap;
			// The history id comes from the event context. That history's map is written into the
			// process instance's map, which carries its data to the process when it completes.
			datamap = (MapDAODataMap)this.getActivityInstHistoryMapDAOMap((String)ctx.get("ActivityEvent.CONTEXT_ACTIVITYINSTHISTORY"), userId);
			//处理同步到流程实例
			this.updateProcessInstMapDAO(processInstID, datamap, userId);
		}
		return new ReturnType(1);
	}

	public ReturnType copyTo(List<EIActivityInst> activityInstList,
			List<String> readers) throws BPMException {
		return  new ReturnType(1);
	}

	public ReturnType createProcessInst(String processInstId, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType createProcessInst(String processInstId, String initType,
			Map ctx) throws BPMException {
		return new ReturnType(1);
	}

	
	/*
	获取流程实例化表名(MapDAOData)
	* @see net.symevan.bpm.engine.DataEngine#getTableName(java.lang.String)
	* */
	public String getTableName(String processInstId) throws BPMException {
		EIProcessInst eiProcessInst = processInstMgr.loadByKey(processInstId);
		// Table name for this instance's MapDAO data, kept in the APPLICATION.MAPDAOTABLENAME
		// attribute.
		String tableName = eiProcessInst.getAttributeValue("APPLICATION.MAPDAOTABLENAME");
		if(tableName == null || tableName.equals("")){

			// When the name is missing or empty, a name from MapDaoDataDAO is set on the instance
			// under group APPLICATION with name MAPDAOTABLENAME, matching the key read above.
			MapDaoDataDAO mapDaoDataDAO = new MapDaoDataDAO();
			tableName = mapDaoDataDAO.getTableName();
			EIAttributeInst eiAttributeInst  = EIAttributeInstManager.getInstance().createAttributeInst();
			eiAttributeInst.setId(UUIDGenerator.genUUID());
			eiAttributeInst.setName("MAPDAOTABLENAME");
			eiAttributeInst.setInterpretedValue(tableName);
			eiProcessInst.setAttribute("APPLICATION", eiAttributeInst);
		}
		return tableName;
	}
	public ReturnType deleteProcessInst(String processInstID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType endRead(String activityInstID, String activityInstHistoryID, Map ctx)
			throws BPMException {

		return new ReturnType(1);
	}

	/**
	 * Supplies no filter, as do the process definition and process instance list filters below.
	 */
	public Filter getActivityInstListFilter(Map ctx) throws BPMException {
		return null;
	}

	public Filter getProcessDefListFilter(Map ctx) throws BPMException {
		return null;
	}

	/**
	 * No process version or route attributes are provided by this engine.
	 */
	public Object getProcessDefVersionDataAttribute(String processDefVersionId,
			String attName, Map ctx) throws BPMException {
		return null;
	}

	public Filter getProcessInstListFilter(Map ctx) throws BPMException {
		return null;
	}

	public Object getRouteDefDataAttribute(String routeDefId, String attName,
			Map ctx) throws BPMException {
		return null;
	}

	public ReturnType resumeActivityInst(String activityInstID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType resumeProcessInst(String processInstID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType routeBack(String activityInstId,
			String activityInstHistoryId, Map ctx) throws BPMException {
		return new ReturnType(1);
	}

	
	public ReturnType signReceive(String activityInstID, Map ctx)
			throws BPMException {
		String userId = (String) ctx.get("RightEngine.USERID");

		return new ReturnType(1);
	}


	/**
	 * Loads the activity instance, then reports success without touching form data.
	 */
	public ReturnType splitActivityInst(String activityInstId,
			String[] subActivityInstIds, Map ctx) throws BPMException {
		String userId = (String) ctx.get("RightEngine.USERID");
		EIActivityInst activityInst = activityInstMgr.loadByKey(activityInstId);
		return new ReturnType(1);
	}

	public ReturnType startActivityInst(String activityInstId, Map ctx)
			throws BPMException {
		String userId = (String) ctx.get("RightEngine.USERID");

		return new ReturnType(1);
	}

	public ReturnType startProcessInst(String processInstId,
			String activityInstId, Map ctx) throws BPMException {

		return new ReturnType(1);
	}

	public ReturnType suspendActivityInst(String activityInstID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType suspendProcessInst(String processInstID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType tackBack(String activityInstId, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public DataMap getActivityInstMapDAOMap(String activityInstID, String userId)
			throws BPMException {
		EIActivityInst ai = this.activityInstMgr.loadByKey(activityInstID);
		DataMap dataMap = null;
		//从内存中获取
		Map userMap = (Map)ActionContext.getContext().get(activityInstID);
		if(userMap==null){
			userMap = new HashMap();
		}
		dataMap = (DataMap) userMap.get(userId);
		if (dataMap == null) {
			//从数据库中读取
			dataMap = this.getActivityInstMapDAOMapFromDb(activityInstID,null);
			userMap.put(userId, dataMap);
			// Put into the context only on a miss; on a hit the existing userMap is already there.
			ActionContext.getContext().put(activityInstID, userMap);
		}		
		return dataMap;
	}

	public DataMap getActivityInstHistoryMapDAOMap(String activityInstHistoryId,
			String userId) throws BPMException {
		Map userMap = (Map)ActionContext.getContext().get(activityInstHistoryId);
		if(userMap==null){
			userMap = new HashMap();
		}
		DataMap dataMap = (DataMap) userMap.get(userId);
		if (dataMap == null) {
			// Unlike the activity variant, the history map is built with the given user id.
			dataMap = this.getActivityInstHistoryMapDAOMapFromDb(activityInstHistoryId, userId);
			userMap.put(userId, dataMap);
			ActionContext.getContext().put(activityInstHistoryId, userMap);
		}		
		
		return dataMap;
	}

	public DataMap getProcessInstMapDAOMap(String processInstId)
			throws BPMException {
		// Process maps are cached directly under processInstId, shared by all users in the action.
		DataMap dataMap = (DataMap) ActionContext.getContext().get(processInstId);
		if (dataMap == null) {			
			dataMap = this.getProcessInstMapDAOMapFromDb(processInstId,null);
			ActionContext.getContext().put(processInstId, dataMap);
		}		
		return dataMap;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		// Changes the code on the single shared engine, which affects every later routeTo.
		this.systemCode = systemCode;
	}

	/**
	 * Both history callbacks report success and leave the stored data as it is.
	 */
	public ReturnType clearHistory(String activityInstHistoryID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}

	public ReturnType deleteHistory(String activityInstHistoryID, Map ctx)
			throws BPMException {
		return new ReturnType(1);
	}


	public void copyActivityInstByHistory(String activityInstId,
			String activityHistoryInstId, Map ctx) throws BPMException {
		String userId = (String) ctx.get("RightEngine.USERID");
		// The map's source is a history record, so updateActivityInstMapDAO loads the activity
		// instance's map and writes every form of the history into it.
		DataMap dataMap = this.getActivityInstHistoryMapDAOMap(
				activityHistoryInstId, userId);
		this.updateActivityInstMapDAO(activityInstId, dataMap, userId);
	}

}
