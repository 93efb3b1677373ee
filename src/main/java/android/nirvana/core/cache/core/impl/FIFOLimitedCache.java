/*
 * Tracks keys in a queue in insertion order, so when LimitedCache needs room the oldest key is
 * evicted first. The overridden remove keeps the queue and the base cache in step.
 */
package android.nirvana.core.cache.core.impl;

import android.nirvana.core.cache.api.ISize;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 先进先出缓存实现,所有缓存按照插入顺序被管理,当达到最大值时,位于队列头部是第一个删除的对象
 */
public class FIFOLimitedCache<K> extends LimitedCache {
    private ConcurrentLinkedQueue<K> list = new ConcurrentLinkedQueue<K>();

    @Override
    public boolean put(Object key, Object value) {
        return put((K) key, (ISize) value);
    }

    @Override
    public Object remove(Object key) {
        return removeEntry((K) key);
    }

    public FIFOLimitedCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public boolean put(Object key, ISize value) {
        // Re-putting an existing key removes it first, so it is re-queued at the tail.
        if (super.put((K) key, value)) {
            list.add((K) key);
            return true;
        }
        return false;
    }

    /**
     * 删除缓存时同步删除管理的队列
     */
    public ISize removeEntry(K key) {
        ISize value = (ISize) super.remove(key);
        list.remove(key);
        return value;
    }

    @Override
    protected K removeNext() {
        // Peeks instead of polling because the base class then calls remove, which dispatches to
        // removeEntry and drops the key from the queue.
        return list.peek();
    }
}
