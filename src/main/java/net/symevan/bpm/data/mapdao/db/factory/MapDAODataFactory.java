/*
 * Converts form beans (MapDAO objects with nested DAO records, lists, maps and string buffers) to
 * and from flat property rows owned by a process instance, an activity instance or an activity
 * history. The constructor picks the row manager and the WHERE prefix from the owner's type. Reads
 * load a form's rows and rebuild the object tree by following parent property ids down from the
 * bean's property id, through data2MapDAO, data2List, data2SimpleMap and data2DAO. Writes walk the
 * live tree the same way, finding or creating one row per property through getData and saving new
 * or changed values. DAO values go to their own tables and are linked back by a
 * tableName/PrimaryKeyValue child map; userId, when set, narrows reads and deletes.
 */
package net.symevan.bpm.data.mapdao.db.factory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.symevan.bpm.data.DataFactory;
import net.symevan.bpm.data.DataMap;
import net.symevan.bpm.data.mapdao.MapDAODataMap;
import net.symevan.bpm.data.mapdao.db.DbActivityInstHistoryMapDAO;
import net.symevan.bpm.data.mapdao.db.DbActivityInstHistoryMapDAOManager;
import net.symevan.bpm.data.mapdao.db.DbActivityInstMapDAO;
import net.symevan.bpm.data.mapdao.db.DbActivityInstMapDAOManager;
import net.symevan.bpm.data.mapdao.db.DbProcessInstMapDAO;
import net.symevan.bpm.data.mapdao.db.DbProcessInstMapDAOManager;
import net.symevan.bpm.data.mapdao.db.EIMapDAOManager;
import net.symevan.bpm.data.xmlproxy.manager.EsbBeanFactory;
import net.symevan.bpm.data.xmlproxy.manager.ExpressionTempBean;
import net.symevan.bpm.engine.database.DbManager;
import net.symevan.bpm.engine.inter.EIActivityInst;
import net.symevan.bpm.engine.inter.EIActivityInstHistory;
import net.symevan.bpm.engine.inter.EIProcessInst;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.mapdao.MapDAO;
import net.symevan.common.mapdao.MapdaoProxyInvocationHandler;
import net.symevan.common.util.ClassUtility;
import net.symevan.esb.OgnlOps;
import net.symevan.j2ee.dao.DAO;
import net.symevan.j2ee.dao.DAOException;
import net.symevan.j2ee.util.UUID;
import net.sf.cglib.beans.BeanMap;

/**
 * 定义流程、环节几种数据对象和持久化数据之间进行转换的关系，主要工作是与持久层进行MapDAO对象与持久化数据的转换和保存，与此类紧密联系的是
 * MapDAOProxyInvocationHandler
 */
public class MapDAODataFactory implements DataFactory {
	protected static final transient Log log = LogFactory.getLog("property",
			MapDAODataFactory.class);
	/**
	 * Row manager chosen by the constructor from the owner type, through which every load, save
	 * and delete passes; it stays null when the constructor receives an object of none of the
	 * three types.
	 */
	private EIMapDAOManager manager;
	/**
	 * Class names that count as scalar: data2SimpleMap keeps only rows whose propclass is a key
	 * here, and the write methods store a propvalue only when the value's class is one of the
	 * values.
	 */
	private static HashMap classTypes = new HashMap();
	DbActivityInstHistoryMapDAOManager activityHistoryManager;
	DbActivityInstMapDAOManager activityInstManager;
	DbProcessInstMapDAOManager processInstManager;
	private String activityInstId;
	private String userId;
	private String processInstId;
	private String activityInstHistoryId;
	/**
	 * SQL prefix of the form " where <owner id column>='<id>'" fixed by the constructor; every
	 * query appends its further " AND ..." clauses after it.
	 */
	private String baseWhere;
	static {
		try {
			// Keys are class names as written to the propclass column; values are the classes that
			// convertValue turns the stored text into.
			classTypes.put("java.lang.String", String.class);
			classTypes.put("float", Integer.class);
			classTypes.put("int", Integer.class);
			classTypes.put("java.lang.Double", Double.class);
			classTypes.put("java.lang.Float", Float.class);
			classTypes.put("java.lang.Integer", Integer.class);
			classTypes.put("java.lang.Long", Long.class);
			classTypes.put("java.math.BigDecimal", java.math.BigDecimal.class);
			classTypes.put("java.math.BigInteger", java.math.BigInteger.class);

		} catch (SecurityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Reads the ids from the owner and fixes manager and baseWhere for the factory's lifetime. An
	 * activity instance with id A1 yields " where " + NAME_ACTIVITYINST_ID + "='A1'". A history
	 * matches on its history id and a process instance on its process id.
	 */
	public MapDAODataFactory(Object obj, String userId) {
		this.userId = userId;
		if (obj instanceof EIActivityInst) {
			EIActivityInst activityInst = (EIActivityInst) obj;
			activityInstId = activityInst.getActivityInstId();
			processInstId = activityInst.getProcessInstId();
			manager = DbActivityInstMapDAOManager.getInstance();
			activityInstManager = DbActivityInstMapDAOManager.getInstance();
			processInstManager = DbProcessInstMapDAOManager.getInstance();
			baseWhere = " where " + EIMapDAOManager.NAME_ACTIVITYINST_ID + "='"
					+ activityInstId + "'";
		} else if (obj instanceof EIActivityInstHistory) {
			EIActivityInstHistory activityInstHistory = (EIActivityInstHistory) obj;
			activityInstHistoryId = activityInstHistory.getActivityHistoryId();
			activityInstId = activityInstHistory.getActivityInstId();
			processInstId = activityInstHistory.getProcessInstId();
			manager = DbActivityInstHistoryMapDAOManager.getInstance();
			baseWhere = " where " + EIMapDAOManager.NAME_ACTIVITYINSTHISTORY_ID
					+ "='" + this.activityInstHistoryId + "'";

		} else if (obj instanceof EIProcessInst) {
			EIProcessInst processInst = (EIProcessInst) obj;
			processInstId = processInst.getProcessInstId();
			manager = DbProcessInstMapDAOManager.getInstance();
			baseWhere = " where " + EIMapDAOManager.NAME_PROCESSINST_ID + "='"
					+ this.processInstId + "'";
		}
	}

	/**
	 * Per-form row lists that loadDataByFormID consults before it queries the database.
	 */
	private Map<String, List<DbProcessInstMapDAO>> dataMap = new HashMap<String, List<DbProcessInstMapDAO>>();

	/**
	 * The filter is baseWhere plus the form id, plus the user id when set. Rows are ordered by the
	 * isextension column, so list elements come back in index order, and only the six listed
	 * columns are filled.
	 */
	protected DbProcessInstMapDAO[] loadDataByFormIDFromDb(String formId)
			throws MapDAOException {
		StringBuffer where = new StringBuffer("");
		where.append(this.baseWhere);
		where.append(" AND " + EIMapDAOManager.NAME_FORMID + "='" + formId + "'");
		if (userId != null) {
			where.append(" and USERID='" + userId + "'");
		}
		where.append(" order by " + EIMapDAOManager.NAME_ISEXTENSION);
		return manager.loadByWhere(where.toString(), new int[] {
				EIMapDAOManager.ID_PROPNAME, EIMapDAOManager.ID_PROPERTY_ID,
				EIMapDAOManager.ID_PARENTPROP_ID, EIMapDAOManager.ID_ISEXTENSION,
				EIMapDAOManager.ID_PROPCLASS, EIMapDAOManager.ID_PROPVALUE });
	}

	/**
	 * @Description: 加载加载数据库中数据
	 * @see：
	 * @param formId
	 * @return
	 * @throws MapDAOException
	 *             List<DbProcessInstMapDAO>
	 */
	protected List<DbProcessInstMapDAO> loadDataByFormID(String formId)
			throws MapDAOException {
		List<DbProcessInstMapDAO> dataList = dataMap.get(formId);
		// With no stored list for the form, the rows are queried and copied from the array into a
		// fresh ArrayList.
		if (dataList == null) {
			DbProcessInstMapDAO[] datas = loadDataByFormIDFromDb(formId);
			dataList = new ArrayList<DbProcessInstMapDAO>();
			for (int j = 0; datas.length > j; j++) {
				DbProcessInstMapDAO data = datas[j];
				dataList.add(data);
			}
			return dataList;
		} else {
			return dataList;
		}

	}

	/**
	 * @Description: 简单数据转换
	 * @see：
	 * @param datas
	 * @param parentId
	 * @return Map
	 */
	private Map data2SimpleMap(List<DbProcessInstMapDAO> datas, String parentId) {
		Map map = new HashMap();
		List<DbProcessInstMapDAO> dataList = getChildData(parentId, datas);
		for (int j = 0; dataList.size() > j; j++) {

			DbProcessInstMapDAO data = dataList.get(j);
			String propname = data.getPropname();
			String propvalue = data.getPropvalue();
			String classType = data.getPropclass();
			// Only rows with a scalar propclass are kept, so nested values never show up in the
			// result. For example, a child row (PrimaryKeyValue, java.lang.String, "k1") becomes
			// the entry PrimaryKeyValue="k1".
			if (classTypes.containsKey(classType)) {
				map.put(propname, convertValue(propvalue, (Class) classTypes
						.get(classType)));
			}
		}
		return map;
	}

	/**
	 * @Description: 简单数据转换
	 * @see：
	 * @param datas
	 * @param innerClass
	 * @param parentId
	 * @return
	 * @throws MapDAOException
	 *             List
	 */
	private List data2List(List<DbProcessInstMapDAO> datas, Class innerClass,
			String parentId) throws MapDAOException {

		List valueList = new ArrayList();

		// A null element class falls back to String. Each child row of parentId becomes one
		// element, built by the branch that matches the element class and taken in load order.
		if (innerClass == null) {
			innerClass = String.class;
		}

		List<DbProcessInstMapDAO> dataList = getChildData(parentId, datas);

		for (int j = 0; dataList.size() > j; j++) {

			DbProcessInstMapDAO data = dataList.get(j);
			String propname = data.getPropname();
			String propvalue = data.getPropvalue();
			String propertyId = data.getPropertyId();
			// DAO elements are rebuilt by data2DAO from the row's propname and from the simple map
			// stored under the row's property id.
			if (DAO.class.isAssignableFrom(innerClass)) {
				valueList.add(data2DAO(datas, propname, propertyId));
			} else if (MapDAO.class.isAssignableFrom(innerClass)) {
				MapDAO mapdao = null;
				try {
					// Nested MapDAO elements are instantiated directly and given the row's
					// property id, so that data2MapDAO finds their own child rows.
					mapdao = (MapDAO) innerClass.newInstance();
				} catch (Exception e) {

					throw new MapDAOException(e);
				}
				mapdao.setPropertyId(propertyId);
				valueList.add(data2MapDAO(mapdao, datas));

			} else if (Map.class.isAssignableFrom(innerClass)) {
				valueList.add(data2SimpleMap(datas, propertyId));
			} else if (StringBuffer.class.isAssignableFrom(innerClass)) {
				valueList.add(data2StringBuffer(datas, propertyId));
			} else {
				if (classTypes.containsValue(innerClass)) {
					// Scalar rows with null text are skipped, so the list can be shorter than the
					// number of child rows.
					if (propvalue != null) {
						valueList.add(convertValue(propvalue, innerClass));
					}
				}
			}
		}

		return valueList;
	}

	/**
	 * @Description: 数据转换
	 * @see：
	 * @param datas
	 * @param propname
	 * @param parentId
	 * @return
	 * @throws MapDAOException
	 *             DAO
	 */
	private DAO data2DAO(List<DbProcessInstMapDAO> datas, String propname,
			String parentId) throws MapDAOException {
		// The DAO class is looked up in MapDAO's child bean map by property name. The record's key
		// is read as a simple map under parentId, which updateDAO writes as tableName and
		// PrimaryKeyValue. When both entries are present, the record is fetched by primary key on
		// a fresh connection; otherwise the new empty bean is returned.
		DAO dao = DAO.getNewDAOBean((Class) MapDAO.getChildBeanMap().get(
				propname));
		Map simpleMap = data2SimpleMap(datas, parentId);
		if (simpleMap != null
				&& (simpleMap.containsKey("PrimaryKeyValue") && simpleMap
						.containsKey("tableName"))) {
			Connection conn = null;
			try {
				conn = this.getConnection();
				dao.setConnection(conn);
				dao.setPrimaryKeyValue(simpleMap.get("PrimaryKeyValue"));
				dao.setTableName((String) simpleMap.get("tableName"));
				dao = dao.findByPrimaryKeyByMapDAO();

			} catch (DAOException e) {

				throw new MapDAOException(e);
			} finally {
				// Released whether the lookup succeeds or throws.
				freeConnection(conn);
			}

		}
		return dao;

	}

	@Override
	public MapDAODataMap getFormMap() throws MapDAOException {

		// Selects each form's root row for this owner and user: the row whose parent property id
		// column equals its propname column, which is the shape updateMapDAOMap creates. Each form
		// id maps to an empty proxy bean, and no property values are loaded here.
		MapDAODataMap formMap = new MapDAODataMap();
		StringBuffer where = new StringBuffer("");
		where.append(this.baseWhere);
		where.append(" AND " + EIMapDAOManager.NAME_PARENTPROP_ID + "="
				+ EIMapDAOManager.NAME_PROPNAME);
		if (userId != null) {
			where.append(" and " + EIMapDAOManager.NAME_USERID + "='" + userId
					+ "'");
		}

		DbProcessInstMapDAO[] dbMapDAODatas = manager
				.loadByWhere(where.toString(), new int[] {
						EIMapDAOManager.ID_FORMID, EIMapDAOManager.ID_PROPCLASS });
		for (int k = 0; k < dbMapDAODatas.length; k++) {
			DbProcessInstMapDAO dbMapDAOData = dbMapDAODatas[k];
			MapDAO mapDao = getNewMapDAOInstance(dbMapDAOData.getFormId());
			formMap.put(dbMapDAOData.getFormId(), mapDao);

		}
		return formMap;
	}

	private List<DbProcessInstMapDAO> getChildData(String parentId,
			List<DbProcessInstMapDAO> datas) {
		// A linear scan that keeps rows whose parent property id equals parentId, in the input's
		// order; each row must carry a non-null parent id.
		List<DbProcessInstMapDAO> childs = new ArrayList<DbProcessInstMapDAO>();

		for (int j = 0; datas.size() > j; j++) {

			DbProcessInstMapDAO data = datas.get(j);

			if (data.getParentpropId().equals(parentId)) {
				childs.add(data);
			}
		}
		return childs;
	}

	private MapDAO getNewMapDAOInstance(String formId) throws MapDAOException {
		// Resolves the form id to its bean definition through EsbBeanFactory's id map and loads
		// the main class by name. It returns a proxy built by MapdaoProxyInvocationHandler, and a
		// missing class is rethrown as MapDAOException.
		EsbBeanFactory factory = EsbBeanFactory.newInstance();
		ExpressionTempBean bean = (ExpressionTempBean) factory.getIdMap().get(
				formId);
		Class clazz = null;
		try {
			clazz = ClassUtility.loadClass(bean.getMainClass());
		} catch (ClassNotFoundException e) {
			throw new MapDAOException(e);
		}
		MapdaoProxyInvocationHandler handler = new MapdaoProxyInvocationHandler();
		return (MapDAO) handler.getDAO(clazz);
	}

	@Override
	@SuppressWarnings("unchecked")
	public MapDAO getMapDAOByFormId(String formId) throws MapDAOException {

		// Builds an empty proxy, then fills it from the form's stored rows. A form with no rows
		// comes back as that new, empty bean.
		MapDAO mapdao = getNewMapDAOInstance(formId);

		List<DbProcessInstMapDAO> dataList = loadDataByFormID(formId);
		if (dataList.size() > 0) {
			for (int j = 0; dataList.size() > j; j++) {
				DbProcessInstMapDAO data = dataList.get(j);
				// The root row (its parent id is the form id) supplies the bean's property id,
				// which data2MapDAO uses to find top-level fields; if several rows match, the last
				// one wins.
				if (data.getParentpropId().equals(formId)) {
					mapdao.setPropertyId(data.getPropertyId());
				}
			}

			try {
				mapdao = data2MapDAO(mapdao, dataList);
			} catch (Exception e) {

				throw new MapDAOException(e);
			}
			// Marked not new only after stored rows were applied.
			mapdao.setNew(false);
			return mapdao;
		}
		return mapdao;
	}

	private StringBuffer data2StringBuffer(List<DbProcessInstMapDAO> datas,
			String parentId) throws MapDAOException {
		// Reassembles text split by updateStringBuffer by appending the String children of
		// parentId in list order; for example, stored chunks "ab" and "cd" give "abcd".
		StringBuffer buff = new StringBuffer("");
		List stringList = data2List(datas, String.class, parentId);
		for (int k = 0; k < stringList.size(); k++) {
			buff.append(stringList.get(k));
		}
		return buff;

	}

	/**
	 * @Description:把数据转换成MapDAO实体对
	 * @see：
	 * @param datas
	 * @param mapdao
	 * @return MapDAO
	 * @throws MapDAOException
	 */
	@SuppressWarnings("unchecked")
	private MapDAO data2MapDAO(MapDAO mapdao, List<DbProcessInstMapDAO> datas)
			throws MapDAOException {

		// 根据数据生成Bean
		// 根据id到MapDAOData中查找该id下所有的数据
		BeanMap beanMap = BeanMap.create(mapdao);
		// Each child row of the bean's property id names a field, and the field's declared type
		// from the BeanMap picks the conversion. Rows naming no bean property are ignored. Nested
		// values recurse with the row's own property id as the new parent, so the rows form a tree
		// rooted at the bean's property id.
		List<DbProcessInstMapDAO> dataList = getChildData(mapdao
				.getPropertyId(), datas);

		for (int k = 0; k < dataList.size(); k++) {
			DbProcessInstMapDAO data = dataList.get(k);
			String fieldName = data.getPropname();
			String propertyId = data.getPropertyId();
			Class fieldType = beanMap.getPropertyType(fieldName);
			if (fieldType != null) {

				if (List.class.isAssignableFrom(fieldType)) {
					// The element class comes from MapdaoProxyInvocationHandler.getInnerClass for
					// this field name and type; a null result is read as String by data2List.
					Class innerClass = MapdaoProxyInvocationHandler
							.getInnerClass(fieldName, beanMap
									.getPropertyType(fieldName));

					List list = data2List(datas, innerClass, propertyId);
					if (list != null) {
						beanMap.put(fieldName, list);
					}

				} else if (DAO.class.isAssignableFrom(fieldType)) {

					beanMap.put(fieldName, data2DAO(datas, fieldName,
							propertyId));
				} else if (MapDAO.class.isAssignableFrom(fieldType)) {
					MapDAO childMapdao = null;
					try {
						childMapdao = (MapDAO) fieldType.newInstance();
						childMapdao.setPropertyId(propertyId);

					} catch (Exception e) {
						throw new MapDAOException(e);
					}

					beanMap.put(fieldName, data2MapDAO(childMapdao, datas));
				} else if (Map.class.isAssignableFrom(fieldType)) {
					Map map = data2SimpleMap(datas, propertyId);

					beanMap.put(fieldName, map);

				} else if (StringBuffer.class.isAssignableFrom(fieldType)) {
					StringBuffer buf = data2StringBuffer(datas, propertyId);
					beanMap.put(fieldName, buf);
				} else {
					// Any other field type is converted from the stored text through OgnlOps.
					beanMap.put(fieldName, convertValue(data.getPropvalue(),
							fieldType));
				}

			}

		}

		return mapdao;

	}

	@SuppressWarnings("unchecked")
	protected void updateSimpleMap(Map childMap, String parentId, String formId)
			throws MapDAOException {

		// Stores each non-null entry as a child row of parentId at index 0. A new row records the
		// value's class name, and for scalar classes its text, before it is saved. An existing row
		// is saved only when it already holds text that differs from the new text. Nested values
		// then recurse with the row's property id as parent.
		Iterator it = childMap.keySet().iterator();
		// 更新数据
		while (it.hasNext()) {
			String fieldName = (String) it.next();
			if (fieldName != null && childMap.get(fieldName) != null) {

				Object obj = childMap.get(fieldName);
				DbProcessInstMapDAO cdata = getData(formId, parentId, fieldName,
						0);

				if (cdata.isNew()) {
					cdata.setPropclass(obj.getClass().getName());
					cdata.setIsextension(0);
					if (classTypes.containsValue(obj.getClass())) {
						cdata.setPropvalue(obj.toString());
					}
					manager.save(cdata);
				} else {
					if (classTypes.containsValue(obj.getClass())) {

						if (cdata.getPropvalue() != null) {
							if (!cdata.getPropvalue().equals(obj.toString())) {
								cdata.setPropvalue(obj.toString());

								manager.save(cdata);
							}
						}

					}
				}

				if (obj instanceof List) {
					List list = (List) childMap.get(fieldName);
					updateList(list, cdata.getPropertyId(), formId, fieldName);
				} else if (obj instanceof DAO) {

					DAO dao = (DAO) childMap.get(fieldName);
					if (dao != null) {
						updateDAO(dao, cdata.getPropertyId(), formId);
					}

				} else if (obj instanceof MapDAO) {

					MapDAO mapdao = (MapDAO) childMap.get(fieldName);
					if (mapdao != null) {
						updateMapDAO(mapdao, cdata.getPropertyId(), formId);
					}

				} else if (obj instanceof Map) {

					Map map = (Map) childMap.get(fieldName);
					updateSimpleMap(map, cdata.getPropertyId(), formId);

				}
			}
		}
	}

	/**
	 * @Description: 去掉表名上附加的_HIS或_PROCESS后缀
	 * @see：
	 * @param tableName
	 * @return String
	 */
	private String getRealTableName(String tableName) {
		// A name ending in TABLENAMEHIS or TABLENAMEPROCESS loses exactly that suffix, with the
		// history suffix tested first; a name with neither is returned unchanged.
		String realTableName = tableName;
		if (tableName.endsWith(TABLENAMEHIS)) {
			realTableName = tableName.substring(0, tableName.length()
					- TABLENAMEHIS.length());
		} else if (tableName.endsWith(TABLENAMEPROCESS)) {
			realTableName = tableName.substring(0, tableName.length()
					- TABLENAMEPROCESS.length());
		}
		return realTableName;
	}

	protected void updateDAO(DAO dao, String parentId, String formId)
			throws MapDAOException {

		// Stamps the owner ids into the DAO's value map and copies the map into a fresh bean of
		// the same class, so the caller's DAO object is not the one written.
		Map valueMap = dao.getValueMap();
		valueMap.put(ACTIVITYINSTID_KEY, activityInstId);
		valueMap.put(PROCESSINSTID_KEY, processInstId);
		valueMap.put(ACTIVITYINSTHISTORYID_KEY,
				activityInstHistoryId);
		DAO dbdao = DAO.getNewDAOBean(dao.getClass());
		try {
			dbdao.setValueMap(valueMap);
		} catch (Exception e) {
			throw new MapDAOException(e);
		}

		String tableName = dbdao.getTableName();

		// Appends the table suffix for the current owner kind, so each kind writes to its own
		// table; an activity-instance manager keeps the bare name.
		if (manager instanceof DbActivityInstHistoryMapDAOManager) {
			dbdao.setTableName(tableName + TABLENAMEHIS);
		} else if (manager instanceof DbProcessInstMapDAOManager) {
			dbdao.setTableName(tableName + TABLENAMEPROCESS);
		} else if (manager instanceof DbActivityInstMapDAOManager) {
			dbdao.setTableName(tableName);
		}
		// The key must be set before the existence check and before the link map below, so a blank
		// key gets a new UUID here.
		if (dbdao.getPrimaryKeyValue() == null
				|| dbdao.getPrimaryKeyValue().equals("")) {
			dbdao.setPrimaryKeyValue(new UUID().toString());
		}

		Connection conn = null;
		try {
			conn = this.getConnection();
			dbdao.setConnection(conn);
			// 判断是否存在表中
			if (dbdao.isInDBbyMapDAO()) {

				dbdao.setWhereClause(dbdao.getPrimaryKeys() + "='"
						+ dbdao.getPrimaryKeyValue() + "'");
				dbdao.batchUpdate();

			} else {
				dbdao.create();
			}

		} catch (Exception e) {

			throw new MapDAOException(e);
		} finally {
			this.freeConnection(conn);
		}
		// Saves the table name and key under parentId so that data2DAO can fetch the record again
		// when the form is read.
		Map childmap = new HashMap();
		childmap.put("tableName", dbdao.getTableName());
		childmap.put("PrimaryKeyValue", dbdao.getPrimaryKeyValue());
		updateSimpleMap(childmap, parentId, formId);
	}

	public DbProcessInstMapDAO getData(String formId, String parentId,
			String fieldName, int index) throws MapDAOException {
		// Returns the row under parentId with this property name and index; when several match,
		// the last in load order wins. With none, a new unsaved row carrying the owner ids, a
		// fresh property id and these keys is returned, and callers check isNew to decide whether
		// to save it.
		List<DbProcessInstMapDAO> dataList = loadDataByFormID(formId);
		DbProcessInstMapDAO cdata = null;
		for (int k = 0; k < dataList.size(); k++) {
			DbProcessInstMapDAO data = dataList.get(k);
			if (data.getParentpropId() != null) {
				if (data.getParentpropId().equals(parentId)
						&& data.getPropname().equals(fieldName)
						&& data.getIsextension() == index) {
					cdata = data;
				}
			}
		}
		if (cdata == null) {
			cdata = createMapDAODataInstance();
			cdata.setFormId(formId);
			cdata.setPropname(fieldName);
			cdata.setParentpropId(parentId);
			cdata.setIsextension(index);

		}
		return cdata;
	}

	public List<DbProcessInstMapDAO> getDataList(String formId,
			String parentId, String fieldName) throws MapDAOException {
		// Collects every row under parentId with this property name, whatever its index, in the
		// order loadDataByFormID returns them; updateList uses this to count stored elements.
		List<DbProcessInstMapDAO> dataList = loadDataByFormID(formId);
		List<DbProcessInstMapDAO> cdataList = new ArrayList<DbProcessInstMapDAO>();
		for (int k = 0; k < dataList.size(); k++) {
			DbProcessInstMapDAO data = dataList.get(k);
			if (data.getParentpropId() != null) {
				if (data.getParentpropId().equals(parentId)
						&& data.getPropname().equals(fieldName)) {
					cdataList.add(data);
				}
			}
		}
		return cdataList;
	}

	private void deleteList(List<DbProcessInstMapDAO> list)
			throws MapDAOException {
		for (int m = 0; m < list.size(); m++) {
			DbProcessInstMapDAO cdata = list.get(m);
			manager.delete(cdata);
		}
	}

	@SuppressWarnings("unchecked")
	private void updateStringBuffer(StringBuffer value, String parentId,
			String formId, String beanName) throws MapDAOException {
		// Splits the text into 500-character chunks stored as a list. For 1200 characters, k=0
		// gives 0..500, k=1 gives 500..1000 and k=2 gives 1000..1200, and the loop stops at k=3
		// because 1500 is not below 1200. Empty text gives an empty list, which deletes every
		// stored chunk.
		int strLength = value.length();
		List bufList = new ArrayList();
		for (int k = 0; strLength > (500 * k); k++) {
			int end = (k + 1) * 500 < strLength ? (k + 1) * 500 : strLength;
			String subValue = value.substring((k * 500), end);
			bufList.add(subValue);
		}
		updateList(bufList, parentId, formId, beanName);

	}

	@SuppressWarnings("unchecked")
	public void updateList(List list, String parentId, String formId,
			String beanName) throws MapDAOException {

		// Syncs a list with its stored rows, whose isextension holds the element index. Surplus
		// rows are deleted first: with 5 stored rows and 3 elements, positions 3 and 4 of
		// getDataList's result go. Element m is then matched with the row at index m and saved or
		// updated like a single value.
		List<DbProcessInstMapDAO> cdataList = getDataList(formId, parentId,
				beanName);
		// 数据库中的记录多于列表元素个数时，删除多余的记录
		if (cdataList.size() > list.size()) {
			List<DbProcessInstMapDAO> delList = cdataList.subList(list.size(),
					cdataList.size());
			deleteList(delList);

		}
		for (int m = 0; m < list.size(); m++) {

			Object obj = list.get(m);
			DbProcessInstMapDAO cdata = getData(formId, parentId, beanName, m);

			if (cdata.isNew()) {
				cdata.setPropclass(obj.getClass().getName());
				cdata.setIsextension(m);
				if (classTypes.containsValue(obj.getClass())) {
					cdata.setPropvalue(obj.toString());
				}
				manager.save(cdata);
			} else {

				if (classTypes.containsValue(obj.getClass())) {
					if (cdata.getPropvalue() != null) {
						if (!cdata.getPropvalue().equals(obj.toString())) {
							cdata.setPropvalue(obj.toString());

							manager.save(cdata);
						}
					}
				}
			}

			// Nested elements recurse with the element row's property id as parent, and a nested
			// list reuses the same bean name.
			if (obj instanceof DAO) {

				DAO dao = (DAO) obj;

				updateDAO(dao, cdata.getPropertyId(), formId);
			} else if (obj instanceof MapDAO) {
				MapDAO mapDAO = (MapDAO) obj;
				updateMapDAO(mapDAO, cdata.getPropertyId(), formId);
			} else if (obj instanceof List) {
				List clist = (List) obj;

				updateList(clist, cdata.getPropertyId(), formId, beanName);

			} else if (obj instanceof Map) {

				Map childMap = (Map) obj;
				updateSimpleMap(childMap, cdata.getPropertyId(), formId);
			} else if (obj instanceof StringBuffer) {
				StringBuffer stringBuffer = (StringBuffer) obj;
				updateStringBuffer(stringBuffer, cdata.getPropertyId(), formId,
						beanName);
			}

		}
	}

	/**
	 * @Description:把一个MapDAO实体对象更新到对应的对象中
	 * @see：
	 * @param mapDAO
	 * @param parentId
	 * @param formId
	 * @throws MapDAOException
	 *             void
	 */
	@SuppressWarnings("unchecked")
	private void updateMapDAO(MapDAO mapDAO, String parentId, String formId)
			throws MapDAOException {
		// Walks every bean property and skips those that MapdaoProxyInvocationHandler.isBaseMethod
		// reports for the bean's class. Each remaining property is stored as a child row of
		// parentId at index 0, following the same save rules as updateSimpleMap.
		BeanMap beanMap = BeanMap.create(mapDAO);
		if (beanMap != null) {
			Iterator it = beanMap.keySet().iterator();
			while (it.hasNext()) {
				String fieldName = (String) it.next();

				// 根据方法的名字获取该方法对应类型
				Class fieldType = beanMap.getPropertyType(fieldName);
				if (fieldType != null) {

					if (fieldName != null
							&& !MapdaoProxyInvocationHandler.isBaseMethod(
									fieldName, beanMap.getBean().getClass())) {
						Object obj = beanMap.get(fieldName);
						// A null property is skipped, so its stored row keeps its previous
						// content.
						if (obj == null) {
							continue;
						}

						DbProcessInstMapDAO cdata = getData(formId, parentId,
								fieldName, 0);

						if (cdata.isNew()) {
							cdata.setPropclass(obj.getClass().getName());
							cdata.setIsextension(0);
							if (classTypes.containsValue(obj.getClass())) {
								cdata.setPropvalue(obj.toString());
							}
							manager.save(cdata);
						} else {
							if (classTypes.containsValue(obj.getClass())) {
								if (cdata.getPropvalue() != null) {
									if (!cdata.getPropvalue().equals(
											obj.toString())) {
										cdata.setPropvalue(obj.toString());

										manager.save(cdata);
									}
								}
							}
						}

						// Lists, MapDAOs and buffers are chosen by the runtime value, while DAO
						// and Map are chosen by the declared property type.
						if (obj instanceof List) {
							List list = (List) beanMap.get(fieldName);

							updateList(list, cdata.getPropertyId(), formId,
									fieldName);

						} else if (DAO.class.isAssignableFrom(fieldType)) {

							DAO dao = (DAO) beanMap.get(fieldName);
							if (dao != null) {
								updateDAO(dao, cdata.getPropertyId(), formId);
							}

						} else if (obj instanceof MapDAO) {

							MapDAO mapdao = (MapDAO) beanMap.get(fieldName);
							if (mapdao != null) {
								updateMapDAO(mapdao, cdata.getPropertyId(),
										formId);
							}

						} else if (Map.class.isAssignableFrom(fieldType)) {
							Map map = (Map) beanMap.get(fieldName);
							updateSimpleMap(map, cdata.getPropertyId(), formId);

						} else if (obj instanceof StringBuffer) {
							StringBuffer stringBuffer = (StringBuffer) obj;
							updateStringBuffer(stringBuffer,
									cdata.getPropertyId(), formId, fieldName);

						}

					}
				}

			}
		}

	}

	private DbProcessInstMapDAO createMapDAODataInstance() {
		// Fills the owner columns for the current manager kind, then sets a new UUID property id,
		// the current time, the process and user ids, and index 0; the row is not saved here.
		DbProcessInstMapDAO data = manager.createMapDAODataInstance();
		if (manager instanceof DbActivityInstMapDAOManager) {
			DbActivityInstMapDAO activityInstMapDAO = (DbActivityInstMapDAO) data;
			activityInstMapDAO.setActivityInstId(activityInstId);
		} else if (manager instanceof DbActivityInstHistoryMapDAOManager) {
			DbActivityInstHistoryMapDAO activityInstHistoryMapDAO = (DbActivityInstHistoryMapDAO) data;
			activityInstHistoryMapDAO
					.setActivityInstHistoryId(activityInstHistoryId);
			activityInstHistoryMapDAO.setActivityInstId(activityInstId);
		}
		data.setPropertyId(new UUID().toString());
		data.setLastDate(new Date());
		data.setProcessInstId(processInstId);
		data.setUserId(userId);
		data.setIsextension(0);
		return data;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void updateMapDAOMap(DataMap map) throws MapDAOException {

		// For each form, finds or creates its root row, whose parent id and property name both
		// equal the form id. A new root row is saved with the bean's class name. The bean then
		// takes the root's property id, and its fields are written beneath it.
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String formId = it.next();
			MapDAO mapdao = (MapDAO) map.get(formId);
			loadDataByFormID(formId);
			DbProcessInstMapDAO cdata = getData(formId, formId, formId, 0);
			if (cdata.isNew()) {
				cdata.setPropclass(mapdao.getClass().getName());
				manager.save(cdata);
			}
			mapdao.setPropertyId(cdata.getPropertyId());
			this.updateMapDAO(mapdao, mapdao.getPropertyId(), formId);
		}

	}

	@Override
	public void deleteMapDAOMap(MapDAODataMap map) throws MapDAOException {
		// 删除本实例（及用户）下每个表单的数据，条件由 manager.delete 作为参数传入
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			// The template row carries the form id plus exactly one owner id: the activity
			// instance id, the history id, or otherwise the process id.
			DbProcessInstMapDAO cdata = manager.createMapDAODataInstance();
			cdata.setFormId(it.next());
			if (manager instanceof DbActivityInstMapDAOManager) {
				((DbActivityInstMapDAO) cdata).setActivityInstId(activityInstId);
			} else if (manager instanceof DbActivityInstHistoryMapDAOManager) {
				((DbActivityInstHistoryMapDAO) cdata)
						.setActivityInstHistoryId(activityInstHistoryId);
			} else {
				cdata.setProcessInstId(processInstId);
			}
			if (userId != null) {
				cdata.setUserId(userId);
			}
			manager.delete(cdata);
		}
	}

	/**
	 * @Description:(转换值类型的方法)
	 * @see:
	 * @param value
	 * @param clazz
	 * @return Object
	 */
	private Object convertValue(String value, Class clazz) {

		// Turns stored text into clazz through OgnlOps.
		return OgnlOps.convertValue(value, clazz);
	}

	DbManager getManager() {
		return DbManager.getInstance();
	}

	/**
	 * @Description:释放数据库连接
	 * @see:
	 * @param c
	 *        void
	 */
	void freeConnection(Connection c) {
		// Connections come from the shared DbManager; every getConnection call in this class is
		// paired with freeConnection in a finally block.
		getManager().releaseConnection(c);
	}

	/**
	 * @Description:获取数据库连接
	 * @see:
	 * @return Connection
	 * @throws MapDAOException
	 */
	Connection getConnection() throws MapDAOException {
		Connection conn = null;
		try {
			// Wraps SQLException in MapDAOException so that callers deal with a single exception
			// type.
			conn = getManager().getConnection();
		} catch (SQLException e) {
			throw new MapDAOException(e);
		}
		return conn;
	}

}
