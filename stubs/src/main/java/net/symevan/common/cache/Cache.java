// Stand-in for the cache package's cache region: a map held in memory.
package net.symevan.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {
	private Map<Object, Object> map = new ConcurrentHashMap<Object, Object>();

	public Object get(Object key) {
		return map.get(key);
	}

	public Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public Object remove(Object key) {
		return map.remove(key);
	}
}
