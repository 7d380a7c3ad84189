/*
 * Keeps DbProcessInstMapDAO rows in a DbWorkflowList whose getWorkflowObject replaces a stored row
 * with a copy freshly loaded through the manager's loadByKey on its property id. prepareGet walks
 * a prefetch cursor forward in blocks as higher indexes are requested.
 */
package net.symevan.bpm.data.mapdao.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.symevan.bpm.data.mapdao.db.factory.MapDAOException;
import net.symevan.bpm.engine.database.DbWorkflowList;

/**
 * Workflow list of DbProcessInstMapDAO entries; each element is reloaded
 * by its property id when it is fetched.
 */
public class DbProcessInstMapDAOList extends DbWorkflowList implements Serializable {

    /**
     * Each prefetch call moves the cursor at most this many positions: with 75 elements, get(0)
     * moves it to 30, a later get(70) only to 60, and a further call to 75 because size() caps it.
     */
    private static int PREFETCH_SIZE = 30;
    int prefetchIndex = 0;


    
    

    public DbProcessInstMapDAOList() {
    }

    public DbProcessInstMapDAOList(Collection c) {
        super(c);
    }

    /**
     * Sets the inherited size and backing array directly; a null array throws NullPointerException
     * on rows.length.
     */
    public DbProcessInstMapDAOList(DbProcessInstMapDAO[] rows) {
        this.size = rows.length;
        this.elementData = new Object[this.size];
        System.arraycopy(rows, 0, this.elementData, 0, this.size);
    }

    /**
     * Reloads the element by its property id. A MapDAOException is thrown on, wrapped in a
     * RuntimeException.
     */
    protected Object getWorkflowObject(Object obj) {
        
        DbProcessInstMapDAO row = (DbProcessInstMapDAO)obj;
        try {
            return DbProcessInstMapDAOManager.getInstance().loadByKey(row.getPropertyId());
        } catch (MapDAOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void prepareGet(int index) {
        if (index >= prefetchIndex)
            prefetch();
    }

    private void prefetch() {
        int length = prefetchIndex + PREFETCH_SIZE;
        List ids = new ArrayList();

        while (prefetchIndex < length && prefetchIndex < this.size()) {
            DbProcessInstMapDAO row = (DbProcessInstMapDAO)elementData[prefetchIndex];
            String uuid = row.getPropertyId();
            ids.add(uuid);
            prefetchIndex++;
        }
  
    }
}
