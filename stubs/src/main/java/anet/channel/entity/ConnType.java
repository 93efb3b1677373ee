// Stand-in for the AWCN network SDK (anet): kind of connection.
package anet.channel.entity;

public enum ConnType {
    HTTP, HTTPS, SPDY, H2, ACCS_0RTT, H2_ACCS_0RTT
}
