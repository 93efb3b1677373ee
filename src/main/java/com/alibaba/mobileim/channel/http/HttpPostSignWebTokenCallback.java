package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

/**
 * Hears the reply of a signed POST to the IM HTTP API (HttpChannel.asyncPostSignRequest, signed
 * with the account's sign key and web token) and hands it to the caller: the reply body on
 * success, the failure otherwise.
 */
public class HttpPostSignWebTokenCallback implements IWxCallback {

    private final EgoAccount account;
    private final String url;
    private final Map<String, Object> params;
    private final IWxCallback callback;

    public HttpPostSignWebTokenCallback(EgoAccount account, String url, Map<String, Object> params, IWxCallback callback) {
        this.account = account;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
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
}
