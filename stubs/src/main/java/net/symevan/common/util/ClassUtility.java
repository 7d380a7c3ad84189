// Stand-in for the util package's class loading helper: uses the context class loader.
package net.symevan.common.util;

import java.io.InputStream;

public class ClassUtility {

	public static Class loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
	}

	/** The resource's stream, or null when there is none. */
	public static InputStream loadResource(String name) {
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
	}
}
