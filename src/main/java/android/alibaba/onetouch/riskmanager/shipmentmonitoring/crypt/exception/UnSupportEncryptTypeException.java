/*
 * Checked exception whose message is the rejected type name passed by FileEncryptor.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception;

public class UnSupportEncryptTypeException extends Exception {

	public UnSupportEncryptTypeException(String detailMessage) {
		super(detailMessage);
	}

}
