/*
 * Top-level object grouping the three info holders so they serialize as one payload.
 */
package android.alibaba.support.voc.pojo;

public class VocData {
    public AppInfo appInfo;
    public DeviceInfo deviceInfo;
    public NetworkInfo networkInfo;
}
