// Stand-in for the Alibaba Baichuan SDK's com.alibaba.sdk.android.plugin.PluginLifecycleException.
package com.alibaba.sdk.android.plugin;

public class PluginLifecycleException extends Exception {
    public PluginLifecycleException(String message) {
        super(message);
    }

    public PluginLifecycleException(String message, Throwable cause) {
        super(message, cause);
    }
}
