/*
 * Wraps a HybridWebView in the pull-to-refresh base so that a pull reloads the page and the
 * refresh indicator clears when the page reports full progress. Every constructor runs init, which
 * installs the reload listener and a chrome client that ends the refresh at progress 100. The base
 * asks isReadyForPullStart and isReadyForPullEnd whether the web view sits at its top or bottom
 * edge. From API 9 on, the web view is an inner subclass that passes each overscroll, along with
 * its own scroll range, to OverscrollHelper.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.hybird.HybridWebChromeClient;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.util.NetWork;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.internal.LoadingLayout;

import unnamed.OverscrollHelper;
import android.alibaba.support.R;

public class PullToRefreshWebView extends PullToRefreshBase<HybridWebView> {
    /**
     * Application context set in init; it is read by the refresh listener and by the inner web
     * view's scroll-range code, which checks it for null.
     */
    private Application context;
    private WebChromeClient defaultWebChromeClient;

    /**
     * When true, a pull from the top is refused whatever the scroll position; the bottom check
     * ignores this flag.
     */
    private boolean isProhibitPull = false;

    public PullToRefreshWebView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        init(context);
    }

    private void init(Context context) {

        this.context = (Application) context.getApplicationContext();
        setOnRefreshListener(defaultOnRefreshListener);
        defaultWebChromeClient = new HybridWebChromeClient(context) {
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final progress value ends the refresh, so the indicator keeps spinning
                // while the reload is still under way.
                if (newProgress == 100) {
                    onRefreshComplete();
                }
            };
        };
        getRefreshableView().setWebChromeClient(defaultWebChromeClient);
        setPullToRefreshOverScrollEnabled(false);
    }

    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected HybridWebView createRefreshableView(Context context,
            AttributeSet attrs) {
        final HybridWebView webView;
        // Below API 9 a plain HybridWebView is used, which does not report overscroll to
        // OverscrollHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new InternalWebViewSDK9(context, attrs);
        } else {
            webView = new HybridWebView(context, attrs);
        }
        return webView;
    }

    public void setProhibitPull(boolean isProhibitPull) {
        this.isProhibitPull = isProhibitPull;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isProhibitPull ? false : getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {

        // getContentHeight is in unscaled page units, so it is multiplied by the zoom scale to get
        // pixels. For example, 500 × 2.0 gives 1000, and with a view height of 800 a pull from the
        // end is allowed once scrollY reaches 200.
        float exactContentHeight = (float) (getRefreshableView()
                .getContentHeight() * getRefreshableView().getScale());
        // Flooring drops any fractional pixel, so a view scrolled to the last whole pixel still
        // counts as being at the bottom.
        float webViewContentHeight = (float) Math.floor(exactContentHeight);

        return getRefreshableView().getScrollY() >= (webViewContentHeight - getRefreshableView()
                .getHeight());
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        getRefreshableView().saveState(saveState);
    }

    /**
     * init installs this as the default listener. Both branches reload the current page, but only
     * the online branch first stamps the loading layout with the last-updated time. A reload that
     * throws ends the refresh at once, because otherwise only the chrome client's progress-100
     * callback would clear the indicator.
     */
    private final OnRefreshListener<HybridWebView> defaultOnRefreshListener = new OnRefreshListener<HybridWebView>() {
        public void onRefresh(
                com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase<HybridWebView> refreshView) {
            if (!NetWork.isAvailable(context)) { // 直接reload之前的网页！
                try {
                    refreshView.getRefreshableView().reload();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRefreshComplete();
                }
            } else {
                // Formats the current time as a numeric date plus a time for the context's locale
                // and appends it to the localized last-update prefix.
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_NUMERIC_DATE);

                refreshView
                        .getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                getResources().getString(
                                        R.string.otp_webview_refresh_last_update)
                                        + label);
                // 发送服务器请求加载网页
                final WebView refreshableView = refreshView.getRefreshableView();
                try {
                    refreshableView.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRefreshComplete();
                }
            }
        }
    };

    protected LoadingLayout createLoadingLayout(Context context,
            Mode mode, TypedArray attrs) {
        LoadingLayout layout = new HybridLoadingLayout(context, mode,
                attrs);

        return layout;
    }

    /**
     * Web view used from API 9, where View.overScrollBy exists. It lets the normal scroll happen
     * and then reports the same deltas to OverscrollHelper, so the pull-to-refresh layout can
     * react to overscroll at the edges.
     */
    @TargetApi(9)
    final class InternalWebViewSDK9 extends HybridWebView {

        static final int OVERSCROLL_FUZZY_THRESHOLD = 2;
        static final float OVERSCROLL_SCALE_FACTOR = 1.5f;

        public InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                int scrollY, int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            final boolean returnValue = super.overScrollBy(deltaX, deltaY,
                    scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverscrollHelper.overScrollBy(PullToRefreshWebView.this, deltaX, scrollX,
                    deltaY, scrollY, getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD,
                    OVERSCROLL_SCALE_FACTOR, isTouchEvent);

            return returnValue;
        }

        /**
         * Returns the pixel distance the content can scroll, never negative. Below API 17 the web
         * view's zoom scale converts the content height; from API 17 on the display's
         * scaledDensity is used, and 1.5 stays if the context, resources or metrics are missing.
         * For example, 1000 × 2.0 = 2000 against an inner height of 1900 − 50 − 50 = 1800 gives
         * 200, while content shorter than the view gives 0.
         */
        private int getScrollRange() {
            float scale = 1.5f;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                scale = PullToRefreshWebView.this.getRefreshableView().getScale();
            } else {
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        if (displayMetrics != null) {
                            scale = displayMetrics.scaledDensity;
                        }
                    }
                }
            }
            float contentHeight = getRefreshableView().getContentHeight()
                    * scale;
            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            return (int) Math.max(0, Math.floor(contentHeight) - height);
        }
    }
}
