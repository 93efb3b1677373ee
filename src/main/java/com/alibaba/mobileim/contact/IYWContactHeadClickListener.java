package com.alibaba.mobileim.contact;

import android.support.v4.app.Fragment;

import unnamed.Conversation;

/**
 * Callbacks for taps on avatars in a chat view: a user's head, a tribe's head in group chat, or a
 * custom conversation's head.
 */
public interface IYWContactHeadClickListener {
	/**
	 * 用户头像点击事件
	 * 
	 * @param fragment
	 * @param conversation
	 * @param userId
	 * @param appKey
	 * @param isSelf
	 */
	public void onUserHeadClick(Fragment fragment, Conversation conversation,
			String userId, String appKey, boolean isSelf);

	/**
	 * 群聊消息点击群头像事件
	 * 
	 * @param fragment
	 * @param conversation
	 * @param tribeId
	 */
	public void onTribeHeadClick(Fragment fragment, Conversation conversation,
			long tribeId);

	/**
	 * 自定义会话头像点击事件
	 * 
	 * @param fragment
	 * @param conversation
	 */
	public void onCustomHeadClick(Fragment fragment, Conversation conversation);

}
