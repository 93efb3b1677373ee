package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A plugin notice pushed by the server.
 */
public class NotifyPlugin {

    private int pluginid;

    public int getPluginid() {
        return pluginid;
    }

    public void setPluginid(int pluginid) {
        this.pluginid = pluginid;
    }
}
