/*
 * Groups the per-account hooks: an EgoAccount setter, one Set of callbacks per event kind (login,
 * contact, tribe, room, P2P, public account, read receipts, plugin, trade), setters for newest
 * version details, and queries for PC-online notification and online state. AdviceBinder keeps one
 * instance per user ID in a static map.
 */
package com.alibaba.mobileim.lib.presenter.aop;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.IRoomMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;

import java.util.Set;

/**
 * Because each callback getter returns a Set, an equal callback object can be held at most once
 * per event kind.
 */
public interface IAccountAdvice {

	/**
	 * 设置账户对象
	 * @param ego
	 */
	public void setEgoAccount(EgoAccount ego);
	
	/**
	 * 返回登录的callback
	 * @return
	 */
	public Set<ILoginCallback> getLoginCallback();
	
	/**
	 * 返回联系人的callback
	 * @return
	 */
	public Set<IContactCallback> getContactCallback();
	
	/**
	 * 返回群消息的callback
	 * @return
	 */
	public Set<ITribeMessageCallback> getTribeMessageCallback();
	
	/**
	 * 返回聊天室消息的callback
	 * @return
	 */
	public Set<IRoomMessageCallback> getRoomMessageCallback();
	
	/**
	 * 返回单聊消息的callback
	 * @return
	 */
	public Set<IP2PMessageCallback> getP2PMessageCallback();
	
	/**
	 * 返回公共帐号单聊消息的callback
	 * @return
	 */
	public Set<IPublicMessageCallback> getPublicMessageCallback();

	/**
	 * 会话消息已读的callback
	 * @return
	 */
	public Set<IMessgaeReadedCallback>  getMessagereadedCallback();
	
	/**
	 * 返回Plugin的callback
	 * @return
	 */
	public Set<IPluginCallback> getPluginCallback();
	
	/**
	 * 返回交易信息的callback
	 * @return
	 */
	public Set<ITradeInfoCallback> getTradeInfoCallback();
	
	/**
	 * 设置新版本的url
	 * @param url
	 */
	public void setNewestUrl(String url);
	
	/**
	 * 设置新版本的version
	 * @param version
	 */
	public void setNewestVersion(String version);
	
	/**
	 * PC在线时是否通知手机有新消息
	 * @return
	 */
	public boolean notifyMsgWhenPCWWOnline();
	
	/**
	 * 返回在线状态
	 * @return
	 */
	public WXType.WXOnlineState getOnlineState();

	/**
	 * Takes no arguments and returns nothing, so any manager data it loads must come from state
	 * the implementation already holds, such as its EgoAccount.
	 */
	public void initManagerData();

}
