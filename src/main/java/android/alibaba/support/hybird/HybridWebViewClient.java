/*
 * Extends the WindVane web view client to report page start and finish to the performance tracker,
 * log load errors and send SSL errors to monitoring. shouldOverrideUrlLoading checks things in a
 * fixed order: the facade's interceptor, then a configured forward address for the URL, then extra
 * request headers from the facade. Only when none of these applies does the parent decide. Each
 * branch handled here returns true, so the WebView does not also load the original URL.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.support.util.LogUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class HybridWebViewClient extends WVWebViewClient {
    private static final String TAG = "HybridWebViewClient";

    public HybridWebViewClient(Context context) {
        super(context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The parent runs first, and then the tracker is told that this URL finished loading. This
        // pairs with the start call in onPageStarted.
        PerformanceTracker.getInstance().onPageLoadFinished(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        PerformanceTracker.getInstance().onPageLoadStart(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.d(TAG, "onReceivedError-" + System.currentTimeMillis() + ": " + errorCode + ", " + description + ", " + failingUrl);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * 是否开始加载URL（劫持scheme）
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        //链接拦截
        boolean result = HybridFacade.getInstance().doInterceptor(mContext, url);
        // A true result means the interceptor consumed the URL, so neither the forward check nor
        // header loading runs.
        if (result) {
            return true;
        }

        String targetUrlForForbiddenH5Address = null;
        // Any failure in the config lookup is swallowed. The target stays null and the URL is
        // treated as not forwarded.
        try {
            targetUrlForForbiddenH5Address = GlobalConfig.getInstance().getForbiddenH5ForwardAddress(url);
        } catch (Throwable t) {
        }
        if (!TextUtils.isEmpty(targetUrlForForbiddenH5Address)) {
            // The forward target is recorded as the current URL before it loads, with the method
            // name as the source tag.
            if (webView instanceof HybridWebView) {
                ((HybridWebView) webView).setCurrentUrl(targetUrlForForbiddenH5Address,
                        "shouldOverrideUrlLoading");
            }
            webView.loadUrl(targetUrlForForbiddenH5Address);

            // Monitoring runs after the redirect has been issued, and its failures are swallowed,
            // so reporting cannot stop the navigation.
            try {
                AliMonitorBuilder builder = new AliMonitorBuilder();
                builder.add("originURL", url);
                builder.add("forwardURL", targetUrlForForbiddenH5Address);
                builder.sendBusinessCommitEvent("forbiddenH5ForwardEvent");
            } catch (Throwable t) {
            }
            return true;
        }

        LogUtil.d(TAG, "shouldOverrideUrlLoading: " + url);
        // When the facade supplies a non-empty header map, the URL is loaded here with those
        // headers, because a plain navigation would not carry them. getExtendHeader is called anew
        // for each check and again for the load.
        if(HybridFacade.getInstance().getHybridHeader() != null &&
                HybridFacade.getInstance().getHybridHeader().getExtendHeader(webView, url) != null &&
                !HybridFacade.getInstance().getHybridHeader().getExtendHeader(webView, url).isEmpty()) {
            if (webView instanceof HybridWebView) {
                ((HybridWebView) webView).setCurrentUrl(url,
                        "shouldOverrideUrlLoading");
            }
            webView.loadUrl(url, HybridFacade.getInstance().getHybridHeader().getExtendHeader(webView, url));
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // The parent decides through the handler whether to proceed or cancel. After that, the
        // SslError's string form is sent as a monitoring event.
        new AliMonitorBuilder().add("error",error.toString()).sendBusinessCommitEvent("onReceivedSslError");
    }

    /**
     * Returns true when there is no context, or when the context is an Activity that is finishing
     * or destroyed. Destroyed is checked only on API 17 and later. Any non-Activity context counts
     * as available.
     */
    @SuppressLint("NewApi")
    private boolean checkContextUnavailable() {
        boolean unavailable = true;
        if (mContext != null) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                unavailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        ? activity.isDestroyed() || activity.isFinishing()
                        : activity.isFinishing();
            } else {
                unavailable = false;
            }
        }
        return unavailable;
    }
}
