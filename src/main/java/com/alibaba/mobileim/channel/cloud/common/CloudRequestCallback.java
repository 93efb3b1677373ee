package com.alibaba.mobileim.channel.cloud.common;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the cloud (message history) requests. A request needs the account's cloud token: with a
 * valid one request() goes straight to internalRequest, otherwise the token is fetched first
 * (getToken, also called by the subclasses when the server answers that the token expired). The
 * request itself goes over HTTP to HttpChannel.getCloudBaseUrl(), or over the IM long link
 * (requestTcpChannel, command getCommonCmd()); either way the reply comes back to onSuccess as text.
 */
public abstract class CloudRequestCallback implements IWxCallback {

    protected static final String TAG = "CloudRequestCallback";

    /** Command id of the token request over the long link. */
    private static final int CMD_GET_TOKEN = 8193;
    private static final String TOKEN_PATH = "imcloud/auth/token";

    protected EgoAccount mEgoAccount;
    protected IEgoAccount mSyncEnv;
    protected int mAppId;
    protected IWxCallback mCallback;
    protected CloudPerfUtils mPref;
    /** How often the token was fetched again for this request. */
    protected int mGetRctCntsTimes;
    private boolean mUseTcpChannel;

    public CloudRequestCallback(EgoAccount account, int appId, IWxCallback callback) {
        mEgoAccount = account;
        mSyncEnv = account == null ? null : account.asInterface();
        mAppId = appId;
        mCallback = callback;
    }

    /** Sends the request: at once with a valid cloud token, after fetching one otherwise. */
    public void request() {
        if (hasValidToken()) {
            internalRequest(false);
        } else {
            getToken();
        }
    }

    protected abstract void internalRequest(boolean sync);

    /** Command id of this request over the long link. */
    protected abstract int getCommonCmd();

    public boolean isUseTcpChannel() {
        return mUseTcpChannel;
    }

    public void setUseTcpChannel(boolean useTcpChannel) {
        mUseTcpChannel = useTcpChannel;
    }

    /** The account as the cloud knows it: its taobao id, encoded as the cloud ids are. */
    protected String getActor() {
        return Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(mEgoAccount.getID()));
    }

    protected void requestTcpChannel(String param) {
        CloudTcpChannelSocket.request(mEgoAccount, this, getCommonCmd(), param);
    }

    /** The reply body as text; null for no body. */
    protected String decryptCloudResponse(byte[] rawResponse) {
        if (rawResponse == null) {
            return null;
        }
        try {
            return new String(rawResponse, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(rawResponse);
        }
    }

    private boolean hasValidToken() {
        if (mSyncEnv == null || TextUtils.isEmpty(mSyncEnv.getCloudToken())) {
            return false;
        }
        long expire = mSyncEnv.getCloudExpire();
        if (expire <= 0) {
            return true;
        }
        // The expiry is in seconds after the time the token was issued.
        long now = mEgoAccount.getServerTime() / 1000;
        return now < mSyncEnv.getCloudTokenTime() + expire;
    }

    /**
     * Fetches a new cloud token (token, key and lifetime) for the account, stores it, then sends the
     * request; a failure ends the request with that error.
     */
    protected void getToken() {
        IWxCallback tokenCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                String text = result != null && result.length > 0 && result[0] != null ? String.valueOf(result[0]) : null;
                if (text != null && storeToken(text)) {
                    internalRequest(false);
                } else {
                    CloudRequestCallback.this.onError(11, "");
                }
            }

            @Override
            public void onError(int code, String info) {
                CloudRequestCallback.this.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        long now = mEgoAccount.getServerTime() / 1000;
        Map<String, String> params = new HashMap<String, String>();
        params.put("actor", getActor());
        params.put("now", String.valueOf(now));
        params.put("wx_web_token", mSyncEnv == null ? "" : String.valueOf(mSyncEnv.getWebToken()));
        if (isUseTcpChannel()) {
            CloudTcpChannelSocket.request(mEgoAccount, tokenCallback, CMD_GET_TOKEN, new JSONObject(params).toString());
        } else {
            HttpChannel.getInstance().asyncPostRequest(HttpChannel.getCloudBaseUrl() + TOKEN_PATH, params, tokenCallback);
        }
    }

    private boolean storeToken(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt(CloudJsonNameConst.getRetCodeName(isUseTcpChannel()), -1) != 0) {
                WxLog.w(TAG, "getToken failed: " + response);
                return false;
            }
            JSONObject result = json.getJSONObject("result");
            mSyncEnv.setCloudToken(result.getString("token"));
            if (result.has("key")) {
                mSyncEnv.setCloudUniqKey(result.getString("key"));
            }
            mSyncEnv.setCloudExpire(result.optLong("expire", 0));
            mSyncEnv.setCloudTokenTime(mEgoAccount.getServerTime() / 1000);
            return true;
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
            return false;
        }
    }

    @Override
    public void onSuccess(Object... result) {
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    @Override
    public void onError(int code, String info) {
        if (mCallback != null) {
            mCallback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (mCallback != null) {
            mCallback.onProgress(progress);
        }
    }
}
