package com.alibaba.intl.android.network;

import java.util.Map;

/**
 * Receives the network tracking events: a url without scheme, connection retries and errors,
 * custom events and the profile of a finished request.
 */
public interface NetworkTrackListener {
    void trackUrlNoScheme(String url);

    void trackConnectRetry(String url, String errMsg);

    void trackConnectError(String url, String errMsg);

    void onCommitTrackEvent(String eventName, Map<String, String> params);

    /**
     * Profile of one request: service name, host, path, elapsed ms, success, uuid, speed,
     * request size, response size, retries, channel, error, error code, flag and extra.
     */
    void networkProfile(String serviceName, String host, String path, String elapsed, String success,
                        String uuid, String speed, String requestSize, String responseSize, String retries,
                        String channel, String error, String errorCode, String flag, String extra);
}
