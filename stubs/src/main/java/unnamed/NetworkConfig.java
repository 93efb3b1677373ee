// Stand-in for the AWCN network SDK (anet)'s plain-HTTP client settings, under the shrunk name unnamed.NetworkConfig
// that anet.channel.antibrush.AntiAttack imports: a null value takes the default.
package unnamed;

public class NetworkConfig {
    public final String userAgent;
    public final int connectTimeout;
    public final int readTimeout;

    public NetworkConfig(String userAgent, Integer connectTimeout, Integer readTimeout) {
        this.userAgent = userAgent;
        this.connectTimeout = connectTimeout != null ? connectTimeout : 15000;
        this.readTimeout = readTimeout != null ? readTimeout : 15000;
    }
}
