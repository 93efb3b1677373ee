/*
 * Evicts the least recently used entry when LimitedCache needs room. An access-ordered
 * LinkedHashMap mirrors the stored keys. get, put and remove each update both this map and the
 * base cache, and removeNext reads the map's head.
 */
package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.ISize;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 最近最久未使用的先删掉实现
 */
public class LruLimitedCache<K> extends LimitedCache {
	private static final String TAG = "LruLimitedCache";

	private static final int INITIAL_CAPACITY = 10;
	private static final float LOAD_FACTOR = 0.75f;

	/**
	 * The true flag selects access order, so iteration runs from least to most recently used. For
	 * example, put a, put b, then get a gives the order b, a.
	 */
	private Map<K, ISize> cache = Collections
			.synchronizedMap(new LinkedHashMap<K, ISize>(INITIAL_CAPACITY,
					LOAD_FACTOR, true));

	private Lock lock = new ReentrantLock();

	@Override
	public Object get(Object key) {
		return getEntry((K) key);
	}

	@Override
	public boolean put(Object key, Object value) {
		return put((K) key, (ISize) value);
	}

	@Override
	public Object remove(Object key) {
		return removeEntry((K) key);
	}

	public LruLimitedCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public boolean put(Object key, ISize value) {
		lock.lock();
		try {
			// super.put may evict through remove, which also drops the victim from this map. The
			// new key is added here only if the base put succeeded.
			if (super.put((K) key, value)) {
				cache.put((K) key, value);
				return true;
			}
		} finally {
			lock.unlock();
		}
		return false;
	}

	public ISize removeEntry(K key) {
		cache.remove(key);
		return (ISize) super.remove(key);
	}

	public ISize getEntry(K key) {
		// 访问一次以更新访问顺序
		cache.get(key);
		return (ISize) super.get(key);
	}

	@Override
	protected K removeNext() {
		K mostLongUsed = null;
		// Iterating a view of a synchronizedMap requires holding the map's monitor.
		synchronized (cache) {
			Iterator<K> keys = cache.keySet().iterator();
			if (keys.hasNext()) {
				mostLongUsed = keys.next();
			}
		}
		return mostLongUsed;
	}
}
