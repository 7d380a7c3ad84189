/*
 * A list of activity-instance form rows built on DbWorkflowList. getWorkflowObject turns a stored
 * row into a fresh copy loaded through DbActivityInstMapDAOManager by its property id. prepareGet
 * runs a prefetch step whenever the index asked for has reached prefetchIndex, and each step moves
 * that index forward by up to PREFETCH_SIZE rows.
 */
package net.symevan.bpm.data.mapdao.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.database.DbWorkflowList;

/**
 * 数据库活动列表类，该类实现代理模式
 */
public class DbActivityInstMapDAOList extends DbWorkflowList
        implements Serializable
{

    //预加载大小
    private static int PREFETCH_SIZE = 30;
 
    /**
     * First row index that no prefetch step has reached yet; it never decreases.
     */
    int prefetchIndex = 0;       //保存当前加载的索引位置

    /**
     *  构造函数
     */
    public DbActivityInstMapDAOList()
    {
        super();
    }

    /**
     *  构造函数
     */
    public DbActivityInstMapDAOList(Collection c)
    {
        super(c);
    }

    /**
     *  构造函数
     */
    public DbActivityInstMapDAOList(DbActivityInstMapDAO[] rows)
    {
        // The rows are copied into a new array sized to match, which sets size and elementData
        // without going through the parent constructor.
        this.size = rows.length;
        this.elementData = new Object[this.size];
        System.arraycopy(rows, 0, this.elementData, 0, this.size);
    }

    /**
     * 父类的方法，重新定义
     */
    protected Object getWorkflowObject(Object obj)
    {
        // Each element is reloaded by its property id. Errors are thrown on.
        DbActivityInstMapDAO row = (DbActivityInstMapDAO) obj;
        try
        {
            return DbActivityInstMapDAOManager.getInstance().loadByKey(row.getPropertyId());
        } catch (MapDAOException e)
        {
            // MapDAOException is rethrown as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     *   父类的方法，重新定义
     * @param index
     */
    protected void prepareGet(int index)
    {
        // For example, with 45 rows, get(0) prefetches up to 30 and get(30) prefetches up to 45;
        // any later index below 45 triggers no further step.
        if(index >= prefetchIndex)
        {
            prefetch();  //加载PREFETCH_SIZE的长度数量的对象
        }
    }

    /**
     * 预加载方法
     */
    private void prefetch()
    {
        // The step stops at 30 rows past the current index or at the end of the list, whichever
        // comes first.
        int length = prefetchIndex + PREFETCH_SIZE;
        List ids = new ArrayList();      //收集流程实例ID
        while((prefetchIndex < length)
                && (prefetchIndex < this.size()))
        {
            DbActivityInstMapDAO row = (DbActivityInstMapDAO) this.elementData[prefetchIndex];
            String uuid = row.getProcessInstId();
            ids.add(uuid);
            prefetchIndex++;
        }
         
    }
}
