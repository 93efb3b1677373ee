/*
 * Gives static access to the platform: getAsyncWork returns a new AndroidAsyncWork on every call
 * as a raw IAsyncWork, and getBiz returns whatever BizShipmentMonitoring.getInstance provides.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.imp.AndroidAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;

public class PlatformSupport {

    public static IAsyncWork getAsyncWork() {
        return new AndroidAsyncWork();
    }

    public static IBizApi getBiz() {
        return BizShipmentMonitoring.getInstance();
    }

}
