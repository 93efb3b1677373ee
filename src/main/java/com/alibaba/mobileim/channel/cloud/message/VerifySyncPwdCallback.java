/*
 * Sends one password check to the cloud history service and turns the reply into a callback
 * result. The request goes over the TCP channel or as an HTTP POST, either blocking or
 * asynchronous. It carries the actor, the server time in seconds, the cloud key, and a token and
 * password that the base request builds from that same time and actor. Every reply ends in
 * parseResult, which stores the qtoken in the shared sync environment before the caller's
 * onSuccess runs.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudJsonNameConst;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudBaseRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the cloud history password of the account ("" for the login password) and stores the
 * password token (qtoken) the server gives back, which the history requests then sign with. The
 * caller hears success, or the server's result code as the error so it can react to it (51001 and
 * 51003 token expired, 51002 wrong password ...).
 */
public class VerifySyncPwdCallback extends CloudRequestCallback {

    private static final String PATH = "imcloud/auth/chat/verify";

    private final String mPassword;

    public VerifySyncPwdCallback(EgoAccount account, int appId, IWxCallback callback, String password) {
        super(account, appId, callback);
        // Null becomes "", so addPwd never receives null.
        mPassword = password == null ? "" : password;
    }

    @Override
    protected int getCommonCmd() {
        return 8195;
    }

    @Override
    protected void internalRequest(boolean sync) {
        CloudBaseRequest request = new CloudBaseRequest();
        String actor = getActor();
        // Server time in milliseconds becomes seconds, and this one value is passed to addNow,
        // addToken and addPwd alike.
        long now = mEgoAccount.getServerTime() / 1000;
        request.addActor(actor);
        request.addNow(now);
        request.addKey(mSyncEnv.getCloudUniqKey());
        request.addToken(mSyncEnv.getCloudToken(), now, actor);
        request.addPwd(mPassword, now, actor);
        // This object is the callback of the asynchronous post. onSuccess reads a TCP reply as
        // plain text and an HTTP reply as bytes to decrypt; the blocking reply is decrypted and
        // parsed here.
        if (isUseTcpChannel()) {
            requestTcpChannel(request.getRequestParamForTcpChannel());
        } else if (sync) {
            parseResult(decryptCloudResponse(HttpChannel.getInstance().syncPostRequest(
                    HttpChannel.getCloudBaseUrl() + PATH, request.getParams())));
        } else {
            HttpChannel.getInstance().asyncPostRequest(HttpChannel.getCloudBaseUrl() + PATH, request.getParams(), this);
        }
    }

    @Override
    public void onSuccess(Object... results) {
        // Exactly one non-null result is expected; anything else fails with code 11.
        if (results != null && results.length == 1 && results[0] != null) {
            String response = String.valueOf(results[0]);
            parseResult(isUseTcpChannel() ? response : decryptCloudResponse(response.getBytes()));
        } else {
            onError(11, "");
        }
    }

    private void parseResult(String response) {
        // A null reply fails with 254, the same code as JSON that doesn't parse or lacks the code
        // field.
        if (response == null) {
            onError(254, "");
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // The name of the code field depends on the channel, so one parse serves TCP and HTTP
            // replies; any non-zero code reaches the caller unchanged.
            int retCode = json.getInt(CloudJsonNameConst.getRetCodeName(isUseTcpChannel()));
            if (retCode != 0) {
                onError(retCode, "");
                return;
            }
            JSONObject result = json.optJSONObject("result");
            // A success without a qtoken still succeeds and leaves the stored token as it was.
            if (result != null && result.has("qtoken")) {
                mSyncEnv.setCloudQToken(result.getString("qtoken"));
            }
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
            onError(254, "");
        }
    }
}
