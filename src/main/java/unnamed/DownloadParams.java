/*
 * Holds one caller's download settings: source url, name, expected md5, storage path, priority,
 * allowed network flags and how a failure is reported. The scheduler reads priority, networkFlags,
 * callbackCondition, silent and waitForNetwork. The LEVEL constants are the buckets that
 * NetworkState.classify returns.
 */
package unnamed;

import com.pnf.dex2jar2;

public class DownloadParams {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;

    public String url;
    public String fileName;
    public String md5;
    public String fileStorePath;
    public int priority = 10;
    /**
     * Bit mask checked against the current network level in TaskScheduler.isNetworkAllowed; the
     * default 7 sets the three low bits.
     */
    public int networkFlags = 7;
    /**
     * On a failed download the scheduler acts on this value: 0 hands status 2 for the request's
     * taskId to the data source, 1 reports the failure to the listener at once, and 2 blocks the
     * task until the network changes.
     */
    public int callbackCondition = 1;
    public int callbackType = 1;
    /**
     * When true, the scheduler marks the task urgent, and TaskFilter then lets it displace a task
     * from a full running list.
     */
    public boolean silent;      //静默下载
    public boolean waitForNetwork = false;

    public int timeoutSeconds;
    public int bufferSize;
    public boolean resumable;

    @Override
    public String toString() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return "DownloadParams{" +
                "priority=" + priority +
                ", network=" + networkFlags +
                ", callbackCondition=" + callbackCondition +
                ", callbackType=" + callbackType +
                ", fileStorePath='" + fileStorePath + '\'' +
                '}';
    }
}
