/*
 * Abstract base for message bodies backed by a file, exposing file size, download percentage and
 * download state; audio and image bodies extend it. Download state can be set back on the body
 * after a download changes it.
 */
package com.alibaba.mobileim.conversation;

/**
 * 文件传输内容类，该类为抽象类
 * YWAudioMessageBody、YWImageMessageBody继承于该类
 * 
 */
public abstract class YWFileMessageBody extends YWMessageBody{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 获取文件大小
	 * @return
	 */
	public abstract int getFileSize();

	/**
	 * 获取下载到本地的百分比,显示下载进度
	 * @return
	 */
	public abstract int getDownloadProgress();

	/**
	 * 获取消息的下载状态
	 * @return
	 */
	public abstract YWMessageType.DownloadState getDownloadState();

	/**
	 * 设置消息的下载状态
	 * @param downloadState
	 */
	public abstract void setHasDownload(YWMessageType.DownloadState downloadState);

}
