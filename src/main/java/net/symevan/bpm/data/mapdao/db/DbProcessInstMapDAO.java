/*
 * Holds one process-instance property record as a serializable bean and tracks, for each of its
 * ten values, whether it has been set and whether it changed. Every setter compares the new value
 * with the current one using a null-safe equals. Only when they differ does it store the value and
 * raise that field's modified and initialized flags. isModified ORs the ten modified flags,
 * resetIsModified lowers them again while leaving the initialized flags alone, and copy pushes
 * another bean's values through the same setters. The _isNew flag sits outside this tracking and
 * changes only through setIsNew.
 */
package net.symevan.bpm.data.mapdao.db;

import java.io.Serializable;
import java.util.Date;



public class DbProcessInstMapDAO  implements Serializable {

    /**
     * Java serialization reads this as long as it is static final long, whatever its access
     * modifier, so changing the value makes previously serialized instances fail to deserialize.
     */
    protected static final long serialVersionUID = 1L;

    // ==========================================================================
    // P R O P E R T I E S
    // ==========================================================================

                                    
    // -- FORMID --
    protected String formId;
    /**
     * Raised by setFormId only on a real change and lowered only by resetIsModified; every
     * property below follows the same modified/initialized pair pattern.
     */
    protected boolean formId_is_modified = false; 
    /**
     * Once raised it stays true for the life of the object, since nothing in this class clears it,
     * not even resetIsModified.
     */
    protected boolean formId_is_initialized = false; 
                                
    // -- PROCESSINST_ID --
    protected String processInstId;
    protected boolean processInstId_is_modified = false; 
    protected boolean processInstId_is_initialized = false; 
                                
    // -- LASTDATE --
    protected Date lastDate;
    protected boolean lastDate_is_modified = false; 
    protected boolean lastDate_is_initialized = false; 
                                
    // -- USERID --
    protected String userId;
    protected boolean userId_is_modified = false; 
    protected boolean userId_is_initialized = false; 
                                
    // -- PROPERTY_ID --
    protected String propertyId;
    protected boolean propertyId_is_modified = false; 
    protected boolean propertyId_is_initialized = false; 
                                
    // -- PROPNAME --
    protected String propname;
    protected boolean propname_is_modified = false; 
    protected boolean propname_is_initialized = false; 
                                
    // -- PROPVALUE --
    protected String propvalue;
    protected boolean propvalue_is_modified = false; 
    protected boolean propvalue_is_initialized = false; 
                                
    // -- PROPCLASS --
    protected String propclass;
    protected boolean propclass_is_modified = false; 
    protected boolean propclass_is_initialized = false; 
                                
    // -- PARENTPROP_ID --
    protected String parentpropId;
    protected boolean parentpropId_is_modified = false; 
    protected boolean parentpropId_is_initialized = false; 
                                
    // -- ISEXTENSION --
    protected Long isextension;
    protected boolean isextension_is_modified = false; 
    protected boolean isextension_is_initialized = false; 
                                        
    /**
     * Starts true for every bean; only setIsNew changes it, and neither copy nor resetIsModified
     * touches it, so a caller that needs it false must call setIsNew(false) itself.
     */
    protected boolean _isNew = true;
      

    // ==========================================================================
    // C O N S T R U C T O R S
    // ==========================================================================

    // package-private default constructor
    DbProcessInstMapDAO() {}


    
    // ==========================================================================
    // A C C E S S O R S
    // ==========================================================================
                                
    // FORMID
    
    public String getFormId() {
        return this.formId;
    }
    
    public void setFormId(String newVal) {
        // The early return covers both equal non-null values and null replacing null, so calling
        // setFormId("A") twice raises the flags once, and after resetIsModified the same call
        // leaves formId_is_modified false. It also means setFormId(null) on a fresh bean returns
        // before the flags, so the field still reports not initialized.
        if ((newVal != null && newVal.equals(this.formId)) || (newVal == null && this.formId == null)) return; 
        this.formId = newVal; 
        this.formId_is_modified = true; 
        this.formId_is_initialized = true; 
    }      
                        // PROCESSINST_ID
    
    public String getProcessInstId() {
        return this.processInstId;
    }
    
    public void setProcessInstId(String newVal) {
        if ((newVal != null && newVal.equals(this.processInstId)) || (newVal == null && this.processInstId == null)) return; 
        this.processInstId = newVal; 
        this.processInstId_is_modified = true; 
        this.processInstId_is_initialized = true; 
    }      
                        // LASTDATE
    
    public Date getLastDate() {
        return this.lastDate;
    }
    
    public void setLastDate(Date newVal) {
        // Date.equals compares millisecond instants, so an equal but distinct Date counts as no
        // change; the reference is stored as given, so later mutation of the caller's Date alters
        // lastDate without raising any flag.
        if ((newVal != null && newVal.equals(this.lastDate)) || (newVal == null && this.lastDate == null)) return; 
        this.lastDate = newVal; 
        this.lastDate_is_modified = true; 
        this.lastDate_is_initialized = true; 
    }      
                        // USERID
    
    public String getUserId() {
        return this.userId;
    }
    
    public void setUserId(String newVal) {
        if ((newVal != null && newVal.equals(this.userId)) || (newVal == null && this.userId == null)) return; 
        this.userId = newVal; 
        this.userId_is_modified = true; 
        this.userId_is_initialized = true; 
    }      
                        // PROPERTY_ID
    
    public String getPropertyId() {
        return this.propertyId;
    }
    
    public void setPropertyId(String newVal) {
        // propertyId is the value DbProcessInstMapDAOList hands to loadByKey when it reloads an
        // element, so changing it here changes which row that reload fetches.
        if ((newVal != null && newVal.equals(this.propertyId)) || (newVal == null && this.propertyId == null)) return; 
        this.propertyId = newVal; 
        this.propertyId_is_modified = true; 
        this.propertyId_is_initialized = true; 
    }      
    
    public boolean isPropertyIdModified() {
        return propertyId_is_modified;
    }
    
    public boolean isPropertyIdInitialized() {
        return propertyId_is_initialized;
    }
                        // PROPNAME
    
    public String getPropname() {
        return this.propname;
    }
    
    public void setPropname(String newVal) {
        if ((newVal != null && newVal.equals(this.propname)) || (newVal == null && this.propname == null)) return; 
        this.propname = newVal; 
        this.propname_is_modified = true; 
        this.propname_is_initialized = true; 
    }      
    
    public boolean isPropnameModified() {
        return propname_is_modified;
    }
    
    public boolean isPropnameInitialized() {
        return propname_is_initialized;
    }
                        // PROPVALUE
    
    public String getPropvalue() {
        return this.propvalue;
    }
    
    public void setPropvalue(String newVal) {
        if ((newVal != null && newVal.equals(this.propvalue)) || (newVal == null && this.propvalue == null)) return; 
        this.propvalue = newVal; 
        this.propvalue_is_modified = true; 
        this.propvalue_is_initialized = true; 
    }      
    
    public boolean isPropvalueModified() {
        return propvalue_is_modified;
    }
    
    public boolean isPropvalueInitialized() {
        return propvalue_is_initialized;
    }
                        // PROPCLASS
    
    public String getPropclass() {
        return this.propclass;
    }
    
    public void setPropclass(String newVal) {
        if ((newVal != null && newVal.equals(this.propclass)) || (newVal == null && this.propclass == null)) return; 
        this.propclass = newVal; 
        this.propclass_is_modified = true; 
        this.propclass_is_initialized = true; 
    }      
    
    public boolean isPropclassModified() {
        return propclass_is_modified;
    }
    
    public boolean isPropclassInitialized() {
        return propclass_is_initialized;
    }
                        // PARENTPROP_ID
    
    public String getParentpropId() {
        return this.parentpropId;
    }
    
    public void setParentpropId(String newVal) {
        if ((newVal != null && newVal.equals(this.parentpropId)) || (newVal == null && this.parentpropId == null)) return; 
        this.parentpropId = newVal; 
        this.parentpropId_is_modified = true; 
        this.parentpropId_is_initialized = true; 
    }      
    
    public boolean isParentpropIdModified() {
        return parentpropId_is_modified;
    }
    
    public boolean isParentpropIdInitialized() {
        return parentpropId_is_initialized;
    }
                        // ISEXTENSION
    
    public Long getIsextension() {
        return this.isextension;
    }
    
    public void setIsextension(Long newVal) {
        // Long.equals compares numeric values, so passing 5L when the field already holds 5 leaves
        // the flags untouched even though a different Long object arrives.
        if ((newVal != null && newVal.equals(this.isextension)) || (newVal == null && this.isextension == null)) return; 
        this.isextension = newVal; 
        this.isextension_is_modified = true; 
        this.isextension_is_initialized = true; 
    }      
    
    /**
     * Boxes the primitive and delegates, so both overloads share the same change check and flag
     * updates.
     */
    public void setIsextension(long newVal) {
        this.setIsextension(new Long (newVal));   
    }
    public boolean isIsextensionModified() {
        return isextension_is_modified;
    }
    
    public boolean isIsextensionInitialized() {
        return isextension_is_initialized;
    }
                        

  
    // ------------------------------
    // ISNEW
    // ------------------------------
    
    public boolean isNew() {
        return _isNew;
    }
    
    /**
     * Assigns directly with no change check and raises no modified flag, so isModified never
     * reflects this value.
     */
    public void setIsNew(boolean isNew) {
        _isNew = isNew;
    }


 

    // ==========================================================================
    // M O D I F I E D / I N I T I A L I Z E D    F L A G   M E T H O D S
    // ==========================================================================

    
    public boolean isFormIdInitialized() {
        // These read the same flag fields as the isXModified/isXInitialized methods declared
        // beside the other accessors, for the four properties that lack them there.
        return formId_is_initialized;
    }
    public boolean isFormIdModified() {
        return formId_is_modified;
    }
    public boolean isLastDateInitialized() {
        return lastDate_is_initialized;
    }
    public boolean isLastDateModified() {
        return lastDate_is_modified;
    }
    public boolean isProcessInstIdInitialized() {
        return processInstId_is_initialized;
    }
    public boolean isProcessInstIdModified() {
        return processInstId_is_modified;
    }
    public boolean isUserIdInitialized() {
        return userId_is_initialized;
    }
    public boolean isUserIdModified() {
        return userId_is_modified;
    }

    // ------------------------------
    // isModified
    // ------------------------------
    public boolean isModified() {
            // True as soon as any one of the ten modified flags is set; the initialized flags and
            // _isNew play no part, so a new bean with no setter calls reports false.
            if (propertyId_is_modified || formId_is_modified || lastDate_is_modified || processInstId_is_modified || userId_is_modified || propname_is_modified || propvalue_is_modified || propclass_is_modified || parentpropId_is_modified || isextension_is_modified) return true; 
        return false;
    }

     
    /**
     * Lowers all ten modified flags but keeps the initialized ones, so after setFormId("A")
     * followed by this call isModified is false while isFormIdInitialized stays true.
     */
    public void resetIsModified() {
        this.propertyId_is_modified = false; 
        this.formId_is_modified = false; 
        this.lastDate_is_modified = false; 
        this.processInstId_is_modified = false; 
        this.userId_is_modified = false; 
        this.propname_is_modified = false; 
        this.propvalue_is_modified = false; 
        this.propclass_is_modified = false; 
        this.parentpropId_is_modified = false; 
        this.isextension_is_modified = false; 
    }


    // ------------------------------
    // misc.
    // ------------------------------
    public void copy(DbProcessInstMapDAO bean) {
    
        // Each value goes through the matching setter, so only values that differ from this bean's
        // current ones raise flags. A null in the source over a non-null value here clears it and
        // marks it modified. The source's own flags and _isNew are not copied, and a null bean
        // throws NullPointerException at this first getter.
        this.setFormId(bean.getFormId());
    
        this.setLastDate(bean.getLastDate());
    
        this.setProcessInstId(bean.getProcessInstId());
    
        this.setUserId(bean.getUserId());
    
        this.setPropertyId(bean.getPropertyId());
    
        this.setPropname(bean.getPropname());
    
        this.setPropvalue(bean.getPropvalue());
    
        this.setPropclass(bean.getPropclass());
    
        this.setParentpropId(bean.getParentpropId());
    
        // getIsextension returns a Long, so this resolves to the Long overload and a null passes
        // through without unboxing.
        this.setIsextension(bean.getIsextension());
        
    }


}
