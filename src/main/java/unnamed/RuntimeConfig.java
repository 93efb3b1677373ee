/*
 * Holds app-wide settings that modules read through AppContextHolder, such as app key, channel,
 * version, and debug and test flags. Several accessors share one field: getAppKey, getMtopKey,
 * getAppMonitorKey and getUmidConfig all return the app key, and isDebuggable, isDebug and
 * isPrintLogEnabled all return the debug flag. Some getters fall back to the Application or
 * runtime hook held by AppContextHolder, so its init must run before those are used.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.sourcingbase.BaseRuntimeHook;

import java.util.UUID;

public class RuntimeConfig {

    private boolean sandboxed;

    private String language;

    private int platform;

    private String appKey;

    private String channel;

    private boolean debuggable;

    private String packageName;

    private int versionCode;

    private boolean online;

    private boolean monkeyEnabled;

    private boolean httpsHookEnabled;

    private int appKeySet;

    private String versionName;

    private String installId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isSandboxed() {
        return sandboxed;
    }

    public void setSandboxed(boolean sandboxed) {
        this.sandboxed = sandboxed;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * A runtime hook set on AppContextHolder wins over the stored language, so setLanguage has no
     * visible effect while a hook exists.
     */
    public String getLanguage() {
        BaseRuntimeHook runtimeHook = AppContextHolder.getInstance()
                .runtimeHook;
        if(runtimeHook != null){
            return runtimeHook.getCurrentLanguage();
        }
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMtopAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMtopKey() {
        return appKey;
    }

    public String getAppMonitorKey() {
        return appKey;
    }

    public void setDebugEnabled(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isDebug() {
        return debuggable;
    }

    public boolean isPrintLogEnabled() {
        return debuggable;
    }

    public void setMonkeyEnabled(boolean monkeyEnabled) {
        this.monkeyEnabled = monkeyEnabled;
    }

    public void setHttpsHookEnabled(boolean httpsHookEnabled) {
        this.httpsHookEnabled = httpsHookEnabled;
    }

    /** The app key the umid SDK is initialised with: the mtop app key. */
    public String getUmidConfig() {
        return appKey;
    }

    /** Whether the network module turns the HTTPS hook of the request client on. */
    public boolean getNetworkConfig() {
        return httpsHookEnabled;
    }

    /** OOM analysis runs in monkey test builds. */
    public boolean getOomConfig() {
        return monkeyEnabled;
    }

    public void setAppKeySet(int appKeySet) {
        this.appKeySet = appKeySet;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns the value given to setVersionName; getTtid uses the same field.
     */
    public String getAppVersion() {
        return versionName;
    }

    /**
     * Falls back to the Application's package name only when none was set; that path needs
     * AppContextHolder.init first.
     */
    public String getAppId() {
        return packageName != null ? packageName : AppContextHolder.getInstance().getApplication().getPackageName();
    }

    /**
     * Loads the label from the Application's manifest on each call; throws NullPointerException if
     * AppContextHolder.init has not run.
     */
    public String getAppName() {
        Application app = AppContextHolder.getInstance().getApplication();
        return String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }

    public String getTtid() {
        return channel + "@" + versionName;
    }

    /**
     * Made once per install and kept in the app's preferences.
     */
    public synchronized String getInstallId() {
        // Synchronized so two first calls cannot create two ids. Reads "_install_id" from the
        // private "_runtime_config" preferences, else stores a new random UUID; apply() writes in
        // the background, and the cached field keeps later calls from reading the file.
        if (installId == null) {
            SharedPreferences sp = AppContextHolder.getInstance().getApplication().getSharedPreferences("_runtime_config", Context.MODE_PRIVATE);
            installId = sp.getString("_install_id", null);
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                sp.edit().putString("_install_id", installId).apply();
            }
        }
        return installId;
    }

    /**
     * Package-private factory used by AppContextHolder.getRuntimeContext for its default config.
     */
    static RuntimeConfig newInstance(){
        return new RuntimeConfig();
    }
}
