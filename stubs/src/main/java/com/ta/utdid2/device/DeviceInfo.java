// Stand-in for the UTDID SDK's com.ta.utdid2.device.DeviceInfo: reads IMEI/IMSI from TelephonyManager where allowed.
package com.ta.utdid2.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ut.device.UTDevice;

public class DeviceInfo {
    private static Device sDevice;

    /** The device record; IMEI and IMSI are null where the platform refuses them. */
    public static synchronized Device getDevice(Context context) {
        if (sDevice != null) {
            return sDevice;
        }
        if (context == null) {
            return null;
        }
        String imei = null;
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
            }
        } catch (Throwable e) {
            // no permission or no telephony: both stay null
        }
        sDevice = new Device(imei, imsi, UTDevice.getUtdid(context));
        return sDevice;
    }
}
