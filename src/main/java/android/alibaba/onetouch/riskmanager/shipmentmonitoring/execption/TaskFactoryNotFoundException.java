/*
 * Checked exception tied to response code 1405; it adds no message or fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryNotFoundException extends Exception {

    public static final int _RESPONSE_CODE = 1405;
}
