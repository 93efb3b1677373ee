/*
 * Checked exception tied to response code 1413; it has only the default constructor.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskGoodFinishedException extends Exception {

    public static final int _RESPONSE_CODE = 1413;
}
