package android.alibaba.support.dns;

/**
 * Picks the address a host is reached at, and is told when that address fails or the server
 * names a backup address.
 */
public interface HttpDns {

    /**
     * The address to reach the host at, or null to use the host name as it is.
     */
    String selectIp(String host);

    /**
     * Makes the backup address win over any lookup result; null clears it.
     */
    void force(String host, String backUpAddress);

    /**
     * A request to the host failed at the address last selected.
     */
    void onError(String host);
}
