package com.alibaba.tcms.client;

/**
 * An app registered with the push service: its package, its app key, the class that hears the
 * channel's state, and whether its push is on.
 */
public class ClientRegInfo {

    public String appname;
    public String appkey;
    public String listenerClass;
    public boolean enabled;

    public ClientRegInfo() {
    }

    public ClientRegInfo(String appname, String appkey, String listenerClass, boolean enabled) {
        this.appname = appname;
        this.appkey = appkey;
        this.listenerClass = listenerClass;
        this.enabled = enabled;
    }
}
