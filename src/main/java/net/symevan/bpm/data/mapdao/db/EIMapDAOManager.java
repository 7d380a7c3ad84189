/*
 * Declares the operations a manager for DbProcessInstMapDAO rows must supply: creating a bean,
 * loading by key or where clause, deleting and saving. It also pairs each column with a numeric
 * index, a java.sql.Types code and its column name. All behaviour is left to subclasses.
 * DbProcessInstMapDAOList calls a loadByKey of the same signature on
 * DbProcessInstMapDAOManager.getInstance() to reload elements and wraps any MapDAOException it
 * throws in a RuntimeException.
 */
package net.symevan.bpm.data.mapdao.db;

import java.sql.Types;
import java.util.List;

import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;

public abstract class EIMapDAOManager  {

    // ==========================================================================
    // M E T H O D S     T O     O V E R R I D E
    // ==========================================================================

    public abstract DbProcessInstMapDAO createMapDAODataInstance();

    /**
     * Keyed on the PROPERTY_ID column, the same value DbProcessInstMapDAOList takes from
     * getPropertyId() when it reloads an element.
     */
    public abstract DbProcessInstMapDAO loadByKey(String PropertyId) throws MapDAOException;

    /**
     * The two loadByWhere overloads differ in result shape: this one returns a List, while the
     * other also takes an int[] of projection ids and returns an array.
     */
    public abstract List loadByWhere(String sqlWhere) throws MapDAOException;

    public abstract DbProcessInstMapDAO[] loadByWhere(String sqlWhere, int[] projectionIds) throws MapDAOException;

    public abstract int deleteByKey(String PropertyId) throws MapDAOException;
    
    public abstract int delete(DbProcessInstMapDAO mapDao) throws MapDAOException;

    public abstract int deleteByWhere(String sqlWhere) throws MapDAOException;

    /**
     * The array and single-bean save overloads both declare MapDAOException, so a batch caller
     * must handle failure for the whole call rather than per element.
     */
    public abstract DbProcessInstMapDAO[] save(DbProcessInstMapDAO[] mapdaoInstance) throws MapDAOException;

    public abstract DbProcessInstMapDAO save(DbProcessInstMapDAO mapdaoInstance) throws MapDAOException;

    
    // ==========================================================================
    // F I E L D   C O N S T A N T S  
    // ==========================================================================

    // -- PROPERTY_ID --
    public static final int ID_PROPERTY_ID = 0;
    /**
     * Each column has an ID_ index from 0 to 11, a TYPE_ code from java.sql.Types and a NAME_
     * column string; the indexes follow this declaration order, not the field order in
     * DbProcessInstMapDAO.
     */
    public static final int TYPE_PROPERTY_ID = Types.VARCHAR;
    public static final String NAME_PROPERTY_ID = "PROPERTY_ID";
                        
    // -- PROPNAME --
    public static final int ID_PROPNAME = 1;
    public static final int TYPE_PROPNAME = Types.VARCHAR;
    public static final String NAME_PROPNAME = "PROPNAME";
                        
    // -- PROPCLASS --
    public static final int ID_PROPCLASS = 2;
    public static final int TYPE_PROPCLASS = Types.VARCHAR;
    public static final String NAME_PROPCLASS = "PROPCLASS";
                        
    // -- FORMID --
    public static final int ID_FORMID = 3;
    public static final int TYPE_FORMID = Types.VARCHAR;
    public static final String NAME_FORMID = "FORMID";
                        
    // -- PARENTPROP_ID --
    public static final int ID_PARENTPROP_ID = 4;
    public static final int TYPE_PARENTPROP_ID = Types.VARCHAR;
    public static final String NAME_PARENTPROP_ID = "PARENTPROP_ID";
                        
    // -- ISEXTENSION --
    public static final int ID_ISEXTENSION = 5;
    /**
     * The bean keeps this DECIMAL column as a Long, read and written through getIsextension and
     * the two setIsextension overloads.
     */
    public static final int TYPE_ISEXTENSION = Types.DECIMAL;
    public static final String NAME_ISEXTENSION = "ISEXTENSION";
                        
    // -- PROPVALUE --
    public static final int ID_PROPVALUE = 6;
    public static final int TYPE_PROPVALUE = Types.VARCHAR;
    public static final String NAME_PROPVALUE = "PROPVALUE";
                        
    // -- PROCESSINST_ID --
    public static final int ID_PROCESSINST_ID = 7;
    public static final int TYPE_PROCESSINST_ID = Types.VARCHAR;
    public static final String NAME_PROCESSINST_ID = "PROCESSINST_ID";
                        
    // -- LASTDATE --
    public static final int ID_LASTDATE = 8;
    public static final int TYPE_LASTDATE = Types.LONGVARCHAR;
    public static final String NAME_LASTDATE = "LASTDATE";
                        
    // -- USERID --
    public static final int ID_USERID = 9;
    public static final int TYPE_USERID = Types.VARCHAR;
    public static final String NAME_USERID = "USERID";
                        
    // -- ACTIVITYINST_ID --
    public static final int ID_ACTIVITYINST_ID = 10;
    /**
     * ACTIVITYINST_ID and ACTIVITYINSTHISTORY_ID, indexes 10 and 11, have no matching property or
     * accessor in DbProcessInstMapDAO.
     */
    public static final int TYPE_ACTIVITYINST_ID = Types.VARCHAR;
    public static final String NAME_ACTIVITYINST_ID = "ACTIVITYINST_ID";
                        
    // -- ACTIVITYINSTHISTORY_ID --
    public static final int ID_ACTIVITYINSTHISTORY_ID = 11;
    public static final int TYPE_ACTIVITYINSTHISTORY_ID = Types.VARCHAR;
    public static final String NAME_ACTIVITYINSTHISTORY_ID = "ACTIVITYINSTHISTORY_ID";
                    
}
