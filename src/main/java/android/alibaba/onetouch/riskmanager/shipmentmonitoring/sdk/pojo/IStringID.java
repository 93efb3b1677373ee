package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * 功能 : 带字符串 ID 的对象
 */
public interface IStringID {
	/**
	 * Read-only: unlike ILongID, this interface declares no setter for the ID.
	 */
	public String getId();
}
