/*
 * Holds the outcome of a join request: whether the user name checks passed and their per-field
 * results, whether joining succeeded, the JoinResult on success and an error message on failure.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Join返回数据模型
 *
 */
public class RegisterJoinResult implements Serializable {

	/**
	 * These fields are package-private. The class sets no rule that ties isJoinSuccess to which of
	 * joinResult or errorMsg is filled, so both may be null at once.
	 */
	boolean isValid; // 用户名是否正确 
	ArrayList<RegisterCaptchaValidateResult> mValidateResult; //判断用户错误码列表

	boolean isJoinSuccess; // 加入是否成功

	JoinResult joinResult; // 注册成功的返回信息

	String errorMsg;// 注册失败的错误码信息

	public boolean isJoinSuccess() {
		return isJoinSuccess;
	}

	public void setIsJoinSuccess(boolean isJoinSuccess) {
		this.isJoinSuccess = isJoinSuccess;
	}

	public JoinResult getJoinResult() {
		return joinResult;
	}

	public void setJoinResult(JoinResult joinResult) {
		this.joinResult = joinResult;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}


	public ArrayList<RegisterCaptchaValidateResult> getValidateResult() {
		return mValidateResult;
	}

	public void setValidateResult(
			ArrayList<RegisterCaptchaValidateResult> mValidateResult) {
		this.mValidateResult = mValidateResult;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}


}
