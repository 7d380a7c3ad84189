/*
 * A stored form-property row for an activity instance. It extends DbProcessInstMapDAO with an
 * activityInstId and the same change tracking. The setter compares the new value with the current
 * one and sets the modified and initialized flags only on a real change. isModified() and
 * resetIsModified() combine and clear this flag together with the inherited ones, and
 * DbActivityInstHistoryMapDAO builds on this class in the same way.
 */
package net.symevan.bpm.data.mapdao.db;

/**
 * mapDao 实现数据访问操作
 */
public class DbActivityInstMapDAO extends DbProcessInstMapDAO
{

    private static final long serialVersionUID = 1L;

    /**
     * This field and its flags are public, so writing them directly bypasses the tracking that the
     * setter performs.
     */
    public String activityInstId;
    public boolean activityInstId_is_modified = false;
    public boolean activityInstId_is_initialized = false;

    /**
     * 构造函数，仅包内可见
     */
    DbActivityInstMapDAO()
    {
    	 
    }

    /**
     * 获得活动对象ID
     * @return
     */
    public String getActivityInstId()
    {
        return activityInstId;
    }

    /**
     * 设置活动对象ID
     * @param newVal  新值
     */
    public void setActivityInstId(String newVal)
    {
        // Equal values, including both null, return without touching either flag.
        if((newVal != null && newVal.equals(this.activityInstId)) || (newVal == null && this.activityInstId == null))
        {
            return;
        }
        this.activityInstId = newVal;
        this.activityInstId_is_modified = true;
        // The initialized flag records that a value was ever assigned and is not reset by
        // resetIsModified().
        this.activityInstId_is_initialized = true;
    }

    /**
     * 检查活动实例ID是否初始化
     */
    public boolean isActivityInstIdInitialized()
    {
        return this.activityInstId_is_initialized;
    }

    /**
     * 检查活动实例是否被修改
     */
    public boolean isActivityInstIdModified()
    {
        return activityInstId_is_modified;
    }

    /**
     * 该类是否被修改，TRUE表示被修改
     */
    public boolean isModified()
    {
        // True if this id or any field inherited from DbProcessInstMapDAO has changed.
        return super.isModified() || activityInstId_is_modified;
    }

    /**
     * 重置 数据域 被修改标志
     */
    public void resetIsModified()
    {
        super.resetIsModified();
        this.activityInstId_is_modified = false;
    }

    /**
     * Copies every row field through the setters, so after the copy only the fields whose values
     * actually differed are marked as modified.
     */
    public void copy(DbActivityInstMapDAO bean)
    {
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
    }
}
