/*
 * Carries the failure of a request as an exception, as error info, or as both; either field may be
 * null depending on which constructor was used, and the setters let callers fill them in later.
 */
package unnamed;

import com.pnf.dex2jar3;

/**
 * 请求出错信息，包括异常和错误信息
 */
public class RequestError {
	/**
	 * 异常
	 */
	private Exception exception;
	/**
	 * 错误信息
	 */
	private ErrorInfo errorInfo;

	public RequestError(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public RequestError(Exception e) {
		this.exception = e;
	}

	public RequestError(Exception e, ErrorInfo errorInfo) {
		this.exception = e;
		this.errorInfo = errorInfo;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	@Override
	public String toString() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Both fields are printed, and an absent one appears as null.
		return "RequestError [exception=" + exception + ", errorInfo="
				+ errorInfo + "]";
	}
}
