/*
 * Keeps one object per requested class, created on first request through ServiceFactory.create and
 * reused afterwards. The cache is a static map, so getService works without getInstance; both
 * methods lock on the class.
 */
package unnamed;

import java.util.HashMap;

/**
 * 业务服务缓存容器
 */
@Deprecated
public class ServiceCache {
	private static ServiceCache instance;
	private static HashMap<Class<?>, Object> cache = new HashMap<Class<?>, Object>();
	
	public static synchronized ServiceCache getInstance() {
		if(instance == null) {
			instance = new ServiceCache();
		}
		
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public static synchronized <T> T getService(Class<T> clazz) {
		Object result = cache.get(clazz);
		// A null from create is stored too, so the next call for that class tries creating it
		// again.
		if(result == null) {
			result = new ServiceFactory().create(clazz);
			cache.put(clazz, result);
		}
		
		return (T) result;
	}
}
