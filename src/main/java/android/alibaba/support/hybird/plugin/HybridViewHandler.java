package android.alibaba.support.hybird.plugin;

import android.webkit.WebView;

/**
 * Receives the page's requests to change the screen around the web view, such as
 * ALICommon.setNavigationTitle.
 */
public interface HybridViewHandler {

    void setTitle(WebView webView, String title);
}
