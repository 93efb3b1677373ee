/*
 * Keeps ISize values in memory by URL in a LimitedCache that is set once through init. Each value
 * is wrapped in an ISizeProxy that holds only a SoftReference, so the garbage collector can clear
 * it under memory pressure. get then returns null even though the key is still present. init must
 * run before put, get, remove, contains or keys, which all use the cache directly.
 */
package android.nirvana.core.cache;

import android.nirvana.core.cache.api.ISize;
import android.nirvana.core.cache.core.impl.LimitedCache;
import android.nirvana.core.cache.core.impl.LruLimitedCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryCache
{
    private static final long MAX_MEMORY_CACHE_SIZE = 16 * 1024 * 1024;

    private static MemoryCache instance;
    private LimitedCache<String> cache;
    private boolean init = false;

    private MemoryCache()
    {

    }

    public synchronized static MemoryCache getInstance()
    {
        if (instance == null)
        {
            instance = new MemoryCache();
        }
        return instance;
    }

    public void init()
    {
        // maxMemory is the heap limit, and the cache gets an eighth of it capped at 16 MB. A 64 MB
        // heap gives 8 MB; a 256 MB heap gives 32 MB, capped to 16 MB.
        long freeMemory = Runtime.getRuntime().maxMemory();
        freeMemory = Math.min(freeMemory / 8, MAX_MEMORY_CACHE_SIZE);
        init(new LruLimitedCache((int) freeMemory));
    }

    public void init(LimitedCache<String> cache)
    {
        // Either overload may run only once; a second call throws.
        if (init)
        {
            throw new IllegalStateException("memory has been init yet!");
        }
        init = true;
        this.cache = cache;
    }

    public LimitedCache<String> getCache()
    {
        return cache;
    }

    public boolean put(String url, ISize value)
    {
        ISizeProxy wapper = new ISizeProxy(value);
        return cache.put(url, wapper);
    }

    public ISize get(String url)
    {
        // Assumes every entry is an ISizeProxy, which holds for values added through put.
        ISizeProxy ret = (ISizeProxy) cache.get(url);
        return ret == null ? null : ret.getValueRef().get();
    }

    public ISize remove(String url)
    {
        // Returns the stored proxy itself, not the unwrapped value.
        return (ISize) cache.remove(url);
    }

    public boolean contains(String url)
    {
        // True even when the soft referent has been cleared.
        return cache.keys().contains(url);
    }

    public Collection<String> keys()
    {
        return cache.keys();
    }

    public void evictAll()
    {
        // Unlike the other methods, does nothing before init.
        if (cache != null)
        {
            synchronized (cache)
            {
                Collection<String> set = cache.keys();
                for (String key : set)
                {
                    cache.remove(key);
                }
            }
        }
    }

    public static class ISizeProxy implements ISize
    {
        private AtomicInteger hitCount;
        private Reference<ISize> valueRef;

        public ISizeProxy(ISize value)
        {
            valueRef = createReference(value);
            hitCount = new AtomicInteger(0);
        }

        public Reference<ISize> getValueRef()
        {
            // Every get counts as a hit, including ones that find the referent cleared.
            hitCount.getAndIncrement();
            return valueRef;
        }

        public AtomicInteger getHitCount()
        {
            return hitCount;
        }

        @Override
        public int getSize()
        {
            ISize value = valueRef.get();
            // A cleared referent reports size 0.
            return value == null ? 0 : value.getSize();
        }

        /**
         * Subclasses can override this to use another reference type.
         */
        protected Reference<ISize> createReference(ISize value)
        {
            return new SoftReference<ISize>(value);
        }
    }
}
