/*
 * Hosts a web page inside a fragment, wires it to the hybrid bridge and forwards lifecycle events
 * to HybridFacade. onCreateView builds a HybridView through createHybridView, which also fills the
 * webView field. It then reads launch parameters from the activity intent. Those parameters set
 * the url, the POST data, user-agent additions and page-tracking info that later methods read.
 * loadUrl adds query parameters to the stored url and starts the load, and the chrome client set
 * up in createHybridView drives the progress bar and ends pull-to-refresh. The fragment also
 * serves as the view factory, URL filter and long-click listener for its own HybridView.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliHybridCallback;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.view.HybridErrorView;
import android.alibaba.support.hybird.view.HybridNaviBar;
import android.alibaba.support.hybird.view.HybridView;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorMessages;
import unnamed.R;

public class FragmentHybridCommon extends FragmentParentBase implements HybridCommon, AliHybridCallback,
        HybridView.UrlFilter, HybridView.ViewFactory, HybridWebView.OnElementLongClickListener {
    /**
     * Format for running a page function with no arguments; clickListener fills it with a callback
     * name, so "onMore" becomes "javascript:onMore()".
     */
    private static final String JS_CALLBACk = "javascript:%s()";
    private static final String TAG = FragmentHybridCommon.class.getSimpleName();
    protected HybridWebView webView;
    protected ProgressBar mProgressBar;
    protected String mPushFlag;
    protected String mFromAction;
    private boolean isFromPush = false;
    protected PageTrackInfo mPageTrackInfo;
    protected String url;
    protected String uaInfo;
    /**
     * Body sent with the first load in loadUrl; it stays null unless the intent carries
     * "_extra_data".
     */
    protected byte[] postData;
    protected boolean mEnableWindowAnimation = true;
    protected boolean mDisableExtParam = false;
    protected int mMenuFlag;

    protected ImageButton mButtonBack;
    protected TextView mButtonOpt1;
    protected ImageView mButtonOpt2;
    protected TextView mButtonClose;

    protected boolean isBackFinish = false;
    protected boolean isHideProgress = false;
    private boolean isCloseVisiable;
    private boolean h5TrackPageInfo;

    private static String[] sArrayWhiteUrl = null;

    private View loadingView;
    private View errorView;

    private HybridTitleBar titleBar;

    protected HybridView hybridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createHybridView must run first, because it sets webView, and the user-agent step below
        // reads webView.
        hybridView = createHybridView();

        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_hybrid_common, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // A height of 0 with weight 1 lets the hybrid view take all the space the layout has left
        // after its other children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;

        hybridView.setLayoutParams(params);
        view.addView(hybridView);
        // uaInfo is only known after this call, so the user-agent suffix is added afterwards. The
        // page is not loaded here; loading waits for loadUrl or loadWebUrl.
        initParamsFromIntent();
        if (!TextUtils.isEmpty(uaInfo)) {
            String oldInfo = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(oldInfo + uaInfo);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HybridFacade.getInstance().onActivityCreated(this, savedInstanceState);
        // The callback slot is static, so only the most recently created fragment receives plugin
        // callbacks. onDestroy clears it again if this fragment still holds it.
        AliCommHybridPlugin.setAliCallback(this);
    }

    /**
     * Reads every launch parameter from the activity intent into fields and returns that intent.
     * An exception inside the try stops the remaining reads, but the default-url fallback and the
     * back-finish flag below still run.
     */
    protected Intent initParamsFromIntent() {
        Intent intent = getActivity().getIntent();
        try {
            url = intent.getStringExtra("_extra_url");
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                // A non-empty url that fails the whitelist is dropped here, so the default url
                // below replaces it.
                if (!GlobalConfig.getInstance().isUrlInWhiteList(url)) {
                    url = null;
                }
            }
            mEnableWindowAnimation = intent.getBooleanExtra(
                    "_extra_enable_animation", true);
            mDisableExtParam = intent.getBooleanExtra(
                    "_extra_disable_ext_params", false);
            mPushFlag = intent.getStringExtra("from");
            mMenuFlag = intent.getIntExtra("_extra_menu_flag", 0);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The class loader is set so the bundle can rebuild the serialized PageTrackInfo.
                extras.setClassLoader(PageTrackInfo.class.getClassLoader());
                mPageTrackInfo = (PageTrackInfo) intent.getSerializableExtra("_extra_page_info");
            }
            if (mPageTrackInfo != null) {
                // The sending page's name becomes mFromAction, and getPageInfo later uses it as
                // the tracking name. mFromAction is never left null.
                mFromAction = mPageTrackInfo.getPageName();
            }
            if (mFromAction == null)
                mFromAction = "";
            uaInfo = intent.getStringExtra("_extra_ua_info");
            postData = intent.getByteArrayExtra("_extra_data");
            HybridFacade.getInstance().onActivityReceiveIntent(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            // Empty, missing or rejected urls all fall back to the facade's default.
            url = HybridFacade.getInstance().getDefaultUrl();
        }
        if (intent != null) {
            // Read outside the try, so a parsing failure above does not reset it.
            isBackFinish = intent.getBooleanExtra("_extra_back_finish", false);
        }
        return intent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HybridFacade.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    public boolean setTitleBar(String json) {
        return false;
    }

    @Override
    public void onSetPullRefreshEnabled(boolean enabled) {
        hybridView.setRefreshable(enabled);
    }

    /**
     * Returns false when there is no share button, when the JSON does not parse, or when no
     * ShareContent can be built from it. An explicit "visible": false hides the button and still
     * returns true.
     */
    @Override
    public boolean setShareButtonOnTitleBar(String shareJSON) {
        if (mButtonOpt2 == null) {
            return false;
        }
        boolean isTrue = true;
        try {
            JSONObject jb = new JSONObject(shareJSON);
            if (!jb.optBoolean("visible")) {
                mButtonOpt2.setVisibility(View.GONE);
            } else {
                // The click listener captures this parsed content, so later calls replace it only
                // by setting a new listener.
                final ShareContent content = ShareContent.restoreFromJson(shareJSON);
                if (content != null) {
                    mButtonOpt2.setVisibility(View.VISIBLE);
                    mButtonOpt2.setImageResource(R.drawable.ic_share);
                    mButtonOpt2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AliPlugin aliPlug = HybridFacade.getInstance().getAliPlugin();
                            // With no plugin registered, the click does nothing.
                            if (aliPlug != null) aliPlug.doShare(getActivity(), content);
                        }
                    });
                } else {
                    isTrue = false;
                    mButtonOpt2.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isTrue = false;
        }
        return isTrue;
    }

    @Override
    public void onDestroy() {
        // The static callback is cleared first, if this fragment still holds it, so no plugin call
        // reaches this fragment while it is torn down. The hybrid view is destroyed only after the
        // superclass.
        AliCommHybridPlugin.clearAliCallback(this);
        HybridFacade.getInstance().onActivityDestroyed(this);
        super.onDestroy();
        if (hybridView != null) {
            hybridView.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HybridFacade.getInstance().onActivityStopped(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        HybridFacade.getInstance().onActivityStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HybridFacade.getInstance().onActivityResumed(this);
    }

    @Override
    public HashMap<String, String> getAnalyticsTrackPageEnterParams() {
        HashMap<String, String> extra = new HashMap<String, String>();
        // The url is put in the map only when it is non-empty, so the map may be empty.
        if (!TextUtils.isEmpty(url)) {
            extra.put("url", url);
        }
        return extra;
    }

    @Override
    public void onPause() {
        super.onPause();
        HybridFacade.getInstance().onActivityPaused(this);
    }

    /**
     * Loads the given address through the hybrid view without extra parameters or POST data. An
     * empty address, or a missing view, is ignored.
     */
    @Override
    public void loadWebUrl(String url) {
        if (!TextUtils.isEmpty(url) && hybridView != null) {
            try {
                hybridView.loadUrl(url);
            } catch (NullPointerException e) {
                Log.e(TAG, "loadWebUrl()", e);
                AliMonitorConfig.checkHybridWebViewLoadUrlNP(ErrorMessages.describeError(e));
            }
        }
    }

    @Override
    public AnalyticsTrackerUtil.PageAnalyticsTracker getPageAnalyticsTracker() {
        return this;
    }

    @Override
    public void loadBaseWebUrl(String path) {
        if (!TextUtils.isEmpty(path) && hybridView != null && hybridView.getWebView() != null) {
            // Calls the web view's own superBaseWebViewLoad instead of going through the hybrid
            // view's loadUrl.
            hybridView.getWebView().superBaseWebViewLoad(path);
        }
    }

    /**
     * Loads the stored url with the extension parameters and postData. The extension parameters
     * are added to the url field itself, not to a copy, unless mDisableExtParam is set.
     */
    public void loadUrl(String option) {
        if (url != null) {
            // Checked before the parameters are added, so it reflects only the url as received.
            h5TrackPageInfo = url.contains("withtrack=h5");
            if (!mDisableExtParam) {
                // Picks the right separator: "a?x=1" becomes "a?x=1&...", and "a" becomes "a?...".
                if (url.contains("?")) {
                    url += "&" + buildExtendParams();
                } else {
                    url += "?" + buildExtendParams();
                }
            }
            // An empty option clears the push flag and "push" sets it. Any other value leaves the
            // flag as it was. getPageInfo reads this flag.
            if (TextUtils.isEmpty(option)) {
                isFromPush = false;
            } else if (option.equals(FromType.PUSH)) {
                isFromPush = true;
            }

            hybridView.loadUrl(url, postData);
        }
    }

    /**
     * Builds a fixed ttid pair and the theme's primary color as hex after an encoded "#". For
     * example, the color 0xFFFF6600 gives "&tabColor=%23ffff6600", with alpha included and no zero
     * padding.
     */
    protected String buildExtendParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("ttid=windvane@android_6.3.0.7");
        sb.append("&tabColor=").append(Uri.encode("#")).append(
                Integer.toHexString(fetchAccentColor()));
        return sb.toString();
    }

    private int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = getContext().obtainStyledAttributes(
                typedValue.data, new int[] { R.attr.colorPrimary });
        // A missing attribute gives 0, which becomes "0" in the parameter.
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Builds the hybrid view with an error view and pull-to-refresh on, and loading and navigation
     * views off. The JS bridge is enabled. This fragment is passed as the view factory and set as
     * URL filter and long-click listener.
     */
    protected HybridView createHybridView() {
        HybridView.Params params = new HybridView.Params();
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);
        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(true);
        HybridView view = new HybridView(getContext(), params, this);
        view.setUrlFilter(this);
        webView = view.getWebView();
        webView.setOnElementLongClickListener(this);
        webView.setWebChromeClient(new HybridWebChromeClient(getContext()) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                FragmentHybridCommon.this.onLoadPageProgressChanged(view, newProgress);
                // Every progress update ends a running pull-to-refresh, if the web view sits in a
                // pull-to-refresh container.
                View child = FragmentHybridCommon.this.hybridView.getWebViewContainer();
                if (child instanceof PullToRefreshBase) {
                    PullToRefreshBase pullToRefreshBase = (PullToRefreshBase) child;
                    pullToRefreshBase.onRefreshComplete();
                }
            }
        });
        return view;
    }

    @Override
    public void doCustomAction(String action) {
    }

    /**
     * Shows progress from 1 to 89: 45 shows the bar at 45, 0 or less resets the bar to 0, and 90
     * or more hides it early. setHideProgress(true) hides it for every update.
     */
    protected void onLoadPageProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            if (isHideProgress) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (newProgress <= 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(0);
                } else if (newProgress >= 90) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        }
    }

    /**
     * Runs the title bar's right button. With a jump url, type 1 opens the url in another activity
     * and type 2 logs a "_buttonMore" event and loads the url in this view. Other types do
     * nothing. Without a jump url, the named page function is called instead.
     */
    protected void clickListener() {
        if (titleBar == null || titleBar.rightButtonJson == null) {
            return;
        }

        if (!TextUtils.isEmpty(titleBar.rightButtonJson.jumpUrl)) {

            if (titleBar.rightButtonJson.buttonType == 1) {
                Intent intent;
                try {
                    //设置了跳转链接
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + titleBar.rightButtonJson.jumpUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // If no activity can handle the url, the exception is caught and nothing
                    // happens.
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            } else if (titleBar.rightButtonJson.buttonType == 2) {

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "_buttonMore", "", 0);

                hybridView.loadUrl(titleBar.rightButtonJson.jumpUrl, null);
            }
        } else {
            String callback = String.format(JS_CALLBACk, titleBar.rightButtonJson.jsCallback);
            hybridView.loadUrl(callback);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HybridFacade.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // The result goes to the facade first and then to the web view, for example for file
        // choosers started from the page.
        hybridView.getWebView().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the tracking info lazily and keeps it. A push launch wins over the sending page's
     * name, and "hybrid_common" is used when neither applies. Info from the intent or from
     * restorePageTracker skips all of this.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            if (isFromPush) {
                mPageTrackInfo = new PageTrackInfo("PushH5", "C07_01");
            } else if (!TextUtils.isEmpty(mFromAction)) {
                mPageTrackInfo = new PageTrackInfo(mFromAction);
            } else {
                mPageTrackInfo = new PageTrackInfo("hybrid_common");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public void restorePageTracker(String pageInfo) {
        if (!TextUtils.isEmpty(pageInfo)) {
            // Page info containing "refer=h5_activity" gets the two-argument constructor with
            // "C08". Empty input keeps the current info.
            if (pageInfo.contains("refer=h5_activity")) {
                mPageTrackInfo = new PageTrackInfo(pageInfo, "C08");
            } else {
                mPageTrackInfo = new PageTrackInfo(pageInfo);
            }
        }
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
    }

    public static interface FromType {
        /**
         * Option value that loadUrl treats as a push launch.
         */
        public static final String PUSH = "push";
    }

    public void onWebViewLongClicked(HybridWebView webview,
                                     WebView.HitTestResult result) {
        HybridFacade.getInstance().onHybridViewLongClicked(this, webview, result);
    }

    @Override
    public boolean doFilter(String url) {
        // Uses the same whitelist as the url check in initParamsFromIntent.
        return GlobalConfig.getInstance().isUrlInWhiteList(url);
    }

    @Override
    public String getDefaultUrl() {
        return HybridFacade.getInstance().getDefaultUrl();
    }

    @Override
    public void onElementLongClick(HybridWebView webView,
                                   WebView.HitTestResult result) {
        onWebViewLongClicked(webView, result);
    }

    /**
     * Builds the loading view once per fragment, a spinner tinted orange and centered in a
     * FrameLayout, and returns that same instance on later calls. The lock is on the fragment, so
     * concurrent first calls still build only one view.
     */
    @Override
    public View createLoadingView(HybridWebView webview) {
        synchronized (this) {
            if (loadingView == null) {
                View contentView = View.inflate(getContext(), R.layout.view_data_loading, null);
                ((ProgressBar) contentView.findViewById(R.id.id_progress_dialog_loading)).
                        getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
                FrameLayout frameLayout = new FrameLayout(getContext());
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER);
                frameLayout.addView(contentView, layoutParams);
                loadingView = frameLayout;
            }
            return loadingView;
        }
    }

    /**
     * Like createLoadingView, keeps a single error view per fragment under the same lock.
     */
    @Override
    public View createErrorView(HybridWebView webview) {
        synchronized (this) {
            if (errorView == null) {
                errorView = new HybridErrorView(getContext());
            }
            return errorView;
        }
    }

    @Override
    public HybridNaviBar createNaviBar(HybridWebView webview) {
        // No navigation bar is supplied, which matches setShowNaviView(false) in createHybridView.
        return null;
    }

    @Override
    public HybridWebView getHybridWebView() {
        return webView;
    }

    @Override
    public void setProhibitPull(boolean isProhibit) {
        if (hybridView != null) {
            hybridView.setProhibitPull(isProhibit);
        }
    }

    @Override
    public void setHideProgress(boolean isHide) {
        // Takes effect on the next progress update in onLoadPageProgressChanged.
        this.isHideProgress = isHide;
    }

    @Override
    public boolean setTitle(String title) {
        // Returns true even when there is no toolbar to set the title on.
        if (getSupportToolbar() != null) {
            getSupportToolbar().setTitle(title);
        }
        return true;
    }
}
