package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * Interface for an object that has a long ID
 */
public interface ILongID {
	/**
	 * Implementations expose a numeric ID that callers can both read and replace.
	 */
	public long getId();

	public void setId(long id);
}
