// Stand-in for the AWCN network SDK (anet)'s connection key (ip, port, kind), under the shrunk name unnamed.ConnInfo
// that anet.channel.strategy imports.
package unnamed;

import anet.channel.entity.ConnType;

public class ConnInfo {
    public final String ip;
    public final int port;
    public final ConnType connType;

    public ConnInfo(String ip, int port, ConnType connType) {
        this.ip = ip;
        this.port = port;
        this.connType = connType;
    }
}
