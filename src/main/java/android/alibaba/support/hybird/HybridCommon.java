/*
 * Exposes a hybrid page's activity and web view, plus controls for URL loading, progress and pull.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;

public interface HybridCommon {
    Activity getActivity();

    HybridWebView getHybridWebView();

    void loadBaseWebUrl(String url);

    void setHideProgress(boolean isHide);

    void setProhibitPull(boolean isProhibitPull);
}
