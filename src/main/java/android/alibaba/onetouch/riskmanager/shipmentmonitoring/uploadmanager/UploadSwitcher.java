/*
 * Holds one global, mutable flag read elsewhere to decide whether uploads must use FS2.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.uploadmanager;

/**
 * 上传器切换开关
 * 
 */
public class UploadSwitcher {

    public static boolean forceFs2 = false;          // 是否强制使用FS2上传
}
