/*
 * A list of activity-history form rows built on DbWorkflowList. getWorkflowObject maps a stored
 * row to a fresh copy reloaded through DbActivityInstHistoryMapDAOManager by the row's property
 * id. prepareGet triggers a prefetch step whenever the requested index reaches prefetchIndex, and
 * each step advances the index by up to PREFETCH_SIZE rows.
 */
package net.symevan.bpm.data.mapdao.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.database.DbWorkflowList;

/**
 * 实现代理模式,保证等到需要取值时，才创建对象
 */
public class DbActivityInstHistoryMapDAOList extends DbWorkflowList
        implements Serializable {

    //预加载大小
    private static int PREFETCH_SIZE = 30;
 
    /**
     * Index of the first row not yet covered by a prefetch step; it only grows.
     */
    int prefetchIndex = 0;       //保存当前加载的索引位置

    /**
     * 构造函数
     */
    public DbActivityInstHistoryMapDAOList() {
        super();
    }

    /**
     * 构造函数
     */
    public DbActivityInstHistoryMapDAOList(Collection c) {
        super(c);
    }

    /**
     * 构造函数
     */
    public DbActivityInstHistoryMapDAOList(DbActivityInstHistoryMapDAO[] rows) {
        // The rows are copied into a new array of exactly their length, which sets size and
        // elementData directly.
        this.size = rows.length;
        this.elementData = new Object[this.size];
        System.arraycopy(rows, 0, this.elementData, 0, this.size);
    }

    /**
     * 父类的方法，重新定义
     */
    protected Object getWorkflowObject(Object obj) {
        // Each element is reloaded by its property id. A load failure is thrown on.
        DbActivityInstHistoryMapDAO row = (DbActivityInstHistoryMapDAO) obj;
        try {
            // A load failure is wrapped in RuntimeException, so the caller sees an unchecked
            // exception.
            return DbActivityInstHistoryMapDAOManager.getInstance().loadByKey(row.getPropertyId());
        } catch (MapDAOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *   父类的方法，重新定义
     * @param index
     */
    protected void prepareGet(int index) {
        // For example, starting from 0, get(0) moves prefetchIndex to 30; get(29) does nothing
        // more; get(30) moves it to 60.
        if (index >= prefetchIndex) {
            prefetch();  //加载PREFETCH_SIZE的长度数量的对象
        }
    }

    /**
     * 预加载方法
     */
    private void prefetch() {
        // The window ends at 30 rows past the current index or at the list's size, whichever comes
        // first; with 12 rows, one step stops at 12.
        int length = prefetchIndex + PREFETCH_SIZE;
        List ids = new ArrayList();      //收集流程实例ID
        while ((prefetchIndex < length)
                && (prefetchIndex < this.size())) {
            DbActivityInstHistoryMapDAO row = (DbActivityInstHistoryMapDAO) this.elementData[prefetchIndex];
            String uuid = row.getProcessInstId();
            ids.add(uuid);
            prefetchIndex++;
        }
         
    }
}
