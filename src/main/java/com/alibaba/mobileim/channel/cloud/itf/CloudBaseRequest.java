package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONObject;

import java.security.MessageDigest;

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

    public void addActor(String actor) {
        put("actor", actor);
    }

    /** The request time in seconds. */
    public void addNow(long now) {
        put("now", now);
    }

    /** The account's cloud key. */
    public void addKey(String key) {
        put("key", key);
    }

    /** The cloud token, signed with the request time and the actor. */
    public void addToken(String token, long now, String actor) {
        put("token", sign(token, now, actor));
    }

    /** The cloud password token (qtoken), signed like the token. */
    public void addPwd(String qtoken, long now, String actor) {
        put("pwd", sign(qtoken, now, actor));
    }

    private static String sign(String secret, long now, String actor) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((String.valueOf(secret) + now + actor).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
