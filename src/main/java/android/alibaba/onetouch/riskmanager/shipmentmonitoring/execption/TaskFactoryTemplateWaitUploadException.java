/*
 * Checked exception tied to response code 250, unlike the four-digit codes elsewhere here.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryTemplateWaitUploadException extends Exception {
    public static final int _RESPONSE_CODE = 250;
}
