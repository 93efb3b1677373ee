/*
 * Gathers app, device and network facts into three plain holder objects, wraps them in a VocData
 * and serializes that with VocDataSerializer into one string. Values come from the caller's
 * arguments, the ApplicationUtil, DeviceUtil and NetworkUtil helpers, Build, Locale and
 * TelephonyManager. A failed serialization is printed and yields "" instead of an exception.
 */
package android.alibaba.support.util;

import android.alibaba.support.voc.pojo.AppInfo;
import android.alibaba.support.voc.pojo.DeviceInfo;
import android.alibaba.support.voc.pojo.NetworkInfo;
import android.alibaba.support.voc.pojo.VocData;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

import unnamed.VocDataSerializer;

public class VocUserDeviceInfoUtil {
    /**
     * appKey, channel, userNick and utdid are copied unchanged into the result. AppInfo.packageTag
     * and NetworkInfo.networkSpeed are never set here and stay null.
     */
    public static String getUserDeviceInfo(Context context, String appKey, String channel, String userNick, String utdid) {
        // App info
        AppInfo appInfo = new AppInfo();
        appInfo.appBuildVersion = ApplicationUtil.getVersionCode(context);
        appInfo.appKey = appKey;
        appInfo.appVersion = ApplicationUtil.getVersion(context);
        appInfo.channel = channel;
        appInfo.processMemory = ApplicationUtil.getCurrentProcessMemory();
        appInfo.processName = ApplicationUtil.getCurrentProcessName(context);
        appInfo.userNick = userNick;

        // Device info
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.availableMemory = DeviceUtil.getRomAvailableSize();
        // The device id and subscriber id reads below go through this TelephonyManager and need
        // the phone-state permission. They run outside the try block, so anything they throw
        // reaches the caller.
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        deviceInfo.brand = Build.BRAND;
        deviceInfo.country = Locale.getDefault().getCountry();
        // The core count and root flag are turned into strings because every field of the holders
        // is a String.
        deviceInfo.cpu = String.valueOf(DeviceUtil.getCpuNumCores());
        deviceInfo.deviceId = DeviceUtil.getAndroidId();
        deviceInfo.displayOs = Build.PRODUCT;
        deviceInfo.imei = tm.getDeviceId();
        deviceInfo.imsi = tm.getSubscriberId();
        deviceInfo.isRoot = String.valueOf(DeviceUtil.isRoot());
        deviceInfo.language = Locale.getDefault().getDisplayLanguage();
        deviceInfo.model = Build.MODEL;
        deviceInfo.os = "Android";
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.platform = "Android";
        deviceInfo.resolution = DeviceUtil.getDisplayDensity();
        deviceInfo.rom = Build.MANUFACTURER;
        deviceInfo.sdAvailableSize = DeviceUtil.getSDAvailableSize();
        deviceInfo.sdTotalSize = DeviceUtil.getSDTotalSize();
        deviceInfo.totalMemory = DeviceUtil.getRomTotalSize();
        deviceInfo.utdid = utdid;

        // Network info
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.accessType = NetworkUtil.getNetworkType(context);
        networkInfo.ip = NetworkUtil.getLocalHostIp();

        VocData vocData = new VocData();
        vocData.appInfo = appInfo;
        vocData.deviceInfo = deviceInfo;
        vocData.networkInfo = networkInfo;

        // Starts as "" so the caller gets an empty string rather than an exception when
        // serialization throws.
        String voc = "";

        try {
            voc = VocDataSerializer.serialize(vocData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return voc;
    }
}
