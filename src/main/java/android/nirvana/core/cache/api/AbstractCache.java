/*
 * Stores key-value pairs in one HashMap and guards each read and write with that map's own
 * monitor, so calls from several threads take effect one at a time and never see the map
 * half-changed.
 */
package android.nirvana.core.cache.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A thread-safe key-value cache; subclasses decide what stays.
 */
public abstract class AbstractCache<K, V> {

    private final Map<K, V> mMap = new HashMap<K, V>();

    public boolean put(K key, V value) {
        synchronized (mMap) {
            mMap.put(key, value);
        }
        // The base put always stores the pair and returns true, whatever it replaced.
        return true;
    }

    public V get(K key) {
        synchronized (mMap) {
            return mMap.get(key);
        }
    }

    public V remove(K key) {
        synchronized (mMap) {
            return mMap.remove(key);
        }
    }

    public boolean contains(K key) {
        synchronized (mMap) {
            return mMap.containsKey(key);
        }
    }

    /**
     * A copy of the keys, safe to walk while the cache changes.
     */
    public Collection<K> keys() {
        synchronized (mMap) {
            return new ArrayList<K>(mMap.keySet());
        }
    }

    public void clear() {
        synchronized (mMap) {
            mMap.clear();
        }
    }
}
