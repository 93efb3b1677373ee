// Stand-in for the UTDID SDK's device record, com.ta.utdid2.device.Device.
package com.ta.utdid2.device;

public class Device {
    private final String imei;
    private final String imsi;
    private final String utdid;

    Device(String imei, String imsi, String utdid) {
        this.imei = imei;
        this.imsi = imsi;
        this.utdid = utdid;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getUtdid() {
        return utdid;
    }
}
