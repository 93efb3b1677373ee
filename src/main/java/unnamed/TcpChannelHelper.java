package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * The roaming requests' TCP path: set up when a login says the long link also carries them
 * (TCP channel type 1), with the domain they go to ("" for the login's own server).
 */
public class TcpChannelHelper {

    private static volatile Context sContext;
    private static volatile String sDomain;

    public static void setup(Context context, String domain) {
        sContext = context;
        sDomain = domain == null ? "" : domain;
        WxLog.i("TcpChannelHelper", "setup domain=" + sDomain);
    }

    public static boolean isReady() {
        return sContext != null;
    }

    public static String getDomain() {
        return sDomain;
    }
}
