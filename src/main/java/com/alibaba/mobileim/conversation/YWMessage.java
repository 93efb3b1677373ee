package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

import java.io.Serializable;

import unnamed.AccountInfo2;

/**
 * 消息对象类，抽象类
 *
 */
public abstract class YWMessage implements Serializable {

	/**
	 * Changing this UID makes previously serialized messages fail to deserialize.
	 */
	private static final long serialVersionUID = -2149002680762819354L;

	/**
	 * 消息未读状态
	 */
	public static final int MSG_UNREADED_STATUS = 0;
	/**
	 * 消息已读状态
	 */
	public static final int MSG_READED_STATUS = 1;

	/**
	 * Type codes are sparse, not ordinal; values such as -2 and 3 are unassigned, so switch on the
	 * constants rather than ranges.
	 */
	public static class MessageFlags {
		/**
		 * 消息类型 -1未知类型 0:文本消息；1:图片消息；2: 语音消息;4: 文件消息 ;8: 视频消息 ; 17: 地理消息 ; 65: 电商消息 ; 66: 自定义消息 ; 67:
		 * 系统消息 ; -3 消息类型不支持-3 -4 消息解析错误
		 */
		public static final int TYPE_UNKNOWN = -1;
		/**
		 * Negative codes mark messages that cannot be shown normally: -1 unknown, -3 unsupported,
		 * -4 parse error.
		 */
		public static final int TYPE_NOT_SUPPORTED = -3;
		public static final int TYPE_ERROR = -4;

		public static final int TYPE_TEXT = 0;
		public static final int TYPE_IMAGE = 1;
		public static final int TYPE_AUDIO = 2;
		public static final int TYPE_FILE = 4;
		public static final int TYPE_VIDEO = 8;

		public static final int TYPE_CUSTOM = 66;
		public static final int TYPE_LOCATION = 17;
		public static final int TYPE_SHARE = 65;
		public static final int TYPE_SYSTEM = 67;


		public static final int TYPE_TRIBE = 52;

		/**
		 * 消息子类型： 9: 群消息 ；11: @消息
		 */
		public static final int SUBTYPE_NORMAL = 20;
		public static final int SUBTYPE_SYNC = 55;
		public static final int SUBTYPE_RETRACT = 56;
		public static final int SUBTYPE_READ_RECEIPT = 57;

		public static final int SUBTYPE_AT = 11;
		public static final int SUBTYPE_GROUP = 9;
	}


	/**
	 * 获取消息的类型
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_TEXT}，则消息为文本消息； <br>
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_IMAGE}，则消息为图片消息，可以转化为{@link YWImageMessageBody}，通过该消息对象，调用{@link YWImageMessageBody#getContent()}可以获取到图片消息的URL;<br>
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_AUDIO}，则消息为音频消息，可以转化为{@link YWAudioMessageBody}，通过该消息对象，调用{@link YWAudioMessageBody#getContent()}可以获取到音频消息的URL <br>
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_FILE}，则消息为文件消息，可以转化为{@link YWFileMessageBody}，通过该消息对象，调用{@link YWFileMessageBody#getContent()}可以获取到文件的URL <br>
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_VIDEO}，则消息为视频消息 <br>
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_SHARE}，则消息为分享消息 <br>
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_LOCATION}，则消息为地理消息，可以转化为{@link YWGeoMessageBody}，通过该消息对象，调用{@link YWGeoMessageBody#getAddress()}可以获取到地理消息的描述 <br>
	 * 如果返回值为{@link YWMessage.MessageFlags#TYPE_CUSTOM}，则消息为自定义消息；<br>
	 * 其他值，表示消息为系统消息 <br>
	 * @return
	 */
	public abstract int getSubType();

	/**
	 * 获取消息的时间
	 * @return 毫秒
	 */
	public abstract long getTime();

	/**
	 * 获取消息的接收时间
	 * 当消息非本地消息时，返回值即为服务器接收到该消息的时间
	 * @return 毫秒
	 */
	public abstract long getTimeInMillisecond();

	/**
	 * 获取消息内容，见 {@link #getSubType()} 的备注
	 * @return
	 */
	public abstract String getContent();

	/**
	 * 获取消息体内容
	 * @return
	 */
	public abstract YWMessageBody getMessageBody();

	/**
	 * 用于设置消息内容
	 * @param content
	 */
	public abstract void setContent(String content);

	/**
	 * 接收方获取消息的唯一ID，对于非接收的消息，返回值为0，<br>
	 * 对于接收方通过网络接收到的内容，返回值为服务器为每条消息设置的ID
	 * @return
	 */
	public abstract long getMsgId();

	/**
	 * 获取消息的发送状态（仅针对发出的消息）
	 * @return
	 */
	public abstract YWMessageType.SendState getHasSend();

	/**
	 * 表示消息草稿箱是否被编辑过
	 * @return
	 */
	public abstract boolean getIsLocal();

	/**
	 * 设置消息的草稿箱编辑状态
	 * @param flag
	 */
	public abstract void setIsLocal(boolean flag);

	/**
	 * 获取消息的发送者ID
	 * @return
	 */
	public abstract String getAuthorId();

	/**
	 * 获取该条消息发送者的名字（从接收到的消息中获取）,对于发送的消息，该处的返回值为null
	 * @return
	 */
	public abstract String getAuthorUserName();

	/**
	 * 获取消息发送者的子帐号ID(从接收到的消息中获取),如果不支持子帐号的客户,该处的返回值为null
	 * @return
	 */
	public abstract String getAuthorUserId();

	/**
	 * 获取消息发送者的APP_KEY(从接收到的消息中获取),如果不支持BC的客户,该处的返回值为null
	 * @return
	 */
	public abstract String getAuthorAppkey();

	public abstract int getAtFlag();
	public abstract boolean isAtMsgAck();
	public abstract String getAtMsgAckUid();
	public abstract String getAtMsgAckUUid();
	public abstract boolean isAtMsgHasRead();

	/**
	 * 获取会话ID
	 * @return
	 */
	public abstract String getConversationId();
	public abstract int getReadCount();
	public abstract int getUnreadCount();
	public abstract void setPushInfo(AccountInfo2 mAccountInfo);
	public abstract YWEnum.SendImageResolutionType getSendImageResolutionType();
	/**
	 * The read status uses MSG_UNREADED_STATUS (0) and MSG_READED_STATUS (1) defined above.
	 */
	public abstract int getMsgReadStatus();
	public abstract void setMsgReadStatus(int mStatus);
}
