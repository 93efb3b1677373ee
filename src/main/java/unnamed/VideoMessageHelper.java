/*
 * Builds and converts video chat messages as Message objects. buildVideoMessage creates a new
 * message from a local video file and its metadata. fromVideoMsg copies an IVideoMsg after
 * MessageConverter fills the common fields.
 */
package unnamed;

import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.util.ShortVideoProtocalProcesser;

public class VideoMessageHelper extends ShortVideoProtocalProcesser {

    public static YWMessage buildVideoMessage(String videoPath, String picPath, int time, int size,
                                              int width, int height) {
        Message message = new Message();
        // Each built message gets a fresh id from WXUtil.getUUID.
        message.setMsgId(WXUtil.getUUID());
        message.setSubType(3);
        message.setContent(videoPath);// 视频所在的位置

        message.setPic(picPath);// 视频截图
        message.setFileSize(size);//视频文件大小
        message.setMimeType("mp4");// 格式类型
        message.setPlayTime(time);// 时长
        message.setWidth(width);
        message.setHeight(height);

        return message;
    }

    public static Message fromVideoMsg(IVideoMsg videoMsg, final String conversationId
            , final MessageConverter messageConverter) {
        //视频消息
        Message message = new Message();
        // Base fields are filled first, so the video setters below run last. This path uses
        // setResource, setSize and setDuration, while buildVideoMessage uses setContent,
        // setFileSize and setPlayTime.
        messageConverter.fillBaseMessage(message, videoMsg, conversationId);
        message.setPic(videoMsg.getPic());
        message.setSize(videoMsg.getSize());
        message.setResource(videoMsg.getResource());
        message.setPicW(videoMsg.getPicW());
        message.setPicH(videoMsg.getPicH());
        message.setDuration(videoMsg.getDuration());
        message.setService(videoMsg.getService());
        message.setDegrade_text(videoMsg.getDegrade_text());
        return message;
    }

    public static String getVideoPlaceholderText() {
        return "[视频]";
    }
}
