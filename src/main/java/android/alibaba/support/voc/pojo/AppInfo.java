/*
 * Plain holder of app-level strings that getUserDeviceInfo fills and nests inside VocData for
 * serialization.
 */
package android.alibaba.support.voc.pojo;

public class AppInfo {
    public String appVersion;
    public String processMemory;
    public String packageTag;
    public String userNick;
    public String appBuildVersion;
    public String processName;
    public String channel;
    public String appKey;
}
