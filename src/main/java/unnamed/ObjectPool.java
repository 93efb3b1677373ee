/*
 * A singleton keeps free lists of Reusable instances keyed by exact runtime class, all guarded by
 * the mPools lock. poll takes the first free instance, or creates one outside the lock, then fills
 * it with args. offer cleans an instance and appends it to its class's list.
 */
package unnamed;

import com.alibaba.mtl.appmonitor.pool.Reusable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The monitor's object pool: poll hands out a pooled instance of the class (or a new one), filled
 * with the arguments; offer cleans an instance and keeps it for the next poll.
 */
public class ObjectPool {

    /**
     * An offer that finds its class's list full is dropped and left to the garbage collector.
     */
    private static final int MAX_PER_CLASS = 20;

    private static final ObjectPool sInstance = new ObjectPool();

    private final Map<Class<?>, LinkedList<Reusable>> mPools = new HashMap<Class<?>, LinkedList<Reusable>>();

    public static ObjectPool getInstance() {
        return sInstance;
    }

    public <T extends Reusable> T poll(Class<T> clazz, Object... args) {
        Reusable item = null;
        synchronized (mPools) {
            LinkedList<Reusable> pool = mPools.get(clazz);
            if (pool != null && !pool.isEmpty()) {
                item = pool.removeFirst();
            }
        }
        // Creation and fill run outside the lock. The class needs an accessible no-arg
        // constructor, and any failure becomes an IllegalStateException.
        if (item == null) {
            try {
                item = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
        }
        item.fill(args);
        return clazz.cast(item);
    }

    public void offer(Reusable item) {
        if (item == null) {
            return;
        }
        // clean runs before the lock and before the capacity check, so even a dropped instance is
        // cleaned.
        item.clean();
        synchronized (mPools) {
            // Keyed by getClass(), so a subclass instance goes to its own list and is not returned
            // by poll of its superclass.
            LinkedList<Reusable> pool = mPools.get(item.getClass());
            if (pool == null) {
                pool = new LinkedList<Reusable>();
                mPools.put(item.getClass(), pool);
            }
            // The contains check keeps one instance from being queued twice, which would let two
            // polls hand out the same object.
            if (pool.size() < MAX_PER_CLASS && !pool.contains(item)) {
                pool.add(item);
            }
        }
    }
}
