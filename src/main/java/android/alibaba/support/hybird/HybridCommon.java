package android.alibaba.support.hybird;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;

public interface HybridCommon {
    Activity getActivity();

    HybridWebView getHybridWebView();

    void loadBaseWebUrl(String str);

    void setHideProgress(boolean z);

    void setProhibitPull(boolean z);
}
