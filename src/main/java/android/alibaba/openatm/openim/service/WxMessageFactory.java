/*
 * Builds outgoing messages of three kinds: text, image and audio. Each builder wraps its payload
 * in the matching element and sets the author, the conversation id and a send time from the
 * current clock in milliseconds. No message id is set here; MessageServiceImpl assigns one when
 * sending converts the element.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.model.WxImAudioMessageElement;
import android.alibaba.openatm.openim.model.WxImImageMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.openim.model.WxImMessageElement;
import android.alibaba.openatm.service.MessageFactory;

public class WxMessageFactory extends AbstractBaseImService implements MessageFactory{
	public WxMessageFactory(OpenImContext openImContext) {
		super(openImContext);
	}

	@Override
	public ImMessage createTextMessage(ImUser author, String conversationId, String content) {
		WxImMessageElement msgElement = new WxImMessageElement(content);
		WxImMessage message = new WxImMessage();
		message.setAuthor(author);
		message.setConversationId(conversationId);
		// The send time is the moment the message is built, not when any server accepts it.
		message.setSendTime(System.currentTimeMillis());
		message.setImMessageElement(msgElement);
		return message;
	}

	@Override
	public ImMessage createImageMessage(ImUser author, String conversationId, String imageUrl, String imagePreviewUrl,
			int width, int height, long fileLength, String previewImageTypeName) {
		WxImImageMessageElement msgElement = new WxImImageMessageElement(imageUrl, imagePreviewUrl, width, height, fileLength, previewImageTypeName);
		WxImMessage message = new WxImMessage();
		message.setAuthor(author);
		message.setConversationId(conversationId);
		message.setSendTime(System.currentTimeMillis());
		message.setImMessageElement(msgElement);
		return message;
	}

	@Override
	public ImMessage createAudioMessage(ImUser author, String conversationId, String audioPath, int audioDurationTime,
			long audioLength, String audioTypeName) {
		// The element constructor receives length before duration, the reverse of this method's
		// parameter order, so keep that swap when editing.
		WxImAudioMessageElement msgElement = new WxImAudioMessageElement(audioPath, audioLength, audioDurationTime, audioTypeName);
		WxImMessage message = new WxImMessage();
		message.setAuthor(author);
		message.setConversationId(conversationId);
		message.setSendTime(System.currentTimeMillis());
		message.setImMessageElement(msgElement);
		return message;
	}

}
