package android.alibaba.support.hybird;

import android.webkit.WebView;

import java.util.Map;

/**
 * Supplies the extra HTTP headers a hybrid web view sends with a page load. Set on HybridFacade;
 * a null or empty map means the page is loaded without extra headers.
 */
public interface IHybridHeader {

    Map<String, String> getExtendHeader(WebView webView, String url);
}
