/*
 * Web view that sends URL loads and posts through the app's domain-mapping step, and plain loads
 * through optional extra headers from HybridFacade. init makes sure the hybrid component is
 * initialised and installs the hybrid web and chrome clients. It also wires long presses to an
 * element listener and sets cookie, debugging and mixed-content options by Android version.
 * superBaseWebViewLoad bypasses both mapping and headers. destroy clears the context and listener
 * references after the superclass releases the view.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.HybridWebChromeClient;
import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.IHybridHeader;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class HybridWebView extends WVWebView {

    public HybridWebView(Context context) {
        super(context);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        HybridFacade.getInstance().checkHybridComponentInit();
        setWebViewClient(new HybridWebViewClient(context));
        setWebChromeClient(new HybridWebChromeClient(context));
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press counts as handled only when there is a hit-test result and a
                // listener is set. Otherwise returning false lets the default long-press handling
                // run.
                boolean bHandled = false;
                WebView.HitTestResult result = null;
                // A failure in getHitTestResult is printed and treated like a missing result.
                try {
                    result = getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    if (onElementLongClickListener != null) {
                        onElementLongClickListener.onElementLongClick(HybridWebView.this, result);
                        bHandled = true;
                    }
                }
                return bHandled;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages in this view set and send third-party cookies; this API exists only from
            // Lollipop on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents turns on only from KitKat, and only when the
            // application info has the debuggable flag.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                setWebContentsDebuggingEnabled(true);
            }
        }

        enableMixedContent();


    }

    /**
     * 允许Http包含Https
     */
    @TargetApi(21)
    private void enableMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Compatibility mode lets an HTTPS page load some HTTP subresources. Any Throwable
                // from the settings call is printed and ignored.
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private OnElementLongClickListener onElementLongClickListener;

    public void setOnElementLongClickListener(OnElementLongClickListener onElementLongClickListener) {
        this.onElementLongClickListener = onElementLongClickListener;
    }

    /**
     * Passes straight through to the superclass, like the following overrides up to setErrorView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnElementLongClickListener {
        public void onElementLongClick(HybridWebView hybridWebView, WebView.HitTestResult hitTestResult);
    }

    @Override
    public void addJsObject(String name, Object object) {
        super.addJsObject(name, object);
    }

    @Override
    public void setSupportDownload(boolean supportDownload) {
        super.setSupportDownload(supportDownload);
    }

    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        super.setWebChromeClient(chromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
    }

    @Override
    public void supportJavascriptInterface(boolean supportJavascriptInterface) {
        super.supportJavascriptInterface(supportJavascriptInterface);
    }

    /**
     * 设置错误页面
     */
    public void setErrorView(View errorView) {
        getWvUIModel().setErrorView(errorView);
    }

    /**
     * 设置Loading页面
     */
    public void setLoadingView(View loadingView) {
        getWvUIModel().setLoadingView(loadingView);
    }

    /**
     * 带额外请求头加载时也处理域名变量
     *
     * @param additionalHttpHeaders Map(String, String) additionalHttpHeaders
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Empty and javascript: URLs skip domain mapping. Every other URL is rewritten by
        // GlobalConfig before it is loaded with the headers.
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            url = GlobalConfig.getInstance().processUrlByDomainMapping(url);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 处理域名变量
     */
    @Override
    public void loadUrl(final String url) {
        // When the header provider returns a map, the load goes through loadUrl(String, Map),
        // which does the mapping. Otherwise the mapping is done here and the superclass loads
        // without extra headers. In both cases a javascript: URL is left unmapped.
        IHybridHeader headerSetting = HybridFacade.getInstance().getHybridHeader();
        Map<String, String> hybridHearder = null;
        if (headerSetting != null) {
            hybridHearder = headerSetting.getExtendHeader(HybridWebView.this, url);
        }

        if (hybridHearder != null) {
            loadUrl(url, hybridHearder);
        } else {
            String realUrl = url;
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                realUrl = GlobalConfig.getInstance().processUrlByDomainMapping(url);
            }
            super.loadUrl(realUrl);
        }
    }

    /**
     * super父类的loadUrl
     */
    public void superBaseWebViewLoad(String url) {
        // Skips domain mapping and extra headers by calling superLoadUrl directly; empty or null
        // URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            super.superLoadUrl(url);
        }
    }

    /**
     * postUrl的时候也需要处理域名变量
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        // Uses the same mapping rule as the loads, so posted URLs resolve to the same hosts.
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            url = GlobalConfig.getInstance().processUrlByDomainMapping(url);
        }
        super.postUrl(url, postData);
    }

    /**
     * 释放资源的时候置空引用
     */
    @Override
    public void destroy() {
        super.destroy();
        // Clearing these references after super.destroy lets the context and listener be released
        // even while this object is still referenced.
        context = null;
        onElementLongClickListener = null;
    }
}
