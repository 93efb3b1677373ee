/*
 * Holds the list of RegisterCountryInfo entries. The getter returns the stored list itself, which
 * is null until setCountryList is called.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取国家列表数据结构
 *
 */
public class RegisterCountryList implements Serializable {

	private ArrayList<RegisterCountryInfo> mCountryList;

	public ArrayList<RegisterCountryInfo> getCountryList() {
		return mCountryList;
	}

	public void setCountryList(ArrayList<RegisterCountryInfo> mCountryList) {
		this.mCountryList = mCountryList;
	}

}
