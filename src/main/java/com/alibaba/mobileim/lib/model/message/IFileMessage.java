/*
 * Contract for file-bearing messages, tracking an integer download progress and a download state.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageType;

public interface IFileMessage {
	public int getDownloadProgress();
	public void setDownloadProgress(int progress);
	public YWMessageType.DownloadState getDownloadState();
	public void setHasDownload(YWMessageType.DownloadState state);
}
