package android.alibaba.openatm;

/**
 * @const SYSFRDREQ_ID -- sysfrdreq是系统添加好友消息发送者ID
 * @const ATM_FAST_MSG_LIMIT -- 快捷消息字数限制值
 */
public class ImConstants {

	/**
	 * Exact sender id string; it must match what system friend-request messages carry.
	 */
	public static final String SYSFRDREQ_ID = "sysfrdreq";

	// 快捷消息最大条数
	public static final int MAX_FAST_MSG_CNT = 20;
	/**
	 * Character cap for each fast message, separate from the 20-message count cap above.
	 */
	public static final int ATM_FAST_MSG_LIMIT = 300;
}
