// Stand-in for the Alibaba Baichuan SDK's plugin context, com.alibaba.sdk.android.plugin.PluginContext.
package com.alibaba.sdk.android.plugin;

public interface PluginContext {
    PluginConfigurations getPluginConfigurations();
}
