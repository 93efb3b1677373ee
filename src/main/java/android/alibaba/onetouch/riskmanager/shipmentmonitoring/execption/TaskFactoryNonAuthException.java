/*
 * Checked exception tied to response code 1406, the only class here using it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 用户权限
 */
public class TaskFactoryNonAuthException extends Exception {

    public static final int _RESPONSE_CODE = 1406;
}
