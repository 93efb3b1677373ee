/*
 * Checked exception tied to response code 1403, shared with TaskFactoryExpiredException.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskGoodExpiredException extends Exception {

    public static final int _RESPONSE_CODE = 1403;
}
