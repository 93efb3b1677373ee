// Stand-in for the Alibaba Baichuan SDK's plugin lifecycle, com.alibaba.sdk.android.plugin.PluginLifecycleAdapter (methods named as the app's implementer has them: a = start, b = stop).
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.app.AppContext;

public interface PluginLifecycleAdapter {
    void a(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;

    void b(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;
}
