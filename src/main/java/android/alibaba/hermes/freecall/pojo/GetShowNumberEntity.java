/*
 * An envelope of response code, error text and a GetShowNumberInfo entity. It mirrors the
 * responseCode and errorMsg that BizVerification reads from OceanServerResponse before parsing the
 * show-number body.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

/**
 * 号码检验返回信息
 */
public class GetShowNumberEntity implements Serializable{
	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public GetShowNumberInfo getEntity() {
		return entity;
	}

	public void setEntity(GetShowNumberInfo entity) {
		this.entity = entity;
	}

	/**
	 * 返回码	Integer
	 */
	private int responseCode;
	/**
	 * 返回错误信息	String	返回失败的原因
	 */
	private String errorMsg;
	/**
	 * 返回的号码信息
	 */
	private GetShowNumberInfo entity;

}
