package com.alibaba.mobileim.utils;

/**
 * The IM core's cache service of the logged-in account.
 */
public interface IYWCacheService {
}
