package com.alibaba.intl.android.network.http.io;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.HashMap;

import unnamed.ConnectUrl;
import unnamed.HttpRequestClient;
import unnamed.HttpResponse;

/**
 * The SPDY channel for secure hosts. No SPDY library is in this build, so the channel reports
 * itself disabled (ConnectUrl then chooses plain HTTP) and a request sent here anyway goes over
 * the plain HTTP client.
 */
public class SpdyEngine {

    /**
     * Whether http urls of secure hosts are moved to https.
     */
    public static boolean upgradeToHttps = false;

    private SpdyEngine() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isDowngraded() {
        return false;
    }

    public static HttpResponse get(ConnectUrl url) throws ServerStatusException, InvokeException {
        return HttpRequestClient.get(url, url.downgradeReason);
    }

    public static HttpResponse post(ConnectUrl url, HashMap<String, String> parameters)
            throws InvokeException, ServerStatusException {
        return HttpRequestClient.post(url, parameters, url.downgradeReason);
    }
}
