/*
 * Checked exception tied to response code 1414, with no message or other fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * 订单强联动判断
 */
public class TaskGoodStrongRelationException extends Exception {

    public static final int _RESPONSE_CODE = 1414;
}
