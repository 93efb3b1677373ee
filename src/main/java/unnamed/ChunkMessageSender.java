/*
 * Sends chat messages in chunks for one-to-one and group chats, and relays auto-reply requests,
 * through the socket channel. Messages with certain subtypes skip the chunk path and go to
 * reqCascSiteApp with the caller's callback unchanged. On the chunk path, the shared chunkPosition
 * and a SendCallback wrapper go to WXMsgSendHandler. The wrapper updates the message's send state,
 * records monitoring and timing events, and passes results to the caller's callback on the main
 * thread. Every SendCallback uses the outer class's handler, and every chunk send uses the same
 * chunkPosition.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.message.IMessagePresenter;
import com.alibaba.wxlib.util.AppMonitorWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChunkMessageSender implements IMessagePresenter {

    private final static String TAG = ChunkMessageSender.class.getSimpleName();
    /**
     * Built from the first account passed to a chunk send and reused for every later send,
     * whichever account that later send names.
     */
    private ChunkPosition chunkPosition;
    /**
     * Tied to the main looper, so callbacks posted through it run on the UI thread whatever thread
     * the channel reports on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stored in SendCallback as sendType, where it picks the monitoring label and the UT page
     * name; any other value records nothing.
     */
    private static final int TRIBE_TYPE = 2;
    private static final int P2P_TYPE = 1;

    /**
     * Creates the position object only when it is still null, from the application context and the
     * account ID; later calls change nothing.
     */
    private void initChunkPosition(EgoAccount account) {
        if (chunkPosition == null) {
            Context context = IMChannel.getApplication();
            String userId = account.getID();
            chunkPosition = new PositionRepository(context, userId);
        }
    }

    @Override
    public void sendTribeChunkMessage(EgoAccount account, long tribeId, YWMessage message, IWxCallback callback) {
        // Subtypes 65 and 211 take the reqCascSiteApp path, which bypasses SendCallback, so no
        // send state or monitoring is recorded for them.
        if (message.getSubType() == 65 || message.getSubType() == 211) {
            sendViaCascSiteApp(account, callback, message);
        } else {
            SendCallback sendCallback = new SendCallback(message, TRIBE_TYPE, callback);
            initChunkPosition(account);
            // The cast throws ClassCastException if the caller passes a YWMessage that is not a
            // Message.
            Message message1 = (Message) message;
            WXMsgSendHandler.sendTribeChunkMessage(account, chunkPosition, sendCallback, message1, tribeId, 0X78);
        }
    }

    @Override
    public void sendP2PChunkMessage(EgoAccount account, String targetId, YWMessage message, long appkey, IWxCallback callback) {
        // Only subtype 65 is diverted here; a subtype 211 message still goes through the chunk
        // path in one-to-one chats.
        if (message.getSubType() == 65) {
            sendViaCascSiteApp(account, callback, message);
        } else {
            Message message1 = (Message) message;
            // Marks the message as sending before the hand-off; the group path leaves the state
            // alone until the callback sets it.
            message1.setHasSend(YWMessageType.SendState.sending);
            SendCallback sendCallback = new SendCallback(message1, P2P_TYPE, callback);
            initChunkPosition(account);
            // appkey is narrowed to int, so values outside the int range wrap instead of failing.
            WXMsgSendHandler.sendP2PChunkMessage(account, chunkPosition, sendCallback, message1,
                    targetId, (int) appkey);
        }
    }

    /**
     * Parses the message content as JSON and forwards its serviceType, data, fromId and toId
     * fields; absent keys do not throw, and only malformed content reaches the catch block.
     */
    @Override
    public void sendAutoReplyRsp(EgoAccount account, YWMessage message, long serviceId, final IWxCallback callback) {
        final Message innerMsg = (Message) message;
        JSONObject msgJson = null;
        try {
            msgJson = new JSONObject(innerMsg.getContent());
            // This callback forwards results on whatever thread the channel uses; unlike
            // SendCallback, it does not post to the main handler.
            SocketChannel.getInstance().reqAutoReply(account, new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    WxLog.d(TAG, "reqAutoReply success");
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                // Progress from the auto-reply request is dropped.
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int errCode, String desc) {
                    WxLog.w(TAG, "reqAutoReply error" + errCode + "  info:" + desc);
                    if (callback != null) {
                        callback.onError(errCode, desc);
                    }
                }
            }, msgJson.optString("serviceType"), msgJson.optJSONObject("data"), msgJson.optString("fromId"),
                    msgJson.optString("toId"), (int) serviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure reaches the caller as an error with code 0, and no request is sent.
            if (callback != null) {
                callback.onError(0, "");
            }
        }
    }


    /**
     * Wraps the caller's callback for one chunk send. It keeps the message, the chat kind and the
     * start time, so it can set the send state and report the elapsed time when the send ends.
     */
    class SendCallback implements IWxCallback {

        private static final int PROGRESS_STEP = 4;
        private YWMessage message;
        private IWxCallback callback;
        private long sendType = 0;
        /**
         * Starts far below zero so the first report always passes the step check; for example, 0 -
         * (-100) = 100 > 4.
         */
        protected int lastProgress = -100;
        private long startTime;

        public SendCallback(YWMessage message, int type, IWxCallback callback) {
            this.message = message;
            this.callback = callback;
            this.sendType = type;
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onProgress(final int progress) {
            WxLog.v(TAG, "progress" + progress);
            // Forwards progress only for image messages, and only when progress has risen by more
            // than 4 since the last forwarded value. With lastProgress at 10, a report of 14 is
            // dropped and 15 is forwarded; a dropped value does not move lastProgress.
            if (message instanceof IImageMsg && (progress - lastProgress > PROGRESS_STEP)) {
                lastProgress = progress;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccess(Object... result) {
            boolean response = true;
            if (result != null && result.length > 0) {
                if (result[0] instanceof ImRspTribe) {
                    ImRspTribe rspTribe = (ImRspTribe) result[0];
                    // A group response with return code 0X15 is treated as a failure. onError
                    // reports it, and response is then cleared so the success path below is
                    // skipped.
                    if (rspTribe.getRetcode() == 0X15) {
                        onError(rspTribe.getRetcode(), "msg denied by server");
                        response = false;
                    }
                }
            }
            if (message instanceof Message && response) {
                Message msg = (Message) message;
                WxLog.d("tribe", "recieve atFlag = " + msg.getAtFlag()
                        + "getDirection = " + msg.getDirection());
                // Success needs exactly one result. Any other count, including none, resets the
                // state to init and reports error code 0 without recording a monitoring failure.
                if (result != null && result.length == 1) {
                    msg.setHasSend(YWMessageType.SendState.sended);
                    if (result[0] instanceof ImRspSendimmessage) {
                        ImRspSendimmessage imRspSendimmessage = (ImRspSendimmessage) result[0];
                        // A non-zero send time from the server replaces the message's local time.
                        if (imRspSendimmessage.getSendTime() != 0) {
                            ((Message) message).setTime(imRspSendimmessage.getSendTime());
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(message);
                            }
                        }
                    });
                    // Records a monitoring success, labelled by chat kind from sendType.
                    if (sendType == P2P_TYPE) {
                        AppMonitorWrapper.alarmCommitSuccess("Msg", "Send", "单聊");
                    } else if (sendType == TRIBE_TYPE) {
                        AppMonitorWrapper.alarmCommitSuccess("Msg", "Send", "群聊");
                    }

                    // Milliseconds since this callback was built. For example, built at 1000 and
                    // finished at 1350, "350" is logged.
                    long delta = SystemClock.elapsedRealtime() - startTime;
                    // Only subtypes 8, 0, 1, 2 and 4 produce a UT event; any other subtype is not
                    // timed. The subtype goes in as text, the "1" marks success, and the chat kind
                    // picks page 65106 or 65107.
                    if (msg.getSubType() == 0x08) {
                        if (sendType == P2P_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false, "8", "1", String.valueOf(delta), null);
                        } else if (sendType == TRIBE_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false, "8", "1", String.valueOf(delta), null);
                        }
                    } else if (msg.getSubType() == 0) {
                        if (sendType == P2P_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false, "0", "1", String.valueOf(delta), null);
                        } else if (sendType == TRIBE_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false, "0", "1", String.valueOf(delta), null);
                        }
                    } else if (msg.getSubType() == 1) {
                        if (sendType == P2P_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false, "1", "1", String.valueOf(delta), null);
                        } else if (sendType == TRIBE_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false, "1", "1", String.valueOf(delta), null);
                        }
                    } else if (msg.getSubType() == 2) {
                        if (sendType == P2P_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false, "2", "1", String.valueOf(delta), null);
                        } else if (sendType == TRIBE_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false, "2", "1", String.valueOf(delta), null);
                        }
                    } else if (msg.getSubType() == 4) {
                        if (sendType == P2P_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false, "4", "1", String.valueOf(delta), null);
                        } else if (sendType == TRIBE_TYPE) {
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false, "4", "1", String.valueOf(delta), null);
                        }
                    }
                } else {
                    // Reset to init so the message shows as not sent.
                    msg.setHasSend(YWMessageType.SendState.init);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(0, "");
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onError(final int code, final String info) {
            // The state change and logging happen only for Message instances, but the error is
            // still posted to the caller below in every case.
            if (message instanceof Message) {
                Message msg = (Message) message;
                // Returns the message to init so a later send can retry it.
                msg.setHasSend(YWMessageType.SendState.init);
                if (sendType == P2P_TYPE) {
                    AppMonitorWrapper.alarmCommitFail("Msg", "Send", "单聊", String.valueOf(code), info);
                } else if (sendType == TRIBE_TYPE) {
                    AppMonitorWrapper.alarmCommitFail("Msg", "Send", "群聊", String.valueOf(code), info);
                }

                long delta = SystemClock.elapsedRealtime() - startTime;
                // Mirrors the success timing block with "0" for failure and the flag set to true,
                // over the same five subtypes.
                if (msg.getSubType() == 0x08) {
                    if (sendType == P2P_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true, "8", "0", String.valueOf(delta), null);
                    } else if (sendType == TRIBE_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true, "8", "0", String.valueOf(delta), null);
                    }
                } else if (msg.getSubType() == 0) {
                    if (sendType == P2P_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true, "0", "0", String.valueOf(delta), null);
                    } else if (sendType == TRIBE_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true, "0", "0", String.valueOf(delta), null);
                    }
                } else if (msg.getSubType() == 1) {
                    if (sendType == P2P_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true, "1", "0", String.valueOf(delta), null);
                    } else if (sendType == TRIBE_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true, "1", "0", String.valueOf(delta), null);
                    }
                } else if (msg.getSubType() == 2) {
                    if (sendType == P2P_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true, "2", "0", String.valueOf(delta), null);
                    } else if (sendType == TRIBE_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true, "2", "0", String.valueOf(delta), null);
                    }
                } else if (msg.getSubType() == 4) {
                    if (sendType == P2P_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true, "4", "0", String.valueOf(delta), null);
                    } else if (sendType == TRIBE_TYPE) {
                        UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true, "4", "0", String.valueOf(delta), null);
                    }
                }
            }
            // Posted to the main thread, like the success path, so the caller always receives
            // results on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(code, info);
                    }
                }
            });
        }

    }

    /**
     * Passes the caller's callback straight to the channel, with the content, the MIME type and
     * 10, so the caller's callback runs on the channel's thread without send state changes or
     * monitoring.
     */
    private void sendViaCascSiteApp(EgoAccount account, IWxCallback callback, YWMessage message) {
        Message msg = (Message) message;
        SocketChannel.getInstance().reqCascSiteApp(account, callback, msg.getContent(), msg.getMimeType(), 10);
    }

}
