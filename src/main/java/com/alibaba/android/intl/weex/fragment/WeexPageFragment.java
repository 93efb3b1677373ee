/*
 * Hosts a Weex page in a fragment. It picks a source from WeexData (uri, url, inline bundle text
 * or asset path), asks ContentFetcher to load it, and renders the returned text through a
 * WXSDKInstance into a container view. Fetch results arrive through mContentFetcherObserver and
 * are posted to mHandler before rendering; mHandler exists only after onActivityCreated. Render
 * events come back through mIWXRenderListener, which swaps the new root view into the container
 * and hides the progress overlay. Loading starts only once WeexData is set and the view exists, so
 * showWeexPage is tried from onActivityCreated and from the public load and refresh methods.
 * Failures go to the optional WeexPageFragmentCallback and to monitoring events.
 */
package com.alibaba.android.intl.weex.fragment;

import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.contentfetcher.ContentFetcherObserver;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import unnamed.ContentFetcher;
import unnamed.FetchResult;
import unnamed.Logger2;
import android.alibaba.support.R;

public class WeexPageFragment extends FragmentParentBase {


    /**
     * Optional host hooks; every use checks for null, so the fragment still works without a
     * callback.
     */
    private WeexPageFragmentCallback mCallback;

    //////////////////////////////////////  config  //////////////////////////////////////////
    public static final String KEY_SC_SCREEN_WIDTH = "scScreenWidth";
    public static final String KEY_SC_SCREEN_HEIGHT = "scScreenHeight";
    /**
     * Written into mConfigMap on every render with the bundle URL being rendered.
     */
    public static final String KEY_SC_BUNDLEURL = "bundleUrl";
    public static final String KEY_SC_SCREEN_CHANGED = "scOrientationChange";

    //////////////////////////////////////////////////////////////////////////////////////

    protected WXSDKInstance mInstance;

    /**
     * Receives the rendered Weex root view; null until onCreateView runs.
     */
    private FrameLayout mWeexPageContainer;

    /**
     * Progress overlay, shown while loading and hidden on render success, render exception,
     * service failure or network failure.
     */
    private FrameLayout mProgressContainer;

    /**
     * Root view of the latest render, replaced in onViewCreated and hidden at the start of each
     * showWeexPage.
     */
    private View mWeexView;

    /**
     * showWeexPage waits for this flag, because the containers it relies on are only found in
     * onCreateView.
     */
    private boolean hasCreatedView = false;

    private WeexData mWeexData;
    private String mWeexPageName = null;

    /**
     * Reused across renders; only the bundle URL key is written here, and it is overwritten on
     * each render.
     */
    private Map<String, Object> mConfigMap = new HashMap<String, Object>();

    /**
     * Created in onActivityCreated; renderFetchedContent drops fetch results while it is still
     * null.
     */
    private Handler mHandler = null;

    /**
     * The last bundle URL and text rendered, kept so handleWeexScreenConfigurationChanged can
     * render the same content again.
     */
    private String mCurrentBundleUrl = null;
    private String mCurrentWeexText = null;
    private boolean hasPageFinishedTrackPerformance = false;
    /**
     * Set only for uri loads; endTrackPageLoad reports the finish once and clears it, so later
     * calls do nothing.
     */
    private String mTrackUrl = null;

    /**
     * When set, getContext returns this instead of the attached context, so it is usable before
     * attachment.
     */
    private Context mContext;

    /**
     * Only stores the context and data; loading begins in onActivityCreated once the view exists.
     */
    public static WeexPageFragment newWeexPageFragment(Context context, WeexData weexData) {
        WeexPageFragment fragment = new WeexPageFragment();
        fragment.mContext = context;
        fragment.mWeexData = weexData;
        return fragment;
    }

    public void setCallback(WeexPageFragmentCallback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the context and data and tries to load; before the view exists showWeexPage
     * returns, and onActivityCreated loads later.
     */
    public void loadWeexPage(Context context, WeexData weexData) {
        mContext = context;
        mWeexData = weexData;

        showWeexLoadingPageView(true);
        showWeexPage();
    }

    /**
     * Like loadWeexPage but keeps the current context and ignores the call while
     * isActivityAvaiable() is false.
     */
    public void handleWeexInstanceRefresh(WeexData weexData) {
        if (!isActivityAvaiable()) {
            return;
        }
        mWeexData = weexData;
        showWeexLoadingPageView(true);
        showWeexPage();
    }

    public void handleWeexScreenConfigurationChanged() {
        // Nothing has been rendered yet, so there is nothing to redo.
        if (TextUtils.isEmpty(mCurrentWeexText) || TextUtils.isEmpty(mCurrentBundleUrl)) {
            return;
        }
        // Zeroing makes initScreenPoint read the display metrics again, so a portrait 1080x1920
        // size becomes, for example, 1920x1080 after rotation when the callback gives no size.
        mScreenWidth = 0;
        mScreenHeight = 0;
        // Forcing init destroys the old instance and renders the saved text into a new one.
        internalRenderByTextContent(mCurrentBundleUrl, mCurrentWeexText, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bound to the calling thread's looper; fetch callbacks post their work here so rendering
        // runs on that thread.
        mHandler = new Handler();
        // The earliest point where both the view and the data may be ready.
        showWeexPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_weex_page, null);
        mWeexPageContainer = (FrameLayout) view.findViewById(R.id.weex_container);
        mProgressContainer = (FrameLayout) view.findViewById(R.id.progresscontainer);
        // Set before the overlay is shown; from here showWeexPage can proceed.
        hasCreatedView = true;

        showWeexLoadingPageView(true);

        // Monitoring failures are swallowed so they never stop view creation.
        try {
            AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
            aliMonitorBuilder.sendBusinessCommitEvent("WeexPageEnter");
        } catch (Throwable throwable) {
            // do nothing
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaches the listener, destroys the instance and clears the field so the next render
        // builds a new one.
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return mContext != null ? mContext : super.getContext();
    }

    /**
     * Both visibility helpers do nothing while their view is still null.
     */
    private void showWeexLoadingPageView(boolean show) {
        if (show) {
            if (mProgressContainer != null) {
                mProgressContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressContainer != null) {
                mProgressContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showWeexPageView(boolean show) {
        if (show) {
            if (mWeexView != null) {
                mWeexView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mWeexView != null) {
                mWeexView.setVisibility(View.GONE);
            }
        }
    }

    private void showWeexPage() {
        // Locks on the fragment so concurrent calls to this method run one at a time.
        synchronized (WeexPageFragment.this) {
            if (!isActivityAvaiable()) {
                return;
            }

            // A local copy, so the rest of the method uses one consistent WeexData even if the
            // field is replaced.
            final WeexData weexData = mWeexData;
            boolean isCreated = hasCreatedView;
            if (weexData == null || !isCreated) {
                return;
            }

            // Hides the old page until the new render's view arrives.
            showWeexPageView(false);

            mWeexPageName = weexData.pageName;
            if (TextUtils.isEmpty(mWeexPageName)) {
                // Used as the page name passed to render when the data gives none.
                mWeexPageName = "SourcingWeexPage";
            }

            // The first non-empty source wins, in the order uri, url, text, asset; data with both
            // url and weexText fetches the url and ignores the text.
            if (weexData.uri != null) {
                // render weex by uri
                mTrackUrl = weexData.uri.toString();
                PerformanceTracker.getInstance().onPageLoadStart(mTrackUrl);
                // Each fetch reports back through mContentFetcherObserver, which renders the
                // content or handles the failure.
                ContentFetcher.getInstance().fetchUri(getContext(), weexData.uri, mContentFetcherObserver);
            } else if (!TextUtils.isEmpty(weexData.url)) {
                // render weex by url
                ContentFetcher.getInstance().fetchUrl(getContext(), weexData.url, mContentFetcherObserver);
            } else if (!TextUtils.isEmpty(weexData.weexText)) {
                // render weex by load bundle-js format str
                internalRenderByTextContent("enalibaba://android/snippet", weexData.weexText, true);
            } else if (!TextUtils.isEmpty(weexData.assetPath)) {
                ContentFetcher.getInstance().fetchAsset(getContext(), weexData.assetPath, mContentFetcherObserver);
            } else {
                // No usable source: shows a toast, tells the callback and sends a downgrade event.
                Toast.makeText(getContext(), "the uri is empty!", Toast.LENGTH_SHORT).show();

                if (mCallback != null) {
                    mCallback.onWeexDataError(getContext(), weexData);
                }

                try {
                    AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                    aliMonitorBuilder.add("reason", "WeexDataError");
                    aliMonitorBuilder.sendBusinessCommitEvent("WeexDowngrade");
                } catch (Throwable throwable) {
                    // do nothing
                }
            }
        }
    }

    private void endTrackPageLoad() {
        if (mTrackUrl != null) {
            PerformanceTracker.getInstance().onPageLoadFinished(mTrackUrl);
            mTrackUrl = null;
        }
    }

    /**
     * With restart false an existing instance is kept; with true it is destroyed and replaced.
     * Nothing is created while isActivityAvaiable() is false.
     */
    private void renewWXSDKInstance(boolean restart) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (!restart && mInstance != null) {
            return;
        }
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
        }
        mInstance = new WXSDKInstance(getContext());
        mInstance.registerRenderListener(mIWXRenderListener);
    }

    /**
     * A positive callback width wins; otherwise the screen width is used, for example 1080 when
     * the callback returns 0.
     */
    protected int getWeexPageDisplayWidth() {
        int width = mCallback == null ? 0 : mCallback.getWeexContainerWidth();
        if (width <= 0) {
            initScreenPoint();
            width = mScreenWidth;
        }
        return width;
    }

    protected int getWeexPageDisplayHeight() {
        int height = mCallback == null ? 0 : mCallback.getWeexContainerHeight();
        if (height <= 0) {
            initScreenPoint();
            height = mScreenHeight;
        }
        return height;
    }

    /**
     * Cached screen size in pixels; zero means not yet read.
     */
    private int mScreenWidth, mScreenHeight;
    private void initScreenPoint() {
        // Reads only while either value is zero; without an activity or display both stay 0 and
        // render receives 0.
        if (mScreenWidth == 0 || mScreenHeight == 0) {
            Activity activity = getActivity();
            if (null != activity) {
                WindowManager windowManager = activity.getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (null != defaultDisplay) {
                    defaultDisplay.getMetrics(displayMetrics);
                    mScreenWidth = displayMetrics.widthPixels;
                    mScreenHeight = displayMetrics.heightPixels;
                }
            }
        }
    }

    /**
     * Renders bundle text: a null URL falls back to a default, the URL and text are saved for
     * re-rendering, the instance is renewed as requested and the render starts asynchronously.
     */
    private void internalRenderByTextContent (String bundleUrl, String weexText, boolean isForceInit) {
        if (bundleUrl == null) {
            bundleUrl = "enalibaba://android";
        }

        if (!isActivityAvaiable()) {
            return;
        }

        // Sizes are read before the instance is renewed and are passed to render.
        int displayWidth = getWeexPageDisplayWidth();
        int displayHeight = getWeexPageDisplayHeight();
        mConfigMap.put(KEY_SC_BUNDLEURL, bundleUrl);

        mCurrentBundleUrl = bundleUrl;
        mCurrentWeexText = weexText;

        renewWXSDKInstance(isForceInit);

        // Runs asynchronously; the view, success or exception arrives through mIWXRenderListener.
        mInstance.render(mWeexPageName, weexText, mConfigMap, null, displayWidth, displayHeight, WXRenderStrategy.APPEND_ASYNC);

        // Shows the view currently held in mWeexView; the new root view is added later in
        // onViewCreated.
        showWeexPageView(true);
    }

    private void log(String msg) {
        Logger2.log("WeexPageFragment", msg);
    }

    private IWXRenderListener mIWXRenderListener = new IWXRenderListener() {

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            if (!isActivityAvaiable()) {
                return;
            }
            log("into--[onViewCreated]");
            // Removes the previous root only while it is still a child of the container.
            if (mWeexView != null && mWeexPageContainer != null) {
                if (mWeexView.getParent() == mWeexPageContainer) {
                    mWeexPageContainer.removeView(mWeexView);
                }
            }
            mWeexView = view;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mWeexPageContainer.addView(view, layoutParams);

            log("WARenderListener.renderSuccess");

            // The first view of a uri load ends its timing.
            endTrackPageLoad();
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            log("WARenderListener.onRenderSuccess width:" + width + ", height:" + height);

            // The overlay is hidden on render success rather than when the view is created.
            showWeexLoadingPageView(false);

            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("width", String.valueOf(width));
                aliMonitorBuilder.add("height", String.valueOf(height));
                aliMonitorBuilder.sendBusinessCommitEvent("WeexRenderSuccess");
            } catch (Throwable throwable) {
                // do nothing
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            log("WARenderListener.onRefreshSuccess width:" + width + ", height:" + height);

            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("width", String.valueOf(width));
                aliMonitorBuilder.add("height", String.valueOf(height));
                aliMonitorBuilder.sendBusinessCommitEvent("WeexRefreshSuccess");
            } catch (Throwable throwable) {
                // do nothing
            }
        }

        // Hides the overlay, reports the error to the callback, ends timing and sends a downgrade
        // event.
        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            showWeexLoadingPageView(false);
            log("onException: errorCode: " + errCode + ", errorMsg: " + msg);
            if (mCallback != null) {
                mCallback.onWeexPageRenderError(getContext(), mWeexData, errCode, msg);
            }
            endTrackPageLoad();

            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("errorCode", errCode);
                aliMonitorBuilder.add("errorMsg", msg);
                aliMonitorBuilder.add("reason", "WeexRenderException");
                aliMonitorBuilder.sendBusinessCommitEvent("WeexDowngrade");
            } catch (Throwable throwable) {
                // do nothing
            }
        }

    };

    private ContentFetcherObserver mContentFetcherObserver = new ContentFetcherObserver() {

        // Drops the result when isActivityAvaiable() is false, there is no handler yet, or the
        // result is null; otherwise it renders the content with rawUri as the bundle URL, which
        // falls back to the default when null.
        private void renderFetchedContent(final FetchResult fetchResult, boolean isFromCache) {
            final Handler handler = mHandler;
            if (!isActivityAvaiable() || handler == null) {
                return;
            }
            if (fetchResult == null) {
                return;
            }

            // Posting moves rendering onto the handler's thread, whatever thread the fetcher
            // reports on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    internalRenderByTextContent(fetchResult.rawUri, fetchResult.content, true);
                }
            });
        }

        // Network and cache successes render the same way.
        @Override
        public void onFetchContentSuccess(FetchResult fetchResult) {
            renderFetchedContent(fetchResult, false);
        }

        @Override
        public void onFetchCacheSuccess(FetchResult fetchResult) {
            renderFetchedContent(fetchResult, true);
        }

        // The callback is posted, but timing and the downgrade event happen right away on the
        // reporting thread.
        @Override
        public void onFetchFromUnsupportAddress(final String uri) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because it runs later, when the activity
                    // may be gone.
                    if (!isActivityAvaiable() || mCallback == null) {
                        return;
                    }
                    mCallback.onWeexPageRenderDowngrade(getContext(), mWeexData, uri);
                }
            });
            endTrackPageLoad();
            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("address", uri);
                aliMonitorBuilder.add("reason", "WeexFetchUnsupportAddress");
                aliMonitorBuilder.sendBusinessCommitEvent("WeexDowngrade");
            } catch (Throwable throwable) {
                // do nothing
            }
        }

        @Override
        public void onServiceUnavailable(final String host, final int statusCode, final String errorMsg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAvaiable()) {
                        return;
                    }
                    showWeexLoadingPageView(false);
                    if (mCallback != null) {
                        mCallback.onServiceUnavailable(mWeexPageContainer, getContext(), mWeexData, statusCode, errorMsg);
                    }
                }
            });
            endTrackPageLoad();
            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("address", host);
                aliMonitorBuilder.add("statusCode", String.valueOf(statusCode));
                aliMonitorBuilder.add("errorMsg", errorMsg);
                aliMonitorBuilder.add("reason", "WeexFetchServiceUnavailable");
                aliMonitorBuilder.sendBusinessCommitEvent("WeexDowngrade");
            } catch (Throwable throwable) {
                // do nothing
            }
        }

        @Override
        public void onNetworkUnavailabe(final String host) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAvaiable()) {
                        return;
                    }
                    showWeexLoadingPageView(false);
                    if (mCallback != null) {
                        mCallback.onNetworkUnavailable(mWeexPageContainer, getContext(), mWeexData);
                    }
                }
            });
            endTrackPageLoad();
        }


    };

    /**
     * Null before the first render and after onDestroy.
     */
    public WXSDKInstance getWXSDKInstance() {
        return mInstance;
    }
}
