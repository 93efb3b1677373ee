package com.alibaba.tcms.env;

import android.content.Context;

/**
 * Where the push service connects in one environment: the allot URL that hands out servers, the
 * known server addresses and the default one. Set by the app (none is known in advance).
 */
public class TcmsEnv {

    private final TcmsEnvType type;
    private String allotUrl = "";
    private String ipList = "";
    private String defaultIp = "";

    public TcmsEnv(TcmsEnvType type) {
        this.type = type;
    }

    public TcmsEnvType getType() {
        return type;
    }

    public String getAllotUrl() {
        return allotUrl;
    }

    public String getIpList(Context context) {
        return ipList;
    }

    public String getDefaultIp() {
        return defaultIp;
    }

    public void setServers(String allotUrl, String ipList, String defaultIp) {
        this.allotUrl = allotUrl == null ? "" : allotUrl;
        this.ipList = ipList == null ? "" : ipList;
        this.defaultIp = defaultIp == null ? "" : defaultIp;
    }
}
