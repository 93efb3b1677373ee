// Stand-in for WindVane's web view decorations, android.taobao.windvane.webview.WVUIModel: the loading view, the
// error view and the navigation bar, laid over the web view while a page loads or after it fails.
package android.taobao.windvane.webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WVUIModel {
    private final WVWebView mWebView;
    private boolean mShowLoading;
    private View mLoadingView;
    private View mErrorView;
    private View mNaviBar;

    WVUIModel(WVWebView webView) {
        mWebView = webView;
    }

    public void enableShowLoading() {
        mShowLoading = true;
    }

    public void disableShowLoading() {
        mShowLoading = false;
        hide(mLoadingView);
    }

    public void setLoadingView(View view) {
        replace(mLoadingView, view);
        mLoadingView = view;
    }

    public void setErrorView(View view) {
        replace(mErrorView, view);
        mErrorView = view;
    }

    public void setNaviBar(View view) {
        replace(mNaviBar, view);
        mNaviBar = view;
    }

    public View getNaviBar() {
        return mNaviBar;
    }

    void onPageStarted() {
        hide(mErrorView);
        if (mShowLoading) {
            show(mLoadingView);
        }
    }

    void onPageFinished() {
        hide(mLoadingView);
    }

    void onError() {
        hide(mLoadingView);
        show(mErrorView);
    }

    private void replace(View old, View view) {
        if (old != null && old.getParent() == mWebView) {
            mWebView.removeView(old);
        }
        if (view != null) {
            view.setVisibility(View.GONE);
            mWebView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static void show(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.bringToFront();
        }
    }

    private static void hide(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }
}
