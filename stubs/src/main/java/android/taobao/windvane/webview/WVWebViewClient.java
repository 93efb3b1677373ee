// Stand-in for WindVane's web view client, android.taobao.windvane.webview.WVWebViewClient: shows and hides the
// web view's loading and error views around page loads.
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().onPageFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().onError();
        }
    }
}
