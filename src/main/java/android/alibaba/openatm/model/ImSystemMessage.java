package android.alibaba.openatm.model;

/**
 * ImSystemMessage 系统消息类
 */
public interface ImSystemMessage extends ImMessage {

	/**
	 * 是否已经接受
	 */
	boolean isAccepted();

	/**
	 * 设置是否接受
	 */
	void setAccepted(boolean isAccepted);

	/**
	 * 是否已经忽略
	 */
	boolean isIgnored();

	/**
	 * 设置是否忽略
	 */
	void setIgnored(boolean ignored);

}
