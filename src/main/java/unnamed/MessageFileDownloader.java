/*
 * Downloads the file attached to a chat message, or the file at a bare URL, and writes it to a
 * target directory and file name. A single-message download runs on the caller's thread, records
 * progress on the message and saves the final download state to the message table. A bare-URL
 * download runs on the shared thread pool. Copy and delete are handed straight to the file utility
 * class. setAccount must be called before a message download reaches its database update.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.WXFileTools;
import com.pnf.dex2jar3;

import java.io.File;

public class MessageFileDownloader extends FileTransfer{
	/**
	 * Used only for its lid, which picks the per-account message table; it stays null until
	 * setAccount is called.
	 */
	private ImAccount account;
	
	public void setAccount(ImAccount a){
		account = a;
	}
	
	/**
	 * Despite the name, this downloads the message's file synchronously on the calling thread.
	 * Error codes are 6 for missing arguments, 0 for a message with no file URL, 1 for an HTTP
	 * error and 8 for a failed download.
	 */
	@Override
	public void sendFileMessage(YWMessage message,final String targetFilePath, final String targetFileName, final IWxCallback callback) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (message == null || TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(targetFileName)) {
			if (callback != null) {
				callback.onError(6, "message 或者 targetFilePath 或者 taregetFileName 为空");
			}
			return;
		}
		final Message fileMessage = (Message) message;
		fileMessage.setDownloadProgress(0);
		String fileUrl;
		// Sub-type 1 uses the image preview URL, sub-type 4 uses the original-resolution URL from
		// the image body, and every other sub-type treats the message content as the URL.
		if (fileMessage.getSubType() == 1) {
			fileUrl = fileMessage.getImagePreUrl();
		} else if (fileMessage.getSubType() == 4) {
			fileUrl = ((YWImageMessageBody) fileMessage.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
		} else {
			fileUrl = fileMessage.getContent();
		}
		if (TextUtils.isEmpty(fileUrl)) {
			if (callback != null) {
				callback.onError(0, "文件地址为空");
			}
			return;
		}
		// Progress callbacks are stored on the message before they are forwarded. Every HTTP error
		// reaches the caller as code 1, keeping only the info text.
		byte[] responseData = HttpChannel.getInstance().syncGetRequest(fileUrl, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				if (callback != null)
					callback.onSuccess(result);
			}

			@Override
			public void onProgress(int progress) {
				fileMessage.setDownloadProgress(progress);
				if (callback != null)
					callback.onProgress(progress);
			}

			@Override
			public void onError(int code, String info) {
				dex2jar3.b(dex2jar3.a() ? 1 : 0);
				if (callback != null)
					callback.onError(1, info);
			}

		});
		if (responseData != null) {
			WXFileTools.writeFile(targetFilePath, targetFileName, responseData);
			fileMessage.setHasDownload(YWMessageType.DownloadState.success);
			//subType 不为2的消息下载成功后设为已读
			if(fileMessage.getSubType() != 2){
				fileMessage.setHasRead(YWMessageType.ReadState.read);
			}
			// Matches the row by message id, with the author id as sendId and the conversation id,
			// so that only this message's stored state is replaced.
			ProviderHelper.update(IMChannel.getApplication(), Constract.MessageTable.contentUri,account.getLid(), "messageId=? and sendId=? and conversationId=?", new String[] {
					String.valueOf(fileMessage.getMsgId()), fileMessage.getAuthorId(), fileMessage.getConversationId() }, fileMessage.getContentValues());
			fileMessage.setDownloadProgress(100);
			if (callback != null) {
				callback.onSuccess();
			}
		} else {
			// A failed download is also written to the table, so the stored message records the
			// failure and not just the in-memory object.
			fileMessage.setHasDownload(YWMessageType.DownloadState.fail);
			ProviderHelper.update(IMChannel.getApplication(), Constract.MessageTable.contentUri, account.getLid(), "messageId=? and sendId=? and conversationId=?", new String[] {
					String.valueOf(fileMessage.getMsgId()), fileMessage.getAuthorId(), fileMessage.getConversationId() }, fileMessage.getContentValues());
			if (callback != null) {
				callback.onError(8, "下载文件失败");
			}
		}
	}
	
	/**
	 * Downloads the URL on the shared thread pool and writes it to the target path. The caller's
	 * callback goes straight to the HTTP request, so its progress and error calls come from there.
	 */
	@Override
	public void uploadFile(final String url,final String targetFilePath, final String targetFileName, final IWxCallback callback) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(targetFileName)) {
			if (callback != null) {
				callback.onError(6, "url 或者 targetFilePath 或者 taregetFileName 为空");
			}
			return;
		}
		
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				dex2jar3.b(dex2jar3.a() ? 1 : 0);
				byte[] responseData = HttpChannel.getInstance().syncGetRequest(url, callback);
				if (responseData != null) {
					WXFileTools.writeFile(targetFilePath, targetFileName, responseData);
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					if (callback != null) {
						callback.onError(8, "下载文件失败");
					}
				}
			}
		});
	}
	
	@Override
	public boolean copyFile(File srcFile,File dscFile) {
	   return WXFileTools.copyFile(srcFile, dscFile);
	}
	
	@Override
	public void deleteFile(File file) {
		WXFileTools.deleteFile(file);
	}
}
