/*
 * A stored form-property row for an activity instance history record. It extends the
 * activity-instance row with an activityInstHistoryId and tracks changes the same way. Its setter
 * marks the field modified and initialized only when the value really changes. isModified()
 * combines this flag with the inherited ones, and resetIsModified() clears them down the class
 * chain, so callers can tell whether anything needs writing.
 */
package net.symevan.bpm.data.mapdao.db;

public class DbActivityInstHistoryMapDAO extends DbActivityInstMapDAO
{

    private static final long serialVersionUID = 1L;

    private String activityInstHistoryId;
    /**
     * Set on a real change and cleared by resetIsModified().
     */
    private boolean activityInstHistoryId_is_modified = false;
    /**
     * Once set to true it is never cleared, even by resetIsModified().
     */
    private boolean activityInstHistoryId_is_initialized = false;

    /**
     * 构造函数，仅包内可见
     */
    DbActivityInstHistoryMapDAO()
    {
    	 
    }

    /**
     * Get为对象的显式属性设置的值  是否被修改
     */
    public boolean isModified()
    {
        // True if this field or any inherited field has changed since the last reset.
        return super.isModified() || activityInstHistoryId_is_modified;
    }

    /**
     * 重置是否有值被修改标志
     */
    public void resetIsModified()
    {
        super.resetIsModified();
        this.activityInstHistoryId_is_modified = false;
    }

    /**
     * 将实参的值拷贝给本实例
     * @param bean
     */
    public void copy(DbActivityInstHistoryMapDAO bean)
    {
    	// Copying goes through the setters, so only fields whose values differ from the current
    	// ones become marked as modified; unlike the parent's copy, it also takes the history id.
    	this.setActivityInstId(bean.getActivityInstId());
        this.setFormId(bean.getFormId());
        this.setLastDate(bean.getLastDate());
        this.setProcessInstId(bean.getProcessInstId());
        this.setUserId(bean.getUserId());
        this.setPropertyId(bean.getPropertyId());
        this.setPropname(bean.getPropname());
        this.setPropvalue(bean.getPropvalue());
        this.setPropclass(bean.getPropclass());
        this.setParentpropId(bean.getParentpropId());
        this.setIsextension(bean.getIsextension());
        this.setActivityInstHistoryId(bean.getActivityInstHistoryId());
    }

    /**
     * Get 属性值
     */
    public String getActivityInstHistoryId()
    {
        return activityInstHistoryId;
    }

    /**
     * set属性值
     * @param newVal
     */
    public void setActivityInstHistoryId(String newVal)
    {
        // Equal values, including both null, return early and leave both flags unchanged; for
        // example, setting "A" when the id is already "A" keeps isModified() false.
        if((newVal != null && newVal.equals(this.activityInstHistoryId)) || (newVal == null && this.activityInstHistoryId == null))
        {
            return;
        }
        this.activityInstHistoryId = newVal;
        this.activityInstHistoryId_is_modified = true;
        this.activityInstHistoryId_is_initialized = true;
    }

    /**
     * 此属性是否被初始化
     * @return
     */
    public boolean isActivityInstHistoryIdInitialized()
    {
        return this.activityInstHistoryId_is_initialized;
    }

    /**
     *是否被修改
     */
    public boolean isActivityInstHistoryIdModified()
    {
        return activityInstHistoryId_is_modified;
    }

}
