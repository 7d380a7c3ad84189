// Stand-in for the mapping layer's form maker: plain new forms, no proxy.
package net.symevan.common.mapdao;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.symevan.j2ee.dao.DAO;

public class MapdaoProxyInvocationHandler {

	/**
	 * A new form of the given class. First registers in MapDAO.childBeanMap the element class of
	 * each List property and the class of each DAO property, of this form and its nested forms.
	 */
	public Object getDAO(Class clazz) {
		register(clazz, new HashSet<Class>());
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void register(Class clazz, Set<Class> done) {
		if (!done.add(clazz)) {
			return;
		}
		for (PropertyDescriptor p : properties(clazz)) {
			Class type = p.getPropertyType();
			Class child = null;
			if (type == null) {
				continue;
			} else if (List.class.isAssignableFrom(type)) {
				Method m = p.getReadMethod();
				child = m != null ? elementClass(m.getGenericReturnType())
						: elementClass(p.getWriteMethod().getGenericParameterTypes()[0]);
			} else if (DAO.class.isAssignableFrom(type)) {
				child = type;
			} else if (MapDAO.class.isAssignableFrom(type)) {
				register(type, done);
			}
			if (child != null) {
				MapDAO.childBeanMap.put(p.getName(), child);
				if (MapDAO.class.isAssignableFrom(child)) {
					register(child, done);
				}
			}
		}
	}

	/**
	 * The registered class of the property, else the first type argument of the return type of
	 * the method named name (or its getter) declared in type, else null.
	 */
	public static Class getInnerClass(String name, Class type) {
		Class c = (Class) MapDAO.childBeanMap.get(name);
		if (c != null) {
			return c;
		}
		String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : type.getDeclaredMethods()) {
			if (m.getName().equals(name) || m.getName().equals(getter)) {
				c = elementClass(m.getGenericReturnType());
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * True when property is one of MapDAO's own bean properties (class, new, propertyId), not one
	 * of the form's.
	 */
	public static boolean isBaseMethod(String property, Class clazz) {
		for (PropertyDescriptor p : properties(MapDAO.class)) {
			if (p.getName().equals(property)) {
				return true;
			}
		}
		return false;
	}

	private static Class elementClass(Type type) {
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof ParameterizedType) {
				arg = ((ParameterizedType) arg).getRawType();
			}
			if (arg instanceof Class) {
				return (Class) arg;
			}
		}
		return null;
	}

	private static PropertyDescriptor[] properties(Class clazz) {
		try {
			return Introspector.getBeanInfo(clazz).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
