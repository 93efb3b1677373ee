/*
 * Implements the message service on top of the IM core: cloud settings, paged message loading,
 * sending and deleting within a conversation. Each call adapts the core's IWxCallback to the
 * caller's ImCallback, which may be null, and wraps error codes in a WxImException.
 * getConversation looks conversations up by id and opens them on demand. A load that starts at the
 * first page stores the core's message list for that conversation in mUserMessages. Every load
 * callback then converts whatever list is stored there into ImMessage objects.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.WxImException;
import android.alibaba.openatm.openim.model.WxImAudioMessageElement;
import android.alibaba.openatm.openim.model.WxImImageMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.service.MessageService;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Conversation;

public class MessageServiceImpl extends AbstractBaseImService implements MessageService {
	private final static String TAG = "MessageServiceImpl";
	/**
	 * key conversationId
	 */
	private ConcurrentHashMap<String, List<YWMessage>> mUserMessages = new ConcurrentHashMap<String,List<YWMessage>>();

	public MessageServiceImpl(OpenImContext openImContext) {
		super(openImContext);
	}

	@Override
	public void setCloudState(boolean isEnable, final ImCallback callback) {
		// Success passes the raw result array on unchanged. Failure becomes a WxImException with a
		// fixed description, and progress reports are dropped.
		getOpenImContext().getImCore().getCloudManager().setCloudState(isEnable, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				if(callback != null){
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int errorCode, String message) {
				if(callback != null){
					callback.onError(new WxImException(errorCode, message), "setCloudState failed");
				}
			}
		});
	}

	@Override
	public void getCloudState(final ImCallback callback) {
		// Uses the same callback adaptation as setCloudState, with its own error description.
		getOpenImContext().getImCore().getCloudManager().getCloudState(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				if(callback != null){
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int errorCode, String message) {
				if(callback != null){
					callback.onError(new WxImException(errorCode, message), "getCloudState failed");
				}
			}
		});
	}

	@Override
	public void verifyCloudPassword(String password, final ImCallback callback) {
		// Uses the same callback adaptation as setCloudState; the password goes to the cloud
		// manager as given.
		getOpenImContext().getImCore().getCloudManager().verifyCloudPassword(password, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				if(callback != null){
					callback.onSuccess(result);
				}
				
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int errorCode, String message) {
				if(callback != null){
					callback.onError(new WxImException(errorCode, message), "verifyCloudPassword failed");
				}
				
			}
		});
		
	}
	
	
	@Override
	public void listMessages(final String conversationId, MessageAnchor anchor, final ImCallback<ArrayList<ImMessage>> callback) {
		// The listener ignores the loader's result array and reports the converted list stored for
		// this conversation instead. If nothing has been stored yet, the caller gets an empty
		// list.
		IWxCallback loadListener = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				Log.i(TAG, "listMessages#onSuccess");
				if(callback != null){
					callback.onSuccess(convertMessages(mUserMessages.get(conversationId)));
				}
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int errorCode, String message) {
				Log.i(TAG, "listMessages#onError: " + errorCode + ", "+ message);
				if(callback != null){
					callback.onError(new WxImException(errorCode, message), "load messages failed");
				}
			}
		};
		
		// Index 0 starts a fresh first page of pageSize messages and replaces the stored list. Any
		// other index asks the loader for more without writing the map, so the callback reports
		// the list saved by the last first-page load.
		if(anchor.getIndex() == 0){
			int pageSize = getOpenImContext().getOptions().getPageSize();		
			Conversation conversation = getConversation(conversationId);
			List<YWMessage> msgs = conversation.getMessageLoader().loadMessage(pageSize, loadListener);
			mUserMessages.put(conversationId, msgs);
		}else{
			Conversation conversation = getConversation(conversationId);
			conversation.getMessageLoader().loadMoreMessage(loadListener);
		}
	}


	@Override
	public void sendMessage(final ImMessage message, final ImCallback callback) {
		// Sending is handed to the inherited post rather than done inside the caller's call.
		post(new Runnable() {
			@Override
			public void run() {
				doSendMessage(message, callback);
			}
		});
	}

	@Override
	public void deleteMessage(ImMessage message) {
		// Messages of any other ImMessage type are ignored.
		if( message instanceof WxImMessage){
			getConversation(message.getConversationId()).getMessageLoader().deleteMessage(((WxImMessage)message).getYWMessage());
		}
	}

	private void doSendMessage(final ImMessage message, final ImCallback callback){
		YWMessage aliMsg = null;
		// Reuses the core message a WxImMessage already wraps. Otherwise, or if the wrapper holds
		// none, the element is converted and the new core message's id becomes the ImMessage id,
		// so a message gets its id only at this step.
		if(message instanceof WxImMessage){
			aliMsg =((WxImMessage) message).getYWMessage();
		}
		if(aliMsg == null){
			aliMsg = getYWMessageFactory().convertMessage(message.getMessageElement());
			message.setId(String.valueOf(aliMsg.getMsgId()));
		}
		// The status goes to sending before the request and moves to success or failed in the
		// callbacks below.
		message.setSendStatus(ImMessage.SendStatus._SEND_ING);
		getConversation(message.getConversationId()).getMessageHandler().applyMessageAt(aliMsg, getOpenImContext().getOptions().getTimeOut(), new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				Log.i(TAG, "doSendMessage#onSuccess");
				//audio message element
				Message msg=(Message)result[0];
				if(message.getMessageElement() instanceof WxImAudioMessageElement){
					((WxImAudioMessageElement)message.getMessageElement()).setAudioPath(msg.getContent());
				} 
				//image message element
				if(message.getMessageElement() instanceof WxImImageMessageElement ){
					((WxImImageMessageElement)message.getMessageElement()).setImageUrl(msg.getContent());
					((WxImImageMessageElement)message.getMessageElement()).setImagePreviewUrl(msg.getImagePreUrl());
				}
				msg.getContent();
				message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
				if(callback != null){
					callback.onSuccess(result);
				}
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				Log.i(TAG, "doSendMessage#onError: " + errorCode + ", "+ errorMessage);
				message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
				if(callback != null){
					callback.onError(new WxImException(errorCode, errorMessage), "Send message failed");
				}
			}
		});
	}

	/**
	 * Looks for an existing conversation first. If there is none, an id of digits only is parsed
	 * as a tribe id, and any other id is shortened with AccountUtils.getShortUserID and opened by
	 * user id. For example, "12345" takes the tribe route and "abc123" the user route; a digit
	 * string beyond the long range makes parseLong throw.
	 */
	private Conversation getConversation(String conversationId){
		Conversation conversation = getOpenImContext().getImCore().getConversationService().getConversationByConversationId(conversationId);
		if(conversation == null){
			if(TextUtils.isDigitsOnly(conversationId)){
				long tribeId = Long.parseLong(conversationId);
				conversation = getOpenImContext().getImCore().getConversationService().getConversationCreater().getConversationById(tribeId);
			}else{
				conversation = getOpenImContext().getImCore().getConversationService().getConversationCreater().getConversationByUserId(AccountUtils.getShortUserID(conversationId));
			}
		}
		
		return conversation;
	}

	/**
	 * Returns a new list, never null. It is empty for a null or empty input; otherwise it holds
	 * one entry per message that converts to non-null, with the author found through getUser.
	 * Three core messages where one converts to null give a list of two.
	 */
	private ArrayList<ImMessage> convertMessages(List<YWMessage> wxMessages){
		ArrayList<ImMessage> messages = null;
		if(wxMessages != null && !wxMessages.isEmpty()){
			int size = wxMessages.size();
			messages = new ArrayList<ImMessage>(size);
			for(int i = 0; i< size; i++){
				ImMessage wxImMessage = getYWMessageFactory().convertMessage(wxMessages.get(i), getUser(wxMessages.get(i).getAuthorUserId()));
				if(wxImMessage != null){
					messages.add(wxImMessage);
				}
			}
		}else{
			messages = new ArrayList<ImMessage>();
		}
		

		return messages;
	}
}
