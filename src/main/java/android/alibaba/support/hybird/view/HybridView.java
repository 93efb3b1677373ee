/*
 * Stacks a pull-to-refresh wrapper around a HybridWebView in a vertical layout, with an optional
 * navigation bar below it. init reads a Params object, or defaults when it is null, plus an
 * optional ViewFactory. From these it sets pull-to-refresh, the JS bridge flag, and custom
 * loading, error and navi views on the web view's UI model. Each load first completes
 * scheme-relative URLs, then passes an optional UrlFilter that may swap in a default URL. After
 * destroy both loadUrl methods do nothing.
 */
package android.alibaba.support.hybird.view;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;

public class HybridView extends LinearLayout {
    private HybridWebView mWebView;
    /**
     * Always the PullToRefreshWebView set in init. It is exposed so callers can reach the wrapper
     * rather than the inner web view.
     */
    private View mWebViewContainer;
    private UrlFilter mUrlFilter;
    private PullToRefreshWebView mPullToRefreshWebView;

    public HybridView(Context context) {
        super(context);
        init(context, null, null);
    }

    public HybridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute set is not read; this constructor gets the default Params and no
        // ViewFactory.
        init(context, null, null);
    }

    public HybridView(Context context, Params params, ViewFactory viewFactory) {
        super(context);
        init(context, params, viewFactory);
    }

    public void init(Context context, Params params, ViewFactory viewFactory) {
        setOrientation(VERTICAL);
        if (params == null) {
            params = new Params();
        }
        mPullToRefreshWebView = new PullToRefreshWebView(context);
        mWebView = mPullToRefreshWebView.getRefreshableView();
        setRefreshable(params.supportPullToRefresh);
        // The flag is set on the instance that WVJsBridge.getInstance() returns, not on this
        // view's web view.
        WVJsBridge.getInstance().setEnabled(params.supportJsBridge);
        if (params.showLoadingView) {
            // Loading display is enabled even without a factory; a custom loading view is set only
            // when the factory returns one.
            mWebView.getWvUIModel().enableShowLoading();
            if (viewFactory != null) {
                View loadingView = viewFactory.createLoadingView(mWebView);
                if (loadingView != null) {
                    // Detaches a factory view from any current parent before handing it to the UI
                    // model, since an Android view can have only one parent.
                    if (loadingView.getParent() != null) {
                        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                    }
                    mWebView.getWvUIModel().setLoadingView(loadingView);
                }
            }
        }
        // Unlike loading, the error and navi views need both their flag and a factory; without a
        // factory nothing is set.
        if (params.showErrorView && viewFactory != null) {
            View errorView = viewFactory.createErrorView(mWebView);
            if (errorView != null) {
                if (errorView.getParent() != null) {
                    ((ViewGroup) errorView.getParent()).removeView(errorView);
                }
                mWebView.getWvUIModel().setErrorView(errorView);
            }
        }
        HybridNaviBar naviBarView = null;
        if (params.showNaviView && viewFactory != null) {
            naviBarView = viewFactory.createNaviBar(mWebView);
            if (naviBarView != null) {
                if (naviBarView.getParent() != null) {
                    ((ViewGroup) naviBarView.getParent()).removeView(naviBarView);
                }
                mWebView.getWvUIModel().setNaviBar(naviBarView);
            }
        }
        // Zero height with weight 1 makes the web view fill the vertical space the navi bar
        // leaves. The bar is added second, so it sits at the bottom.
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        webViewLayoutParams.weight = 1f;
        addView(mPullToRefreshWebView, webViewLayoutParams);
        mWebViewContainer = mPullToRefreshWebView;
        if (naviBarView != null) {
            addView(naviBarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setRefreshable(boolean refreshable) {
        mPullToRefreshWebView.setMode(refreshable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    public View getWebViewContainer() {
        return mWebViewContainer;
    }

    public HybridWebView getWebView() {
        return mWebView;
    }

    public void setUrlFilter(UrlFilter filter) {
        mUrlFilter = filter;
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = addScheme(url);
            if (mUrlFilter == null || mUrlFilter.doFilter(url)) {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            } else {
                if (mWebView != null) {
                    // A rejected URL is replaced by the filter's default URL, which is loaded as
                    // is, with no scheme completion.
                    mWebView.loadUrl(mUrlFilter.getDefaultUrl());
                }
            }
        }
    }

    private String addScheme(String url) {
        if (mWebView != null) {
            String currentUrl = mWebView.getUrl();
            if (url.startsWith("//")) {
                String scheme = "";
                if (currentUrl != null) {
                    int i = currentUrl.indexOf('/');
                    if (i > 0) {
                        scheme = currentUrl.substring(0, i);
                    }
                }
                if (TextUtils.isEmpty(scheme)) {
                    scheme = "http:";
                }
                url = scheme + url;
            }
        }
        return url;
    }

    /**
     * An accepted URL is first recorded with setCurrentUrl. It is then posted when postData has
     * bytes, and otherwise loaded as a plain GET.
     */
    public void loadUrl(String url, byte[] postData) {
        if (mWebView != null) {
            url = addScheme(url);
            if (mUrlFilter == null || mUrlFilter.doFilter(url)) {
                mWebView.setCurrentUrl(url, null);
                if (postData != null && postData.length > 0) {
                    mWebView.postUrl(url, postData);
                } else {
                    mWebView.loadUrl(url);
                }
            } else {
                mWebView.loadUrl(mUrlFilter.getDefaultUrl());
            }
        }
    }

    public void destroy() {
        // Child views are removed before the web view is destroyed. The null reference afterwards
        // turns later load calls into no-ops and makes getWebView return null.
        removeAllViews();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void setProhibitPull(boolean prohibitPull) {
        if (mWebViewContainer != null && mWebViewContainer instanceof PullToRefreshWebView) {
            ((PullToRefreshWebView) mWebViewContainer).setProhibitPull(prohibitPull);
        }
    }

    /**
     * Supplies optional custom views; when a method returns null, init sets nothing for that slot.
     */
    public static interface ViewFactory {
        /**
         * @return LoadingView
         */
        View createLoadingView(HybridWebView webView);

        /**
         * @return ErrorView
         */
        View createErrorView(HybridWebView webView);

        HybridNaviBar createNaviBar(HybridWebView webView);
    }

    public static interface UrlFilter {
        /**
         * 过滤一个URL，如果返回true，表示通过，否则将加载DefaultUrl
         */
        boolean doFilter(String url);

        /**
         * 返回一个默认的URL。当filter时，将加载此URL.
         */
        String getDefaultUrl();
    }

    /**
     * Settings are read once by init. The defaults turn on pull-to-refresh, the JS bridge, and the
     * loading and error views, and turn off the navi bar. Changing a Params later does not affect
     * a view already built.
     */
    public static class Params {
        boolean supportPullToRefresh = true;
        boolean supportJsBridge = true;
        boolean showLoadingView = true;
        boolean showErrorView = true;
        boolean showNaviView = false;

        public void setSupportPullToRefresh(boolean supportPullToRefresh) {
            this.supportPullToRefresh = supportPullToRefresh;
        }

        public void setSupportJsBridge(boolean supportJsBridge) {
            this.supportJsBridge = supportJsBridge;
        }

        public void setShowLoadingView(boolean showLoadingView) {
            this.showLoadingView = showLoadingView;
        }

        public void setShowErrorView(boolean showErrorView) {
            this.showErrorView = showErrorView;
        }

        public void setShowNaviView(boolean showNaviView) {
            this.showNaviView = showNaviView;
        }
    }
}
