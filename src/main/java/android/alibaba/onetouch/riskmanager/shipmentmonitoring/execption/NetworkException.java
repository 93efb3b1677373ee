/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class NetworkException extends Exception {
}
