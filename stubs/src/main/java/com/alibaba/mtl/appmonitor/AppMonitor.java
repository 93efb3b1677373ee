// Stand-in for the AppMonitor SDK, com.alibaba.mtl.appmonitor.AppMonitor: keeps registered monitor points and logs commits through android.util.Log.
package com.alibaba.mtl.appmonitor;

import android.app.Application;
import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

public class AppMonitor {
    private static final String TAG = "AppMonitor";

    /** The monitor transactions report to; null until init. */
    public static IMonitor monitor;

    private static Application sApplication;
    private static String sChannel;
    private static String sAppKey;
    private static final Map<String, MeasureSet> sMeasures = new HashMap<String, MeasureSet>();
    private static final Map<String, DimensionSet> sDimensions = new HashMap<String, DimensionSet>();

    public static synchronized void init(Application application) {
        if (sApplication == null && application != null) {
            sApplication = application;
            monitor = new Monitor(application);
        }
    }

    public static synchronized void setChannel(String channel) {
        sChannel = channel;
    }

    public static synchronized void setRequestAuthInfo(boolean useSecurityGuard, String appKey, String secret) {
        sAppKey = appKey;
        Log.i(TAG, "auth appKey=" + appKey + " channel=" + sChannel);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null);
    }

    public static synchronized void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        String key = module + "/" + monitorPoint;
        sMeasures.put(key, measures);
        if (dimensions != null) {
            sDimensions.put(key, dimensions);
        } else {
            sDimensions.remove(key);
        }
    }

    public static synchronized boolean isRegistered(String module, String monitorPoint) {
        return sMeasures.containsKey(module + "/" + monitorPoint);
    }

    public static class Stat {
        /** Logs one record; a record for an unregistered point or with invalid values is dropped. */
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet values) {
            MeasureSet measures;
            DimensionSet dimensionSet;
            synchronized (AppMonitor.class) {
                measures = sMeasures.get(module + "/" + monitorPoint);
                dimensionSet = sDimensions.get(module + "/" + monitorPoint);
                if (measures == null && !sMeasures.containsKey(module + "/" + monitorPoint)) {
                    Log.w(TAG, "stat " + module + "/" + monitorPoint + " not registered, dropped");
                    return;
                }
            }
            if (measures != null) {
                measures.applyDefaults(values);
                if (!measures.matchesValues(values)) {
                    Log.w(TAG, "stat " + module + "/" + monitorPoint + " values out of range, dropped");
                    return;
                }
            }
            if (dimensionSet != null && !dimensionSet.valid(dimensions)) {
                Log.w(TAG, "stat " + module + "/" + monitorPoint + " dimensions missing, dropped");
                return;
            }
            Log.i(TAG, "stat " + module + "/" + monitorPoint + " " + dimensions + " "
                    + (values == null ? null : values.getValues()));
        }
    }
}
