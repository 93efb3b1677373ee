/*
 * Holds the error code, message and exception text of a service error, all as Strings. These are
 * the same names OceanServerError uses, where the code is an int.
 */
package android.alibaba.member.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 对外服务返回的异常统一实体类
 *
 */
@JsonIgnoreProperties
public class ServerStatusExceptionMessage {

	/**
	 * The fields are public and also have accessors, so either route reads and writes the same
	 * value.
	 */
	public String error_code;
	public String error_message;
	public String exception;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

}
