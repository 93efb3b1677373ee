package com.alibaba.mobileim.conversation;

/**
 * 音频消息内容对象,继承于 {@link YWFileMessageBody}
 * 
 */
public abstract class  YWAudioMessageBody extends YWFileMessageBody {

	/**
	 * Changing this value makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 获取音频文件录制时长，单位为秒
	 * @return
	 */
	public abstract int getPlayTime();

	/**
	 * 获取音频的播放状态，是否播放过，如果播放过则不再展示红点
	 * @return
	 */
	public abstract YWMessageType.ReadState getHasRead();

	/**
	 * 设置音频的播放状态，是否播放过，如果播放过则不再展示红点
	 * @param read
	 */
	public abstract void setHasRead(YWMessageType.ReadState read);

	/**
	 * 获取音频文件的地址 <br>
	 * 1.接收方接收到的网络消息，getContent方法返回的值为音频文件的服务器地址 <br>
	 * 2.发送或者接收到的音频文件，文件被下载到本地后，getContent方法返回的值为音频文件的本地存储地址
	 */
	@Override
	public abstract String getContent();


}
