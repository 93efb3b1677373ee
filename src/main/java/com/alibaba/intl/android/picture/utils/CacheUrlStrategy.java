/*
 * Maps an original image URL to the key under which it is cached; atmStrategy, an implicitly
 * public static final instance, uses ImageCacheUtils.getCacheFilePath as that key.
 */
package com.alibaba.intl.android.picture.utils;

import unnamed.ImageCacheUtils;

/**
 * 定义Cache key存放的策略。
 */
public interface CacheUrlStrategy {
    String getCacheUrl(String originUrl);
    
    static CacheUrlStrategy atmStrategy = new CacheUrlStrategy() {

        @Override
        public String getCacheUrl(String originUrl) {
            return ImageCacheUtils.getCacheFilePath(originUrl);
        }
    };

}
