// Stand-in for the mapping layer's form base class: forms (MainForm) extend it.
package net.symevan.common.mapdao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapDAO implements Cloneable {

	/**
	 * Property name -> element class of a List property, or class of a DAO property. Filled by
	 * MapdaoProxyInvocationHandler.getDAO for every form it makes.
	 */
	public static Map childBeanMap = new ConcurrentHashMap();

	/** True until the form has been read from stored data. */
	public boolean isNew = true;
	private String propertyId;

	public static Map getChildBeanMap() {
		return childBeanMap;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	/**
	 * Shallow copy: fields of the copy point to the same objects.
	 */
	public MapDAO clone() {
		try {
			return (MapDAO) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
