/*
 * Holds the module names used for ACCS monitoring points: totals for connect, auth, bind and
 * unbind failures, plus a downgrade status key.
 */
package android.alibaba.support.accs;

/**
 * 定义ACCS数据监控前端埋点 MODULE_NAME
 * 
 */
public class AccsMonitorConstant {

	/**
	 * ACCS连接失败总量
	 */
	public final static String ACCS_CONNECT_FAIL = "accsConnectFail";

	public final static String ACCS_DOWNGRADE_STATUS = "accsDowngradeStatus";
	/**
	 * ACCS 鉴权失败总量
	 */
	public final static String ACCS_AUTH_FAIL = "accsAuthFail";

	/**
	 * ACCS 绑定用户时异常
	 */
	public final static String ACCS_BIND_USER_ERROR = "accsBindUserError";
	
	/**
	 * ACCS 绑定APPKEY时异常
	 */
	public final static String ACCS_BIND_APP_ERROR = "accsBindAppError";

	/**
	 * ACCS 解绑用户时异常
	 */
	public final static String ACCS_UNBIND_USER_ERROR = "accsUnbindUserError";
	
	
	
	

}
