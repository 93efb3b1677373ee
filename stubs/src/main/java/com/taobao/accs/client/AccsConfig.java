// Stand-in for the ACCS push SDK: its settings (retry counts, tnet log switch, hosts), kept for reading.
package com.taobao.accs.client;

public class AccsConfig {
    static volatile int sConnectRetry;
    static volatile int sHeartbeatRetry;
    static volatile boolean sTnetLog;
    static volatile String[] sHosts = new String[0];

    /** Retry counts. */
    public static void a(int connectRetry, int heartbeatRetry) {
        sConnectRetry = connectRetry;
        sHeartbeatRetry = heartbeatRetry;
    }

    /** Tnet log switch. */
    public static void a(boolean enable) {
        sTnetLog = enable;
    }

    /** Online, pre-release and daily hosts. */
    public static void b(String online, String preview, String daily) {
        sHosts = new String[] {online, preview, daily};
    }

    public static String getHost(int mode) {
        return mode >= 0 && mode < sHosts.length ? sHosts[mode] : null;
    }
}
