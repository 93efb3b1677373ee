package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.MessageAnchor;

import java.util.ArrayList;

/**
 * In MessageServiceImpl, anchor index 0 reloads the first page and any other index loads more.
 * sendMessage returns before sending, and null callbacks are allowed.
 */
public interface MessageService {
	/**
	 * SetCloudState
	 * @param isEnable
	 * @param callback
	 */
	public void setCloudState(boolean isEnable,  final ImCallback callback);

	/**
	 * GetCloudState
	 * @param callback
	 */
	public void getCloudState(final ImCallback callback);

	/**
	 * Verify CloudPassword
	 * @param password
	 * @param callback
	 */
	public void verifyCloudPassword(String password,  final ImCallback callback);

	/**
	 * 加载会话中的消息，通过callback传出
	 * @param conversationId 
	 * @param anchor
	 * @param callback
	 */
	
	public void listMessages(final String conversationId,MessageAnchor anchor, final ImCallback<ArrayList<ImMessage>> callback);

	/**
	 * 发送消息
	 * @param message
	 * @param callback
	 */
	public void sendMessage(final ImMessage message, final ImCallback callback);
	
	/**
	 * 删除消息
	 * @param message
	 */
	public void deleteMessage(final ImMessage message);
	
}
