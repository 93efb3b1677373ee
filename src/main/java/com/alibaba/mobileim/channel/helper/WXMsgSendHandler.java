/*
 * Sends single and tribe chat messages through SocketChannel. When the content names an existing
 * local file, that file is uploaded first and its URL replaces the path. Both send methods take
 * the same two steps: clearPositionWhenSent wraps the caller's callback so that a success drops
 * the file's saved upload position. Then withFileUploaded either sends at once or uploads on a
 * pool thread and sends from there. An upload failure and the socket result both reach the wrapped
 * callback, so the position stays stored unless the send succeeds.
 */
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

import android.util.Base64;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts a chat message on the IM link: a single chat message to its target, a tribe message to its
 * tribe. A message whose content is a local file goes out with the file's URL on the IM server; the
 * upload position kept for that file is dropped once the message is through.
 */
public class WXMsgSendHandler {

    /**
     * 0x78 is 120; only the P2P send uses it, while the tribe send takes its timeout from the
     * caller.
     */
    private static final int TIMEOUT = 0x78;

    /** An image message whose URL and preview the sender may rework before it goes out. */
    public interface ISendImageMsg extends IImageMsg {
        void setContent(String content);

        void setPreviewUrl(String previewUrl);

        void setSendImageResolutionType(YWEnum.SendImageResolutionType type);
    }

    /**
     * The chunk position may be null; the target's app id and the fixed TIMEOUT go to
     * sendP2PMessage.
     */
    public static void sendP2PChunkMessage(final EgoAccount account, ChunkPosition chunkPosition, IWxCallback callback,
            final Message message, final String targetId, final int appId) {
        // Wrapped before the upload, while the content still holds the local path: the wrapper
        // captures that file, and after the upload the content is a URL.
        final IWxCallback sent = clearPositionWhenSent(chunkPosition, message, callback);
        withFileUploaded(message, sent, new Runnable() {
            @Override
            public void run() {
                SocketChannel.getInstance().sendP2PMessage(account, sent, targetId, appId, message, TIMEOUT);
            }
        });
    }

    /**
     * Same flow as the P2P send, with the tribe id and the caller's timeout.
     */
    public static void sendTribeChunkMessage(final EgoAccount account, ChunkPosition chunkPosition, IWxCallback callback,
            final Message message, final long tribeId, final int timeout) {
        final IWxCallback sent = clearPositionWhenSent(chunkPosition, message, callback);
        withFileUploaded(message, sent, new Runnable() {
            @Override
            public void run() {
                SocketChannel.getInstance().sendTribeMessage(account, sent, tribeId, message, timeout);
            }
        });
    }

    /**
     * Runs the send at once, or, when the message's content is a local file, first uploads the file
     * to the IM server (off the caller's thread) and carries its URL instead, which the peer loads.
     */
    private static void withFileUploaded(final Message message, final IWxCallback callback, final Runnable send) {
        // Empty content, or content that is not the path of an existing regular file (plain text,
        // a URL, a directory), is sent unchanged on the caller's thread.
        final File file = TextUtils.isEmpty(message.getContent()) ? null : new File(message.getContent());
        if (file == null || !file.isFile()) {
            send.run();
            return;
        }
        // The upload and then the send run on a pool thread, so with a file present this method
        // returns before anything is sent.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", file.getName());
                    params.put("mime", message.getMimeType());
                    // The whole file is read into memory and Base64 encoded without line breaks,
                    // so a 3-byte file becomes 4 characters.
                    params.put("data", Base64.encodeToString(read(file), Base64.NO_WRAP));
                    // A blocking POST to the upload path of the wxapi domain; a null reply counts
                    // as a failure.
                    byte[] reply = HttpChannel.getInstance().syncPostRequest(HttpChannel.getWxapiDomain() + "upload", params);
                    // Only a "url" field counts: a reply without it, text that isn't JSON, or any
                    // read error leaves url null.
                    url = reply == null ? null : new JSONObject(new String(reply, "UTF-8")).optString("url", null);
                } catch (IOException | JSONException e) {
                    url = null;
                }
                if (url == null) {
                    if (callback != null) {
                        // The failure goes to the wrapped callback, which passes it on and keeps
                        // the upload position.
                        callback.onError(SocketChannel.ERROR_NO_TRANSPORT, "upload of " + file.getName() + " failed");
                    }
                    return;
                }
                message.setContent(url);
                // The preview is pointed at the same URL only when the message already had one; a
                // message without a preview keeps none.
                if (!TextUtils.isEmpty(message.getImagePreUrl())) {
                    message.setPreviewUrl(url);
                }
                // Sends from the pool thread, with the content now the URL.
                send.run();
            }
        });
    }

    private static byte[] read(File file) throws IOException {
        // The array is sized from the file length. readFully fills it exactly, or throws
        // EOFException, an IOException, when fewer bytes arrive.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            // Closed in finally, so a failed read still closes the stream.
            in.close();
        }
        return bytes;
    }

    private static IWxCallback clearPositionWhenSent(final ChunkPosition chunkPosition, final Message message,
            final IWxCallback callback) {
        final File file = TextUtils.isEmpty(message.getContent()) ? null : new File(message.getContent());
        // With no position store or no local file there is nothing to clear, so the caller's
        // callback is used as it is, even when null.
        if (chunkPosition == null || file == null || !file.isFile()) {
            return callback;
        }
        return new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The position is looked up by the captured file at success time and deleted by
                // its fileId; a missing position or fileId only skips the delete.
                Position position = chunkPosition.fetchPosition(file);
                if (position != null && position.fileId != null) {
                    chunkPosition.deletePosition(position.fileId);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            // Errors and progress pass straight through and leave the stored position in place.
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
