/*
 * Checked exception holding only a message string, with no cause.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class FileValidateException extends Exception {

	public FileValidateException(String detailMessage) {
		super(detailMessage);
	}

}
