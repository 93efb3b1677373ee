/*
 * Receives push state broadcasts and turns them into callbacks. Channel connect success or failure
 * goes to the ChannelConnectionListeners held by VConnListenerManager, and service enable or
 * disable goes to the single PushListener from PushListenerManager. The message type comes from
 * XPushManager.getMessageType, not from the intent action, which only has to be non-empty. Both
 * steps in onReceive catch NoSuchMethodError, so a method missing from a linked library prints a
 * stack trace instead of crashing the receiver.
 */
package com.alibaba.tcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.ChannelConnectionListener;

import java.util.Collection;
import java.util.Map;

import unnamed.PushListenerManager;
import unnamed.VConnListenerManager;

/**
 * 用于接收push的连接通道状态更新
 */
public class TCMSStateChangeBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "TCMSStateChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The listener map is fetched and discarded; if getChannelListeners is absent at run
            // time, the error surfaces here, is printed, and handling still goes on.
            VConnListenerManager vConnListenerManager = VConnListenerManager.getInstance();
            vConnListenerManager.getChannelListeners();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        try {
            handleIntent(context, intent);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    private void handleIntent(final Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action, or one whose message type is empty or matches none of the four
        // values below, is ignored without logging.
        if (!TextUtils.isEmpty(action)) {
            String messageType = XPushManager.getInstance().getMessageType(intent);
            if (!TextUtils.isEmpty(messageType)) {
                if (messageType.equals(PushConstant.TCMS_CHANNEL_CONNECTION_SUCCESS)) {
                    String channelKey = intent.getStringExtra(PushConstant.PUSH_CHANNEL_KEY);
                    PushLog.d(TAG, "begin---com.alibaba.tcms.channel.CONNECTIONED---with channel key:"
                            + channelKey);
                    // An empty or missing channel key means no listener is notified.
                    if (!TextUtils.isEmpty(channelKey)) {
                        VConnListenerManager vConnListenerManager = VConnListenerManager.getInstance();
                        Map<String, ChannelConnectionListener> channelConnectionListeners = vConnListenerManager
                                .getChannelListeners();
                        // ALL sends success to every registered listener and skips null entries;
                        // any other key reaches only the listener stored under it, and an unknown
                        // key does nothing.
                        if ("ALL".equals(channelKey)) {
                            Collection<ChannelConnectionListener> copyListeners = channelConnectionListeners.values();
                            if (copyListeners != null && !copyListeners.isEmpty()) {
                                for (ChannelConnectionListener vconnConnectionListener : copyListeners) {
                                    if (vconnConnectionListener != null) {
                                        vconnConnectionListener.channelConnectSuccess();
                                    }
                                }
                            }
                        } else {
                            ChannelConnectionListener vconnConnectionListener = channelConnectionListeners
                                    .get(channelKey);
                            if (vconnConnectionListener != null) {
                                vconnConnectionListener.channelConnectSuccess();
                            }
                        }
                    }
                } else if (messageType.equals(PushConstant.TCMS_CHANNEL_CONNECTION_FAILS)) {
                    String channelKey = intent.getStringExtra(PushConstant.PUSH_CHANNEL_KEY);
                    PushLog.d(TAG,
                            "begin---com.alibaba.tcms.channel.CONNECTIONFAILS---with channel key:"
                                    + channelKey);
                    if (!TextUtils.isEmpty(channelKey)) {
                        VConnListenerManager vConnListenerManager = VConnListenerManager.getInstance();
                        Map<String, ChannelConnectionListener> channelConnectionListeners = vConnListenerManager
                                .getChannelListeners();
                        // Same key handling as the success branch, but each matched listener gets
                        // channelConnectFails.
                        if ("ALL".equals(channelKey)) {
                            Collection<ChannelConnectionListener> copyListeners = channelConnectionListeners.values();
                            if (copyListeners != null && !copyListeners.isEmpty()) {
                                for (ChannelConnectionListener vconnConnectionListener : copyListeners) {
                                    if (vconnConnectionListener != null) {
                                        vconnConnectionListener.channelConnectFails();
                                    }
                                }
                            }
                        } else {
                            ChannelConnectionListener vconnConnectionListener = channelConnectionListeners
                                    .get(channelKey);
                            if (vconnConnectionListener != null) {
                                vconnConnectionListener.channelConnectFails();
                            }
                        }
                    }
                } else if (messageType.equals(PushConstant.PUSH_STATUS_DISABLE_BROADCAST_ACTION)) {
                    PushLog.d(TAG, "begin---com.alibaba.tcms.status.DISABLE");
                    notifyServiceDisable();
                } else if (messageType.equals(PushConstant.PUSH_STATUS_ENABLE_BROADCAST_ACTION)) {
                    PushLog.d(TAG, "begin---com.alibaba.tcms.status.ENABLE");
                    notifyServiceEnable();
                } 
            }
        }
    }

     /**
      * Reports the enabled state synchronously on the receiver's thread, then starts a new thread
      * so the client id fetch runs outside onReceive; the id is passed on only if the result
      * succeeds and is non-empty. With no listener registered, nothing is reported and the client
      * id is not fetched.
      */
     protected void notifyServiceEnable() {
         PushLog.d(TAG, "notifyServiceEnable------");
         // Declared final so the anonymous Runnable below can capture it.
         final PushListener listener = PushListenerManager.getInstance().getPushListener();
         if(listener != null) {
             listener.onServiceStatus(true);
             Thread thread = new Thread(new Runnable() {
                 @Override
                 public void run() {
                     TCMResult<String> tcmResult = XPushManager.getInstance().getClientId();
                     if(tcmResult.isSuccess()) {
                         String clientId = tcmResult.getData();
                         if(!TextUtils.isEmpty(clientId)) {
                             listener.onClientIdUpdate(clientId);
                         }
                     }
                 }
             });
             thread.start();
         } else {
             PushLog.d(TAG, "notifyServiceDisable listener is empty");
         }
     }

     /**
      * Only reports disabled; unlike the enable path, it fetches nothing and starts no thread.
      */
     protected void notifyServiceDisable() {
         PushLog.d(TAG, "notifyServiceDisable------");
         PushListener listener = PushListenerManager.getInstance().getPushListener();
         if(listener != null) {
             listener.onServiceStatus(false);
         } else {
             PushLog.d(TAG, "notifyServiceDisable listener is empty");
         }
     }
}
