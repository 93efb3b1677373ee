package com.alibaba.tcms.track;

import com.alibaba.tcms.network.CommuType;

import java.util.HashMap;
import java.util.Map;

/**
 * The push service's base facts that go with each tracked event: the device id the push server
 * registered and the network the device is on now.
 */
public class SdkBaseInfoHelper {

    private static final SdkBaseInfoHelper sInstance = new SdkBaseInfoHelper();

    private volatile String mDeviceId = "";
    private volatile CommuType mNetwork;

    public static SdkBaseInfoHelper getInstance() {
        return sInstance;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId == null ? "" : deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setNetwork(CommuType network) {
        mNetwork = network;
    }

    public CommuType getNetwork() {
        return mNetwork;
    }

    /** The facts as event fields: "deviceId" and "network". */
    public Map<String, String> getBaseInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("deviceId", mDeviceId);
        info.put("network", mNetwork == null ? "" : mNetwork.name());
        return info;
    }
}
