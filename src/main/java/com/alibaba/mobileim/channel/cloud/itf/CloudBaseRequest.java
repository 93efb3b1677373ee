package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a cloud (message history) request: posted as form fields over HTTP, or sent as one
 * JSON object over the IM link.
 */
public class CloudBaseRequest {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    protected void put(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    protected void remove(String key) {
        params.remove(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRequestParamForTcpChannel() {
        return new JSONObject(params).toString();
    }
}
