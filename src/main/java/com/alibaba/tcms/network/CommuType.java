package com.alibaba.tcms.network;

/**
 * The push service's kinds of network link: none, wifi, and the mobile access points (a "net"
 * APN gives a direct link, a "wap" one goes through a proxy). The type code follows the IM
 * channel's (0 none, 1 net, 2 wap, 3 wifi, 4 unknown).
 */
public enum CommuType {
    COMMU_NULL("null", 0), COMMU_NET("net", 1), COMMU_WIFI("wifi", 3), COMMU_UNKNOWN("unknown", 4),
    COMMU_CMNET("cmnet", 1), COMMU_UNINET("uninet", 1), COMMU_3GNET("3gnet", 1),
    COMMU_CMWAP("cmwap", 2), COMMU_UNIWAP("uniwap", 2), COMMU_3GWAP("3gwap", 2), COMMU_CTWAP("ctwap", 2);

    private final String type;
    private final int typeCode;

    CommuType(String type, int typeCode) {
        this.type = type;
        this.typeCode = typeCode;
    }

    public String getType() {
        return type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /** A link is there. */
    public boolean isValidNetworkStatus() {
        return this != COMMU_NULL;
    }
}
