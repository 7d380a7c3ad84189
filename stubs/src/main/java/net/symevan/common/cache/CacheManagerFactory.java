// Stand-in for the cache package's factory: caches are maps held in memory.
package net.symevan.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManagerFactory {
	private static CacheManagerFactory instance = new CacheManagerFactory();
	private static Map<String, Cache> caches = new ConcurrentHashMap<String, Cache>();

	public static CacheManagerFactory getInstance() {
		return instance;
	}

	/**
	 * The same manager and region always give the same cache.
	 */
	public static Cache getCache(String manager, String region) {
		return caches.computeIfAbsent(manager + "." + region, k -> new Cache());
	}

	public CacheManager getCacheManager(String manager) {
		return new CacheManager();
	}
}
