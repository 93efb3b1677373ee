/*
 * Checked exception tied to response code 1404, shared with TaskGoodStatusChangedException.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryStatusChangedException extends Exception {

    public static final int _RESPONSE_CODE = 1404;
}
