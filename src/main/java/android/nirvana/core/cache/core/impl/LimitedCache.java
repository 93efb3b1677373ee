package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.AbstractCache;
import android.nirvana.core.cache.api.ISize;

/**
 * 具有存储容量控制的缓存
 * Implementation should override method {@link #removeNext()} to define which element should be deleted
 */
public abstract class LimitedCache<K> extends AbstractCache {
    private static final String TAG = "LimitedCache";

    private final Object object = new Object();
	private final int maxSize;// 最大容量

	@Override
	public boolean put(Object key, Object value) {
		return put((K) key, (ISize) value);
	}

    public LimitedCache(int maxSize) {
		this.maxSize = maxSize;
	}

	public boolean put(K key, ISize value) {
		int itemSize = value.getSize();
		// A value bigger than the whole capacity is rejected before anything is evicted.
		if (itemSize > maxSize) {
            return false;// 单个对象大小大于缓存容量,存储失败,并且丢弃
        }

        // The contains check, eviction and insert run as one step under this lock so concurrent
        // puts cannot interleave.
        synchronized (object) {//当删除的时候,尝试放入,或者放入2次等情况
            // Removing an existing key first means its old size is not counted, and subclasses
            // re-record it as the newest entry.
            if (contains(key)) {// 删除次Tag,后面再放入,最终也会在最后,符合lru<--->首个移除
                remove(key);
            }
            // Evicts until the new value fits: with maxSize 100, current 80 and itemSize 30,
            // entries go until at most 70 is in use.
            while (getCurrentSize() + itemSize > maxSize) {
                remove(removeNext());
            }
            super.put(key, value);
        }
		return true;

	}


	/**
	 * 获得当前占用的缓存容量
	 */
	public int getCurrentSize() {
		// The size is summed over every entry on each call, so the eviction loop re-scans the
		// cache on every pass.
		int currentSize = 0;
        for (Object key : keys()) {
            ISize value = (ISize) super.get(key);
			if (null != value) {
				currentSize += value.getSize();
			}
		}
		return currentSize;
	}

    /**
     * 获得最大缓存容量
     */
	public int getMaxSize() {
		return maxSize;
	}

	/**
     * Retrieves next cache key to be removed from {@link AbstractCache} (i.e. implementation
	 * specific): FIFO - first, LRU - least recently used, etc.
	 * <p/>
	 *
	 * @return Return <b>null</b> if there is no next cache key found.
	 */
    protected abstract K removeNext();
}
