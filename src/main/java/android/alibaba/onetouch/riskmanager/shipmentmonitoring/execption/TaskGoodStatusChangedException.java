/*
 * Checked exception tied to response code 1404, shared with TaskFactoryStatusChangedException.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskGoodStatusChangedException extends Exception {

    public static final int _RESPONSE_CODE = 1404;
}
