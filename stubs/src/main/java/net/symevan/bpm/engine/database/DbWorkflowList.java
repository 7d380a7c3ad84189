// Stand-in for the engine's lazy list: holds raw entries and turns each into its object on get.
package net.symevan.bpm.engine.database;

import java.util.AbstractList;
import java.util.Collection;

public abstract class DbWorkflowList extends AbstractList<Object> {
	protected int size;
	protected Object[] elementData = new Object[0];

	public DbWorkflowList() {
	}

	public DbWorkflowList(Collection c) {
		elementData = c.toArray();
		size = elementData.length;
	}

	public int size() {
		return size;
	}

	public Object get(int index) {
		prepareGet(index);
		return getWorkflowObject(elementData[index]);
	}

	/** The object that the entry stands for. */
	protected abstract Object getWorkflowObject(Object obj);

	/** Called before each get, e.g. to load a batch. */
	protected abstract void prepareGet(int index);
}
