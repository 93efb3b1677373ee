// Stand-in for the Alibaba Baichuan SDK's plugin settings (what PluginContext.getPluginConfigurations returns).
package com.alibaba.sdk.android.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginConfigurations {
    private final Map<String, String> values = new HashMap<String, String>();

    public PluginConfigurations(Map<String, String> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        String v = values.get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    public String getStringValue(String key, String defaultValue) {
        String v = values.get(key);
        return v == null ? defaultValue : v;
    }
}
