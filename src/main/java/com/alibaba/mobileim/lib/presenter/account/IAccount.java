/*
 * Describes one signed-in account to the rest of the library. It covers the account's lid, sid and
 * display name, and its login, init and online states. It also declares the login and logout
 * calls, which report through an IWxCallback, and the contact, conversation, tribe and cloud
 * message managers reached through the account. Online state is the only state with a setter here;
 * login and init states are read-only.
 */
package com.alibaba.mobileim.lib.presenter.account;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.message.IMsgReadedHandlerItf;

public interface IAccount {
	
	/**
	 * The leading 01 is an octal literal, which still equals 1, so the value is 1 × 60 × 1000 =
	 * 60,000 milliseconds, or one minute.
	 */
	public static final int TIME_OUT = 01 * 60 * 1000;

	/**
	 * 返回帐号的lid
	 * @return
	 */
	public String getLid();
	
	/**
	 * 返回帐号的sid
	 * @return
	 */
	public String getSid();
	
	/**
	 * 返回帐号的昵称
	 * @return
	 */
	public String getShowName();
	
	/**
	 * 返回登录状态
	 */
	public WXType.WXLoginState getLoginState();
	
	/**
	 * 返回外部帐号对象
	 * @return
	 */
	public EgoAccount getWXContext();
	
	/**
	 * 是否启动全链路
	 * @return
	 */
	public boolean isEnableMsgReadedCloud();
	
	
	public IMsgReadedHandlerItf getMsgReadedHandlerItf();
	
	/**
	 * 登录
	 * @param callback
	 * @param time
	 */
	public void login(IWxCallback callback, final long time);
	
	/**
	 * 登出
	 * @param callback
	 */
	public void loginOut(IWxCallback callback);
	
	/**
	 * 获取系统配置
	 * @return
	 */
	public IIMConfig getInternalConfig();
	
	/**
	 * 获取联系人管理器
	 * @return
	 */
	public IContactManager getContactManager();
	
	/**
	 * 获取会话管理器
	 * @return
	 */
	public IConversationManager getConversationManager();
	
	/**
	 * 获取群管理器
	 * @return
	 */
	public ITribeManager getTribeManager();
	
	/**
	 * 获取云消息管理器
	 * @return
	 */
	public ICloudMessageManager getCloudMessageManager();
	

	/**
	 * 返回登录初始化的状态
	 * @return
	 */
	public WXType.WXInitState getInitState();
	
	/**
	 * 数据是否已加载
	 * @return
	 */
	public boolean IsDataLoaded();
	
	public WXType.WXOnlineState getOnLineState();

	public void setOnLineState(WXType.WXOnlineState state);

	public String getLoginAuthUrl();
	
	public long getServerTime();
	
	/**
	 * IAccountAdvice declares setNewestUrl and setNewestVersion, whose names match these two
	 * getters.
	 */
	public String getNewestUrl();
	
	public String getNewestVersion();


}
