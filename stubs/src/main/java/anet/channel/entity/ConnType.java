// Stand-in for the AWCN network SDK (anet): kind of connection.
package anet.channel.entity;

import unnamed.StrategyData;

public enum ConnType {
    HTTP, HTTPS, SPDY, H2, ACCS_0RTT, H2_ACCS_0RTT;

    /** The kind a strategy entry names in its protocol ("https", "h2", ...), or null when unknown. */
    public static ConnType valueOf(StrategyData.Entry entry) {
        if (entry == null || entry.protocol == null) {
            return null;
        }
        for (ConnType type : values()) {
            if (type.name().equalsIgnoreCase(entry.protocol)) {
                return type;
            }
        }
        return null;
    }
}
