/*
 * Receives every pushed message of type Message, and is also told of logout.
 */
package android.alibaba.openatm.callback;

/**
 * 通用消息push广播，所有对话都会收到消息的广播
 */
public interface ImPushListener<Message> extends ImLogoutCallback{

	void onPush(Message message);
	
}
