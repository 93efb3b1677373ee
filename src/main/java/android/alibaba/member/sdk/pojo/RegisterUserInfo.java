/*
 * Holds a user name, password and next URL for registration, as public fields that also have
 * getters and setters.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class RegisterUserInfo implements Serializable {

	public String userName; // 用户名
	public String password; // 密码
	/**
	 * This value is stored as given, and no rule on its format is applied here.
	 */
	public String nextGoToUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNextGoToUrl() {
		return nextGoToUrl;
	}

	public void setNextGoToUrl(String nextGoToUrl) {
		this.nextGoToUrl = nextGoToUrl;
	}

}
