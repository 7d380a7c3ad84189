/*
 * Maps rows of the BPM_ACTIVITYINST_MAPDAO table (eleven columns keyed by PROPERTY_ID) to
 * DbActivityInstMapDAO objects and back over JDBC. The read paths are loadByKey, loadAll,
 * loadByWhere and loadObjects, and all of them end in a decodeRow variant that reads columns by
 * position, so every select list must match the decoder's order. Writes go through save, which
 * builds an INSERT or UPDATE from the object's modified flags, and through three delete paths that
 * match by key, by field values or by a raw clause. A cache keyed by property id sits in front of
 * loadByKey: each write path evicts the ids it touches, and prepareCache fills the cache in bulk.
 * Every operation borrows a connection from DbManager and hands it back in a finally block, and
 * one shared instance comes from getInstance.
 */
package net.symevan.bpm.data.mapdao.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.database.DbManager;
import net.symevan.common.cache.Cache;
import net.symevan.common.cache.CacheManagerFactory;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

/**
 * The ID_ column index constants used throughout come from EIMapDAOManager. The save, delete and
 * loadByWhere signatures use DbProcessInstMapDAO and cast to DbActivityInstMapDAO, so callers must
 * pass objects of that subtype or get a ClassCastException.
 */
public class DbActivityInstMapDAOManager extends EIMapDAOManager {
    /** * The LOG */
    private final static Log log = LogFactory.getLog("bpm", DbActivityInstMapDAOManager.class); //$NON-NLS-1$

	/**
	 * Null until the first getInstance call, which creates it and keeps it for every later caller.
	 */
	private static DbActivityInstMapDAOManager singleton;
	
	// table name
	private static final String TABLE_NAME = "BPM_ACTIVITYINST_MAPDAO"; //$NON-NLS-1$

	// Field names
	private static final String[] FIELD_NAMES = { TABLE_NAME + ".PROPERTY_ID", //$NON-NLS-1$
		TABLE_NAME + ".PROPNAME", //$NON-NLS-1$
		TABLE_NAME + ".PROPCLASS", //$NON-NLS-1$
		TABLE_NAME + ".FORMID", //$NON-NLS-1$
		TABLE_NAME + ".PARENTPROP_ID", //$NON-NLS-1$
		TABLE_NAME + ".ISEXTENSION", //$NON-NLS-1$
		TABLE_NAME + ".PROPVALUE", //$NON-NLS-1$
		TABLE_NAME + ".PROCESSINST_ID", //$NON-NLS-1$
		TABLE_NAME + ".LASTDATE", //$NON-NLS-1$
		TABLE_NAME + ".USERID", //$NON-NLS-1$
		TABLE_NAME + ".ACTIVITYINST_ID" }; //$NON-NLS-1$

	// Column names
	private static final String[] TABLEFIELD_NAMES = { "PROPERTY_ID", //$NON-NLS-1$
		"PROPNAME", //$NON-NLS-1$
		"PROPCLASS", //$NON-NLS-1$
		"FORMID", //$NON-NLS-1$
		"PARENTPROP_ID", //$NON-NLS-1$
		"ISEXTENSION", //$NON-NLS-1$
		"PROPVALUE", //$NON-NLS-1$
		"PROCESSINST_ID", //$NON-NLS-1$
		"LASTDATE", //$NON-NLS-1$
		"USERID", //$NON-NLS-1$
		"ACTIVITYINST_ID" }; //$NON-NLS-1$

	/**
	 * The same eleven qualified columns as FIELD_NAMES, in the same order, joined by commas.
	 * decodeRow(ResultSet) reads columns 1 to 11 by position, so any query decoded as whole rows
	 * must select exactly this list in this order.
	 */
	private static final String 	ALL_FIELDS = "BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID,BPM_ACTIVITYINST_MAPDAO.PROPNAME,BPM_ACTIVITYINST_MAPDAO.PROPCLASS,BPM_ACTIVITYINST_MAPDAO.FORMID,BPM_ACTIVITYINST_MAPDAO.PARENTPROP_ID,BPM_ACTIVITYINST_MAPDAO.ISEXTENSION,BPM_ACTIVITYINST_MAPDAO.PROPVALUE,BPM_ACTIVITYINST_MAPDAO.PROCESSINST_ID,BPM_ACTIVITYINST_MAPDAO.LASTDATE,BPM_ACTIVITYINST_MAPDAO.USERID,BPM_ACTIVITYINST_MAPDAO.ACTIVITYINST_ID"; //$NON-NLS-1$

    /**
     * Region "MapDAO" of the "bpm" cache manager, keyed by property id and holding
     * DbActivityInstMapDAO objects. loadByKey reads it; save, the delete paths and prepareCache
     * change it.
     */
    Cache cache = null;
    /**
     * Read once from the "bpm" cache manager when the instance is built.
     */
    boolean cacheEnabled;
    
	/**  * Package-private constructor; use getInstance() */
	DbActivityInstMapDAOManager() {
        super();
		// Both lookups run in the constructor, so the cache reference and flag are fixed for the
		// life of the instance.
		cache = CacheManagerFactory.getCache("bpm",
			"MapDAO"); //$NON-NLS-1$;
		cacheEnabled = CacheManagerFactory.getInstance().getCacheManager(
			"bpm").isCacheEnabled();
	}

	public static DbActivityInstMapDAOManager getInstance() {
		// Created on the first call; later calls return the same object, so all callers share one
		// cache field.
		if (singleton == null)
			singleton = new DbActivityInstMapDAOManager();
		return singleton;
	}

	/**  * Return a new instance of DbActivityInstMapDAO  */
	@Override
	public DbActivityInstMapDAO createMapDAODataInstance() {
		// Fresh object used by both decodeRow variants, which then mark it not new and unmodified.
		return new DbActivityInstMapDAO();
	}

	/**  * Return the persistence manager  * @return The persistence manager */
	DbManager getManager() {
		// Connections, statement and result-set closing, and most SQL logging in this class all go
		// through this DbManager instance.
		return DbManager.getInstance();
	}

	/**  * Free the SQL connection  * @param pConn The SQL connection to free   */
	void freeConnection(Connection pConn) {
		// Pairs with getConnection. Each method here that takes a connection calls this in a
		// finally block, so the connection goes back even when the statement fails.
		getManager().releaseConnection(pConn);
	}

	/**  * Return a connection from the manager  * @throws MapDAOException if none could be obtained */
    public Connection getConnection() throws MapDAOException {
        Connection conn = null;
        try {
            // A SQLException is wrapped here, so callers only ever see MapDAOException.
            conn = getManager().getConnection();
        } catch (SQLException e) {
            throw new MapDAOException(e);
        }
        return conn;
    }
    /**
     * Looks up one row by property id, checking the cache first. A miss runs the keyed SELECT,
     * caches the first row and returns it. When no row matches it returns null and caches nothing,
     * so the next call queries again.
     */
    @Override
    public DbActivityInstMapDAO loadByKey(String propertyID)
		throws MapDAOException {
        
        // The cache is consulted before any connection is taken, so a hit does no database work
        // and skips the try/finally below entirely.
        DbActivityInstMapDAO dbMapDAOData = (DbActivityInstMapDAO)cache.get(propertyID);
        if(dbMapDAOData !=null)
            return dbMapDAOData;
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            getManager().log("SELECT BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID,BPM_ACTIVITYINST_MAPDAO.PROPNAME,BPM_ACTIVITYINST_MAPDAO.PROPCLASS,BPM_ACTIVITYINST_MAPDAO.FORMID,BPM_ACTIVITYINST_MAPDAO.PARENTPROP_ID,BPM_ACTIVITYINST_MAPDAO.ISEXTENSION,BPM_ACTIVITYINST_MAPDAO.PROPVALUE,BPM_ACTIVITYINST_MAPDAO.PROCESSINST_ID,BPM_ACTIVITYINST_MAPDAO.LASTDATE,BPM_ACTIVITYINST_MAPDAO.USERID,BPM_ACTIVITYINST_MAPDAO.ACTIVITYINST_ID FROM BPM_ACTIVITYINST_MAPDAO WHERE BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID=?"); //$NON-NLS-1$
            // The select list matches ALL_FIELDS, which loadByPreparedStatement(ps) needs because
            // it decodes all eleven columns by position.
            ps = conn.prepareStatement("SELECT BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID,BPM_ACTIVITYINST_MAPDAO.PROPNAME,BPM_ACTIVITYINST_MAPDAO.PROPCLASS,BPM_ACTIVITYINST_MAPDAO.FORMID,BPM_ACTIVITYINST_MAPDAO.PARENTPROP_ID,BPM_ACTIVITYINST_MAPDAO.ISEXTENSION,BPM_ACTIVITYINST_MAPDAO.PROPVALUE,BPM_ACTIVITYINST_MAPDAO.PROCESSINST_ID,BPM_ACTIVITYINST_MAPDAO.LASTDATE,BPM_ACTIVITYINST_MAPDAO.USERID,BPM_ACTIVITYINST_MAPDAO.ACTIVITYINST_ID FROM BPM_ACTIVITYINST_MAPDAO WHERE BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID=?", //$NON-NLS-1$
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, propertyID);
            DbActivityInstMapDAO[] pReturn = loadByPreparedStatement(ps);
            if (pReturn.length < 1)
                return null;
            // putToCache keeps an existing entry. If another caller cached this id in the
            // meantime, that entry stays, while this call still returns the object it just read.
            putToCache(propertyID, pReturn[0]); 
            return pReturn[0];
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            // The statement is closed before the connection is released. Both happen only on the
            // cache-miss path, whether it succeeds or fails.
            getManager().close(ps);
            freeConnection(conn);
        }
    }

	/**  * Load all data in the table  * @return A list containing the loaded data  */
    public List loadAll() throws MapDAOException {
        // Reads every row, with no paging and no cache use. The query selects all eleven columns,
        // but the field list {ID_PROPERTY_ID} makes decodeRow read only position 1, so each
        // returned object carries only its property id.
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            getManager().log("SELECT BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID,BPM_ACTIVITYINST_MAPDAO.PROPNAME,BPM_ACTIVITYINST_MAPDAO.PROPCLASS,BPM_ACTIVITYINST_MAPDAO.FORMID,BPM_ACTIVITYINST_MAPDAO.PARENTPROP_ID,BPM_ACTIVITYINST_MAPDAO.ISEXTENSION,BPM_ACTIVITYINST_MAPDAO.PROPVALUE,BPM_ACTIVITYINST_MAPDAO.PROCESSINST_ID,BPM_ACTIVITYINST_MAPDAO.LASTDATE,BPM_ACTIVITYINST_MAPDAO.USERID,BPM_ACTIVITYINST_MAPDAO.ACTIVITYINST_ID FROM BPM_ACTIVITYINST_MAPDAO"); //$NON-NLS-1$
            ps = conn.prepareStatement("SELECT BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID,BPM_ACTIVITYINST_MAPDAO.PROPNAME,BPM_ACTIVITYINST_MAPDAO.PROPCLASS,BPM_ACTIVITYINST_MAPDAO.FORMID,BPM_ACTIVITYINST_MAPDAO.PARENTPROP_ID,BPM_ACTIVITYINST_MAPDAO.ISEXTENSION,BPM_ACTIVITYINST_MAPDAO.PROPVALUE,BPM_ACTIVITYINST_MAPDAO.PROCESSINST_ID,BPM_ACTIVITYINST_MAPDAO.LASTDATE,BPM_ACTIVITYINST_MAPDAO.USERID,BPM_ACTIVITYINST_MAPDAO.ACTIVITYINST_ID FROM BPM_ACTIVITYINST_MAPDAO", //$NON-NLS-1$
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            List list = new DbActivityInstMapDAOList(loadByPreparedStatement(ps, new int[]{ID_PROPERTY_ID}));
            // The list is wrapped read-only, so add, remove and set on it throw
            // UnsupportedOperationException.
            return Collections.unmodifiableList(list);
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            getManager().close(ps);
            freeConnection(conn);
        }
    }

	/**  * Execute a prepared statement and return the loaded stuffs  * @param pPS The prepared statement to execute  * @throws MapDAOException */
	public DbActivityInstMapDAO[] loadByPreparedStatement(PreparedStatement pPS) throws MapDAOException {
		// A null field list selects decodeRow(ResultSet), so the statement must select ALL_FIELDS
		// in order.
		return loadByPreparedStatement(pPS, null);
	}

	/**  * Execute a prepared statement and return the loaded stuffs  * @param pPS The prepared statement to execute  * @param pFields Fields (field list from the FIELD_NAMES variable) to be decoded, or null for all  * @throws MapDAOException */
	public DbActivityInstMapDAO[] loadByPreparedStatement(PreparedStatement pPS, int[] pFields) throws MapDAOException {
		// Runs a statement the caller has already prepared and bound. It closes only its own
		// ResultSet and leaves the statement and connection to the caller. Each row becomes one
		// new object in result-set order, and an empty result gives an empty array rather than
		// null.
		ResultSet _result = null;
		ArrayList _list = null;

		try { 
			_result = pPS.executeQuery(); 
			_list = new ArrayList(); 
			while (_result.next()) { 
				// When pFields is given, it must list the ID_ constants in the same order as the
				// selected columns, because decodeRow(ResultSet, int[]) maps them to positions 1,
				// 2, 3 and onward.
				if (pFields == null) 
					_list.add(decodeRow(_result)); 
				else 
					_list.add(decodeRow(_result, pFields)); 
			} 
			// toArray copies the elements into a new array before the finally block clears the
			// list, so clearing does not touch the result.
			return (DbActivityInstMapDAO[]) _list.toArray(new DbActivityInstMapDAO[0]);
		} catch (SQLException e) { 
			throw new MapDAOException(e); 
		} finally { 
			if (_list != null) { 
				_list.clear(); 
				_list = null; 
			} 
			getManager().close(_result); 
		} 
	} 
	/**  * Load data from the table using the passed SQL WHERE clause  * @param pWhere SQL query  * @return A list containing the loaded data  * @throws MapDAOException */
	@Override
	public List loadByWhere(String pWhere) throws MapDAOException {
		// As in loadAll, only the property id column is selected and decoded, so these objects
		// carry nothing else. pWhere is passed on unchanged.
		List list = new DbActivityInstMapDAOList((DbActivityInstMapDAO[]) loadByWhere(pWhere, new int[]{ID_PROPERTY_ID}));
		return Collections.unmodifiableList(list);
	}
	/**  * Load data from the table using the passed SQL WHERE clause  * @param pWhere SQL query  * @param pFields Fields (field list from the FIELD_NAMES variable) to be loaded  * @return An array containing the loaded data  * @throws MapDAOException */
	@Override
	public DbProcessInstMapDAO[] loadByWhere(String pWhere, int[] pFields) throws MapDAOException {
		// pWhere is appended raw after the table name and one space, not bound as a parameter. It
		// must carry its own WHERE keyword with any values already quoted, or be empty to match
		// every row.
		String _sql = null; 
		// For example, pFields {ID_PROPERTY_ID} with pWhere "WHERE USERID='u'" gives "select
		// BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID from BPM_ACTIVITYINST_MAPDAO WHERE USERID='u'".
		if (pFields != null) { 
			StringBuffer _temp = new StringBuffer(128); 
			_temp.append("select "); 
			for (int i = 0 ; i < pFields.length ; i++) { 
				// The comma goes before every field except the first, so no trailing comma has to
				// be trimmed.
				if (i != 0) 
					_temp.append(","); 
				_temp.append(FIELD_NAMES[pFields[i]]); 
			} 
			_temp.append(" from "); 
			_temp.append(TABLE_NAME); 
			_temp.append(" "); 
			_temp.append(pWhere); 
			_sql = _temp.toString(); 
			_temp = null; 
		} else { 
			// With no field list, all columns are selected in ALL_FIELDS order and later decoded
			// whole by decodeRow(ResultSet).
			_sql = "select " + ALL_FIELDS + " from " + TABLE_NAME + " " + pWhere; 
		} 
 
		Connection _conn = null; 
		Statement _pStatement = null; 
		ResultSet _result = null; 
		ArrayList _list = null; 
 
		try { 
			_conn = getConnection(); 
			// A plain Statement is used because the clause text arrives fully formed, with no
			// parameters to bind.
			_pStatement = _conn.createStatement(); 
			// The guard means the SQL string is concatenated for the log only when debug output is
			// on.
			if (log.isDebugEnabled()) { 
				log.debug("Executing SQL: " + _sql); //$NON-NLS-1$
			} 
			_result = _pStatement.executeQuery(_sql); 
			_list = new ArrayList(); 
			while (_result.next()) { 
				if (pFields == null) 
					_list.add(decodeRow(_result)); 
				else 
					_list.add(decodeRow(_result, pFields)); 
			} 
			// The runtime array type is DbActivityInstMapDAO[] although the declared return type
			// is DbProcessInstMapDAO[]. Callers in this class cast it back, which works because
			// the array really is of the subtype.
			return (DbActivityInstMapDAO[]) _list.toArray(new DbActivityInstMapDAO[0]);
		} catch (SQLException e) { 
			throw new MapDAOException(e); 
		} finally { 
			if (_list != null) 
				_list.clear(); 
			// The statement and result set are closed together, then the connection is returned,
			// on success or failure alike.
			getManager().close(_pStatement, _result); 
			freeConnection(_conn); 
		} 
	} 
	/**  * Delete object in the table using the specified ID  * @param pId The ID of the object to delete  * @return The number of deleted rows (should be 1)  * @throws MapDAOException */
	@Override
	public int deleteByKey( String pId) throws MapDAOException {
		// Deletes by primary key and returns the JDBC update count, which is 0 when no row has
		// that id.
		Connection _conn = null; 
		PreparedStatement _ps = null; 
		try { 
			_conn = getConnection(); 
			getManager().log("DELETE from BPM_ACTIVITYINST_MAPDAO WHERE BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID=?"); //$NON-NLS-1$
			_ps = _conn.prepareStatement("DELETE from BPM_ACTIVITYINST_MAPDAO WHERE BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); //$NON-NLS-1$
			_ps.setString(1, pId);
			return _ps.executeUpdate(); 
		} catch (SQLException e) { 
			throw new MapDAOException(e); 
		} finally { 
            // Eviction sits in finally, after the DELETE has run, so the id leaves the cache
            // whether the delete succeeded or threw.
            removeFromCache(pId);
			getManager().close(_ps); 
			freeConnection(_conn); 
		} 
	} 
	/**  * Delete an object in the table  * @param dbMapDAOData The object to delete (use the object's internal Id as a key or all other values if this value is not initialized)  * @return The number of deleted rows (should be 1)  * @throws MapDAOException  */
    @Override
    public int delete(DbProcessInstMapDAO dbMapDAOData)
        throws MapDAOException {
        // An object of any other DbProcessInstMapDAO type fails this cast with a
        // ClassCastException.
        DbActivityInstMapDAO pObject = (DbActivityInstMapDAO) dbMapDAOData;
        // A known property id takes the keyed path, which also evicts that id. Otherwise the row
        // is matched on every field whose initialized flag is set.
        if (pObject.isPropertyIdInitialized())
            return deleteByKey(pObject.getPropertyId());
        // the cache is keyed by property id: evict the rows that the fields match
        DbActivityInstMapDAO[] rows = loadObjects(pObject);
        // loadObjects selects using the object's modified flags and throws if none is set. In that
        // case this eviction step fails before any DELETE is sent.
        for (int i = 0; i < rows.length; i++)
            removeFromCache(rows[i].getPropertyId());
        Connection conn = null;
        PreparedStatement ps = null;
        StringBuffer sql = null;
        try {
            // Each initialized field adds "COLUMN=?", and _dirtyAnd counts the clauses so far so
            // that AND goes only between them. For example, an initialized activity instance id
            // and user id give "DELETE FROM BPM_ACTIVITYINST_MAPDAO WHERE ACTIVITYINST_ID=? AND
            // USERID=?".
            sql = new StringBuffer("DELETE FROM BPM_ACTIVITYINST_MAPDAO WHERE "); //$NON-NLS-1$
            int _dirtyAnd = 0;
            if (pObject.isPropertyIdInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isActivityInstIdInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isPropnameInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isPropclassInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isFormIdInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_FORMID]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isParentpropIdInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isIsextensionInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isPropvalueInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isProcessInstIdInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isLastDateInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            if (pObject.isUserIdInitialized()) {
                if(_dirtyAnd>0)
                    sql.append(" AND ");
                sql.append(TABLEFIELD_NAMES[ID_USERID]).append("=?"); //$NON-NLS-1$
                _dirtyAnd++;
            }
            getManager().log(sql.toString());
            conn = getConnection();
            ps = conn.prepareStatement(sql.toString(),
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            // Parameters are bound in the same field order and under the same conditions as the
            // clauses above, so parameter n belongs to the nth clause. Changing one list without
            // the other misaligns every later value.
            int _dirtyCount = 0;
            if (pObject.isPropertyIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getPropertyId());
            }
            if (pObject.isActivityInstIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getActivityInstId());
            }
            if (pObject.isPropnameInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getPropname());
            }
            if (pObject.isPropclassInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getPropclass());
            }
            if (pObject.isFormIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getFormId());
            }
            if (pObject.isParentpropIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getParentpropId());
            }
            if (pObject.isIsextensionInitialized()) {
                _dirtyCount++;
                ps.setLong(_dirtyCount, pObject.getIsextension());
            }
            if (pObject.isPropvalueInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getPropvalue());
            }
            if (pObject.isProcessInstIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getProcessInstId());
            }
            if (pObject.isLastDateInitialized()) {
                _dirtyCount++;
                // The date is bound as epoch milliseconds from getTime, the same form decodeRow
                // turns back into a Date. A null date with its flag set fails at getTime.
                ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
            }
            if (pObject.isUserIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getUserId());
            }
            // Returns the number of rows removed, which can be more than one because the match
            // need not use the key.
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            getManager().close(ps);
            freeConnection(conn);
        }
    }
	/**  * Delete an object from the table using the passed SQL WHERE clause  * @param pWhere The SQL query  * @return The number of deleted rows  * @throws MapDAOException */
    @Override
    public int deleteByWhere(String pWhere) throws MapDAOException {
        // Deletes with a caller-formed clause appended raw, as in loadByWhere. pWhere must begin
        // with WHERE, and an empty string deletes every row.
        Connection _conn = null;
        PreparedStatement _ps = null;
        try {
            //load the property ids of the rows matching the where
            DbActivityInstMapDAO[] rows =
                (DbActivityInstMapDAO[])loadByWhere(pWhere,
                                                                                  new int[] { ID_PROPERTY_ID });
            // The same clause first runs as a property-id select, and each matched id is evicted
            // before the DELETE, because the cache is keyed by id alone.
            for (int i = 0; i < rows.length; i++) {
                removeFromCache(rows[i].getPropertyId());
            }
            _conn = getConnection();
            String delByWhereSQL =
                "DELETE FROM " + TABLE_NAME + " " + pWhere;
            getManager().log(delByWhereSQL);
            _ps =
     _conn.prepareStatement(delByWhereSQL);
            // Returns the JDBC update count.
            return _ps.executeUpdate();
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            getManager().close(_ps);
            freeConnection(_conn);
        }
    }
	/**  * Save an array of objects  * @param pObjects The objects to save  * @throws MapDAOException  */
    @Override
    public DbProcessInstMapDAO[] save(DbProcessInstMapDAO[] pObjects)
        throws MapDAOException {
        // Saves one object per save call. If one throws, the loop stops and later objects are not
        // saved. The same array is returned, and each of its objects has been updated in place by
        // save.
        for (int iIndex = 0; iIndex < pObjects.length; iIndex++)
            save(pObjects[iIndex]);
        return pObjects;
    }
	/**  * Called before an object is inserted  * @param pObject The object to be inserted  * @throws SQLException  */
	void beforeInsert(DbActivityInstMapDAO pObject) throws SQLException {
	}
	/**  * Called after an object is inserted  * @param pObject The inserted object  * @throws SQLException  */
	void afterInsert(DbActivityInstMapDAO pObject) throws SQLException {
	}
	/**  * Called before an object is updated  * @param pObject The object to be updated  * @throws SQLException  */
	void beforeUpdate(DbActivityInstMapDAO pObject) throws SQLException {
	}
	/**  * Called after an object is updated  * @param pObject The updated object  * @throws SQLException  */
	void afterUpdate(DbActivityInstMapDAO pObject)	  throws SQLException {
	}
	/**  * Save an object in the database (execute an update if the object already exists, execute an insert otherwise)  * <UL>  * <LI>Creating a {@link String}object which will receive the SQL query</LI>  * <LI>Set the SQL columns with the object's modified properties</LI>  * <LI>Execute the query</LI>  * <LI>Free the used resources</LI>  * <LI>Return the saved or updated object</LI>  * </UL>  * @param dbMapDAOData The object to save  * @return The saved or updated object  * @throws MapDAOException  */
	@Override
	public DbProcessInstMapDAO save(DbProcessInstMapDAO dbMapDAOData)
	  throws MapDAOException {
		// Whether save runs an INSERT or an UPDATE depends only on isNew, not on a database
		// lookup. Objects built by decodeRow are marked not new, while an object marked new is
		// always sent as an INSERT.
		DbActivityInstMapDAO pObject = (DbActivityInstMapDAO)dbMapDAOData;
		Connection _conn = null; 
		PreparedStatement _ps = null; 
		StringBuffer _sql = null; 
		try { 
			// The connection is taken before the eviction below, so a connection failure leaves
			// any cached copy in place.
			_conn = getConnection(); 
			// the cached copy of this row is stale once it is saved
			removeFromCache(pObject.getPropertyId());
 
			// The insert lists only fields whose modified flag is set, so unset columns take
			// whatever the table supplies for them.
			if (pObject.isNew()) { 
				this.beforeInsert(pObject); 
				int _dirtyCount = 0; 
				// For example, a modified property id and propname give "INSERT into
				// BPM_ACTIVITYINST_MAPDAO (PROPERTY_ID,PROPNAME) values (?,?)".
				_sql = new StringBuffer("INSERT into BPM_ACTIVITYINST_MAPDAO ("); //$NON-NLS-1$
 
				if (pObject.isPropertyIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isActivityInstIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isPropnameModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPNAME]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isPropclassModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPCLASS]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isFormIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_FORMID]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isParentpropIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isIsextensionModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isPropvalueModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPVALUE]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isProcessInstIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isLastDateModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_LASTDATE]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				if (pObject.isUserIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_USERID]).append(","); //$NON-NLS-1$
					_dirtyCount++; 
				} 
				// Drops the trailing comma left after the last column.
				_sql.setLength(_sql.length() - 1); 
				_sql.append(") values ("); //$NON-NLS-1$
				// Adds one placeholder per counted column, then trims the final comma the same
				// way.
				for (int i = 0 ; i < _dirtyCount ; i++) 
					_sql.append("?,"); //$NON-NLS-1$
				_sql.setLength(_sql.length() - 1); 
				_sql.append(")"); //$NON-NLS-1$
 
				getManager().log(_sql.toString()); 
				_ps = _conn.prepareStatement(_sql.toString(), 
								ResultSet.TYPE_SCROLL_INSENSITIVE, 
								ResultSet.CONCUR_READ_ONLY); 
 
				// Reset so the binding pass below counts parameter positions from 1, in the same
				// field order as the column list.
				_dirtyCount = 0; 
 
		if (pObject.isPropertyIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropertyId());
		}
		if (pObject.isActivityInstIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getActivityInstId());
		}
		if (pObject.isPropnameModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropname());
		}
		if (pObject.isPropclassModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropclass());
		}
		if (pObject.isFormIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getFormId());
		}
		if (pObject.isParentpropIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getParentpropId());
		}
		if (pObject.isIsextensionModified()) {
			_dirtyCount++;
			_ps.setLong(_dirtyCount, pObject.getIsextension());
		}
		if (pObject.isPropvalueModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropvalue());
		}
		if (pObject.isProcessInstIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getProcessInstId());
		}
		if (pObject.isLastDateModified()) {
			_dirtyCount++;
			// getLastDate must be non-null when its modified flag is set, because getTime is
			// called on it without a check.
			_ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
		}
		if (pObject.isUserIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getUserId());
		}
				// After a successful insert the object is marked not new and its modified flags
				// are cleared. The next save then takes the UPDATE path and writes only later
				// changes.
				_ps.executeUpdate(); 
				pObject.setIsNew(false); 
				pObject.resetIsModified(); 
				this.afterInsert(pObject); 
			} else { 
				this.beforeUpdate(pObject); 
				// beforeUpdate runs even when nothing has changed. An unmodified object returns
				// here with no SQL, but its cache entry has already been evicted above.
				if (!pObject.isModified()) return pObject;
				// For example, a modified propvalue and lastDate give "UPDATE
				// BPM_ACTIVITYINST_MAPDAO SET PROPVALUE=?,LASTDATE=? WHERE
				// BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID=?".
				_sql = new StringBuffer("UPDATE BPM_ACTIVITYINST_MAPDAO SET "); //$NON-NLS-1$
				if (pObject.isPropertyIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isActivityInstIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isPropnameModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isPropclassModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isFormIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_FORMID]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isParentpropIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isIsextensionModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isPropvalueModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isProcessInstIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isLastDateModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?,"); //$NON-NLS-1$
				} 
				if (pObject.isUserIdModified()) { 
					_sql.append(TABLEFIELD_NAMES[ID_USERID]).append("=?,"); //$NON-NLS-1$
				} 
				_sql.setLength(_sql.length() - 1); 
				_sql.append(" WHERE "); //$NON-NLS-1$
				// The key is matched against the value getPropertyId returns at this point, and it
				// is bound last, after every SET parameter.
				_sql.append(FIELD_NAMES[ID_PROPERTY_ID]).append("=?"); //$NON-NLS-1$
 
				getManager().log(_sql.toString()); 
				_ps = _conn.prepareStatement(_sql.toString(), 
								ResultSet.TYPE_SCROLL_INSENSITIVE, 
								ResultSet.CONCUR_READ_ONLY); 
 
				int _dirtyCount = 0; 
 
		// Null values are bound with setNull and the column's SQL type: VARCHAR for text, BIGINT
		// for ISEXTENSION and LASTDATE. The numeric columns need this because setLong takes a
		// primitive and cannot accept null.
		if (pObject.isPropertyIdModified()) {
			if (pObject.getPropertyId() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getPropertyId());
			}
		}
		if (pObject.isActivityInstIdModified()) {
			if (pObject.getActivityInstId() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getActivityInstId());
			}
		}
		if (pObject.isPropnameModified()) {
			if (pObject.getPropname() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getPropname());
			}
		}
		if (pObject.isPropclassModified()) {
			if (pObject.getPropclass() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getPropclass());
			}
		}
		if (pObject.isFormIdModified()) {
			if (pObject.getFormId() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getFormId());
			}
		}
		if (pObject.isParentpropIdModified()) {
			if (pObject.getParentpropId() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getParentpropId());
			}
		}
		if (pObject.isIsextensionModified()) {
			if (pObject.getIsextension() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.BIGINT);
			} else {
				_dirtyCount++;
				_ps.setLong(_dirtyCount, pObject.getIsextension());
			}
		}
		if (pObject.isPropvalueModified()) {
			if (pObject.getPropvalue() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getPropvalue());
			}
		}
		if (pObject.isProcessInstIdModified()) {
			if (pObject.getProcessInstId() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.VARCHAR);
			} else {
				_dirtyCount++;
				_ps.setString(_dirtyCount, pObject.getProcessInstId());
			}
		}
		if (pObject.isLastDateModified()) {
			if (pObject.getLastDate() == null) {
				_dirtyCount++;
				_ps.setNull(_dirtyCount, Types.BIGINT);
			} else {
				_dirtyCount++;
				_ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
			}
		}
		if (pObject.isUserIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getUserId());
		}
 
				// The key takes the position after the last SET value. The modified flags are
				// reset and afterUpdate is called only once the UPDATE has run without throwing.
				if (_dirtyCount != 0) { 
            _dirtyCount++;
            _ps.setString(_dirtyCount, pObject.getPropertyId());
            _ps.executeUpdate();
					pObject.resetIsModified(); 
					this.afterUpdate(pObject); 
				} 
			} 
		} catch (SQLException e) { 
			throw new MapDAOException(e); 
		} finally { 
			getManager().close(_ps); 
			freeConnection(_conn); 
		} 
 
		// Returns the object that was passed in, so callers may keep using their own reference.
		return pObject; 
	} 
	/**  * Load data from the passed JDBC result set  * @param pResult The JDBC result set  * @return The loaded data in an object of type DbActivityInstMapDAO  * @throws SQLException */
	public DbActivityInstMapDAO decodeRow(ResultSet pResult) throws SQLException {
		// Decodes a full row by fixed positions 1 to 11, in ALL_FIELDS order. getObject is checked
		// first so a SQL NULL leaves the setter uncalled, instead of passing the 0 that getInt and
		// getLong return for NULL.
		DbActivityInstMapDAO pObject = this.createMapDAODataInstance(); 
		if (pResult.getObject(1) != null) {
			pObject.setPropertyId(pResult.getString(1));
		}
		if (pResult.getObject(2) != null) {
			pObject.setPropname(pResult.getString(2));
		}
		if (pResult.getObject(3) != null) {
			pObject.setPropclass(pResult.getString(3));
		}
		if (pResult.getObject(4) != null) {
			pObject.setFormId(pResult.getString(4));
		}
		if (pResult.getObject(5) != null) {
			pObject.setParentpropId(pResult.getString(5));
		}
		if (pResult.getObject(6) != null) {
			pObject.setIsextension(pResult.getInt(6));
		}
		if (pResult.getObject(7) != null) {
			pObject.setPropvalue(pResult.getString(7));
		}
		if (pResult.getObject(8) != null) {
			pObject.setProcessInstId(pResult.getString(8));
		}
		if (pResult.getObject(9) != null) {
			// LASTDATE holds epoch milliseconds, so a stored 0 decodes to the epoch start, while
			// NULL leaves the date unset.
			pObject.setLastDate(new Date(pResult.getLong(9)));
		}
		if (pResult.getObject(10) != null) {
			pObject.setUserId(pResult.getString(10));
		}
		if (pResult.getObject(11) != null) {
			pObject.setActivityInstId(pResult.getString(11));
		}
 
		// The object is marked stored and unmodified. Saving it unchanged then runs no SQL, and
		// changing one field then saving updates just that field.
		pObject.setIsNew(false); 
		pObject.resetIsModified(); 
		return pObject; 
	} 
	/**  * Load data from the passed JDBC result set  * @param pResult The JDBC result set  * @param pFields (field list from the FIELD_NAMES variable)  * @return The loaded data in an object of type DbActivityInstMapDAO  * @throws SQLException */
	public DbActivityInstMapDAO decodeRow(ResultSet pResult, 
													  int[] pFields) throws SQLException {
		DbActivityInstMapDAO pObject = this.createMapDAODataInstance(); 
		// pos counts selected columns from 1 in pFields order, not by column identity. With
		// pFields {ID_USERID, ID_PROPERTY_ID}, column 1 goes to the user id and column 2 to the
		// property id. An ID_ value with no case here is skipped without advancing pos.
		int pos = 0; 
		for (int i = 0 ; i < pFields.length ; i++) { 
			switch (pFields[i]) { 
				case ID_PROPERTY_ID: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setPropertyId(pResult.getString(pos));
					}
					break ; 
				case ID_PROPNAME: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setPropname(pResult.getString(pos));
					}
					break ; 
				case ID_PROPCLASS: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setPropclass(pResult.getString(pos));
					}
					break ; 
				case ID_FORMID: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setFormId(pResult.getString(pos));
					}
					break ; 
				case ID_PARENTPROP_ID: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setParentpropId(pResult.getString(pos));
					}
					break ; 
				case ID_ISEXTENSION: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setIsextension(pResult.getInt(pos));
					}
					break ; 
				case ID_PROPVALUE: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setPropvalue(pResult.getString(pos));
					}
					break ; 
				case ID_PROCESSINST_ID: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setProcessInstId(pResult.getString(pos));
					}
					break ; 
				case ID_LASTDATE: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setLastDate(new Date(pResult.getLong(pos)));
					}
					break ; 
				case ID_USERID: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setUserId(pResult.getString(pos));
					}
					break ; 
				case ID_ACTIVITYINST_ID: 
					pos++; 
					if (pResult.getObject(pos) != null) {
						pObject.setActivityInstId(pResult.getString(pos));
					}
					break ; 
			} 
		} 
		pObject.setIsNew(false); 
		pObject.resetIsModified(); 
		return pObject; 
	} 

	/**  * Load the single object matching the modified fields of the passed object  * @param pObject The object to search for  * @return The loaded data in an object of type DbActivityInstMapDAO, or null if none matches  * @throws MapDAOException */
	public DbActivityInstMapDAO loadObject(DbActivityInstMapDAO pObject)
		throws MapDAOException {
		// Expects at most one match: none returns null, one returns that object, and more than one
		// throws MapDAOException.
		DbActivityInstMapDAO[] pReturn = loadObjects(pObject); 
		if (pReturn.length == 0) 
			return null; 
		if (pReturn.length > 1) 
			throw new MapDAOException("More than one element !!"); //$NON-NLS-1$
		return pReturn[0]; 
	} 
	/**  * Load the rows matching the modified fields of the passed object  * @param pObject The object to search for  * @return The loaded data in objects of type DbActivityInstMapDAO  * @throws MapDAOException */
	public DbActivityInstMapDAO[] loadObjects(DbActivityInstMapDAO pObject) throws MapDAOException {
		// Builds a WHERE clause from the fields whose modified flags are set, joined by AND, with
		// each value bound as a parameter. The full select list lets loadByPreparedStatement
		// decode whole rows.
		Connection _conn = null; 
		PreparedStatement _ps = null; 
		StringBuffer _sqlWhere = new StringBuffer(""); //$NON-NLS-1$
		StringBuffer _sql = new StringBuffer( 
				"SELECT BPM_ACTIVITYINST_MAPDAO.PROPERTY_ID,BPM_ACTIVITYINST_MAPDAO.PROPNAME,BPM_ACTIVITYINST_MAPDAO.PROPCLASS,BPM_ACTIVITYINST_MAPDAO.FORMID,BPM_ACTIVITYINST_MAPDAO.PARENTPROP_ID,BPM_ACTIVITYINST_MAPDAO.ISEXTENSION,BPM_ACTIVITYINST_MAPDAO.PROPVALUE,BPM_ACTIVITYINST_MAPDAO.PROCESSINST_ID,BPM_ACTIVITYINST_MAPDAO.LASTDATE,BPM_ACTIVITYINST_MAPDAO.USERID,BPM_ACTIVITYINST_MAPDAO.ACTIVITYINST_ID" //$NON-NLS-1$
			+ " from " + TABLE_NAME + " WHERE " ); //$NON-NLS-1$ //$NON-NLS-2$
 
		try { 
			int _dirtyCount = 0; 
 
		if (pObject.isPropertyIdModified()) {
			// The first clause gets a leading space and later ones get AND. PROPERTY_ID is written
			// literally here, while the other columns come from TABLEFIELD_NAMES. For example, a
			// modified user id and propname give "WHERE  PROPNAME=? AND USERID=?".
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append("PROPERTY_ID= ?");
			_dirtyCount++;
		}
		if (pObject.isActivityInstIdModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isPropnameModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isPropclassModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isFormIdModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_FORMID]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isParentpropIdModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isIsextensionModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isPropvalueModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isProcessInstIdModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isLastDateModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?");
			_dirtyCount++;
		}
		if (pObject.isUserIdModified()) {
			_sqlWhere.append(((_sqlWhere.length() == 0) ? " " : " AND ")).append(TABLEFIELD_NAMES[ID_USERID]).append("=?");
			_dirtyCount++;
		}
			// With no modified field the WHERE would be empty, so the call is rejected before a
			// connection is taken. The catch below turns the SQLException into a MapDAOException.
			if (_dirtyCount == 0) 
				throw new SQLException("The pObject to look for is invalid : not initialized !"); //$NON-NLS-1$
			_sql.append(_sqlWhere); 
			getManager().log(_sql.toString()); 
			_conn = getConnection(); 
			_ps = _conn.prepareStatement(_sql.toString(), 
										 ResultSet.TYPE_SCROLL_INSENSITIVE, 
										 ResultSet.CONCUR_READ_ONLY); 
 
			// Reset so binding restarts at parameter 1, in the same order the clauses were added.
			_dirtyCount = 0; 
 
		if (pObject.isPropertyIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropertyId());
		}
		if (pObject.isActivityInstIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getActivityInstId());
		}
		if (pObject.isPropnameModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropname());
		}
		if (pObject.isPropclassModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropclass());
		}
		if (pObject.isFormIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getFormId());
		}
		if (pObject.isParentpropIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getParentpropId());
		}
		if (pObject.isIsextensionModified()) {
			_dirtyCount++;
			_ps.setLong(_dirtyCount, pObject.getIsextension());
		}
		if (pObject.isPropvalueModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getPropvalue());
		}
		if (pObject.isProcessInstIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getProcessInstId());
		}
		if (pObject.isLastDateModified()) {
			_dirtyCount++;
			// As in save, a set modified flag for lastDate requires a non-null date.
			_ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
		}
		if (pObject.isUserIdModified()) {
			_dirtyCount++;
			_ps.setString(_dirtyCount, pObject.getUserId());
		}
			_ps.executeQuery(); 
			// loadByPreparedStatement executes the statement and decodes all eleven columns. The
			// statement and connection are then closed in the finally block here.
			return loadByPreparedStatement(_ps); 
		} catch (SQLException e) { 
			throw new MapDAOException(e); 
		} finally { 
			getManager().close(_ps); 
			freeConnection(_conn); 
		} 
	}

    // Begin cache section
    private void putToCache(String uuid, DbActivityInstMapDAO dbProcessInst) {
        // Locks on the interned id, so callers holding equal ids share one lock and the
        // check-then-put pair cannot interleave for the same id. The first object stored for an id
        // is the one kept.
        synchronized (uuid.intern()) {
            if (!cache.containsKey(uuid)) {
                cache.put(uuid, dbProcessInst);
            }
        }
    }

    /**
     * Evicts one id under the same interned-string lock as putToCache. An id that is not cached is
     * left alone.
     */
    private void removeFromCache(String uuid) {
        synchronized (uuid.intern()) {
            if (cache.containsKey(uuid)) {
                cache.remove(uuid);
            }
        }
    }

    /**
     * Evicts each String element of the list by id. Null and non-String elements are skipped by
     * the instanceof test.
     */
    private void removeFromCache(List uuids) {
        for (int i = 0; i < uuids.size(); i++) {
            Object obj = uuids.get(i);
            if (obj instanceof String) {
                String uuid = (String)obj;
                removeFromCache(uuid);
            }
        }
    }

    /**
     * Bulk-loads, in one IN query, every listed id not already cached. For example, ids "a" and
     * "b" with "a" cached give " WHERE PROPERTY_ID IN ( 'b') ", and if every id is cached no query
     * runs. Elements must be Strings or the cast throws ClassCastException.
     */
    void prepareCache(List ids) {
        StringBuffer sqlWhere =
            new StringBuffer(" WHERE PROPERTY_ID IN (");
        int andCount = 0;
        for (int i = 0; i < ids.size(); i++) {
            String uuid = (String)ids.get(i);
            if (!cache.containsKey(uuid)) {
                if (andCount > 0) {
                    sqlWhere.append(",");
                }
                // quotes are doubled so the id stays a single SQL literal
                sqlWhere.append(" '" + (uuid == null ? null : uuid.replace("'", "''")) + "'");
                andCount++;
            }
        }
        if (andCount > 0) {
            sqlWhere.append(") ");
            DbActivityInstMapDAO[] list = null;
            try {
                // A null field list selects and decodes all columns, so the cached objects are
                // complete rows, unlike the id-only objects from loadByWhere(String).
                list = (DbActivityInstMapDAO[])loadByWhere(sqlWhere.toString(), null);
            } catch (MapDAOException e) {
                // A failed prefetch is logged and dropped. Nothing is cached, and later loadByKey
                // calls fall back to single-row queries.
                log.error("prefetch the process instance fail! Where Sql: " + sqlWhere.toString());
                log.error("SqlException is ", e);
                return;
            }
            for (int i = 0; i < list.length; i++) {
                DbActivityInstMapDAO pd = list[i];
                // putToCache keeps any entry that another caller added in the meantime.
                putToCache(pd.getPropertyId(), pd);
            }
        }
    }
}
