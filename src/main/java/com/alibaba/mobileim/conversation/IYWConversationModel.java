/*
 * Read-only view of one conversation's stored data: identity, type, latest message and author,
 * unread count, timestamps, draft and extra strings.
 * IYWConversationService.insertHistoryConversationsToDB takes lists of these to import into the
 * local database.
 */
package com.alibaba.mobileim.conversation;

import unnamed.MessageCursor;

/**
 * 会话数据层对象
 *
 */
public interface IYWConversationModel {
	String getConversationId();
	MessageCursor getConversationDraft();// 获取会话草稿
	int getConversationSubType();
	String[] getEServiceUserIds();// 获取客服账号组
	String getExtraData1();
	String getExtraData2();
	String getLatestContent();// 获取最新消息内容
	YWMessage getLatestMessage();// 获取最后一条消息
	long getLatestMsgTime();
	int getUnreadCount();// 获取未读消息条数
	long getCreateTime();// 获取创建时间
	YWConversationType getConversationType();// 获取会话对象类型
	String getUserId();// 获取用户id（仅针对MULTI_POINT和P2P类型的会话有效，群聊会话为群ID）
	String getConversationName();// 获取会话对象名称
	long getLastReadTime();
	String getTitle();
	long getTopTime();// 获取置顶时间
	String getLatestAuthorId();
	String getLatestAuthorName();
	long getReadTimestamp();
	String getExtendData();
}
