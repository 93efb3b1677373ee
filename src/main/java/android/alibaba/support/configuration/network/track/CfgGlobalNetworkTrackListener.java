/*
 * Turns the network module's track callbacks into analytics events on the "Network" page and, once
 * enabled, also feeds each request profile into AppMonitor. Profiles that arrive before
 * enableAppMonitor has run go to analytics only. The DIMENSIONS and MEASURES arrays are used both
 * to register the point and to commit values, so they tie registration and commit to the same
 * names.
 */
package android.alibaba.support.configuration.network.track;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.text.TextUtils;

import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide network track listener the network module hands to the request clients. Every
 * event goes to the analytics tracker; once the app monitor is enabled, request profiles are also
 * committed to AppMonitor as the "Network/Profile" point.
 */
public class CfgGlobalNetworkTrackListener implements NetworkTrackListener {

    static final String TRACK_PAGE = "Network";
    static final String MONITOR_MODULE = "Network";
    static final String MONITOR_POINT = "Profile";

    /**
     * Each name's position pairs with the value array built in networkProfile. Reordering one
     * array without the other commits values under the wrong names.
     */
    private static final String[] DIMENSIONS = {"serviceName", "host", "success", "channel", "errorCode"};
    private static final String[] MEASURES = {"elapsed", "speed", "requestSize", "responseSize", "retries"};

    /**
     * Volatile, so a thread reporting a profile sees the flag without taking the lock. It is set
     * only after register returns, so no commit can come before registration.
     */
    private volatile boolean mAppMonitorEnabled;

    /**
     * Registers the profile point with AppMonitor and starts committing profiles to it. AppMonitor
     * must have been initialised first.
     */
    public synchronized void enableAppMonitor() {
        // Registration runs at most once. Synchronized keeps two threads from both passing this
        // check and registering twice.
        if (mAppMonitorEnabled) {
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        for (String dimension : DIMENSIONS) {
            dimensionSet.addDimension(dimension);
        }
        MeasureSet measureSet = MeasureSet.create();
        for (String measure : MEASURES) {
            measureSet.addMeasureName(measure);
        }
        AppMonitor.register(MONITOR_MODULE, MONITOR_POINT, measureSet, dimensionSet);
        mAppMonitorEnabled = true;
    }

    @Override
    public void trackUrlNoScheme(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(TRACK_PAGE, "UrlNoScheme", params, -1);
    }

    @Override
    public void trackConnectRetry(String url, String errMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        params.put("error", errMsg);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(TRACK_PAGE, "ConnectRetry", params, -1);
    }

    @Override
    public void trackConnectError(String url, String errMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        params.put("error", errMsg);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(TRACK_PAGE, "ConnectError", params, -1);
    }

    @Override
    public void onCommitTrackEvent(String eventName, Map<String, String> params) {
        // The event name and params are passed on as they are, with no copying or filtering.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(TRACK_PAGE, eventName, params, -1);
    }

    @Override
    public void networkProfile(String serviceName, String host, String path, String elapsed, String success,
                               String uuid, String speed, String requestSize, String responseSize, String retries,
                               String channel, String error, String errorCode, String flag, String extra) {
        // All fifteen fields go to analytics whether AppMonitor is enabled or not. Null arguments
        // are stored as null entries in the map.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("serviceName", serviceName);
        params.put("host", host);
        params.put("path", path);
        params.put("elapsed", elapsed);
        params.put("success", success);
        params.put("uuid", uuid);
        params.put("speed", speed);
        params.put("requestSize", requestSize);
        params.put("responseSize", responseSize);
        params.put("retries", retries);
        params.put("channel", channel);
        params.put("error", error);
        params.put("errorCode", errorCode);
        params.put("flag", flag);
        params.put("extra", extra);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(TRACK_PAGE, "NetworkProfile", params, -1);

        if (mAppMonitorEnabled) {
            DimensionValueSet dimensions = DimensionValueSet.create();
            String[] dimensionValues = {serviceName, host, success, channel, errorCode};
            for (int i = 0; i < DIMENSIONS.length; i++) {
                // Null dimension values become empty strings. For example, a successful profile
                // with no errorCode is recorded under errorCode "".
                dimensions.setValue(DIMENSIONS[i], dimensionValues[i] == null ? "" : dimensionValues[i]);
            }
            MeasureValueSet measures = MeasureValueSet.obtain();
            String[] measureValues = {elapsed, speed, requestSize, responseSize, retries};
            // For example, retries "0" is put as 0.0, while a speed of "" or "n/a" yields null and
            // that measure is simply absent from the commit.
            for (int i = 0; i < MEASURES.length; i++) {
                // Values that are not numbers are left out of the record.
                Double value = parseDouble(measureValues[i]);
                if (value != null) {
                    measures.putValue(MEASURES[i], value);
                }
            }
            // Commits under the same module and point names that enableAppMonitor registered.
            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT, dimensions, measures);
        }
    }

    /**
     * Returns null for null, empty or non-numeric text. Surrounding whitespace is trimmed first,
     * so " 12.5 " parses to 12.5.
     */
    private static Double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
