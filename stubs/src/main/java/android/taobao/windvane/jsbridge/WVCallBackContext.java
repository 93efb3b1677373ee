// Stand-in for WindVane's bridge callback, android.taobao.windvane.jsbridge.WVCallBackContext: replies to the page by
// calling window.WindVane.onSuccess / onFailure(callbackId, json) in the web view.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final WVWebView mWebView;
    private final String mCallbackId;

    public WVCallBackContext(WVWebView webView, String callbackId) {
        mWebView = webView;
        mCallbackId = callbackId;
    }

    public WVWebView getWebview() {
        return mWebView;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        if (result == null) {
            result = new WVResult();
        }
        reply("onSuccess", result.toJsonString());
    }

    /** Replies with a JSON text the caller already has (a server reply), as it is. */
    public void success(String json) {
        reply("onSuccess", json == null || json.isEmpty() ? new WVResult().toJsonString() : json);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    /** A failure's reply: a result still holding the default success ret answers failed. */
    public void error(WVResult result) {
        if (result == null) {
            result = new WVResult(WVResult.FAIL);
        } else if (WVResult.SUCCESS.equals(result.mRet)) {
            result.setResult(WVResult.FAIL);
        }
        reply("onFailure", result.toJsonString());
    }

    public void error(String message) {
        WVResult result = new WVResult(WVResult.FAIL);
        result.addData("msg", message);
        error(result);
    }

    private void reply(String fn, String json) {
        if (mWebView == null || mCallbackId == null) {
            return;
        }
        final String script = "javascript:window.WindVane&&window.WindVane." + fn + "("
                + JSONObject.quote(mCallbackId) + "," + json + ");";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.superLoadUrl(script);
            }
        });
    }
}
