package unnamed;

import com.alibaba.android.sourcingbase.BaseRuntimeHook;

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

    static RuntimeConfig newInstance(){
        return new RuntimeConfig();
    }
}
