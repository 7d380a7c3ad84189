/*
 * Maps rows of the BPM_ACTIVITYINSTHISTORY_MAPDAO table to DbActivityInstHistoryMapDAO objects and
 * back, with a per-row cache keyed by PROPERTY_ID in front of the single-key lookup. Reads build
 * SQL from the column tables below, run it on a connection from DbManager, and turn each result
 * row into an object through one of the two decodeRow variants. Writes build INSERT, UPDATE or
 * DELETE text from the object's modified or initialized flags, then bind the parameters in exactly
 * the same field order. Every write path evicts the affected property ids from the cache, and each
 * public method takes its own connection and releases it in a finally block.
 */
package net.symevan.bpm.data.mapdao.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.database.DbManager;
import net.symevan.common.cache.Cache;
import net.symevan.common.cache.CacheManagerFactory;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

/**
 * Database Persistent manager for ActivityInstHistoryMapDAO bean.
 *
 */
public class DbActivityInstHistoryMapDAOManager extends EIMapDAOManager {

    /**
     * Used for debug output of free-form WHERE queries and for errors from prepareCache; the other
     * SQL text goes through DbManager.log instead.
     */
    private static final Log log = LogFactory.getLog("bpm", DbActivityInstHistoryMapDAOManager.class);
    /**
     * Created lazily by getInstance and shared by every caller after that.
     */
    private static DbActivityInstHistoryMapDAOManager singleton;
    private static final String TABLE_NAME = "BPM_ACTIVITYINSTHISTORY_MAPDAO";
    /**
     * Table-qualified column names, indexed by the ID_* constants; loadByWhere uses them to build
     * a select list for a chosen subset of fields.
     */
    private static final String FIELD_NAMES[] = {
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPERTY_ID",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPNAME",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPCLASS",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.FORMID",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.PARENTPROP_ID",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.ISEXTENSION",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPVALUE",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.PROCESSINST_ID",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.LASTDATE",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.USERID",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.ACTIVITYINST_ID",
            "BPM_ACTIVITYINSTHISTORY_MAPDAO.ACTIVITYINSTHISTORY_ID",};
    /**
     * Bare column names under the same ID_* indexing as FIELD_NAMES, used in WHERE, SET and INSERT
     * column lists.
     */
    private static final String TABLEFIELD_NAMES[] = {"PROPERTY_ID",
            "PROPNAME",
            "PROPCLASS",
            "FORMID",
            "PARENTPROP_ID",
            "ISEXTENSION",
            "PROPVALUE",
            "PROCESSINST_ID",
            "LASTDATE",
            "USERID",
            "ACTIVITYINST_ID",
            "ACTIVITYINSTHISTORY_ID"};
    /**
     * Column order here fixes the positions decodeRow(ResultSet) reads: PROPERTY_ID is column 1,
     * ACTIVITYINST_ID is 11 and ACTIVITYINSTHISTORY_ID is 12, so this string and that method must
     * change together.
     */
    private static final String ALL_FIELDS = "BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPERTY_ID,BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPNAME,BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPCLASS,BPM_ACTIVITYINSTHISTORY_MAPDAO.FORMID,BPM_ACTIVITYINSTHISTORY_MAPDAO.PARENTPROP_ID,BPM_ACTIVITYINSTHISTORY_MAPDAO.ISEXTENSION,BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPVALUE,BPM_ACTIVITYINSTHISTORY_MAPDAO.PROCESSINST_ID,BPM_ACTIVITYINSTHISTORY_MAPDAO.LASTDATE,BPM_ACTIVITYINSTHISTORY_MAPDAO.USERID,BPM_ACTIVITYINSTHISTORY_MAPDAO.ACTIVITYINST_ID,BPM_ACTIVITYINSTHISTORY_MAPDAO.ACTIVITYINSTHISTORY_ID";
    /**
     * Holds loaded objects keyed by their PROPERTY_ID string; it is filled by loadByKey and
     * prepareCache and emptied entry by entry on save and delete.
     */
    Cache cache = null;
    /**
     * Read once from the "bpm" cache manager when the instance is built.
     */
    boolean cacheEnabled;

    /**
     * Package-private so that instances come from getInstance; it binds the named "bpm" cache for
     * this object type.
     */
    DbActivityInstHistoryMapDAOManager() {
        cache = CacheManagerFactory.getCache("bpm", "ActivityInstHistoryMapDAO");
        cacheEnabled = CacheManagerFactory.getInstance().getCacheManager("bpm").isCacheEnabled();
    }

    /**
     * Lazily creates the shared instance on first use and returns the same object on every later
     * call.
     */
    public static DbActivityInstHistoryMapDAOManager getInstance() {
        if (singleton == null) {
            singleton = new DbActivityInstHistoryMapDAOManager();
        }

        return singleton;
    }

    /**
     * create a new Bean
     */
    @Override
    public DbActivityInstHistoryMapDAO createMapDAODataInstance() {
        // Returned objects start empty; decodeRow fills them and then marks them as not new and
        // unmodified.
        return new DbActivityInstHistoryMapDAO();
    }

    /**
     * Looks DbManager up on each call rather than keeping a reference.
     */
    DbManager getManager() {
        return DbManager.getInstance();
    }

    /**
     * Hands the connection back to DbManager; every method that calls getConnection calls this in
     * its finally block, even when the connection is still null.
     */
    void freeConnection(Connection c) {
        getManager().releaseConnection(c);
    }

    /**
     * get the connection from Datasource
     */
    public Connection getConnection() throws MapDAOException {
        // An SQLException is thrown on as a MapDAOException.
        Connection conn = null;
        // Wrapping keeps callers working only with MapDAOException, the one checked exception this
        // class throws.
        try {
            conn = getManager().getConnection();
        } catch (SQLException e) {
            throw new MapDAOException(e);
        }


        return conn;
    }

    /**
     * Serves from the cache when the id is present; otherwise it queries by PROPERTY_ID, caches
     * the first row found and returns it. A miss returns null and caches nothing, so asking again
     * for an absent id runs the query again.
     */
    @Override
    public DbActivityInstHistoryMapDAO loadByKey(String propertyId)
            throws MapDAOException {

        DbActivityInstHistoryMapDAO dbMapDAOData = (DbActivityInstHistoryMapDAO) cache.get(propertyId);
        if (dbMapDAOData != null) {
            return dbMapDAOData;
        }
        Connection c = null;
        PreparedStatement ps = null;


        try {

            c = getConnection();

            getManager().log("SELECT " + ALL_FIELDS + " FROM " + TABLE_NAME + " WHERE " + TABLE_NAME + "." + TABLEFIELD_NAMES[ID_PROPERTY_ID] + "=?");
            // The statement is prepared with a bound parameter, so the id is never pasted into the
            // SQL text.
            ps = c.prepareStatement("SELECT " + ALL_FIELDS + " FROM " + TABLE_NAME + " WHERE " + TABLE_NAME + "." + TABLEFIELD_NAMES[ID_PROPERTY_ID] + "=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, propertyId);
            DbActivityInstHistoryMapDAO[] pReturn = loadByPreparedStatement(ps);

            // No row found gives null, not an exception; when several rows share the id, only the
            // first is kept.
            if (pReturn.length < 1) {
                return null;
            }
            // putToCache never overwrites, so if another thread cached this id first, that entry
            // stays and this object is still returned.
            putToCache(propertyId, pReturn[0]);
            return (pReturn[0]);
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            // The statement is closed before the connection is released; loadByPreparedStatement
            // has already closed the result set.
            getManager().close(ps);
            freeConnection(c);
        }
    }

    /**
     * Returns every row in the table as a read-only list.
     */
    public List loadAll()
            throws MapDAOException {

        Connection c = null;
        PreparedStatement ps = null;


        try {

            c = getConnection();

            getManager().log("SELECT " + ALL_FIELDS + " FROM " + TABLE_NAME);
            ps = c.prepareStatement("SELECT " + ALL_FIELDS + " FROM " + TABLE_NAME, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The statement selects ALL_FIELDS, but decoding with {ID_PROPERTY_ID} reads only column
            // 1, so each object in the list carries just propertyId.
            List list = new DbActivityInstHistoryMapDAOList(loadByPreparedStatement(ps, new int[]{ID_PROPERTY_ID}));
            return (Collections.unmodifiableList(list));

        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            getManager().close(ps);
            freeConnection(c);
        }
    }

    /**
     * Decodes every column of each row through decodeRow(ResultSet), so the statement must select
     * ALL_FIELDS in their declared order.
     */
    public DbActivityInstHistoryMapDAO[] loadByPreparedStatement(PreparedStatement ps)
            throws MapDAOException {

        return (loadByPreparedStatement(ps, null));
    }

    /**
     * Runs the prepared statement and decodes each row, using the full twelve-column layout when
     * fieldList is null and the listed field positions otherwise. The caller still owns the
     * statement and the connection; only the result set is closed here. An empty result gives a
     * zero-length array, not null.
     */
    public DbActivityInstHistoryMapDAO[] loadByPreparedStatement(PreparedStatement ps, int[] fieldList)
            throws MapDAOException {

        ResultSet rs = null;
        ArrayList v = null;



        try {
            rs = ps.executeQuery();

            v = new ArrayList();

            while (rs.next()) {
                if (fieldList == null) {
                    v.add(decodeRow(rs));
                } else {
                    v.add(decodeRow(rs, fieldList));
                }
            }

            // toArray copies the references into a new array, so clearing the list in finally
            // leaves the returned array intact.
            return ((DbActivityInstHistoryMapDAO[]) v.toArray(new DbActivityInstHistoryMapDAO[0]));
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            if (v != null) {
                v.clear();

                v = null;
            }

            getManager().close(rs);
        }
    }

    @Override
    public List loadByWhere(String where) throws MapDAOException {
        // Only PROPERTY_ID is selected, so each returned object has only propertyId set.
        List result = new DbActivityInstHistoryMapDAOList(loadByWhere(where, new int[]{ID_PROPERTY_ID}));
        return (Collections.unmodifiableList(result));


    }

    /**
     * The where text is appended unchanged after the table name, so it must carry its own WHERE
     * keyword (prepareCache passes " WHERE PROPERTY_ID IN (...)"). With fieldList {ID_PROPERTY_ID,
     * ID_PROPNAME} the SQL becomes "select <qualified PROPERTY_ID>,<qualified PROPNAME> from
     * BPM_ACTIVITYINSTHISTORY_MAPDAO " + where, and decodeRow reads columns 1 and 2 in that order.
     */
    @Override
    public DbActivityInstHistoryMapDAO[] loadByWhere(String where, int[] fieldList) throws MapDAOException {
        String sql = null;
        if (fieldList != null) {
            StringBuffer buff = new StringBuffer(128);
            buff.append("select ");
            // Commas go only between entries, so a one-field list gives "select X from ..." with
            // no trailing comma.
            for (int i = 0; i < fieldList.length; i++) {
                if (i != 0) {
                    buff.append(",");
                }
                buff.append(FIELD_NAMES[fieldList[i]]);
            }
            buff.append(" from " + TABLE_NAME + " ");
            buff.append(where);
            sql = buff.toString();
            buff = null;
        } else {
            // A null fieldList selects every column, which matches the positions
            // decodeRow(ResultSet) expects.
            sql = "select " + ALL_FIELDS + " from " + TABLE_NAME + " " + where;
        }
        Connection c = null;
        Statement pStatement = null;
        ResultSet rs = null;
        ArrayList v = null;
        try {
            c = getConnection();
            // A plain Statement runs here, because the clause arrives as finished SQL text with no
            // parameters to bind.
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
                    v.add(decodeRow(rs, fieldList));
                }
            }
            return ((DbActivityInstHistoryMapDAO[]) v.toArray(new DbActivityInstHistoryMapDAO[0]));
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            if (v != null) {
                v.clear();
            }
            // The statement and result set are closed together before the connection is returned.
            getManager().close(pStatement, rs);

            freeConnection(c);
        }

    }

    /**
     * Deletes the row with this PROPERTY_ID and returns the row count reported by executeUpdate,
     * which is 0 when nothing matched.
     */
    @Override
    public int deleteByKey(String propertyId)
            throws MapDAOException {

        Connection c = null;
        PreparedStatement ps = null;


        try {
            c = getConnection();
            getManager().log("DELETE from " + TABLE_NAME + " WHERE " + TABLE_NAME + "." + TABLEFIELD_NAMES[ID_PROPERTY_ID] + "=?");
            ps = c.prepareStatement("DELETE from " + TABLE_NAME + " WHERE " + TABLE_NAME + "." + TABLEFIELD_NAMES[ID_PROPERTY_ID] + "=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, propertyId);
            return (ps.executeUpdate());

        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            // The eviction sits in finally, so the cached entry is dropped even when the DELETE
            // throws.
            removeFromCache(propertyId);
            getManager().close(ps);
            freeConnection(c);
        }
    }

    /**
     * With a property id set, this hands off to deleteByKey. Otherwise it deletes every row whose
     * columns equal all of the object's initialized fields, joined by AND, and returns the number
     * of rows removed. Example: with only activityInstId and userId initialized it runs "DELETE
     * FROM BPM_ACTIVITYINSTHISTORY_MAPDAO WHERE ACTIVITYINST_ID=? AND USERID=?".
     */
    @Override
    public int delete(DbProcessInstMapDAO dbMapDAOData)
            throws MapDAOException {

        DbActivityInstHistoryMapDAO pObject = (DbActivityInstHistoryMapDAO) dbMapDAOData;
        if (pObject.isPropertyIdInitialized()) {
            return deleteByKey(pObject.getPropertyId());
        }
        // the cache is keyed by property id: evict the rows that the fields match
        DbProcessInstMapDAO[] rows = loadObjects(pObject);
        for (int i = 0; i < rows.length; i++)
            removeFromCache(rows[i].getPropertyId());

        Connection c = null;
        PreparedStatement ps = null;
        StringBuffer sql = null;

        try {

            sql = new StringBuffer("DELETE FROM " + TABLE_NAME + " WHERE ");
            // Counts the conditions written so far; " AND " is put in front of every condition
            // except the first.
            int _dirtyAnd = 0;
            if (pObject.isPropertyIdInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isActivityInstIdInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isPropnameInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isPropclassInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isFormIdInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_FORMID]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isParentpropIdInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isIsextensionInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isPropvalueInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isProcessInstIdInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isLastDateInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isUserIdInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_USERID]).append("=?");
                _dirtyAnd++;
            }

            if (pObject.isActivityInstHistoryIdInitialized()) {
                if (_dirtyAnd > 0) {
                    sql.append(" AND ");
                }
                sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINSTHISTORY_ID]).append("=?");
                _dirtyAnd++;
            }

            getManager().log(sql.toString());

            c = getConnection();

            ps = c.prepareStatement(sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Parameters are bound in the same field order the conditions were written in, so the
            // count gives each value its placeholder position.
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
                // ISEXTENSION is bound as a long here, while decodeRow reads it back with getInt.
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
                // LASTDATE is stored as epoch milliseconds, the same form decodeRow turns back
                // into a Date.
                ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
            }

            if (pObject.isUserIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getUserId());
            }

            if (pObject.isActivityInstHistoryIdInitialized()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getActivityInstHistoryId());
            }

            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            getManager().close(ps);

            freeConnection(c);
        }
    }

    /**
     * The where text goes into both the lookup and the DELETE unchanged, so it must start with
     * WHERE; an empty string matches, evicts and deletes every row. The return value is the number
     * of rows deleted.
     */
    @Override
    public int deleteByWhere(String where)
            throws MapDAOException {

        Connection c = null;
        PreparedStatement ps = null;
        try {
            // The lookup runs before the DELETE because the rows must still exist to be read. Only
            // field index 0 (PROPERTY_ID) is selected, and each returned value is evicted from
            // the cache.
            DbActivityInstHistoryMapDAO[] rows = loadByWhere(where, new int[]{ID_PROPERTY_ID});
            for (int i = 0; i < rows.length; i++) {
                removeFromCache(rows[i].getPropertyId());
            }
            c = getConnection();
            String delByWhereSQL = "DELETE FROM " + TABLE_NAME + " " + where;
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
     * Saves the objects one after another in array order, each through its own call and
     * connection; an exception stops the loop, and the objects already saved stay saved. The same
     * array is returned.
     */
    @Override
    public DbProcessInstMapDAO[] save(DbProcessInstMapDAO[] pObjects)
            throws MapDAOException {
        for (int iIndex = 0; iIndex < pObjects.length; iIndex++) {
            save(pObjects[iIndex]);
        }

        return (pObjects);
    }

    /**
     * Empty hook called by save before the INSERT SQL is built; a subclass in this package can
     * override it to adjust the object first.
     */
    void beforeInsert(DbActivityInstHistoryMapDAO pObject) throws SQLException {
    }

    /**
     * Empty hook called after a successful INSERT, once the object has been marked not new and its
     * modified flags cleared.
     */
    void afterInsert(DbActivityInstHistoryMapDAO pObject) throws SQLException {
    }

    /**
     * Empty hook called before the update path checks isModified, so any change it makes is still
     * written.
     */
    void beforeUpdate(DbActivityInstHistoryMapDAO pObject) throws SQLException {
    }

    /**
     * Empty hook, called only when an UPDATE actually ran.
     */
    void afterUpdate(DbActivityInstHistoryMapDAO pObject) throws SQLException {
    }

    /**
     * Inserts the object when isNew() is true and otherwise updates its row by PROPERTY_ID. Only
     * fields flagged as modified are written; a successful write clears those flags. The same
     * object is returned.
     */
    @Override
    public DbProcessInstMapDAO save(DbProcessInstMapDAO dbMapDAOData)
            throws MapDAOException {

        DbActivityInstHistoryMapDAO pObject = (DbActivityInstHistoryMapDAO) dbMapDAOData;
        Connection c = null;
        PreparedStatement ps = null;
        StringBuffer _sql = null;

        try {
            c = getConnection();
            // the cached copy of this row is stale once it is saved
            removeFromCache(pObject.getPropertyId());
            if (pObject.isNew()) {
                beforeInsert(pObject);
                int _dirtyCount = 0;

                _sql = new StringBuffer("INSERT into " + TABLE_NAME + " (");

                // Each modified field adds its column and a trailing comma, and _dirtyCount tracks
                // how many placeholders to emit. Example: with PROPERTY_ID and PROPNAME modified
                // the statement becomes "INSERT into BPM_ACTIVITYINSTHISTORY_MAPDAO
                // (PROPERTY_ID,PROPNAME) values (?,?)".
                if (pObject.isPropertyIdModified()) {
                    _sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append(",");
                    _dirtyCount++;
                }

                if (pObject.isActivityInstIdModified()) {
                    _sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append(",");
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

                if (pObject.isActivityInstHistoryIdModified()) {
                    _sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINSTHISTORY_ID]).append(",");
                    _dirtyCount++;
                }

                // Cuts the last character, which is the trailing comma after the final column
                // name.
                _sql.setLength(_sql.length() - 1);
                _sql.append(") values (");
                for (int i = 0; i < _dirtyCount; i++) {
                    _sql.append("?,");
                }
                _sql.setLength(_sql.length() - 1);
                _sql.append(")");

                getManager().log(_sql.toString());
                ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // The counter is reset so that it can serve as the 1-based parameter index,
                // walking the fields in the same order as the column list.
                _dirtyCount = 0;

                if (pObject.isPropertyIdModified()) {
                    _dirtyCount++;
                    ps.setString(_dirtyCount, pObject.getPropertyId());
                }

                if (pObject.isActivityInstIdModified()) {
                    _dirtyCount++;
                    ps.setString(_dirtyCount, pObject.getActivityInstId());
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

                if (pObject.isActivityInstHistoryIdModified()) {
                    _dirtyCount++;
                    ps.setString(_dirtyCount, pObject.getActivityInstHistoryId());
                }

                ps.executeUpdate();

                // Marking it as not new sends the next save of this object to the UPDATE branch.
                pObject.setIsNew(false);
                pObject.resetIsModified();
                afterInsert(pObject);
                return (pObject);

            } else {
                beforeUpdate(pObject);
                // An object with no changes is returned without touching the database; its cache
                // entry has already been evicted above.
                if (!pObject.isModified()) return pObject;
                _sql = new StringBuffer("UPDATE " + TABLE_NAME + " SET ");

                // Each modified field adds "COLUMN=?,". Example: with PROPNAME and LASTDATE
                // modified the statement becomes "UPDATE BPM_ACTIVITYINSTHISTORY_MAPDAO SET
                // PROPNAME=?,LASTDATE=? WHERE BPM_ACTIVITYINSTHISTORY_MAPDAO.PROPERTY_ID=?", with
                // the key bound third.
                if (pObject.isPropertyIdModified()) {
                    _sql.append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("=?,");
                }

                if (pObject.isActivityInstIdModified()) {
                    _sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append("=?,");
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

                if (pObject.isActivityInstHistoryIdModified()) {
                    _sql.append(TABLEFIELD_NAMES[ID_ACTIVITYINSTHISTORY_ID]).append("=?,");
                }

                // Drops the comma after the last "=?" so the WHERE clause can follow.
                _sql.setLength(_sql.length() - 1);
                _sql.append(" WHERE ").append(TABLE_NAME + "." + TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("=?");

                getManager().log(_sql.toString());
                ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                int _dirtyCount = 0;

                if (pObject.isPropertyIdModified()) {
                    // A null value in a modified field is written as SQL NULL with an explicit
                    // type; VARCHAR is used for text columns and BIGINT for the numeric ones.
                    if (pObject.getPropertyId() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getPropertyId());
                    }
                }

                if (pObject.isActivityInstIdModified()) {
                    if (pObject.getActivityInstId() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getActivityInstId());
                    }
                }

                if (pObject.isPropnameModified()) {
                    if (pObject.getPropname() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getPropname());
                    }
                }

                if (pObject.isPropclassModified()) {
                    if (pObject.getPropclass() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getPropclass());
                    }
                }

                if (pObject.isFormIdModified()) {
                    if (pObject.getFormId() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getFormId());
                    }
                }

                if (pObject.isParentpropIdModified()) {
                    if (pObject.getParentpropId() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getParentpropId());
                    }
                }

                if (pObject.isIsextensionModified()) {
                    if (pObject.getIsextension() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.BIGINT);
                    } else {
                        _dirtyCount++;
                        ps.setLong(_dirtyCount, pObject.getIsextension());
                    }
                }

                if (pObject.isPropvalueModified()) {
                    if (pObject.getPropvalue() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getPropvalue());
                    }
                }

                if (pObject.isProcessInstIdModified()) {
                    if (pObject.getProcessInstId() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.VARCHAR);
                    } else {
                        _dirtyCount++;
                        ps.setString(_dirtyCount, pObject.getProcessInstId());
                    }
                }

                if (pObject.isLastDateModified()) {
                    if (pObject.getLastDate() == null) {
                        _dirtyCount++;
                        ps.setNull(_dirtyCount, java.sql.Types.BIGINT);
                    } else {
                        _dirtyCount++;
                        ps.setLong(_dirtyCount, pObject.getLastDate().getTime());
                    }
                }

                if (pObject.isUserIdModified()) {
                    _dirtyCount++;
                    ps.setString(_dirtyCount, pObject.getUserId());
                }

                if (pObject.isActivityInstHistoryIdModified()) {
                    _dirtyCount++;
                    ps.setString(_dirtyCount, pObject.getActivityInstHistoryId());
                }

                // The key fills the placeholder after the last SET value. The update runs, and the
                // modified flags are cleared, only when at least one SET value was bound.
                if (_dirtyCount != 0) {
                    _dirtyCount++;
                    ps.setString(_dirtyCount, pObject.getPropertyId());
                    ps.executeUpdate();
                    pObject.resetIsModified();
                    afterUpdate(pObject);
                }
            }
        } catch (SQLException e) {
            throw new MapDAOException(e);
        } finally {
            getManager().close(ps);
            freeConnection(c);
        }

        return pObject;
    }

    /**
     * Reads all twelve columns by position in ALL_FIELDS order. A SQL NULL leaves that field
     * unset, so its initialized flag stays false, and the object comes back marked as existing and
     * unmodified.
     */
    public DbActivityInstHistoryMapDAO decodeRow(ResultSet rs)
            throws SQLException {

        DbActivityInstHistoryMapDAO pObject = createMapDAODataInstance();


        // getObject is checked first because getString or getLong cannot tell a NULL apart from an
        // empty or zero value.
        if (rs.getObject(1) != null) {
            pObject.setPropertyId(rs.getString(1));
        }

        if (rs.getObject(2) != null) {
            pObject.setPropname(rs.getString(2));
        }

        if (rs.getObject(3) != null) {
            pObject.setPropclass(rs.getString(3));
        }

        if (rs.getObject(4) != null) {
            pObject.setFormId(rs.getString(4));
        }

        if (rs.getObject(5) != null) {
            pObject.setParentpropId(rs.getString(5));
        }

        if (rs.getObject(6) != null) {
            // Read with getInt, so a stored value outside the int range does not survive the round
            // trip.
            pObject.setIsextension(rs.getInt(6));
        }

        if (rs.getObject(7) != null) {
            pObject.setPropvalue(rs.getString(7));
        }

        if (rs.getObject(8) != null) {
            pObject.setProcessInstId(rs.getString(8));
        }

        if (rs.getObject(9) != null) {
            // The column holds epoch milliseconds, the form save writes.
            pObject.setLastDate(new java.util.Date(rs.getLong(9)));
        }

        if (rs.getObject(10) != null) {
            pObject.setUserId(rs.getString(10));
        }

        if (rs.getObject(11) != null) {
            pObject.setActivityInstId(rs.getString(11));
        }

        if (rs.getObject(12) != null) {
            pObject.setActivityInstHistoryId(rs.getString(12));
        }
        // Clearing the flags means the next save writes only fields changed after loading, and the
        // object goes down the update path.
        pObject.setIsNew(false);
        pObject.resetIsModified();


        return (pObject);
    }

    /**
     * Reads only the fields named in fieldList, taking result columns 1, 2, 3… in list order.
     * Example: {ID_PROPNAME, ID_PROPERTY_ID} reads PROPNAME from column 1 and PROPERTY_ID from
     * column 2, so the select list must be built in that same order, as loadByWhere does.
     */
    public DbActivityInstHistoryMapDAO decodeRow(ResultSet rs, int fieldList[])
            throws SQLException {

        DbActivityInstHistoryMapDAO pObject = createMapDAODataInstance();

        int pos = 0;
        for (int i = 0; i < fieldList.length; i++) {

            // pos moves forward only inside a matching case, so an index with no case here takes
            // no column.
            switch (fieldList[i]) {

                case ID_PROPERTY_ID:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setPropertyId(rs.getString(pos));
                    }
                    break;

                case ID_PROPNAME:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setPropname(rs.getString(pos));
                    }
                    break;

                case ID_PROPCLASS:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setPropclass(rs.getString(pos));
                    }
                    break;

                case ID_FORMID:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setFormId(rs.getString(pos));
                    }
                    break;

                case ID_PARENTPROP_ID:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setParentpropId(rs.getString(pos));
                    }
                    break;

                case ID_ISEXTENSION:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setIsextension(rs.getInt(pos));
                    }
                    break;

                case ID_PROPVALUE:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setPropvalue(rs.getString(pos));
                    }
                    break;

                case ID_PROCESSINST_ID:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setProcessInstId(rs.getString(pos));
                    }
                    break;

                case ID_LASTDATE:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setLastDate(new java.util.Date(rs.getLong(pos)));
                    }
                    break;

                case ID_USERID:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setUserId(rs.getString(pos));
                    }
                    break;

                case ID_ACTIVITYINST_ID:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setActivityInstId(rs.getString(pos));
                    }
                    break;

                case ID_ACTIVITYINSTHISTORY_ID:
                    pos++;
                    if (rs.getObject(pos) != null) {
                        pObject.setActivityInstHistoryId(rs.getString(pos));
                    }
                    break;

            }

        }
        pObject.setIsNew(false);
        pObject.resetIsModified();


        return (pObject);
    }

    /**
     * Returns the single row matching the object's modified fields, null when none match, and
     * throws when more than one matches.
     */
    public DbProcessInstMapDAO loadObject(DbProcessInstMapDAO pObject)
            throws MapDAOException {

        DbActivityInstHistoryMapDAO[] pReturn = (DbActivityInstHistoryMapDAO[]) loadObjects(pObject);

        if (pReturn.length == 0) {
            return null;
        }
        if (pReturn.length > 1) {
            throw new MapDAOException("More than one element !!");
        }
        return pReturn[0];

    }

    /**
     * Selects the rows whose columns equal every modified field of the template object, joined by
     * AND. Example: a template with only userId set runs "SELECT <all fields> from
     * BPM_ACTIVITYINSTHISTORY_MAPDAO WHERE  USERID=?". Results do not pass through the cache.
     */
    public DbProcessInstMapDAO[] loadObjects(DbProcessInstMapDAO dbMapDAOData)
            throws MapDAOException {

        DbActivityInstHistoryMapDAO pObject = (DbActivityInstHistoryMapDAO) dbMapDAOData;
        Connection c = null;
        PreparedStatement ps = null;
        StringBuffer _sql = new StringBuffer("SELECT " + ALL_FIELDS + " from " + TABLE_NAME + " WHERE ");
        StringBuffer _sqlWhere = new StringBuffer("");
        try {
            int _dirtyCount = 0;

            // The first condition is written after a single space and every later one after " AND
            // ", so the clause never starts with AND.
            if (pObject.isPropertyIdModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPERTY_ID]).append("= ?");
                _dirtyCount++;
            }

            if (pObject.isActivityInstIdModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_ACTIVITYINST_ID]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isPropnameModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPNAME]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isPropclassModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPCLASS]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isFormIdModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_FORMID]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isParentpropIdModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PARENTPROP_ID]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isIsextensionModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_ISEXTENSION]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isPropvalueModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROPVALUE]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isProcessInstIdModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_PROCESSINST_ID]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isLastDateModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_LASTDATE]).append("=?");
                _dirtyCount++;
            }

            if (pObject.isUserIdModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_USERID]).append("=?");
                _dirtyCount++;
            }
            if (pObject.isActivityInstHistoryIdModified()) {
                _sqlWhere.append(_sqlWhere.length() == 0 ? " " : " AND ").append(TABLEFIELD_NAMES[ID_ACTIVITYINSTHISTORY_ID]).append("=?");
                _dirtyCount++;
            }

            // A template with no modified field would leave a bare "WHERE", so the method refuses
            // it; the SQLException reaches the caller wrapped as a MapDAOException.
            if (_dirtyCount == 0) {
                throw (new SQLException("The pObject to look for is invalid : not initialized !"));
            }

            _sql.append(_sqlWhere);
            getManager().log(_sql.toString());
            c = getConnection();
            ps = c.prepareStatement(_sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Binding repeats the same field order as the clause building so that each value lands
            // on its own placeholder.
            _dirtyCount = 0;

            if (pObject.isPropertyIdModified()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getPropertyId());
            }

            if (pObject.isActivityInstIdModified()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getActivityInstId());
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

            if (pObject.isActivityInstHistoryIdModified()) {
                _dirtyCount++;
                ps.setString(_dirtyCount, pObject.getActivityInstHistoryId());
            }

            ps.executeQuery();
            // loadByPreparedStatement runs the statement itself and decodes all columns, matching
            // the ALL_FIELDS select list.
            return (this.loadByPreparedStatement(ps));

        } catch (SQLException e) {

            throw new MapDAOException(e);
        } finally {
            getManager().close(ps);
            freeConnection(c);
        }
    }

    /**
     * Locks on the interned id, so threads working on the same id are serialized while different
     * ids do not block each other. An existing entry is kept and never replaced.
     */
    private void putToCache(String uuid, DbActivityInstHistoryMapDAO dbProcessInst) {
        synchronized (uuid.intern()) {
            if (!cache.containsKey(uuid)) {
                cache.put(uuid, dbProcessInst);
            }
        }
    }

    /**
     * Uses the same per-id lock as putToCache, so removing and adding the same id cannot
     * interleave.
     */
    private void removeFromCache(String uuid) {
        synchronized (uuid.intern()) {
            if (cache.containsKey(uuid)) {
                cache.remove(uuid);
            }
        }
    }

    /**
     * Evicts each String entry of the list; entries of any other type are skipped without error.
     */
    private void removeFromCache(List uuids) {
        for (int i = 0; i < uuids.size(); i++) {
            Object obj = uuids.get(i);
            if (obj instanceof String) {
                String uuid = (String) obj;
                removeFromCache(uuid);
            }
        }
    }

    /**
     * Bulk-loads into the cache every id in the list that is not already cached, with one IN
     * query. Example: for ids ["a","b"] with "a" cached, the clause is " WHERE PROPERTY_ID IN (
     * 'b') ". When every id is cached, no query runs. Each element must be a String, or the cast
     * throws.
     */
    void prepareCache(List ids) {
        StringBuffer sqlWhere = new StringBuffer(" WHERE PROPERTY_ID IN (");
        int andCount = 0;
        for (int i = 0; i < ids.size(); i++) {
            String uuid = (String) ids.get(i);
            if (!cache.containsKey(uuid)) {
                if (andCount > 0) {
                    sqlWhere.append(",");
                }
                // quotes are doubled so the id stays a single SQL literal
                sqlWhere.append(" '" + String.valueOf(uuid).replace("'", "''") + "'");
                andCount++;
            }
        }
        // The query runs only when at least one id was missing from the cache, which also avoids
        // an empty "IN ()".
        if (andCount > 0) {
            sqlWhere.append(") ");
            DbActivityInstHistoryMapDAO list[] = null;
            try {
                // A null field list selects every column, so the cached objects are fully
                // populated rather than holding only the key.
                list = loadByWhere(sqlWhere.toString(), null);
            } catch (MapDAOException e) {
                log.error("prefetch the process instance fail! Where Sql: " + sqlWhere.toString());
                log.error("SqlException is ", e);
                // A failed prefetch is logged and swallowed; nothing is cached, and later
                // loadByKey calls fall back to querying each id.
                return;
            }
            for (int i = 0; i < list.length; i++) {
                DbActivityInstHistoryMapDAO pd = list[i];
                // putToCache keeps any entry that another thread added after the containsKey check
                // above.
                putToCache(pd.getPropertyId(), pd);
            }
        }

    }
}
