package com.alibaba.mobileim.channel.service;

import android.os.Bundle;

import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.itf.mpcsc.RoomUserInfo;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.List;
import java.util.Map;

/**
 * Callbacks the channel layer raises toward the application for pushed messages, read times, tribe
 * and room events, login state and server notices.
 */
public interface IChannelListener {
	/**
	 * 通知接收消息
	* @param uid
	* @param msgItems
	* @param bizType
	* @param misc
	* @param reserved
	* @return 返回true，那么该消息不会写入数据库
	*/
	boolean onPushMessage(String uid, List<MessageItem> msgItems, 
			int bizType, String misc, boolean reserved);
	
	/**
	 * 通知接收消息
	* @param receivedMsgsMap Map<uid, List<MessageItem>>
	* @param compress
	* @param misc
	* @param reserved
	* @return 返回true，那么该消息不会写入数据库
	*/
	boolean onPushMessages(Map receivedMsgsMap,
			int compress, String misc, boolean reserved);
	/**
	 * 通知接收消息
	* @param notifyPlugin
	* @param compress
	* @param misc
	* @param reserved
	* @return 返回true，那么该消息不会写入数据库
	*/
	boolean onPushPlugin(NotifyPlugin notifyPlugin,
			int compress, String misc, boolean reserved);
	
	/**
	 * 通知接收消息
	* @param receivedPluginsList
	* @param compress
	* @param misc
	* @param reserved
	* @return 返回true，那么该消息不会写入数据库
	*/
	boolean onPushPlugins(List<NotifyPlugin> receivedPluginsList,
			int compress, String misc, boolean reserved);
	  /**
     * 通知接收消息
    * @param uid
    * @param msgItems
    * @param misc
    * @param reserved
    * @return 返回true，那么该消息不会写入数据库
    */
    boolean onPushPublicMessage(String uid, List<MessageItem> msgItems, 
            String misc, boolean reserved);
    
    /**
     * 通知接收消息
    * @param receivedMsgsMap Map<AccountId, List<MessageItem>>
    * @param misc
    * @param reserved
    * @return 返回true，那么该消息不会写入数据库
    */
    boolean onPushPublicMessages(Map receivedMsgsMap,
              String misc, boolean reserved);

    /**
     * 推送联系人同步消息给应用
     * @param uid
     * @param msgItem
     * @param reserved
     */
    boolean onPushSyncContactMsg(String uid, MessageItem msgItem, boolean reserved);

	/**
	 * 当离线消息非常多时，在启动接收自线消息前，通知应用
	 * bizType以及count是消息最大的那个一种会话类型和消息数
	 * @param bizType
	 * @param count
	 */
	void onOfflineMessageMore(int bizType, long count);
	/**
	 * 推送消息已读时间给应用
	 * @param uid
	 * @param time
	 */
	void onMessageReadTime(String uid, int time);
	/**
	 * 推送公众号消息已读时间给应用
	 * @param uid
	 * @param time
	 */
	void onPubMessageReadTime(String uid,int time);
	 /**
     * 推送群消息已读时间给应用
     * @param groupId
     * @param time
     */
	void onTribeMessageReadTime(long groupId,int time);
	
	/**
	 * 推送消息已读时间给应用
	* @param readTimeItems
	* @param reserved
	*/
	void onMessageReadTimes(List<ReadTimeItem> readTimeItems,boolean reserved);
	/**
     * 推送公众号消息已读时间给应用
     * @param readTimeItems
     * @param reserved
     */
	void onPubMessageReadTimes(List<ReadTimeItem> readTimeItems,boolean reserved);
	 /**
     * 推送群消息已读时间给应用
     * @param readTimeItems
     * @param reserved
     */
	void onTribeMessageReadTimes(List<ReadTimeItem> readTimeItems,boolean reserved);
	
	/**
	 * 推送消息已读时间给应用
	 * @param readTimeItem
	 */
	void onMessageReadTimeNotify(ReadTimeItem readTimeItem);
	/**
	 * 请求消息已读by uid响应
	 * @param readTimeItems
	 * @param reserved
	 */
	void onMessageReadTimeRsp(List<ReadTimeItem> readTimeItems,int reserved);

	/**
	 * 通知接收他人群消息
	* @param sAccount
	* @param tribeId
	* @param nCID
	* @param nHidden
	* @param sBody
	* @param bAtall
	* @return 返回true，那么该消息不会写入数据库
	*/
	boolean onOtherTribeMsg(String sAccount, String tribeId, int nCID, int nHidden, String sBody, boolean bAtall);
	
	/**
	 * 通知接收群消息
	* @param tribeId
	* @param tribeMsgItems
	* @param misc
	* @param reserved
	* @return 返回true，那么该消息不会写入数据库
	*/
	boolean onTribeMessage(long tribeId,List<MessageItem> tribeMsgItems, 
			String misc, boolean reserved);

	/**
	 * 通知接收群提示消息
	* @param tribeId
	* @param tribeMsgItems
	* @param misc
	* @param reserved
	* @return 返回true，那么该消息不会写入数据库
	*/
	boolean onTribeSysMessage(long tribeId,List<MessageItem> tribeMsgItems, 
			String misc, boolean reserved);

	/**
	 * 公司的每推送一个消息包，该接口会被调用一次
	 */
	void onFinishPushOfflineMsg();

	/**
	 * 与PUSH的长连接断开，重连成功往往，会调用该接口
	 */
	void reconnLoginSuccess();
	/**
	 * 通知群操作信息
	* @param action
	* @param groupList
	* @param lastVoteId
	*/
	void onNtfGroupOperate(int action,List<UserChggroup> groupList,long lastVoteId);
	/**
	 * 通知下线
	* @param cid
	* @param errorMsg
	* @param nextip
	*/
	void logonKickedOff(byte cid,String errorMsg,String nextip);

    /**
     *  通知强制重新登录
     */
    void doLogining();
	/**
	 * 登录成功
	* @param uid
	* @param sHead
	* @param url
	* @param nick
     * @param ucshead
     * @param avatar
	*/
	void loginSuccess(String uid,String sHead,String[] url,String nick,String ucshead,String csHead ,String cookieIds, String phone, long avatar);
	/**
	 * 登录失败
	* @param uid
	* @param errcode
	* @param errorMsg
	*/
	void loginFail(String uid,int errcode,String errorMsg,String fetchUrl,String securityUrl);
	/**
     * 通知接收rooms消息
    * @param roomIds
    * @param misc
    * @param reserved
    * @return 返回true，那么该消息不会写入数据库
    */
    boolean onRoomsMessageNotify(List<String> roomIds, String misc, boolean reserved);
	/**
     * 通知接收room消息
    * @param roomId
    * @param misc
    * @param reserved
    */
    void onRoomMessageNotify(String roomId, String misc, boolean reserved);
	/**
	 * 通知联系人添加响应
	* @param md
	* @param uid
	* @param tid
	* @param cid
	* @param msg
	* @param reserved
	* @return
	*/
	boolean onContactNotify(byte md,String uid,String tid,String cid,String msg,boolean reserved);
	/**
	 * 推送协议栈的登出通知
	 * 
	 */
	void onNtfEsSysMsg(int msgID, Bundle notifyBundle);

	/**
	 * 推送协议栈的订单状态变化通知
	 *
	 */
	void onOrderStatusChange(long uid, String picUrl, int orderStatus);

	/**
	 * Takes no arguments, unlike logonKickedOff, which carries a cid, a message and a next ip.
	 */
	void logout();

	boolean onCreateRoom(String roomId, String roomName, long veryfyMode,
			long createTime, List<RoomUserInfo> userList);

	void onRoomMemberChange(String roomId, String helpId, String uid,
			String text, byte infoType, long time, String rid, boolean reserved);

	/**
	 * The boolean return here, and in onCreateRoom and onContactNotify, is not described by the
	 * push-message rule above.
	 */
	boolean onTribeInvite(long requestid, String helpId, int bizType, String uid, String name,
					   String avatar, String misc, boolean appointedAdmin);

	public void onNeedAuthCheck(long uid, String key, String checkUrl);

	public void onMsgSecurity(long nMsgErr, String sAccount,List<String> shortAcsList, int nSessionType);

	public void onMsgReallyReaded(List<IMsg> iMsg, String from);

	public void onInputStatus(byte status, String inputName);

    void onRecommendFriend(List<FriendRecommendItem> items,String compressName, boolean reserved);
    /**
     * 发送消息失败后返回错误码和错误信息
    * @param errorCode
    * @param errorMsg
    */
    void onMsgFilter(long errorCode, String errorMsg);
    public void onOtherPlatformLoginStateChange(int platformType, int loginState, int errCode);

    public void onUpdateData(String dataType, String action, String data, String operationId);
}
