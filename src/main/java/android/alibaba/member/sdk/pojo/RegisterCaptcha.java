/*
 * Holds the outcome of a captcha check: an overall validity flag and the per-field results as a
 * list of RegisterCaptchaValidateResult.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取验证码返回的数据结构
 *
 */
public class RegisterCaptcha implements Serializable {
	boolean isValid;
	/**
	 * The getter returns this list itself, so a caller's changes show up here. It stays null until
	 * it is set.
	 */
	ArrayList<RegisterCaptchaValidateResult> mValidateResult;

	public boolean isValid() {
		return isValid;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	public ArrayList<RegisterCaptchaValidateResult> getValidateResult() {
		return mValidateResult;
	}

	public void setValidateResult(
			ArrayList<RegisterCaptchaValidateResult> mValidateResult) {
		this.mValidateResult = mValidateResult;
	}

}
