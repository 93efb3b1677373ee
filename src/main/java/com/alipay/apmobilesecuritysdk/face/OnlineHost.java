/*
 * Describes one host endpoint as a name tag, an address and an integer environment mode, all fixed
 * at construction since there are no setters. Instances come only from the predefined constants or
 * the valueOf factories, because the constructor is private. Callers read the three values back
 * through the getters.
 */
package com.alipay.apmobilesecuritysdk.face;

/**
 * 每个SDK携带的线上主机配置信息
 */
public class OnlineHost {
    /**
     * Each constant pairs a name tag with an address and a mode; several share the same name tag,
     * so the name alone does not identify one entry.
     */
    public static final OnlineHost UMID_USA_ONLINE = new OnlineHost(
            "umidsdk", "us.device-id.example", 0);
    public static final OnlineHost TMX_USA_ONLINE = new OnlineHost(
            "tmxsdk", "h.online-metrix.net", 0);
    /**
     * Same name and address as TMX_USA_ONLINE; only the mode differs (3 instead of 0).
     */
    public static final OnlineHost TMX_USA_SIT = new OnlineHost(
            "tmxsdk", "h.online-metrix.net", 3);
    public static final OnlineHost SECSDK_USA_ONLINE = new OnlineHost(
            "securitysdk", "https://client-gateway.example/gateway.htm",
            0);
    public static final OnlineHost SECSDK_USA_PRE = new OnlineHost(
            "securitysdk", "http://client-gateway-pre.example/gateway.htm",
            0);
    public static final OnlineHost SECSDK_USA_SIT = new OnlineHost(
            "securitysdk", "http://client-gateway-sit.example/gateway.htm",
            3);
    public static final OnlineHost SECSDK_USA_DEV = new OnlineHost(
            "securitysdk", "http://client-gateway-dev.example/gateway.htm",
            3);

    private String hostName;
    private String hostAddress;
    private int envMode;

    /**
     * Private, so new hosts outside the constants must go through valueOf, which fixes the name to
     * an empty string.
     */
    private OnlineHost(String hostName, String hostAddress, int envMode) {
        this.hostName = hostName;
        this.hostAddress = hostAddress;
        this.envMode = envMode;
    }

    /**
     * Mode defaults to 0, and the empty name separates hosts built here from the named constants.
     */
    public static OnlineHost valueOf(String hostAddress) {
        return new OnlineHost("", hostAddress, 0);
    }

    public static OnlineHost valueOf(String hostAddress, int envMode) {
        return new OnlineHost("", hostAddress, envMode);
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public int getEnvMode() {
        return envMode;
    }
}
