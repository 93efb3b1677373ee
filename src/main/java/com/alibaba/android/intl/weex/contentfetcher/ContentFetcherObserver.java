/*
 * Receives a fetch's outcome: fresh or cached content, an unsupported address, a failed service
 * with its status code, or no network.
 */
package com.alibaba.android.intl.weex.contentfetcher;

import unnamed.FetchResult;

public interface ContentFetcherObserver {
    void onFetchContentSuccess(FetchResult fetchResult);
    void onFetchCacheSuccess(FetchResult fetchResult);
    void onFetchFromUnsupportAddress(String uri);
    void onServiceUnavailable(String host, int statusCode, String errorMsg);
    void onNetworkUnavailabe(String host);
}
