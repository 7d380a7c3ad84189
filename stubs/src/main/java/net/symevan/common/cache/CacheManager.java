// Stand-in for the cache package's manager: caching is always on.
package net.symevan.common.cache;

public class CacheManager {

	public boolean isCacheEnabled() {
		return true;
	}
}
