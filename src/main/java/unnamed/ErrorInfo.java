/*
 * Mutable holder pairing an int code with a message, plus constants for codes 1, 2, 3 and 99 and
 * five message strings.
 */
package unnamed;

import com.alibaba.mobileim.gingko.plugin.action.IKeepClassForProguard;

public final class ErrorInfo implements IKeepClassForProguard {	
	private int code;
	private String message;
	
	public static final int CODE_TYPE_1 = 1;
	public static final String ERROR_MESSAGE_1 = "查询信息不存在";
	
	public static final int CODE_TYPE_2 = 2;
	public static final String ERROR_MESSAGE_2 = "查询无权限";
	
	public static final int CODE_TYPE_3 = 3;
	public static final String ERROR_MESSAGE_3 = "参数非法或缺失";
	
	public static final int CODE_TYPE_99 = 99;
	public static final String ERROR_MESSAGE_4 = "未知错误";
	
	public static final String ERROR_MESSAGE_5 = "不能获取其它公司信息";
	
	/**
	 * Stores both values as given, with no checks.
	 */
	public ErrorInfo(int code, String message){
		this.code = code;
		this.message = message;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
