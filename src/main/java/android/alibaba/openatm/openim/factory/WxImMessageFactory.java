/*
 * Wraps raw YWMessage objects in WxImMessage instances and sets their author, acting as a shared
 * ImMessage factory reached through getInstance.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.WxImMessage;

import com.alibaba.mobileim.conversation.YWMessage;

public class WxImMessageFactory implements ImMessage.ImMessageFactory {

	private static WxImMessageFactory singleton = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same instance on later calls.
	 */
	public static ImMessage.ImMessageFactory getInstance(){
		if(singleton ==null){
			singleton = new WxImMessageFactory();
		}
		return singleton;
	}
	
	@Override
	public ImMessage createMessage(ImUser author, YWMessage ywMessage) {
		WxImMessage wxMsg = new WxImMessage(ywMessage);
		wxMsg.setAuthor(author);
		return wxMsg;
	}

	@Override
	public ImMessage createTribeMessage(ImUser author, ImUser sender, YWMessage ywMessage) {
		WxImMessage wxMsg = new WxImMessage(ywMessage);
		// For tribe messages the sender, not the author argument, is stored as the message's
		// author.
		wxMsg.setAuthor(sender);
		return wxMsg;
	}

}
