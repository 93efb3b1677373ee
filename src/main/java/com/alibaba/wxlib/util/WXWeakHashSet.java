package com.alibaba.wxlib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set of listeners held weakly: a listener nobody else keeps is dropped by itself. Iteration
 * works on a copy, so listeners may add or remove themselves while being told.
 */
public class WXWeakHashSet implements Iterable {

    private final Map<Object, Boolean> mMap = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    public boolean add(Object object) {
        if (object == null) {
            return false;
        }
        return mMap.put(object, Boolean.TRUE) == null;
    }

    public boolean remove(Object object) {
        return object != null && mMap.remove(object) != null;
    }

    public int size() {
        return mMap.size();
    }

    @Override
    public Iterator iterator() {
        List<Object> copy;
        synchronized (mMap) {
            copy = new ArrayList<Object>(mMap.keySet());
        }
        return copy.iterator();
    }
}
