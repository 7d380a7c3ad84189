/*
 * Maps rows of the BPM_PROCESSINST_MAPDAO table to DbProcessInstMapDAO objects and back, through
 * one shared manager instance. Reads in loadByKey, loadByWhere, loadObjects and loadAll build SQL,
 * run it on a connection taken from DbManager and turn each row into an object with decodeRow.
 * save writes only the fields flagged as modified, as an INSERT for new objects or an UPDATE keyed
 * by PROPERTY_ID, and the delete methods build matching DELETE statements. A cache keyed by
 * property id is shared by every method: loadByKey and prepareCache fill it, while save and the
 * delete paths evict the ids they touch.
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
 * Extends EIMapDAOManager, whose ID_ constants name the column positions used by every SQL builder
 * and by decodeRow.
 */
public class DbProcessInstMapDAOManager extends EIMapDAOManager
{
	/**
	 * Logger for the "bpm" category; loadByWhere writes its SQL here at debug level, and
	 * prepareCache logs failed prefetches here.
	 */
	private static final Log log = LogFactory.getLog("bpm",DbProcessInstMapDAOManager.class);
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DbProcessInstMapDAOManager singleton;
    private static final String TABLE_NAME = "BPM_PROCESSINST_MAPDAO";
    /**
     * Table-qualified column names indexed by the ID_ constants; loadByWhere picks entries from
     * here to build a partial select list whose order decodeRow(rs, fieldList) relies on.
     */
    private static final String[] FIELD_NAMES = { 
    		TABLE_NAME + "." + "PROPERTY_ID"
    		,TABLE_NAME + "." + "PROPNAME"
    		,TABLE_NAME + "." + "PROPCLASS"
    		,TABLE_NAME + "." + "FORMID"
    		,TABLE_NAME + "." + "PARENTPROP_ID"
    		,TABLE_NAME + "." + "ISEXTENSION"
    		,TABLE_NAME + "." + "PROPVALUE"
    		,TABLE_NAME + "." + "PROCESSINST_ID"
    		,TABLE_NAME + "." + "LASTDATE"
    		,TABLE_NAME + "." + "USERID"
    };
    /**
     * Same order as FIELD_NAMES but without the table prefix. The INSERT, UPDATE and DELETE
     * builders index it with the ID_ constants of EIMapDAOManager, so inserting or reordering a
     * column means changing every builder and decoder together.
     */
    private static final String[] TABLEFIELD_NAMES = {
    		"PROPERTY_ID"
    		,"PROPNAME"
    		,"PROPCLASS"
    		,"FORMID"
    		,"PARENTPROP_ID"
    		,"ISEXTENSION"
    		,"PROPVALUE"
    		,"PROCESSINST_ID"
    		,"LASTDATE"
    		,"USERID"
    };

    /**
     * Full select list in the fixed order decodeRow(rs) reads by position 1 to 10, so this string
     * and that method must change together.
     */
    private static final String ALL_FIELDS = 
    		TABLE_NAME + "." + "PROPERTY_ID," +
    		TABLE_NAME + "." + "PROPNAME," +
    		TABLE_NAME + "." + "PROPCLASS," +
    		TABLE_NAME + "." + "FORMID," +
    		TABLE_NAME + "." + "PARENTPROP_ID," +
    		TABLE_NAME + "." + "ISEXTENSION," +
    		TABLE_NAME + "." + "PROPVALUE," +
    		TABLE_NAME + "." + "PROCESSINST_ID," +
    		TABLE_NAME + "." + "LASTDATE," +
    		TABLE_NAME + "." + "USERID" ;
    
    /**
     * Cache of loaded objects keyed by PROPERTY_ID, shared by loadByKey, save, the delete methods
     * and prepareCache.
     */
    Cache cache =  null;
    /**
     * Read once from the "bpm" cache manager when the instance is built.
     */
    boolean cacheEnabled;
    /**
     * Package-private so other code obtains the instance through getInstance; the cache is looked
     * up here once and reused for the instance's lifetime.
     */
    DbProcessInstMapDAOManager() {
    	cache = CacheManagerFactory.getCache("bpm", "MapDAO");
    	cacheEnabled = CacheManagerFactory.getInstance().getCacheManager("bpm").isCacheEnabled();
    }

    /**
     * Creates the instance lazily on the first call and hands back the same one afterwards.
     */
    public static DbProcessInstMapDAOManager getInstance() {
        if (singleton == null) {
            singleton = new DbProcessInstMapDAOManager();
        }
        return singleton;
    }
    
    /**
     * Factory used by both decodeRow methods, so every object built from a row comes from here.
     */
    @Override
    public DbProcessInstMapDAO createMapDAODataInstance() {
        return new DbProcessInstMapDAO();
    }
    
    /**
     * Every connection, close and SQL-log call in this class goes through the DbManager instance
     * returned here.
     */
    DbManager getManager() {
        return DbManager.getInstance();
    }

    /**
     * Hands the connection back to DbManager; each method calls this in its finally block so the
     * connection is returned on success and on failure.
     */
    void freeConnection(Connection c) {
        getManager().releaseConnection(c);
    }
    
	public Connection getConnection() throws MapDAOException {
		// When the pool throws, the exception is thrown on as a MapDAOException.
		Connection conn = null;
		try {
			conn = getManager().getConnection();
		} catch (SQLException e) {
			throw new MapDAOException(e);
		}
		return conn;
	}
    
	/**
	 * Returns the cached object when one exists for the id and skips the database; on a miss it
	 * queries by PROPERTY_ID, returns null when no row matches, and caches the first row before
	 * returning it.
	 */
	@Override
	public DbProcessInstMapDAO loadByKey(String propertyId) throws MapDAOException {
		DbProcessInstMapDAO dbMapDAOData = (DbProcessInstMapDAO) cache.get(propertyId);
		if (dbMapDAOData != null){
			return dbMapDAOData;
		} else {
	        Connection c = null;
	        PreparedStatement ps = null;
	        
	        try {
	            c = getConnection();
	            getManager().log("SELECT " +ALL_FIELDS+" FROM BPM_PROCESSINST_MAPDAO WHERE BPM_PROCESSINST_MAPDAO.PROPERTY_ID=?");
	        	ps = c.prepareStatement("SELECT " +ALL_FIELDS+" FROM BPM_PROCESSINST_MAPDAO WHERE BPM_PROCESSINST_MAPDAO.PROPERTY_ID=?",ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
	        	ps.setString(1, propertyId );
	        	DbProcessInstMapDAO[] pReturn = loadByPreparedStatement(ps);
	        	// An id with no row gives null, and nothing is cached, so the next call for that
	        	// id queries again.
	        	if (pReturn.length < 1) {
	        		return null;
	        	}
	        	// putToCache keeps an entry that is already there, so if another thread cached
	        	// this id first, that object stays and this row is still returned to the caller.
	        	putToCache(propertyId, pReturn[0]);
	            return pReturn[0]; 
	        } catch (SQLException e) {
				throw new MapDAOException(e);	
	        }
	        finally {
	        	// The statement and connection are released here, so the ResultSet closed inside
	        	// loadByPreparedStatement is the only other resource this call opens.
	        	getManager().close(ps);
	            freeConnection(c);
	        }			
		}
       
    }
    
    /**
     * Loads every row of the table but only its PROPERTY_ID column, and returns the result wrapped
     * as an unmodifiable list.
     */
    public List loadAll() throws MapDAOException {
        Connection c = null;
        PreparedStatement ps = null;
        
        try {
            c = getConnection();
        	getManager().log("SELECT " +ALL_FIELDS+" FROM BPM_PROCESSINST_MAPDAO");
        	ps = c.prepareStatement("SELECT " +ALL_FIELDS+" FROM BPM_PROCESSINST_MAPDAO",ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // fieldList {ID_PROPERTY_ID} loads only PROPERTY_ID, so the listed objects carry just their ids.
            List list = new DbProcessInstMapDAOList(loadByPreparedStatement(ps,new int[]{ID_PROPERTY_ID}));
			return Collections.unmodifiableList(list);        
        } catch (SQLException e) {
			throw new MapDAOException(e);
        }
        finally {
        	getManager().close(ps);
            freeConnection(c);
        }
    }
    
    /**
     * Shortcut that decodes every column of each row in ALL_FIELDS order.
     */
    public DbProcessInstMapDAO[] loadByPreparedStatement(PreparedStatement ps) throws MapDAOException	{
        return loadByPreparedStatement(ps,null);        
    }

    /**
     * Runs the query on the given statement and decodes each row, with fieldList choosing between
     * the full and the partial decoder; an empty result gives an empty array. Only the ResultSet
     * is closed here, and the statement and its connection stay with the caller.
     */
    public DbProcessInstMapDAO[] loadByPreparedStatement(PreparedStatement ps, int[] fieldList)	throws MapDAOException {
        ResultSet rs = null;
        ArrayList v = null;
        
        try {
            rs = ps.executeQuery();
            v = new ArrayList();
            
            while (rs.next()) {
            	if (fieldList == null) {
            		v.add(decodeRow(rs));
            	} else {
            		v.add(decodeRow(rs,fieldList));
            	}
            }
            // The typed zero-length array makes toArray return a DbProcessInstMapDAO[] sized to
            // the number of rows.
            return (DbProcessInstMapDAO[]) v.toArray(new DbProcessInstMapDAO[0]);                        
        } catch (SQLException e) {
        	throw new MapDAOException(e);
        }
        finally {
        	if (v != null) {
        		v.clear(); v = null;
        	}
            getManager().close(rs);
        }
    }
    
    /**
     * Loads only PROPERTY_ID for the matching rows, the same shape as loadAll, and returns an
     * unmodifiable list.
     */
    @Override
    public List loadByWhere(String where) throws MapDAOException {
        List result =  new DbProcessInstMapDAOList(loadByWhere(where,new int[]{ID_PROPERTY_ID}));
		return Collections.unmodifiableList(result);
    }
    
    /**
     * The where text is appended unchanged after the table name, so it must carry its own WHERE
     * keyword, as prepareCache's " WHERE PROPERTY_ID IN (...)" does. With a fieldList, the select
     * list follows that list's order; for example {ID_PROPERTY_ID, ID_USERID} gives "select
     * BPM_PROCESSINST_MAPDAO.PROPERTY_ID,BPM_PROCESSINST_MAPDAO.USERID from BPM_PROCESSINST_MAPDAO
     * " followed by the where text.
     */
    @Override
    public DbProcessInstMapDAO[] loadByWhere(String where, int[] fieldList) throws MapDAOException {        	
    	String sql = null;
    	if (fieldList != null) {
            StringBuffer buff = new StringBuffer(128);
            buff.append("select ");
            for (int i=0; i < fieldList.length; i++) {
            	if (i != 0) {
            			buff.append(",");
            	}
            	// Each entry of fieldList must be a valid index into FIELD_NAMES, and the order
            	// chosen here is the order decodeRow(rs, fieldList) reads the columns back.
            	buff.append( FIELD_NAMES[fieldList[i]]);
            	
            }
            buff.append(" from BPM_PROCESSINST_MAPDAO ");
            buff.append(where);
            sql = buff.toString();
            buff = null;
    	} else {
        	// A null fieldList selects every column, and the loop below then uses the full
        	// positional decoder.
        	sql = "select " +ALL_FIELDS+" from BPM_PROCESSINST_MAPDAO "+where;
    	}
    	
        Connection c = null;            
        Statement pStatement = null;
        ResultSet rs = null;
        ArrayList v = null;
        
        try {
            c = getConnection();
            // A plain Statement is used because the where text arrives as ready-made SQL with
            // nothing to bind.
            pStatement = c.createStatement();
            
            if (log.isDebugEnabled()) {
            	log.debug("Executing SQL: " + sql);
            }
            
        	rs = pStatement.executeQuery(sql);
            v = new ArrayList();
            
            while (rs.next()) {
            	if (fieldList == null) {
            		v.add(decodeRow(rs));
            	} else {
            		v.add(decodeRow(rs,fieldList));
            	}
            }
            
            return (DbProcessInstMapDAO[]) v.toArray(new DbProcessInstMapDAO[0]);                        
            
        } catch (SQLException e) {
        	throw new MapDAOException(e);
        }
        finally {
        	if (v != null) {
        		v.clear(); v = null;
        	}
            // Closes the statement and the result set together, and the connection is then
            // returned to DbManager.
            getManager().close(pStatement,rs);
            freeConnection(c);
        }
    }
    
    
    /**
     * Deletes the row with this PROPERTY_ID and returns the driver's count of affected rows, 0
     * when none matched.
     */
    @Override
    public int deleteByKey(String propertyId) throws MapDAOException    {
        Connection c = null;
        PreparedStatement ps = null;
    
        try {
            c = getConnection();
            getManager().log("DELETE from BPM_PROCESSINST_MAPDAO WHERE BPM_PROCESSINST_MAPDAO.PROPERTY_ID=?");
			ps = c.prepareStatement("DELETE from BPM_PROCESSINST_MAPDAO WHERE BPM_PROCESSINST_MAPDAO.PROPERTY_ID=?",ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, propertyId );
        	return ps.executeUpdate();
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
        	// Eviction sits in finally, so the cache entry for the id is dropped even when the
        	// DELETE throws.
        	removeFromCache(propertyId);
        	getManager().close(ps); 
            freeConnection(c);
        }
    }	
    
    /**
     * With the id initialized this is a plain deleteByKey. Otherwise the object works as a
     * template: each initialized field becomes an equality condition, joined with AND.
     */
    @Override
    public int delete(DbProcessInstMapDAO pObject) throws MapDAOException {
		if( pObject.isPropertyIdInitialized() ) {
			return deleteByKey(pObject.getPropertyId());				        	
		} else {
			// the cache is keyed by property id: evict the rows that the fields match
			DbProcessInstMapDAO[] rows = loadObjects(pObject);
			for (int i = 0; i < rows.length; i++)
				removeFromCache(rows[i].getPropertyId());
	        Connection c = null;    
	        PreparedStatement ps = null;
	    	StringBuffer sql = null;
	        try {             	
	    		sql = new StringBuffer("DELETE FROM BPM_PROCESSINST_MAPDAO WHERE ");
	    		// Counts the conditions already written so " AND " goes only between them; with
	    		// propname and userId initialized the SQL becomes "DELETE FROM
	    		// BPM_PROCESSINST_MAPDAO WHERE PROPNAME=? AND USERID=?".
	    		int _dirtyAnd = 0;
				// Initialize the SQL with the where clause		            	
		    	if( pObject.isPropertyIdInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isPropnameInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isPropclassInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isFormIdInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_FORMID]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isParentpropIdInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isIsextensionInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isPropvalueInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isProcessInstIdInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isLastDateInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	if( pObject.isUserIdInitialized()) {
		    		if (_dirtyAnd > 0) sql.append(" AND ");
		    		sql.append(TABLEFIELD_NAMES[ID_USERID]).append("=?");
		    		_dirtyAnd++;
		    	}
		    	
		    	getManager().log(sql.toString());
		    	c = getConnection();
		    	ps = c.prepareStatement(sql.toString(),ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		    	// The bind loop below walks the fields in the same order as the conditions above,
		    	// so parameter n is the nth condition written; the two sequences must stay
		    	// aligned.
		    	int _dirtyCount = 0;
		    		
		    	if( pObject.isPropertyIdInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getPropertyId());
		    	}
		    	
		    	if( pObject.isPropnameInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getPropname());
		    	}
		    	
		    	if( pObject.isPropclassInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getPropclass());
		    	}
		    	
		    	if( pObject.isFormIdInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getFormId());
		    	}
		    	
		    	if( pObject.isParentpropIdInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getParentpropId());
		    	}
		    	
		    	if( pObject.isIsextensionInitialized()) {
		    		_dirtyCount++;
		    		// ISEXTENSION is bound as a long, the same type save and loadObjects use for
		    		// it.
		    		ps.setLong(_dirtyCount, pObject.getIsextension());
		    	}
		    	
		    	if( pObject.isPropvalueInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getPropvalue());
		    	}
		    	
		    	if( pObject.isProcessInstIdInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getProcessInstId());
		    	}
		    	
		    	if( pObject.isLastDateInitialized()) {
		    		_dirtyCount++;
		    		// LASTDATE is stored as epoch milliseconds, so the Date is turned into a long
		    		// here and rebuilt with new Date(long) in decodeRow.
		    		ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
		    	}
		    	
		    	if( pObject.isUserIdInitialized()) {
		    		_dirtyCount++;
		    		ps.setString(_dirtyCount, pObject.getUserId());
		    	}
		    	
		    	// Returns how many rows the template matched and removed.
		    	return ps.executeUpdate();
	        } catch (SQLException e) {
	        	throw new MapDAOException(e);
	        } finally {
	        	getManager().close(ps);	            
	            freeConnection(c);
	        }			
		}    	    
    }    
	
    /**
     * First loads the PROPERTY_ID of every row the where text matches and evicts each from the
     * cache, then runs a DELETE with the same text. The text is appended after the table name, so
     * it must include WHERE, and text with no condition deletes every row.
     */
    @Override
    public int deleteByWhere(String where) throws MapDAOException {
	    Connection c = null;
	    PreparedStatement ps = null;  
	    
	    try {
	    	// the cache is keyed by property id
	    	DbProcessInstMapDAO[] rows =  this.loadByWhere(where, new int[]{ID_PROPERTY_ID});
	    	for(int i =0; i < rows.length; i++){
	    		removeFromCache(rows[i].getPropertyId());
	    	}
	        c = getConnection();
			String delByWhereSQL = "DELETE FROM BPM_PROCESSINST_MAPDAO " + where;	
        	getManager().log(delByWhereSQL);
        	ps = c.prepareStatement(delByWhereSQL);
        	return ps.executeUpdate();
	    } catch (SQLException e) {
	    	throw new MapDAOException(e);
	    } finally {	      	
	        getManager().close(ps);	            
	        freeConnection(c);
	    }
    }
    
    /**
     * Saves the objects one by one, in array order, and returns the same array; an exception stops
     * the loop, and this method does not undo the saves already done.
     */
    @Override
    public DbProcessInstMapDAO[] save(DbProcessInstMapDAO[] pObjects) throws MapDAOException    {
    	
    	for (int iIndex = 0; iIndex < pObjects.length; iIndex++)
    		save(pObjects[iIndex]);
    	
    	return pObjects;
    }

    /**
     * Hook run before the INSERT is built; an SQLException thrown here aborts save as a
     * MapDAOException.
     */
    void beforeInsert(DbProcessInstMapDAO pObject) throws SQLException
    {
    }

    /**
     * Hook run after the INSERT, once the object is already marked not new and unmodified.
     */
    void afterInsert(DbProcessInstMapDAO pObject) throws SQLException
    {
    }

    /**
     * Hook run on every save of an existing object, before the modified check, so it runs even
     * when no UPDATE follows.
     */
    void beforeUpdate(DbProcessInstMapDAO pObject) throws SQLException
    {
    }

    /**
     * Hook run only when an UPDATE was actually executed.
     */
    void afterUpdate(DbProcessInstMapDAO pObject) throws SQLException
    {
    }
	
    /**
     * Inserts new objects and updates existing ones, writing only the fields whose modified flag
     * is set. The cache entry for the object's id is dropped first, so a later loadByKey reads the
     * saved row again from the database.
     */
    @Override
    public DbProcessInstMapDAO save(DbProcessInstMapDAO pObject) throws MapDAOException {
    
        Connection c = null;    
        PreparedStatement ps = null;
    	StringBuffer _sql = null;
        try {
            c = getConnection();            	            
            // the cached copy of this row is stale once it is saved
            removeFromCache(pObject.getPropertyId());
    		if ( pObject.isNew()) {
    			beforeInsert(pObject);
				int _dirtyCount = 0;
				_sql = new StringBuffer("INSERT into BPM_PROCESSINST_MAPDAO (");
    			// Each modified field adds its column name and a trailing comma; with PROPERTY_ID,
    			// PROPNAME and USERID modified the final statement is "INSERT into
    			// BPM_PROCESSINST_MAPDAO (PROPERTY_ID,PROPNAME,USERID) values (?,?,?)".
    			if (pObject.isPropertyIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isPropnameModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPNAME]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isPropclassModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPCLASS]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isFormIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_FORMID]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isParentpropIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isIsextensionModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isPropvalueModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPVALUE]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isProcessInstIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isLastDateModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_LASTDATE]).append(",");
    				_dirtyCount++;
            	}
        		
    			if (pObject.isUserIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_USERID]).append(",");
    				_dirtyCount++;
            	}
        		
    			// Cuts the trailing comma after the last column name; the same trim is done after
    			// the last "?" below.
    			_sql.setLength(_sql.length()-1);
        		_sql.append(") values (");
				for (int i=0; i < _dirtyCount; i++) _sql.append("?,");
          		_sql.setLength(_sql.length()-1);
        		_sql.append(")");

	        	getManager().log(_sql.toString());
				ps = c.prepareStatement(_sql.toString(),ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
        		// The counter is reset and reused as the parameter index, so the binds must follow
        		// the same field order as the column list above.
        		_dirtyCount = 0;

				if (pObject.isPropertyIdModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getPropertyId());
            	}
    			
        		if (pObject.isPropnameModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getPropname());
            	}
    			
        		if (pObject.isPropclassModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getPropclass());
            	}
    			
        		if (pObject.isFormIdModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getFormId());
            	}
    			
        		if (pObject.isParentpropIdModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getParentpropId());
            	}
    			
        		if (pObject.isIsextensionModified()) {
					_dirtyCount++;
					ps.setLong(_dirtyCount, pObject.getIsextension());
            	}
    			
        		if (pObject.isPropvalueModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getPropvalue());
            	}
    			
        		if (pObject.isProcessInstIdModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getProcessInstId());
            	}
    			
        		if (pObject.isLastDateModified()) {
					_dirtyCount++;
					ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
            	}
    			
        		if (pObject.isUserIdModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getUserId());
            	}
            	
            	ps.executeUpdate();
	            // Once inserted, the object counts as existing and clean, so its next save becomes
	            // an UPDATE of only the fields changed after this point.
	            pObject.setIsNew(false);
	            pObject.resetIsModified();
	            afterInsert(pObject);
        	} else {
        		beforeUpdate(pObject);
        		// An object with nothing modified returns at once, without SQL and without
        		// afterUpdate.
        		if (!pObject.isModified()) return pObject;
    			_sql = new StringBuffer("UPDATE BPM_PROCESSINST_MAPDAO SET ");
    			
        		// Builds "COLUMN=?," for each modified field; with PROPNAME and LASTDATE modified
        		// the statement becomes "UPDATE BPM_PROCESSINST_MAPDAO SET PROPNAME=?,LASTDATE=?
        		// WHERE BPM_PROCESSINST_MAPDAO.PROPERTY_ID=?".
        		if (pObject.isPropertyIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("=?,");
    			}
        		
        		if (pObject.isPropnameModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?,");
    			}
        		
        		if (pObject.isPropclassModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?,");
    			}
        		
        		if (pObject.isFormIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_FORMID]).append("=?,");
    			}
        		
        		if (pObject.isParentpropIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?,");
    			}
        		
        		if (pObject.isIsextensionModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?,");
    			}
        		
        		if (pObject.isPropvalueModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?,");
    			}
        		
        		if (pObject.isProcessInstIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?,");
    			}
        		
        		if (pObject.isLastDateModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?,");
    			}
        		
        		if (pObject.isUserIdModified()) {
    				_sql.append(TABLEFIELD_NAMES[ID_USERID]).append("=?,");
    			}
        		
        		// Drops the comma after the last SET item before the WHERE clause is appended.
        		_sql.setLength(_sql.length()-1);
            	_sql.append(" WHERE ");
            	// Initialize the SQL with the where clause
            	_sql.append("BPM_PROCESSINST_MAPDAO.PROPERTY_ID=?");
	            getManager().log(_sql.toString());
			    
	            String sql = _sql.toString();
	            ps = c.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
	            int _dirtyCount = 0;
	            	
            	
				// Null values are bound with setNull and a SQL type, VARCHAR for text columns and
				// BIGINT for ISEXTENSION and LASTDATE, so the column is set to NULL.
				if (pObject.isPropertyIdModified()) {
    				if (pObject.getPropertyId() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.VARCHAR);	
    				}
					else {
						_dirtyCount++;
    					ps.setString(_dirtyCount,pObject.getPropertyId());
    				}
            	}
				
				if (pObject.isPropnameModified()) {
    				if (pObject.getPropname() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.VARCHAR);	
    				}
					else {
						_dirtyCount++;
    					ps.setString(_dirtyCount,pObject.getPropname());
    				}
            	}
				
				if (pObject.isPropclassModified()) {
    				if (pObject.getPropclass() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.VARCHAR);	
    				}
					else {
						_dirtyCount++;
    					ps.setString(_dirtyCount,pObject.getPropclass());
    				}
            	}
				
				if (pObject.isFormIdModified()) {
    				if (pObject.getFormId() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.VARCHAR);	
    				}
					else {
						_dirtyCount++;
    					ps.setString(_dirtyCount,pObject.getFormId());
    				}
            	}
				
				if (pObject.isParentpropIdModified()) {
    				if (pObject.getParentpropId() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.VARCHAR);	
    				}
					else {
						_dirtyCount++;
    					ps.setString(_dirtyCount,pObject.getParentpropId());
    				}
            	}
				
				if (pObject.isIsextensionModified()) {
    				if (pObject.getIsextension() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.BIGINT);	
    				}
					else {
						_dirtyCount++;
    					ps.setLong(_dirtyCount, pObject.getIsextension());
    				}
            	}
				
				if (pObject.isPropvalueModified()) {
    				if (pObject.getPropvalue() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.VARCHAR);	
    				}
					else {
						_dirtyCount++;
    					ps.setString(_dirtyCount,pObject.getPropvalue());
    				}
            	}
				
				if (pObject.isProcessInstIdModified()) {
    				if (pObject.getProcessInstId() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.VARCHAR);	
    				}
					else {
						_dirtyCount++;
    					ps.setString(_dirtyCount,pObject.getProcessInstId());
    				}
            	}
				
				if (pObject.isLastDateModified()) {
    				if (pObject.getLastDate() == null) {
						_dirtyCount++;
						ps.setNull(_dirtyCount, Types.BIGINT);	
    				}
					else {
						_dirtyCount++;
    					ps.setLong(_dirtyCount,pObject.getLastDate().getTime());
    				}
            	}
				
				if (pObject.isUserIdModified()) {
					_dirtyCount++;
					ps.setString(_dirtyCount, pObject.getUserId());
            	}
            	// The key goes in the last parameter, after the SET values, and takes the object's
            	// current getPropertyId(); in the example above it is parameter 3.
            	if (_dirtyCount != 0) {
					_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getPropertyId());
	            	ps.executeUpdate();
		            // Clearing the modified flags after the UPDATE means a second save with no
		            // further changes returns early at the isModified check.
		            pObject.resetIsModified();					
		            afterUpdate(pObject);
            	}
        	}			
        }catch (SQLException e) {
        	throw new MapDAOException(e);
        }
        finally
        {
        	getManager().close(ps);        
            freeConnection(c);
        }
            
        return pObject;
    	
    }
    /**
     * Builds an object from a row of the full select list, reading columns 1 to 10 in ALL_FIELDS
     * order; a SQL NULL column leaves its setter uncalled.
     */
    public DbProcessInstMapDAO decodeRow(ResultSet rs) throws SQLException  {
    	DbProcessInstMapDAO pObject = createMapDAODataInstance();
        if ( rs.getObject(1) != null ) 
	    	pObject.setPropertyId(rs.getString(1) );

        if ( rs.getObject(2) != null ) 
	    	pObject.setPropname(rs.getString(2) );

        if ( rs.getObject(3) != null ) 
	    	pObject.setPropclass(rs.getString(3) );

        if ( rs.getObject(4) != null ) 
	    	pObject.setFormId(rs.getString(4) );

        if ( rs.getObject(5) != null ) 
	    	pObject.setParentpropId(rs.getString(5) );

        // ISEXTENSION is read with getInt here, although it is written with setLong.
        if ( rs.getObject(6) != null ) 
	    	pObject.setIsextension(rs.getInt(6) );

        if ( rs.getObject(7) != null ) 
	    	pObject.setPropvalue(rs.getString(7) );

        if ( rs.getObject(8) != null ) 
	    	pObject.setProcessInstId(rs.getString(8) );

        // LASTDATE holds epoch milliseconds, turned back into a Date here.
        if ( rs.getObject(9) != null ) 
	    	pObject.setLastDate(new Date(rs.getLong(9)) );

        if ( rs.getObject(10) != null ) 
	    	pObject.setUserId(rs.getString(10) );

        // A decoded row already exists in the table and matches it, so it is marked not new and
        // unmodified; a later save then updates only the fields changed afterwards.
        pObject.setIsNew(false);
        pObject.resetIsModified();
        
        return pObject;
    }

    /**
     * Decodes a row whose columns follow fieldList's order, as built by loadByWhere; pos moves
     * forward once per listed field, so with {ID_PROPERTY_ID} the id is read from column 1 and
     * every other field is left unset.
     */
    public DbProcessInstMapDAO decodeRow(ResultSet rs , int[] fieldList ) throws SQLException
    {
    	DbProcessInstMapDAO pObject = createMapDAODataInstance();
        int pos = 0;
        for (int i=0; i < fieldList.length; i++) {
	        switch (fieldList[i]) {
				case ID_PROPERTY_ID:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setPropertyId(rs.getString(pos) );
			
					break;
				case ID_PROPNAME:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setPropname(rs.getString(pos) );
			
					break;
				case ID_PROPCLASS:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setPropclass(rs.getString(pos) );
			
					break;
				case ID_FORMID:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setFormId(rs.getString(pos) );
			
					break;
				case ID_PARENTPROP_ID:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setParentpropId(rs.getString(pos) );
			
					break;
				case ID_ISEXTENSION:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setIsextension(rs.getInt(pos) );
			
					break;
				case ID_PROPVALUE:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setPropvalue(rs.getString(pos) );
			
					break;
				case ID_PROCESSINST_ID:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setProcessInstId(rs.getString(pos) );
			
					break;
				case ID_LASTDATE:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setLastDate(new Date(rs.getLong(pos)) );
			
					break;
				case ID_USERID:
			    	pos++;
			        if ( rs.getObject(pos) != null ) 
						pObject.setUserId(rs.getString(pos) );
			
					break;
			}
	    }
	    
	    // Initialize system fields
	    pObject.setIsNew(false);
	    pObject.resetIsModified();		            				
		return pObject;
	}
    /**
     * Expects the template to match at most one row: none gives null, one is returned, and more
     * than one throws MapDAOException.
     */
    public DbProcessInstMapDAO loadObject(DbProcessInstMapDAO pObject) throws MapDAOException
    {                
        DbProcessInstMapDAO[] pReturn = loadObjects(pObject);        
		if (pReturn.length == 0) {
			return null;
		} else if (pReturn.length > 1) {
			throw new MapDAOException("More than one element !!");
		} else {
			return pReturn[0];
		}
    }
    
    /**
     * Uses the object as a query template: each field with its modified flag set becomes an
     * equality condition joined by AND. With PROPNAME and USERID modified the SQL is "SELECT ...
     * from BPM_PROCESSINST_MAPDAO WHERE  PROPNAME=? AND USERID=?". The result does not pass
     * through the cache.
     */
    public DbProcessInstMapDAO[] loadObjects(DbProcessInstMapDAO pObject)throws MapDAOException
    {
        Connection c = null;            
        PreparedStatement ps = null;        
    	StringBuffer _sql = new StringBuffer("SELECT " +ALL_FIELDS+" from BPM_PROCESSINST_MAPDAO WHERE ");
    	StringBuffer _sqlWhere = new StringBuffer("");
    	
        try {
        	int _dirtyCount = 0;
        	
        	if ( pObject.isPropertyIdModified() ) {

        			// The separator is chosen from the length of the where text so far, so the
        			// first condition gets a space and every later one gets " AND ".
        			_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("= ?");
				_dirtyCount++;
			}
        	
        	if ( pObject.isPropnameModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isPropclassModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isFormIdModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_FORMID]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isParentpropIdModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isIsextensionModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isPropvalueModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isProcessInstIdModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isLastDateModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?");              	
				_dirtyCount++;
			}
        	
        	if ( pObject.isUserIdModified() ) {
               	_sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_USERID]).append("=?");              	
				_dirtyCount++;
			}
        	
        	// A template with no modified field would leave "WHERE" with nothing after it, so this
        	// is rejected as an SQLException that the catch below turns into a MapDAOException.
        	if( _dirtyCount == 0){
 	        	throw new SQLException("The pObject to look for is invalid : not initialized !");      	
            } else {
            	_sql.append(_sqlWhere);
            	getManager().log(_sql.toString());
            	c = getConnection();
            	ps = c.prepareStatement(_sql.toString(),ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            	// Parameters are bound in the same field order as the conditions were written, so
            	// the nth "?" gets the nth modified field.
            	_dirtyCount = 0;
                    	
            	
	        	if ( pObject.isPropertyIdModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getPropertyId() );    				
				}
            	
	        	if ( pObject.isPropnameModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getPropname() );    				
				}
            	
	        	if ( pObject.isPropclassModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getPropclass() );    				
				}
            	
	        	if ( pObject.isFormIdModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getFormId() );    				
				}
            	
	        	if ( pObject.isParentpropIdModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getParentpropId() );    				
				}
            	
	        	if ( pObject.isIsextensionModified() ) {
	        		_dirtyCount++;
	            	ps.setLong(_dirtyCount, pObject.getIsextension() );    				
				}
            	
	        	if ( pObject.isPropvalueModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getPropvalue() );    				
				}
            	
	        	if ( pObject.isProcessInstIdModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getProcessInstId() );    				
				}
            	
	        	if ( pObject.isLastDateModified() ) {
	        		_dirtyCount++;
	            	ps.setLong(_dirtyCount, pObject.getLastDate().getTime() );    				
				}
            	
	        	if ( pObject.isUserIdModified() ) {
	        		_dirtyCount++;
	            	ps.setString(_dirtyCount, pObject.getUserId() );    				
				}
            	 
		        ps.executeQuery();
    	        // loadByPreparedStatement runs the query on the same statement and decodes every
    	        // column through decodeRow(rs).
    	        return loadByPreparedStatement(ps);
            }
        } catch (SQLException e) {        	
			throw new MapDAOException(e);
        } finally {
        	getManager().close(ps);
            freeConnection(c);
        }	      	
    }
	/**
	 * Locks on the interned id string so a put and a remove for the same id happen one at a time;
	 * an id already in the cache keeps its existing object.
	 */
	private void putToCache(String uuid , DbProcessInstMapDAO dbProcessInst ){
		synchronized (uuid.intern()) {
			if (!cache.containsKey(uuid)) {
				cache.put(uuid, dbProcessInst);	
			}
		}
		
	}	

	/**
	 * Uses the same interned-string lock as putToCache, so an eviction cannot interleave with a
	 * put for the same id.
	 */
	private void removeFromCache(String uuid ){
		synchronized (uuid.intern()) {
			if (cache.containsKey(uuid)) {	
				cache.remove(uuid);		
			} 
		}
	}	

	/**
	 * Evicts each String element of the list and passes over elements of any other type.
	 */
	private void removeFromCache(List uuids ){
		for(int i = 0 ; i < uuids.size(); i++ ){
			Object obj = uuids.get(i);
			if( obj instanceof String){
				String uuid = (String)obj;
				removeFromCache(uuid);			
			}		
		}	
	}
	
	/**
	 * Prefetches into the cache, in one query, every listed id that is not cached yet. For ids "a"
	 * and "b'c" with "a" already cached, the clause is " WHERE PROPERTY_ID IN ( 'b''c') ". When
	 * every id is cached no query runs, and a failed query is logged, not thrown, so callers go on
	 * and later loads fall back to the database.
	 */
	void prepareCache(List ids ){
		StringBuffer sqlWhere = new StringBuffer(" WHERE PROPERTY_ID IN (");
		int andCount = 0;
		for(int i = 0; i < ids.size(); i++){
			String uuid = (String)ids.get(i);
			if(!cache.containsKey(uuid)){
				if(andCount > 0){
					sqlWhere.append(",");
				}
				// quotes are doubled so an id cannot end the SQL literal
				sqlWhere.append(" '" + String.valueOf(uuid).replace("'", "''") +"'");
				andCount++;
			}
		}	
		
		if(andCount > 0){
			sqlWhere.append(") ");
			DbProcessInstMapDAO[] list = null;
			try {
				// A null fieldList loads full rows, so the cached objects have every column filled
				// in.
				list = this.loadByWhere(sqlWhere.toString(), null);
				for(int i = 0 ; i <list.length; i++){
					DbProcessInstMapDAO pd = list[i];
					putToCache( pd.getPropertyId(),pd);
				}
			} catch (MapDAOException e) {
				log.error("prefetch the process instance fail! Where Sql: " + sqlWhere.toString());
				log.error("SqlException is ", e);
			}	
		}	
	}
}
