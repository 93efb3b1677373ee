/*
 * The member's verified free-call phone: country code, number and country abbreviation. It is
 * parsed from the freecallVerifiedPhone body and is the body type of freecallSettingVerifiedPhone.
 * The same country code and number pair is what freecallUpdateVerifiedPhone sends.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

/**
 * 免费电话认证信息
 */
public class GetUserVerifiedPhone implements Serializable{
	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCountryAbbr() {
		return countryAbbr;
	}

	public void setCountryAbbr(String countryAbbr) {
		this.countryAbbr = countryAbbr;
	}

	/**
	 * @intent 已认证手机号的国际区号
	 */
	private String countryCode;
    /**
	 * @intent 已认证电话号码
	 */
	private String phoneNumber;
	/**
	 * @intent customer national abbreviation
	 */
	private String countryAbbr;
}
