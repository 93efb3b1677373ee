/*
 * Checked exception for a failed fingerprint computation; the two-argument constructor keeps the
 * underlying cause.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception;

public class EncryptException extends Exception {
	public EncryptException(String detailMessage) {
		super(detailMessage);
	}
	public EncryptException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
