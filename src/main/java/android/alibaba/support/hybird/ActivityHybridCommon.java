/*
 * Hosts a web page inside a native screen and ties it to the app's toolbar, back navigation and
 * analytics. initBodyControl builds the HybridView, reads launch options from the Intent, and then
 * loads the URL with extra query parameters. Lifecycle events are forwarded to the HybridFacade
 * singleton. The page drives the toolbar through setTitleBar, setShareButtonOnTitleBar and the
 * title callbacks, and each received page title is pushed on mTitleStack so that back navigation
 * can restore the previous one. The back key walks the web history first and closes the screen
 * only when there is none or a flag demands it.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliHybridCallback;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.HybridViewHandler;
import android.alibaba.support.hybird.view.HybridErrorView;
import android.alibaba.support.hybird.view.HybridNaviBar;
import android.alibaba.support.hybird.view.HybridView;
import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.picture.cache.ImageLoader;

import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.JsonNodeMapper;
import unnamed.R;
import unnamed.ViewHelper;

/**
 * Hybrid通用窗口
 *
 */
public class ActivityHybridCommon extends ActivityParentSecondary implements HybridCommon, AliHybridCallback,
        HybridView.UrlFilter, HybridView.ViewFactory,HybridWebView.OnElementLongClickListener, HybridViewHandler {

    /**
     * Format for the right-button callback: a jsCallback of "onShare" becomes
     * "javascript:onShare()", which the hybrid view runs as script.
     */
    private static final String JS_CALLBACk = "javascript:%s()";

    private static String[] sArrayWhiteUrl = null;
    public interface FromType {
        String PUSH = "push";
    }
    /**
     * 是否是push
     */
    private boolean isFromPush = false;

    public TextView mButtonClose;
    protected ImageView mButtonOpt2;
    protected TextView mButtonOpt1;
    protected ProgressBar mProgressBar;
    private PageTrackInfo mPageTrackInfo;
    private String mTitle;
    private String mFromAction;
    protected int mMenuFlag;
    /**
     * 以Flip动画显示窗口
     */
    private boolean mEnableWindowAnimation = true;
    /**
     * 禁止添加扩展参数
     */
    private boolean mDisableExtParam = false;

    private String mPushFlag;
    private String uaInfo;
    protected byte[] postData;
    /** H5是否发送PV追踪 */
    private boolean h5TrackPageInfo;

    /**
     * Set from the "_extra_back_finish" extra; when true, back closes the screen instead of
     * walking the web history.
     */
    private boolean isBackFinish = false;
    private boolean isHideProgress = false;
    /**
     * When true, doFilter returns true for every URL instead of consulting the global white list.
     */
    private boolean isNoNeedFilter = false;

    protected HybridView hybridView;

    private HybridTitleBar titleBar;

    /**
     * Both views are built lazily on first request and then reused for the life of the activity.
     */
    private View loadingView;
    private View errorView;

    protected HybridWebView webView;

    public String url;

    private boolean isAutoLogin = false;

    /**
     * Becomes true on the first in-page back step, which also shows the close button; setTitleBar
     * only re-shows the close button once this is set.
     */
    private boolean isCloseVisiable;

    /**
     * Holds the titles of pages as they arrive; back pops the current one and shows the new top.
     */
    public Stack<String> mTitleStack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HybridFacade.getInstance().onActivityCreated(this, savedInstanceState);

        AliCommHybridPlugin.setAliCallback(this);
        AliCommHybridPlugin.registerHybridViewHandler(this);

        if (isNeedFlipAnimation()) {
            // mFromAction must already be non-null here or equals throws; initParamsFromIntent
            // guarantees at least an empty string.
            if (mFromAction.equals("plug_in")) {
                overridePendingTransition(R.anim.anim_window_slide_bottom_in,
                        R.anim.anim_window_slide_bottom_out);
            } else {
                overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
            }
        }
        // A disabled animation overrides whichever transition was chosen above with no animation
        // at all.
        if (!mEnableWindowAnimation) {
            overridePendingTransition(0, 0);
        }
        setActivityNavTitle(mTitle);
        mTitleStack = new Stack<String>();
    }

    @Override
    protected int getToolbarLayout() {
        return R.layout.toolbar_with_progress_bar;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return mEnableWindowAnimation;
    }

    /**
     * 从Intent里取得传递的参数.
     *
     * @return 当前Intent
     */
    public Intent initParamsFromIntent() {
        // Errors while reading extras are only logged, so any field after the failing read keeps
        // its previous value.
        Intent intent = getIntent();
        try {
            url = intent.getStringExtra("_extra_url");
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }
            mTitle = intent.getStringExtra("title");
            // A missing title becomes "" so later toolbar calls never receive null.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "";
            }
            setActivityNavTitle(mTitle);

            mEnableWindowAnimation = intent.getBooleanExtra(
                    "_extra_enable_animation", true);
            mDisableExtParam = intent.getBooleanExtra(
                    "_extra_disable_ext_params", false);
            mPushFlag = intent.getStringExtra("from");
            mMenuFlag = intent.getIntExtra("_extra_menu_flag",
                    0);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The class loader is set so that the serialized PageTrackInfo can be unpacked
                // from the extras.
                bundle.setClassLoader(PageTrackInfo.class.getClassLoader());
                mPageTrackInfo = (PageTrackInfo) intent
                        .getSerializableExtra("_extra_page_info");
            }
            if (mPageTrackInfo != null) {
                mFromAction = mPageTrackInfo.getPageName();
            }
            // Falls back to "" when there is no page info or it has no name, so later equals
            // checks cannot throw.
            if (mFromAction == null) {
                mFromAction = "";
            }
            uaInfo = intent.getStringExtra("_extra_ua_info");
            postData = intent.getByteArrayExtra("_extra_data");
            HybridFacade.getInstance().onActivityReceiveIntent(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or blank URL falls back to the facade's default page.
        if (TextUtils.isEmpty(url)) {
            url = HybridFacade.getInstance().getDefaultUrl();
        }

        // These three flags are read outside the try, so they are set even if an earlier extra
        // failed to load.
        if (intent != null) {
            isBackFinish = intent.getBooleanExtra("_extra_back_finish",false);
            isNoNeedFilter = intent.getBooleanExtra("_extra_no_need_filter",false);
            isAutoLogin = intent.getBooleanExtra("_extra_login_auto",false);
        }

        return intent;
    }

    @Override
    public int getMenuDisplayFlag() {
        return mMenuFlag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HybridFacade.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onScreenRotateAfter(int mOrientation) {
        super.onScreenRotateAfter(mOrientation);
        if (!isMaterialDesign()){
        }
    }

    @Override
    public boolean setTitleBar(String jsonStr) {
        // Returns false for null input, unparsable JSON or a null result; the toolbar is left
        // untouched in those cases.
        if (jsonStr == null) {
            return false;
        }
        try {
            titleBar = JsonNodeMapper.toObject(jsonStr, HybridTitleBar.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (titleBar == null) {
            return false;
        }
        
        if (!TextUtils.isEmpty(titleBar.titleText)) {
            mTitle = titleBar.titleText;
            setActivityNavTitle(titleBar.titleText);
        }

        // With no right button described, the button is hidden and any icon background from an
        // earlier call is cleared.
        if (titleBar.rightButtonJson != null) {
            if (isCloseVisiable) {
                mButtonClose.setVisibility(View.VISIBLE);
            }
            // An icon is fetched off the main thread, and the button becomes visible only once a
            // bitmap arrives; a null bitmap leaves it as it was. The method returns true before
            // the load finishes.
            if (titleBar.rightButtonJson.buttonIcon != null) {

                new AsyncTask<String, String, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... values) {
                        ImageLoader imageLoader = ImageLoader.getInstance(AppContextHolder.getInstance().getContext());
                        return imageLoader.loadBitmap(values[0], 10);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        if (result == null) {
                            return;
                        }
                        mButtonOpt1.setText("");
                        ViewHelper.setBackground(mButtonOpt1,new BitmapDrawable(getResources(),result));
                        mButtonOpt1.setVisibility(View.VISIBLE);
                    }

                }.execute(2, titleBar.rightButtonJson.buttonIcon);

            } else {
                // The background is cleared so that an icon set by an earlier call does not remain
                // behind the text.
                mButtonOpt1.setText(titleBar.rightButtonJson.buttonText);
                mButtonOpt1.setVisibility(View.VISIBLE);
                mButtonOpt1.setBackgroundResource(0);
            }
        } else {
            mButtonOpt1.setVisibility(View.GONE);
            mButtonOpt1.setBackgroundResource(0);
        }
        return true;
    }

    @Override
    public void onSetPullRefreshEnabled(boolean enabled) {
        hybridView.setRefreshable(enabled);
    }
    
    @Override
    public boolean setShareButtonOnTitleBar(String jsonParam) {
        try {
            final JSONObject json = new JSONObject(jsonParam);
            // A missing "visible" key counts as false, so the button is hidden and the call still
            // succeeds.
            if (!json.optBoolean("visible")) {
                mButtonOpt2.setVisibility(View.GONE);
                return true;
            }
            final ShareContent content = ShareContent.restoreFromJson(jsonParam);
            // Valid JSON that does not yield share content hides the button and reports failure;
            // malformed JSON returns false without touching the button.
            if (content == null) {
                mButtonOpt2.setVisibility(View.GONE);
                return false;
            }
            mButtonOpt2.setVisibility(View.VISIBLE);
            mButtonOpt2.setImageResource(R.drawable.ic_share);
            mButtonOpt2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
                    if (plugin != null) {
                        plugin.doShare(ActivityHybridCommon.this, content);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
         // The callbacks are removed before the view is destroyed, so the plugin cannot call back
         // into a torn-down screen.
         AliCommHybridPlugin.clearAliCallback(this);
        AliCommHybridPlugin.unregisterHybridViewHandler(this);
         hybridView.destroy();
        HybridFacade.getInstance().onActivityDestroyed(this);
        super.onDestroy();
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


        // h5TrackPageInfo is set in loadUrl from a "withtrack=h5" marker in the URL; when set,
        // native page enter and leave tracking is skipped in both onResume and onPause.
        if (!h5TrackPageInfo) {
            AnalyticsTrackerUtil.onAnalyticsTrackPageEnter(this, getAnalyticsTrackPageEnterParams());

        }
    }

    @Override
    public HashMap<String, String> getAnalyticsTrackPageEnterParams() {

        // Returns an empty map when both the URL and the activity id are empty. The URL reported
        // already includes any parameters that loadUrl appended.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            hashMap.put("url", url);
        }

        String activityId = getActivityId();
        if (!TextUtils.isEmpty(getActivityId())) {
            hashMap.put("activity_id", activityId);
        }
        return hashMap;
    }

    @Override
    public void onPause() {
        super.onPause();
        HybridFacade.getInstance().onActivityPaused(this);

        if (!h5TrackPageInfo) {
            AnalyticsTrackerUtil.onAnalyticsTrackPageLeave(this);

        }
    }

    @Override
    public void loadWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            hybridView.loadUrl(url);
        }

    }

    @Override
    public void loadBaseWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Returns quietly when there is no view to load into, and ignores empty URLs.
            if (hybridView == null || hybridView.getWebView() == null) {
                return;
            }
            hybridView.getWebView().superBaseWebViewLoad(url);
        }

    }

    public void loadUrl(final String fromType) {
        if (url != null) {
            // The marker is checked before the extra parameters are appended, so only the URL
            // supplied by the caller decides H5-side tracking.
            h5TrackPageInfo = url.contains("withtrack=h5");
            if (!mDisableExtParam) {
                // Chooses the separator from whether a query already exists: a URL ending in
                // "page?b=1" gets "&ttid=...", and one ending in "page" gets "?ttid=...". The
                // result is stored back into the url field.
                if (url.contains("?")) {
                    this.url += ("&" + buildExtendParams());
                } else {
                    this.url += ("?" + buildExtendParams());
                }
            }
            // A non-empty value other than "push" leaves isFromPush unchanged.
            if (TextUtils.isEmpty(fromType)) {
                isFromPush = false;
            } else if (fromType.equals(FromType.PUSH)) {
                isFromPush = true;
            }
            hybridView.loadUrl(this.url , postData);
        }
    }

    protected String buildExtendParams() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ttid=").append("windvane@android_8.0.0");
        // "#" is encoded as "%23" and the colour is written as hex, so an accent of 0xFF3366CC
        // gives "&tabColor=%23ff3366cc", alpha byte included.
        sb.append("&tabColor=").append(Uri.encode("#")).append(Integer.toHexString(fetchAccentColor()));
        return sb.toString();
    }

    private int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        // Falls back to 0 when the attribute is not resolved, which gives "tabColor=%230".
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Rebuilds the whole body from the new Intent, which also reloads and resets isFromPush
        // through loadUrl, so the push check below sees the new Intent's value.
        initBodyControl();


        if (isFromPush) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Page_Notif_Market", "market_push_view",
                    "market_push_view", 0);
        }

    }


    protected int getLayoutHeader() {
        return R.layout.view_action_bar_hybrid;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_hybrid_md;
    }

    @Override
    protected void initBodyControl() {
        // createHybridView also fills the webView field, which the user-agent step below depends
        // on.
        hybridView = createHybridView();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_hybrid_common, null);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        layout.addView(hybridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isMaterialDesign()){
            addOurContentView(layout);
        } else {
            setContentView(layout);
        }

        // Intent parameters must be read before loadUrl, which needs url, postData and mPushFlag
        // from them.
        initParamsFromIntent();

        if(!TextUtils.isEmpty(uaInfo)){
            String ua = webView.getSettings().getUserAgentString();
            // The extra user-agent text is appended to the default string rather than replacing
            // it.
            webView.getSettings().setUserAgentString(ua + uaInfo);
        }
        loadUrl(mPushFlag);
    }

    @Override
    protected int getLayoutContent() {
        return super.getLayoutContent();
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClickedAction();
                }
            });
        }
        // Binds the toolbar buttons; setTitleBar and setShareButtonOnTitleBar assume these fields
        // were set here.
        mButtonOpt1 = (TextView) findViewById(R.id.id_button1_ctrl_header_action_bar);
        mButtonOpt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener();
            }
        });
        mButtonOpt2 = (ImageView) findViewById(R.id.id_button2_ctrl_header_action_bar);
        mButtonClose = (TextView) findViewById(R.id.id_button_close_ctrl_header_action_bar);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClickedAction();
            }
        });
    }

    /**
     * 点击关闭
     */
    protected void onCloseClickedAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "_buttonClose", "", 0);
        onReallyBackPressed();
    }

    /**
     * 点击的后退事件
     */
    protected void onBackClickedAction() {
        // The current page's title is popped first, so after navigation the stack top is the
        // previous page's title.
        if(this.mTitleStack != null && this.mTitleStack.size() > 0) {
            this.mTitleStack.pop();
        }
        if(isBackFinish){
            onReallyBackPressed();
        } else {
            if (isAutoLogin) {
                try{
                    WebBackForwardList list = hybridView.getWebView().copyBackForwardList();
                    // At index 1 a back step would land on the first history entry, so in
                    // auto-login mode the screen closes instead.
                    if (list != null && list.getCurrentIndex() == 1) {
                        onReallyBackPressed();
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (hybridView.getWebView().canGoBack()) {
                // A left button type of 1 from the page's title bar closes the screen even when
                // web history exists.
                if (titleBar != null && titleBar.leftButtonType == 1) {
                    onReallyBackPressed();
                    return;
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "_buttonBack", "", 0);
                hybridView.getWebView().goBack();

                if (!isCloseVisiable) {
                    isCloseVisiable = true;
                    mButtonClose.setVisibility(View.VISIBLE);
                }
            } else {
                onReallyBackPressed();
            }

            // 恢复上一页的标题
            Stack<String> stack = mTitleStack;
            // Example: with titles [A, B] and B showing, the pop leaves [A] and A is shown again.
            // The destroyed check covers the cases above that already closed the screen.
            if (!isDestroyed() && stack != null && !stack.isEmpty() && !TextUtils.isEmpty(stack.peek())) {
                setActivityNavTitle(stack.peek());
            }
        }
    }

    protected HybridView createHybridView() {
        HybridView.Params params = new HybridView.Params();
        // The native error view is enabled while the loading view and navigation bar are off;
        // pull-to-refresh and the JS bridge are enabled.
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);
        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(true);
        HybridView hv = new HybridView(this, params, this);
        hv.setUrlFilter(this);

        webView = hv.getWebView();
        webView.setOnElementLongClickListener(this);
        webView.setWebChromeClient(new HybridWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress update also ends any pull-to-refresh in progress, so the refresh
                // spinner stops once the page starts reporting progress.
                onLoadPageProgressChanged(view, newProgress);
                View mWebViewContainer = hybridView.getWebViewContainer();
                if (mWebViewContainer instanceof PullToRefreshBase) {
                    ((PullToRefreshBase)mWebViewContainer).onRefreshComplete();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, final String t) {
                super.onReceivedTitle(view, t);
                if(TextUtils.isEmpty(t)){
                    return;
                }
                String title = t;
                // The placeholder titles "Auto Login" and "Loading..." are replaced by a single
                // space; being non-empty, that space is still pushed and can later be restored by
                // back navigation.
                if (t.equals("Auto Login")) {
                    title = " ";
                } else if (t.equals("Loading...")) {
                    title = " ";
                }
                setActivityNavTitle(title);
                if(mTitleStack != null) {
                    mTitleStack.push(title);
                }
            }

        });

        return hv;
    }



    @Override
    public void doCustomAction(String action) {

    }

    /**
     * 页面加载进度同步
     *
     * @param webview
     * @param progress
     */
    protected void onLoadPageProgressChanged(final WebView webview, int progress) {
        if (mProgressBar != null) {
            // The hide flag wins over every progress value. Progress at or below 0 resets and
            // shows the bar, 90 and above sets the value and hides the bar 300 ms later, and
            // anything in between shows the value.
            if (isHideProgress) {
                mProgressBar.setVisibility(View.GONE);
            } else if (progress <= 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
            } else if (progress >= 90) {
                mProgressBar.setProgress(progress);
                mProgressBar.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
            }
        }
    }



    /**
     * 隐藏后退按钮
     */
    protected void hideBackButton() {
    }


    protected void clickListener() {
        // An empty jumpUrl runs the page's jsCallback; otherwise button type 1 opens the URL
        // through an outside ACTION_VIEW intent, type 2 loads it in this web view, and other types
        // do nothing.
        if (titleBar != null && titleBar.rightButtonJson != null) {
            if (TextUtils.isEmpty(titleBar.rightButtonJson.jumpUrl)) {
                String jsCallback = String.format(JS_CALLBACk, titleBar.rightButtonJson.jsCallback);
                hybridView.loadUrl(jsCallback);
            } else if (titleBar.rightButtonJson.buttonType == 1) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(titleBar.rightButtonJson.jumpUrl + ""));
                    // If no activity can handle the URL, the click does nothing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (ActivityNotFoundException e1) {

                }
            } else if (titleBar.rightButtonJson.buttonType == 2) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "_buttonMore", "", 0);
                hybridView.loadUrl(titleBar.rightButtonJson.jumpUrl, null);
            }
        }
    }

    /*-----------主要控制逻辑---------------*/

    @Override
    public void onBackPressed() {
        onBackClickedAction();
    }

    public void onReallyBackPressed() {
        // The facade is told about the exit before the activity itself handles back.
        HybridFacade.getInstance().onActivityBackAction(this, mFromAction);
        try {
            // If the default back handling throws, the screen is finished directly instead.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            finishActivity();
        }

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);

        // The exit animation mirrors the entrance chosen in onCreate: screens opened as "plug_in"
        // slide out vertically, and the rest use the close animation.
        if (mFromAction.equals("plug_in")) {
            overridePendingTransition(R.anim.anim_window_slide_up_in,
                    R.anim.anim_window_slide_down_out);
        } else {
            overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HybridFacade.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // The result goes to the facade first and then to the web view, so both can consume it.
        hybridView.getWebView().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached: push launches get a fixed name, then the page name from the
        // Intent, else "hybrid_common". restorePageTracker can replace the cached value later.
        if (mPageTrackInfo == null) {
            if (isFromPush) {
                // push 过来的参数已经固定了
                mPageTrackInfo = new PageTrackInfo("PushH5", "C07_01");
            } else if (!TextUtils.isEmpty(mFromAction)) {
                mPageTrackInfo = new PageTrackInfo(mFromAction);
            } else {
                mPageTrackInfo = new PageTrackInfo("hybrid_common");
            }
        }
        return mPageTrackInfo;
    }


    /**
     * 从URL中提取出追踪器信息用于恢复PV追踪数据
     *
     * @param url
     */
    @Override
    public void restorePageTracker(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // URLs carrying "refer=h5_activity" get the extra "C08" value; other non-empty URLs
            // use the URL alone, and empty ones keep the current info.
            if (url.contains("refer=h5_activity")) {
                mPageTrackInfo = new PageTrackInfo(url, "C08");
            } else {
                mPageTrackInfo = new PageTrackInfo(url);
            }
        }
    }


    public void onWebViewLongClicked(HybridWebView webView, final WebView.HitTestResult data) {
        HybridFacade.getInstance().onHybridViewLongClicked(this, webView, data);
    }

    @Override
    public boolean doFilter(String url) {
        if(isNoNeedFilter){
            return true;
        }
        return GlobalConfig.getInstance().isUrlInWhiteList(url);
    }

    @Override
    public String getDefaultUrl() {
        return HybridFacade.getInstance().getDefaultUrl();
    }

    @Override
    public void onElementLongClick(HybridWebView webView, WebView.HitTestResult result) {
        onWebViewLongClicked(webView,result);
    }

    @Override
    public View createLoadingView(HybridWebView hybridWebView) {

        // Locks on the activity, the same monitor that createErrorView uses, so only one loading
        // view is ever created. It is a centred spinner tinted orange inside a FrameLayout.
        synchronized (this) {
            if (loadingView == null) {
                View loadingLayout =  getLayoutInflater().inflate(R.layout.view_data_loading,null );
                ((ProgressBar) loadingLayout.findViewById(R.id.id_progress_dialog_loading)).getIndeterminateDrawable()
                        .setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
                FrameLayout fm = new FrameLayout(ActivityHybridCommon.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                fm.addView(loadingLayout, params);
                loadingView = fm;
            }
            return loadingView;
        }
    }

    @Override
    public synchronized View createErrorView(HybridWebView hybridWebView) {
        if (errorView == null) {
            errorView = new HybridErrorView(this);
        }
        return errorView;
    }

    @Override
    public synchronized HybridNaviBar createNaviBar(HybridWebView hybridWebView) {
        // Returns null for every web view, so this screen supplies no navigation bar of its own.
        return null;
    }

    @Override
    public AnalyticsTrackerUtil.PageAnalyticsTracker getPageAnalyticsTracker() {
        return this;
    }

    @Override
    public boolean isParentPageAnalyticsWork() {
        // Returns false so that the parent's page tracking is not used; this screen tracks pages
        // itself through onResume and onPause.
        return false;
    }

    public void setBarTextRight(String text) {
        if (mButtonOpt1 != null) {
            mButtonOpt1.setText(text);
        }
    }

    public HybridTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public HybridWebView getHybridWebView() {
        return webView;
    }

    @Override
    public void setProhibitPull(boolean isProhibitPull) {
        if (hybridView != null) {
            hybridView.setProhibitPull(isProhibitPull);
        }
    }

    @Override
    public void setHideProgress(boolean isHide) {
        // Only stored; it takes effect on the next progress update, which then hides the bar.
        isHideProgress = isHide;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean setTitle(String s) {
        setActivityNavTitle(s);
        return true;
    }

    /** ALICommon.setNavigationTitle of the page in this screen's web view. */
    @Override
    public void setTitle(WebView view, String title) {
        // Title changes from any other web view are ignored.
        if (view == webView) {
            setActivityNavTitle(title);
        }
    }
}
