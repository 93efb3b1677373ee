/*
 * Declares the IM service contract: setup, login and logout, online status, listeners for pushed
 * messages and for connection and unread changes, and lookups of the current account, users and
 * tribes. It also defines two enums: the login state with numeric codes, and the online status.
 */
package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.exception.OpenAtmException;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.content.Context;

/**
 * IM服务
 */
public interface ImService {
	/**
	 * IM登陆状态
	 */
	public enum ImLoginState {
		/**
		 * The codes are 0, 2, 3, 4 and 5; 1 is unused, and valueOf below throws for it.
		 */
		idle(0), logining(2), success(3), fail(4), disconnect(5);


		private final int state;

		ImLoginState(int value) {
			this.state = value;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) to map a numeric code back to a state; for
		 * example, 3 gives success. A code of 1, or any unlisted code, throws OpenAtmException
		 * instead of returning null.
		 */
		public static ImLoginState valueOf(int value) {
			switch (value) {
			case 0:
				return idle;
			case 2:
				return logining;
			case 3:
				return success;
			case 4:
				return fail;
			case 5:
				return disconnect;
			case 1:
			default:
				throw new OpenAtmException("bad WxLoginState state:" + value);
			}
		}

		/**
		 * Returns the numeric code, the inverse of valueOf(int): valueOf(s.getValue()) returns s
		 * for every state.
		 */
		public int getValue() {
			return state;
		}
	}

	/**
	 * IM初始化
	 * 
	 * @param context
	 */
	public void init(Context context);

	/**
	 * IM初始化，ttid为渠道标识
	 */
	public void init(Context context, String ttid);

	/**
	 * 第三方帐号的IM初始化
	 */
	public void thirdPartyInit(Context context, String user);

	/**
	 * 当前帐号的前缀
	 */
	public String getPrefix();

	/**
	 * 修改在线状态
	 */
	public void changeOnlineStatus(OnlineStatus status);

	/**
	 * 在线状态
	 */
	public enum OnlineStatus {
		online, offline, stealth
	}

	/**
	 * IM登陆
	 * 
	 * @param loginParam
	 * @param callback
	 */
	public void login(ImLoginParam loginParam, ImCallback callback);

	/**
	 * IM退出
	 * 
	 * @param callback
	 */
	public void logout(ImCallback callback);

	/**
	 * 获取当前登陆状态
	 * 
	 * @return
	 */
	public ImLoginState getLoginState();

	/**
	 * 将新消息监听注册到IM服务
	 * 
	 * @param listener
	 */
	public void registerMessagePushListener(ImPushListener<ImMessage> listener);

	/**
	 * 将新消息监听从IM服务中取消
	 * 
	 * @param listener
	 */
	public void unregisterMessagePushListener(
			ImPushListener<ImMessage> listener);

	/**
	 * 将连接状态监听注册到服务器
	 * 
	 * @param listener
	 */
	public void registerConnectionListener(ImConnectionListener listener);

	/**
	 * 将连接状态监听从服务器中取消
	 * 
	 * @param listener
	 */
	public void unregisterConnectionListener(ImConnectionListener listener);

	/**
	 * 将未读监听注册到回话中
	 * 
	 * @param listener
	 */
	public void registerUnreadChangeListener(ImUnreadChangeListener listener);

	/**
	 * 将未读监听从会话中取消
	 * 
	 * @param listener
	 */
	public void unregisterUnreadChangeListener(ImUnreadChangeListener listener);

	
	public boolean isPcOnline();
	
	/**
	 * 获取当前AppKey
	 * @return
	 */
	public String getAppKey();
	
	/**
	 * 获取登录用户Id
	 * @return
	 */
	public String  getUserId();
	
	/**
	 * 获取用户
	 * @param userId
	 * @return
	 */
	public ImUser getUser(String userId);
	
	/**
	 * 获取群
	 * @param tribeId
	 * @return
	 */
	public ImUser getTribe(String tribeId);

}
