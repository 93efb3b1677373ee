/*
 * Checked exception holding an error code and message set by the constructor.
 */
package android.alibaba.openatm.exception;

/**
 * Im异常
 * 
 */
public class ImException extends Exception {

	protected int mErrorCode;
	protected String mErrorMessage;

	public ImException(int errorCode, String errorMsg) {
		// getMessage() stays null here, so callers read getErrorMessage() instead.
		super();
		mErrorCode = errorCode;
		mErrorMessage = errorMsg;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
