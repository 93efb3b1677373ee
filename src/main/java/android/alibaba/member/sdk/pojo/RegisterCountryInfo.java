/*
 * Holds one country's full name and abbreviation. RegisterCountryData reads both to build its
 * picker values, and RegisterCountryList keeps entries of this type in a list.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 抽取的国家数据列表实体类
 *
 */
public class RegisterCountryInfo implements Serializable {

	private String aliCountryFullName;
	private String aliCountryAbbr;


	public String getAliCountryFullName() {
		return aliCountryFullName;
	}

	public void setAliCountryFullName(String aliCountryFullName) {
		this.aliCountryFullName = aliCountryFullName;
	}

	public String getAliCountryAbbr() {
		return aliCountryAbbr;
	}

	public void setAliCountryAbbr(String aliCountryAbbr) {
		this.aliCountryAbbr = aliCountryAbbr;
	}

}
