package com.alibaba.mobileim.channel.constant;

/**
 * Constants of the IM channel: app ids, e-service states and the TCMS network broadcast.
 */
public class WXConstant {

    public static class APPID {
        public static final int APPID_WANGXIN = 2;
        public static int APPID_OPENIM = 164;
    }

    public static class E_SERVICE_STATUS {
        public static final byte E_SERVICE_STATUS_ERR = -1;
        public static final byte E_SERVICE_STATUS_OFFLINE = 0;
        public static final byte E_SERVICE_STATUS_ONLINE = 1;
    }

    /** Broadcast the TCMS service sends when its network state changes. */
    public static final String TCMS_NETWORK_ACTION = "com.alibaba.tcms.action.NETWORK_STATUS";
    /** Int extra of that broadcast: 1 when the TCMS link is online. */
    public static final String TCMS_NETSTATUS = "tcms_netstatus";
}
