/*
 * Every conversion goes through toMessage. It returns a Message input as it is, hands video to
 * VideoMessageHelper together with this converter, and otherwise builds a new Message. That new
 * Message gets its common fields from fillBaseMessage, then the fields of each image, audio or geo
 * interface the input implements. convert adds the author name on top, and convertContentMessages
 * wraps the result in a list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageContentMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a message as the channel delivers it into the stored message model: the common fields,
 * then what its kind carries (image, voice, position, video). A received message counts as sent
 * and unread.
 */
public class MessageConverter {

    private final Context context;
    private final String accountId;

    public MessageConverter(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    /** The stored form of the message, with the author's shown name. */
    public Message convert(IMsg msg, String authorName) {
        // No conversation id is passed, so the Message keeps its own. A null or empty authorName
        // leaves the author name copied from msg in place, and a non-empty one replaces it.
        Message message = toMessage(msg, null);
        if (message != null && !TextUtils.isEmpty(authorName)) {
            message.setAuthorName(authorName);
        }
        return message;
    }

    /** The stored form of the message in the given conversation (null: left unset). */
    public Message toMessage(IMsg msg, String conversationId) {
        if (msg == null) {
            return null;
        }
        // The same instance comes back uncopied. fillBaseMessage's sent and unread states are not
        // applied, and convert's setAuthorName changes the caller's object.
        if (msg instanceof Message) {
            return (Message) msg;
        }
        // Video is checked before a new Message is built, so the image, audio and geo blocks below
        // never run for it.
        if (msg instanceof IVideoMsg) {
            return VideoMessageHelper.fromVideoMsg((IVideoMsg) msg, conversationId, this);
        }
        Message message = new Message();
        fillBaseMessage(message, msg, conversationId);
        // The three checks are separate ifs, not else-ifs. A msg implementing both image and audio
        // gets both sets, and audio's mime type and file size, written later, win.
        if (msg instanceof IImageMsg) {
            IImageMsg image = (IImageMsg) msg;
            message.setMimeType(image.getMimeType());
            message.setFileSize(image.getFileSize());
            message.setWidth(image.getWidth());
            message.setHeight(image.getHeight());
            message.setPreviewUrl(image.getImagePreUrl());
            message.setSendImageResolutionType(image.getSendImageResolutionType());
        }
        if (msg instanceof IAudioMsg) {
            IAudioMsg audio = (IAudioMsg) msg;
            message.setMimeType(audio.getMimeType());
            message.setFileSize(audio.getFileSize());
            message.setPlayTime(audio.getPlayTime());
        }
        if (msg instanceof IGeoMsg) {
            IGeoMsg geo = (IGeoMsg) msg;
            message.setLatitude(geo.getLatitude());
            message.setLongitude(geo.getLongitude());
        }
        return message;
    }

    /** Copies what every message has. */
    public void fillBaseMessage(Message message, IMsg msg, String conversationId) {
        message.setMsgId(msg.getMsgId());
        message.setSubType(msg.getSubType());
        message.setTime(msg.getTime());
        message.setAuthorId(msg.getAuthorId());
        message.setAuthorName(msg.getAuthorName());
        message.setContent(msg.getContent());
        message.setAtFlag(msg.getAtFlag());
        message.setAtMsgHasRead(msg.isAtMsgHasRead());
        message.setSecurityTips(msg.getSecurityTips());
        // When null, the Message keeps whatever conversation id it already has.
        if (conversationId != null) {
            message.setConversationId(conversationId);
        }
        // Direction and read status come only from a MessageItem; other inputs keep the Message's
        // defaults.
        if (msg instanceof MessageItem) {
            MessageItem item = (MessageItem) msg;
            message.setDirection(item.getDirection());
            message.setMsgReadStatus(item.getMsgReadStatus());
        }
        // Both states are set last and unconditionally, overriding anything set before, whatever
        // the source reports.
        message.setHasSend(YWMessageType.SendState.sended);
        message.setHasRead(YWMessageType.ReadState.unread);
    }

    /** The stored messages a message with mixed content stands for. */
    public List<Message> convertContentMessages(IImageContentMsg msg) {
        // The list holds at most one message. It is empty when toMessage gives null, for example
        // for a null msg.
        List<Message> messages = new ArrayList<Message>();
        Message message = toMessage(msg, null);
        if (message != null) {
            messages.add(message);
        }
        return messages;
    }
}
