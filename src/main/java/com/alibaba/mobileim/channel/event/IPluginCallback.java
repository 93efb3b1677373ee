package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;

import java.util.List;

/**
 * Told of plugin notices pushed by the server.
 */
public interface IPluginCallback {
    boolean onPushPlugin(NotifyPlugin plugin, int msgId, boolean dingdong);

    boolean onPushPlugin(List<NotifyPlugin> plugins, int msgId, boolean dingdong);
}
