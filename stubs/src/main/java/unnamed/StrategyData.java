// Stand-in for the AWCN network SDK (anet)'s strategy reply, under the shrunk name unnamed.StrategyData that
// anet.channel.strategy imports: per host, its ips and the ways (port, protocol, timeouts) to reach them.
package unnamed;

import java.io.Serializable;

public class StrategyData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String clientIp;
    public Group[] groups;

    public static class Group implements Serializable {
        private static final long serialVersionUID = 1L;
        public String host;
        public String cname;
        /** Served from a CDN: each ip keeps its own status. */
        public boolean cdn;
        public String[] ips = new String[0];
        public Entry[] entries = new Entry[0];
    }

    public static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        public int port;
        /** "http", "https", "spdy", "h2", "accs_0rtt" or "h2_accs_0rtt". */
        public String protocol;
        public int cto;
        public int rto;
        public int retry;
        public int heartbeat;
        public boolean auth;
    }
}
