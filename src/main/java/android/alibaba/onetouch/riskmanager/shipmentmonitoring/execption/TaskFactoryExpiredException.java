/*
 * Checked exception tied to response code 1403, the same value TaskGoodExpiredException uses.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryExpiredException extends Exception {

    public static final int _RESPONSE_CODE = 1403;
}
