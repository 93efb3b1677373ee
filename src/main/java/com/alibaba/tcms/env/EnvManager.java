package com.alibaba.tcms.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The push service's current environment: set by the app (and kept under "TCMS_ENV" as its
 * ordinal), ONLINE when nothing is kept.
 */
public class EnvManager {

    public static final String KEY_ENV = "TCMS_ENV";
    private static final EnvManager sInstance = new EnvManager();

    private TcmsEnvType current;
    private final Map<TcmsEnvType, TcmsEnv> envs = new EnumMap<TcmsEnvType, TcmsEnv>(TcmsEnvType.class);

    public static EnvManager getInstance() {
        return sInstance;
    }

    public synchronized TcmsEnvType getCurrentEnvType() {
        return current == null ? TcmsEnvType.ONLINE : current;
    }

    /** The kept environment of the app, once read. */
    public synchronized TcmsEnvType getCurrentEnvType(Context context) {
        if (current == null && context != null) {
            int ordinal = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_ENV, 0);
            current = ordinal < TcmsEnvType.values().length ? TcmsEnvType.values()[ordinal] : TcmsEnvType.ONLINE;
        }
        return getCurrentEnvType();
    }

    public synchronized void setEnvType(TcmsEnvType type) {
        current = type;
    }

    /** Sets the environment and keeps it for the next start. */
    public synchronized void setEnvType(Context context, TcmsEnvType type) {
        current = type;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_ENV, type.ordinal()).apply();
    }

    public synchronized TcmsEnv getEnv(Context context) {
        TcmsEnvType type = getCurrentEnvType(context);
        TcmsEnv env = envs.get(type);
        if (env == null) {
            env = new TcmsEnv(type);
            envs.put(type, env);
        }
        return env;
    }
}
