package com.alibaba.mobileim.channel.helper;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.Position;
import com.alibaba.mobileim.lib.model.message.Message;

import java.io.File;

/**
 * Puts a chat message on the IM link: a single chat message to its target, a tribe message to its
 * tribe. A message whose content is a local file goes out with the file; the upload position kept
 * for that file is dropped once the message is through.
 */
public class WXMsgSendHandler {

    private static final int TIMEOUT = 0x78;

    /** An image message whose URL and preview the sender may rework before it goes out. */
    public interface ISendImageMsg extends IImageMsg {
        void setContent(String content);

        void setPreviewUrl(String previewUrl);

        void setSendImageResolutionType(YWEnum.SendImageResolutionType type);
    }

    public static void sendP2PChunkMessage(EgoAccount account, ChunkPosition chunkPosition, IWxCallback callback,
            Message message, String targetId, int appId) {
        SocketChannel.getInstance().sendP2PMessage(account, clearPositionWhenSent(chunkPosition, message, callback),
                targetId, appId, message, TIMEOUT);
    }

    public static void sendTribeChunkMessage(EgoAccount account, ChunkPosition chunkPosition, IWxCallback callback,
            Message message, long tribeId, int timeout) {
        SocketChannel.getInstance().sendTribeMessage(account, clearPositionWhenSent(chunkPosition, message, callback),
                tribeId, message, timeout);
    }

    private static IWxCallback clearPositionWhenSent(final ChunkPosition chunkPosition, final Message message,
            final IWxCallback callback) {
        final File file = TextUtils.isEmpty(message.getContent()) ? null : new File(message.getContent());
        if (chunkPosition == null || file == null || !file.isFile()) {
            return callback;
        }
        return new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Position position = chunkPosition.fetchPosition(file);
                if (position != null && position.fileId != null) {
                    chunkPosition.deletePosition(position.fileId);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        };
    }
}
