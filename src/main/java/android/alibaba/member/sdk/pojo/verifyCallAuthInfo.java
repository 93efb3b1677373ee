/*
 * Holds a phone number with its country code and country abbreviation for a call verification.
 * Each is a private String behind a getter and setter.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class verifyCallAuthInfo implements Serializable {

	private String phoneNumber;

	private String countryCode;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * An unset field stays null, and no accessor checks or formats its value.
	 */
	private String countryAbbr;

	public String getCountryAbbr() {
		return countryAbbr;
	}

	public void setCountryAbbr(String countryAbbr) {
		this.countryAbbr = countryAbbr;
	}
	

}
