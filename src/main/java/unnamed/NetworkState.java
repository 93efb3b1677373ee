/*
 * Holds the network level that the scheduler matches against request flags, and sorts bandwidth
 * into a level: above 16 is high, 9 to 16 is medium, and anything lower, including zero, is low.
 */
package unnamed;

import com.pnf.dex2jar2;

/**
 * 网络状态
 */
public class NetworkState {

    public int level;
    public int bandwidth;

    public int classify() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return bandwidth > 16 ? DownloadParams.LEVEL_HIGH : (bandwidth > 8 && bandwidth <= 16 ? DownloadParams.LEVEL_MEDIUM : DownloadParams.LEVEL_LOW);
    }
}
