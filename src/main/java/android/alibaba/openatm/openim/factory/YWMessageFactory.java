/*
 * Converts messages in both directions between the app's Im model and the OpenIM YWMessage types.
 * The forward path, convertMessage(ImMessageElement), picks a builder by element type and creates
 * a YWMessage through MessageFactory2, with an empty text message as the fallback. The reverse
 * path, convertMessage(YWMessage, ImUser), wraps the source in a WxImMessage or WxImSystemMessage,
 * copies id, time, author, conversation and send status, then picks an element converter.
 * WxSystemMessageUtil works out the kind of a system message from its content text alone.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.WxImAudioMessageElement;
import android.alibaba.openatm.openim.model.WxImImageMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.openim.model.WxImMessageElement;
import android.alibaba.openatm.openim.model.WxImSystemMessage;
import android.alibaba.openatm.openim.model.WxImSystemMessageElement;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;

import unnamed.MessageFactory2;

public class YWMessageFactory {
    private static final String TAG = "YWMessageFactory";


    /**
     * 将ImMessage 对象中的ImMessageElement 转换为YWMessage 模块中的消息体
     */
    public YWMessage convertMessage(ImMessageElement elements) {
        // A null element yields an empty text message instead of this method returning null.
        if (elements == null) {
            return createEmptyMessage();
        }
        YWMessage imMessage = null;
        // Dispatch is on getType(), not on the runtime class, so an element of _TYPE_IMAGE must
        // also be a WxImImageMessageElement and one of _TYPE_AUDIO an ImAudioMessageElement, or
        // the cast in the builder throws ClassCastException. Every other type, system included,
        // becomes an empty text message.
        switch (elements.getType()) {
            case _TYPE_TEXT:
                imMessage = convertTextMessage(elements);
                break;
            case _TYPE_IMAGE:
                imMessage = convertImageMessage(elements);
                break;
            case _TYPE_AUDIO:
                imMessage = convertAudioMessage(elements);
                break;
            default:
                imMessage = createEmptyMessage();
                break;
        }
        return imMessage;
    }

    /**
     * 创建一个空消息
     */
    private YWMessage createEmptyMessage() {
        return MessageFactory2.createTextMessage("");
    }

    /**
     * 将YWMessage 模块中的消息体转换为ImMessage
     */
    public ImMessage convertMessage(YWMessage message, ImUser user) {
        // Stays null when message is null, and that null is what the method returns.
        WxImMessage imMessage = null;
        if (message != null) {
            // The wrapper class is chosen from the source's class, and that choice later decides,
            // at the ImSystemMessage check, whether the element comes from the system branch or
            // from the subtype switch.
            if (message instanceof YWSystemMessage) {
                imMessage = new WxImSystemMessage();
            } else {
                imMessage = new WxImMessage();
            }
            // The numeric message id is kept as its decimal string, e.g. 1024 becomes "1024".
            imMessage.setId(String.valueOf(message.getMsgId()));
            imMessage.setSendTime(message.getTimeInMillisecond());
            /** 设置sender 相关信息 **/
            imMessage.setAuthor(user);
            /** 设置会话ID **/
            imMessage.setConversationId(message.getConversationId());
            /** 设置底层消息对象 **/
            imMessage.setYWMessage(message);
            /**
             * wx:
             * _SEND_NONE,
             * _SEND_ING,
             * _SEND_FAILED,
             * _SEND_SUCCESS,
             * _RECEIVED,
             * _READED
             * wxx:
             * init, sending, sended, failed, received, readed
             */
            switch (message.getHasSend()) {
                // Each of the six send states maps one to one onto ImMessage.SendStatus; the
                // switch has no default, so any other value leaves the send status as the new
                // wrapper had it.
                case init:
                    imMessage.setSendStatus(ImMessage.SendStatus._SEND_NONE);
                    break;
                case sending:
                    imMessage.setSendStatus(ImMessage.SendStatus._SEND_ING);
                    break;
                case sended:
                    imMessage.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                    break;
                case received:
                    imMessage.setSendStatus(ImMessage.SendStatus._RECEIVED);
                    break;
                case readed:
                    imMessage.setSendStatus(ImMessage.SendStatus._READED);
                    break;
                case failed:
                    imMessage.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                    break;
            }
            /**
             * 获取消息体信息
             */
            ImMessageElement elements = null;
            // Only a wrapper that is an ImSystemMessage takes this branch; if its source is not a
            // YWSystemMessage, elements stays null and null is set as the element.
            if (imMessage instanceof ImSystemMessage) {
                if (message instanceof YWSystemMessage) {
                    ((ImSystemMessage) imMessage).setAccepted(((YWSystemMessage) message).isAccepted());
                    ((ImSystemMessage) imMessage).setIgnored(((YWSystemMessage) message).isIgnored());
                    elements = convertSystemMessage(message);
                }
            } else {
                // Subtypes 0, 1 and 2 go to text, image and audio; 4 is also read as an image and
                // -1 as system content. Any other subtype returns null from the whole method,
                // dropping the wrapper filled above, so callers must handle null even for a
                // non-null message.
                switch (message.getSubType()) {
                    case 0:
                        elements = convertTextMessage(message);
                        break;
                    case 1:
                        elements = convertImageMessage(message);
                        break;
                    case 2:
                        elements = convertAudioMessage(message);
                        break;
                    case -1:
                        elements = convertSystemMessage(message);
                        break;
                    case 4:
                        elements = convertImageMessage(message);
                        break;
                    default:
                        return null;
                }
            }
            imMessage.setImMessageElement(elements);
        }
        return imMessage;
    }

    /**
     * Keeps the raw content and adds a kind derived from that same content.
     */
    private ImMessageElement convertSystemMessage(YWMessage message) {
        WxImSystemMessageElement element = new WxImSystemMessageElement();
        element.setContent(message.getContent());
        element.setSystemMessageType(WxSystemMessageUtil.getSystemMessageType(message));
        return element;
    }

    //################################
    // 正向转换
    //################################
    private YWMessage convertAudioMessage(ImMessageElement elements) {
        // The cast is to the interface, so any ImAudioMessageElement passes. The long file size is
        // narrowed with an int cast, so only sizes up to Integer.MAX_VALUE (2147483647 bytes)
        // arrive unchanged.
        ImAudioMessageElement audioMessageElement = (ImAudioMessageElement) elements;
        Log.i(TAG, "convertAudioMessage: " + audioMessageElement);
        return MessageFactory2.createAudioMessage(audioMessageElement.getAudioPath(), audioMessageElement.getDuration(), (int) audioMessageElement.getAudioFileSize(), audioMessageElement.getMimeType());
    }

    private YWMessage convertImageMessage(ImMessageElement elements) {
        // Needs the concrete WxImImageMessageElement, not just the ImMessageElement type.
        WxImImageMessageElement imageMessageElement = (WxImImageMessageElement) elements;
        Log.i(TAG, "convertImageMessage: " + imageMessageElement);
        // Every outgoing image is requested at ORIGINAL_IMAGE resolution, and the long file size
        // is narrowed to int as for audio.
        YWMessage message = MessageFactory2.createImageMessageWithResolution(imageMessageElement.getImageUrl(), imageMessageElement.getImagePreviewUrl(), imageMessageElement.getWidth(), imageMessageElement.getHeight(),
                (int) imageMessageElement.getFileSize(), imageMessageElement.getMimeType(), YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
        return message;
    }

    private YWMessage convertTextMessage(ImMessageElement elements) {
        return MessageFactory2.createTextMessage(elements.content());
    }

    private ImMessageElement convertTextMessage(YWMessage message) {
        // Only the content is copied; no other field of the source is read.
        return new WxImMessageElement(message.getContent(), ImMessageElement.MessageType._TYPE_TEXT);
    }

    //##################################
    // 逆向转换
    //##################################

    private ImMessageElement convertAudioMessage(YWMessage message) {
        // The source must implement IAudioMsg; the subtype switch sends subtype 2 here. Its
        // content field is taken as the audio path and its play time as the duration.
        IAudioMsg audioMessage = (IAudioMsg) message;
        WxImAudioMessageElement elements = new WxImAudioMessageElement();
        elements.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        elements.setMimeType(audioMessage.getMimeType());
        elements.setAudioFileSize(audioMessage.getFileSize());
        elements.setDuration(audioMessage.getPlayTime());
        elements.setAudioPath(audioMessage.getContent());
        Log.i(TAG, "convertAudioMessage: " + elements);
        return elements;
    }

    private ImMessageElement convertImageMessage(YWMessage message) {
        // Reached for subtypes 1 and 4, both of which must implement IImageMsg. The content is
        // taken as the full image URL and getImagePreUrl as the preview.
        IImageMsg imageMessage = (IImageMsg) message;
        WxImImageMessageElement elements = new WxImImageMessageElement();
        elements.setFileSize(imageMessage.getFileSize());
        elements.setHeight(imageMessage.getHeight());
        elements.setWidth(imageMessage.getWidth());
        elements.setImageUrl(imageMessage.getContent());
        elements.setImagePreviewUrl(imageMessage.getImagePreUrl());
        elements.setMimeType(imageMessage.getMimeType());
        elements.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        Log.i(TAG, "convertImageMessage: " + elements);
        return elements;
    }

    /**
     * 系统消息区分
     */
    static class WxSystemMessageUtil {
        /**
         * Text patterns tested against system message content; the add pattern needs both its
         * prefix and its suffix, the others only a suffix.
         */
        private static final String _TRIBE_ADD_PATTERN_PREFIX = "欢迎新成员";
        private static final String _TRIBE_ADD_PATTERN_SUFFIX = "加入群";
        private static final String _TRIBE_QUITE_PATTERN_SUFFIX = "退出了群聊";
        private static final String _CONTACT_ALLOW_FRIEND_REQUEST_SUFFIX = "通过了你的好友请求，现在可以沟通了";
        private static final String _CONTACT_ADDED_FRIEND_SUFFIX = "把你加为了好友，现在可以沟通了";

        /**
         * Only static members are used; the private constructor blocks instantiation from other
         * classes.
         */
        private WxSystemMessageUtil() {
        }

        static ImSystemMessageElement.SystemMessageType getSystemMessageType(YWMessage message) {
            String content = message.getContent();

            // TextUtils.isEmpty treats both null and "" as empty, and both give _SYSTEM_OTHER.
            if (TextUtils.isEmpty(content)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_OTHER;
            }

            // Checks run in a fixed order and the first match wins, so content that starts with
            // the add prefix but ends with the quit suffix instead of the add suffix is classed as
            // a quit.
            if (content.startsWith(_TRIBE_ADD_PATTERN_PREFIX) && content.endsWith(_TRIBE_ADD_PATTERN_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_TRIBE_ADD;
            }

            if (content.endsWith(_TRIBE_QUITE_PATTERN_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_TRIBE_QUITE;
            }

            if (content.endsWith(_CONTACT_ALLOW_FRIEND_REQUEST_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST;
            }

            if (content.endsWith(_CONTACT_ADDED_FRIEND_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_CONTACT_ADDED_FRIEND;
            }

            // Content that matches no pattern falls through to _SYSTEM_OTHER.
            return ImSystemMessageElement.SystemMessageType._SYSTEM_OTHER;
        }

    }

}
