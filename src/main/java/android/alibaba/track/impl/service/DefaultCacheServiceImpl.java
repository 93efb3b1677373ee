/*
 * Default cache used when no other is set: writes are discarded and every read returns null, so
 * callers fall back to their own default values.
 */
package android.alibaba.track.impl.service;

import android.alibaba.track.base.service.CacheService;
import android.content.Context;

import unnamed.AppContextHolder;

public class DefaultCacheServiceImpl extends CacheService {

    private boolean isDebug = false;

    public DefaultCacheServiceImpl() {
        isDebug = AppContextHolder.getInstance().getConfig().isDebug();
    }

    @Override
    public void putCacheString(Context context, String key, String value) {

    }

    @Override
    public String getCacheString(Context context, String key) {
        return null;
    }


}
