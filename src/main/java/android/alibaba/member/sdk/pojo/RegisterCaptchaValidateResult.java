/*
 * One validation entry: a success flag, a message, and the error code held in name.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 请求验证码数据bean
 *
 */
public class RegisterCaptchaValidateResult implements Serializable {

	public boolean success;// 标识是否正确
	public String msg; // 错误码对应的提示语
	public String name;// 错误码 

}
