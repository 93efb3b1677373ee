/*
 * Declares lookup of a cached entry by uri and replacement of a stored entry.
 */
package com.alibaba.android.intl.weex.cache.db;

import unnamed.CacheEntry;

public interface CacheDao {

    CacheEntry query(String uri);

    void replace(CacheEntry cacheEntry);
}
