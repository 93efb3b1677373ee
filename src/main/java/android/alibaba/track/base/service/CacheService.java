/*
 * Abstract string key-value cache that takes a Context on each call; TrackModule reads the stored
 * channel through it.
 */
package android.alibaba.track.base.service;

import android.content.Context;

/**
 * 缓存接口定义，可在对应的打点实现模块中使用
 */

public abstract class CacheService {

    public abstract void putCacheString(Context context, String key, String value);

    public abstract String getCacheString(Context context, String key);

}
