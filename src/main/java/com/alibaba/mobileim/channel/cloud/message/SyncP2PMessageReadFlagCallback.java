/*
 * Sends read markers for a list of messages with one receiver id over the TCP channel and checks
 * the server's reply. internalRequest packs each message as an id and time pair, and onSuccess
 * validates the reply JSON before passing the raw arguments on.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudSyncMsgReadFlagRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步已读消息给到其他端
 * */
public class SyncP2PMessageReadFlagCallback extends CloudRequestCallback {
    private static final String TAG = "SyncP2PMessageReadFlagCallback";

    private List<IMsg> msgs;
    private String msgReceiverId;

    public SyncP2PMessageReadFlagCallback(EgoAccount account, List<IMsg> msgs,
                                          int appId,String msgReceiverId, IWxCallback callback) {
        super(account, appId, callback);
        this.msgs = msgs;
        this.msgReceiverId = msgReceiverId;
    }

    @Override
    protected void internalRequest(boolean sync) {
        CloudSyncMsgReadFlagRequest request = new CloudSyncMsgReadFlagRequest();
        request.addActor(getActor());
        // An empty receiver id is only logged; the request still goes out without that field.
        if (!TextUtils.isEmpty(msgReceiverId)){
            request.addMsgReceiverid(msgReceiverId);
        }else{
            WxLog.e(TAG,"msgReceiverId is empty");
        }
        if (msgs != null){
            // Each message becomes a two-element array of id as string and time, e.g. id 42 at
            // time 1000 gives ["42",1000].
            JSONArray arr = new JSONArray();
            for (IMsg msg : msgs){
                JSONArray a = new JSONArray();
                a.put(""+msg.getMsgId());
                a.put(msg.getTime());
                arr.put(a);
            }
            request.addMsgs(arr);
        }else{
            WxLog.e(TAG,"msgs is empty");
        }
        // There is no HTTP path: without the TCP channel nothing is sent and only an error is
        // logged.
        if (isUseTcpChannel()) {
            requestTcpChannel(request.getRequestParamForTcpChannel());
        }else{
            WxLog.e(TAG,"SyncP2PMessageReadFlagCallback no http interface");
        }
    }

    @Override
    protected int getCommonCmd() {
        return 16385;
    }

    @Override
    public void onSuccess(Object... args) {
        // Replies with other than exactly one argument are ignored.
        if (args != null && args.length == 1) {
            try {
                WxLog.d(TAG,"SyncP2PMessageReadFlagCallback result is "+args[0].toString());
                JSONObject jsonRet = new JSONObject(args[0].toString());
                // result and msgs are read before code, so a reply missing either throws and ends
                // as error 1 "json error" even when code is nonzero.
                JSONObject resultJson = jsonRet.getJSONObject("result");
                JSONArray jsonArr = resultJson.getJSONArray("msgs");
                int errorCode = jsonRet.getInt("code");
                // Success needs code 0 and at least one echoed message; the caller then gets the
                // original arguments, not the parsed JSON.
                if (errorCode == 0 && jsonArr.length()>0) {
                    mCallback.onSuccess(args);
                }else{
                    // Other replies go to the base onError with the server code and the result
                    // field as text.
                    super.onError(jsonRet.getInt("code"), jsonRet.getString("result"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onError(1,"json error");
            }
        }
    }
}
