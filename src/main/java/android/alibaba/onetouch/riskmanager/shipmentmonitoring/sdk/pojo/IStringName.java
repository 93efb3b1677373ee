/*
 * Lets callers read and replace an object's name as a string.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * 功能 : 带字符串名称的对象
 */
public interface IStringName {
	public String getName();
	public void setName(String name);
}
