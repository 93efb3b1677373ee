/*
 * The body of a successful freecallVerification reply. BizVerification appends showNumber to
 * "successver"; model is carried but not read there.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

public class GetShowNumberInfo implements Serializable{
	public String getShowNumber() {
		return showNumber;
	}
	public void setShowNumber(String showNumber) {
		this.showNumber = showNumber;
	}

	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * 特供号码	String
	 */
	private String showNumber;
	/**
	 * 直接拨打选择模式
	 */
	private String model;


}
