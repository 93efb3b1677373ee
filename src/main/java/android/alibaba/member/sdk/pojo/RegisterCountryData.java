/*
 * Wraps a RegisterCountryInfo together with a sort letter for a country picker, and derives the
 * name, abbreviation and flag from the wrapped data.
 */
package android.alibaba.member.sdk.pojo;

import android.alibaba.support.util.CountryUtils;

import java.io.Serializable;

/**
 * 中转Register国家选择器的数据数据
 *
 */
public class RegisterCountryData implements Serializable {
	private String sortLetters; // 显示数据拼音的首字母
	
	private RegisterCountryInfo countryData;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * Returns null while countryData is unset, so callers need no null check of their own.
	 */
	public String getCountryName() {
		return countryData != null ? countryData.getAliCountryFullName()
				: null;
	}

	/**
	 * Returns null when there is no country data or no abbreviation. Otherwise it passes the
	 * abbreviation to CountryUtils.getCountryFlag and returns that result.
	 */
	public String getCountryFlag() {
		return countryData != null && getCountryAbbr() != null ? CountryUtils
				.getCountryFlag(getCountryAbbr()) : null;
	}

	public String getCountryAbbr() {
		return countryData != null ? countryData.getAliCountryAbbr() : null;
	}

	public RegisterCountryInfo getCountryData() {
		return countryData;
	}

	public void setCountryData(RegisterCountryInfo countryData) {
		this.countryData = countryData;
	}

}
