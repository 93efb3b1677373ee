/*
 * Sets up the WindVane web container once per process and opens urls in a hybrid host activity
 * through a lazily created singleton. init stores the context, the host activity class and the
 * WindVane settings, and checkHybridComponentInit reuses those settings to start WindVane again.
 * Each jump2Url overload fills in defaults and reaches jump2Url(UrlRequest), which adds a missing
 * scheme, packs the request into Intent extras under the HybridConstants keys and starts the host;
 * without an initialised WindVane it does nothing. Lifecycle callbacks and url interceptors are
 * kept in lists and called in registration order.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.plugin.AbstractPluginFactory;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.AliUserPluginListener;
import android.alibaba.support.hybird.plugin.IAliHybridToken;
import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class HybridFacade {
    /**
     * 默认值
     */
    private String defaultUrl = "http://m.marketplace.example";

    /**
     * 手机country
     */
    private String countryCode;

    /**
     * 本地country
     */
    private String countryName;

    /**
     * 是否是调试环境
     */
    private boolean isDebugEnv;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HybridFacade hybridFacade;

    /**
     * Set only by setPluginFactory, so it stays null until a non-null factory is given.
     */
    private AliPlugin aliPlugin;

    /**
     * hybrid跳转的宿主
     */
    private Class<? extends ActivityHybridCommon> hybridActivityClazz;

    private Context context;

    /**
     * The hooks below walk this list with a for-each, so registering or unregistering from inside
     * a callback throws ConcurrentModificationException.
     */
    private List<HybridActivityLifecycleCallback> callbacks = new ArrayList();

    private AbstractPluginFactory pluginFactory;

    private IHybridTrackListener mTrackerListener;

    private ArrayList<UrlInterceptor> mUrlInterceptors = new ArrayList<UrlInterceptor>();

    private IAliHybridToken mAliHybridToken;

    private IHybridHeader mHybridHeader;

    /**
     * The WindVane settings of the last init, so checkHybridComponentInit can set WindVane up again.
     */
    private WVAppParams mWVAppParams;
    /**
     * Kept together with mCacheMode so checkHybridComponentInit can pass WindVaneSDK.init the same
     * arguments as the last init.
     */
    private String mCacheDir;
    private int mCacheMode;

    private HybridFacade() {}

    /**
     * Synchronized so that two threads calling at once still get a single instance.
     */
    public synchronized static HybridFacade getInstance() {
        if (hybridFacade == null) {
            hybridFacade = new HybridFacade();
        }
        return hybridFacade;
    }

    /**
     * Unset Builder values arrive as their defaults: debug false, cacheMode 0, cacheDir null and a
     * null host class.
     */
    public void init(Builder opt) {
        init(opt.context, opt.hybridActivityClazz, opt.appKey, opt.appTag, opt.appVersion, opt.cacheDir, opt.cacheMode, opt.debug);
    }

    /**
     * Each call overwrites the stored settings and runs WindVaneSDK.init and WVAPI.setup again.
     */
    private void init(Context context, Class<? extends ActivityHybridCommon> hybridActivityClazz,
                      String appKey, String appTag, String appVersion, String cacheDir, int cacheMode,
                      boolean isDebugEnv) {
        this.context = context;
        // A null host class falls back to ActivityHybridCommon, so every jump has an activity to
        // start.
        if (hybridActivityClazz == null) {
            this.hybridActivityClazz = ActivityHybridCommon.class;
        } else {
            this.hybridActivityClazz = hybridActivityClazz;
        }
        this.isDebugEnv = isDebugEnv;

        WVAppParams wvAppParams = new WVAppParams();
        wvAppParams.appKey = appKey;
        wvAppParams.appTag = appTag;
        wvAppParams.appVersion = appVersion;

        // Saved before WindVaneSDK.init runs, so a later re-init uses exactly these values.
        mWVAppParams = wvAppParams;
        mCacheDir = cacheDir;
        mCacheMode = cacheMode;
        WindVaneSDK.init(context, cacheDir, cacheMode, wvAppParams);
        WVAPI.setup();
    }

    /**
     * Called before a hybrid web view is set up: sets WindVane up again with the settings of the
     * last init when it is not initialised. Before any init there is nothing to set up.
     */
    public void checkHybridComponentInit() {
        // A null context means init never ran, so there are no saved settings to start WindVane
        // with.
        if (!WindVaneSDK.isInitialized() && context != null) {
            WindVaneSDK.init(context, mCacheDir, mCacheMode, mWVAppParams);
            WVAPI.setup();
        }
    }

    /**
     * The extra headers hybrid web views send with each page load; null for none.
     */
    public void setHybridHeader(IHybridHeader hybridHeader) {
        mHybridHeader = hybridHeader;
    }

    public IHybridHeader getHybridHeader() {
        return mHybridHeader;
    }

    /**
     * The token provider the hybrid worker asks for the user token and the extra parameters of
     * each api call; null until the app sets one.
     */
    public void setAliHybridToken(IAliHybridToken aliHybridToken) {
        mAliHybridToken = aliHybridToken;
    }

    public IAliHybridToken getAliHybridToken() {
        return mAliHybridToken;
    }

    public void setTrackerListener(IHybridTrackListener trackerListener) {
        mTrackerListener = trackerListener;
    }

    /**
     * Registers the plugin class globally with WVPluginManager under the name "ALICommon", so it
     * applies to every WindVane web view, not one page.
     */
    public void enableAliPlugin() {
        //注册全局的插件
        WVPluginManager.registerPlugin("ALICommon", AliCommHybridPlugin.class);
    }

    /**
     * A null listener is ignored; otherwise the listener registers its own plugins in
     * allUserPlugin.
     */
    public void enableUserPlugin(AliUserPluginListener listener) {
        if (listener != null) {
            listener.allUserPlugin();
        }
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    /**
     * A null or empty url keeps the previous default.
     */
    public void setDefaultUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            defaultUrl = url;
        }
    }

    /**
     * Passes a null ua and a null extra Intent; the overload it reaches then turns animation on.
     */
    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo) {
        jump2Url(context, url, title, pageTrackInfo, null, null);
    }

    /**
     * Unlike the other short overloads, this one turns animation off and leaves
     * ignoreDefaultExtParams false while passing the menu flag.
     */
    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo, int menuFlag){
        jump2Url(context,url,title,pageTrackInfo,null,false,false,menuFlag,null);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo,
                         Intent extIntent) {
        jump2Url(context, url, title, pageTrackInfo, null, extIntent);
    }

    private boolean checkScheme(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///android_asset/");
        }
    }

    private String checkAndAddUrlScheme(String url) {
        if(!TextUtils.isEmpty(url) && !checkScheme(url)) {
            if(mTrackerListener != null) {
                mTrackerListener.trackUnSchemeUrl(url);
            }

            if(url.startsWith("//")) {
                // replaceFirst takes a regex, but "//" has no special characters, so it removes
                // exactly the leading pair checked above.
                url = url.replaceFirst("//", "");
            }

            url = "http://" + url;
        }

        return url;
    }

    /**
     * Animation is on and no extra Intent is given.
     */
    public void jump2Url(Context context, String url, String title,
                         PageTrackInfo pageTrackInfo, String ua) {
        jump2Url(context, url, title, pageTrackInfo, ua, true, null);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo,
                         String ua, Intent extIntent) {
        jump2Url(context, url, title, pageTrackInfo, ua, true, extIntent);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo,
                         String ua, boolean enableAnimation, Intent extIntent) {
        jump2Url(context, url, title, pageTrackInfo, ua, enableAnimation, false, extIntent);
    }

    /**
     * The menu flag defaults to 0.
     */
    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo,
                         String ua, boolean enableAnimation, boolean ignoreDefaultExtParams, Intent extIntent) {
        jump2Url(context, url, title, pageTrackInfo, ua, enableAnimation, ignoreDefaultExtParams, 0, extIntent);
    }

    /**
     * Every public overload ends here or in jump2Url(UrlRequest).
     */
    public void jump2Url(Context context, String url, String title, PageTrackInfo pageTrackInfo,
            String ua, boolean enableAnimation, boolean ignoreDefaultExtParams, int menuFlag, Intent extIntent) {
        //添加domain到跳转的url前部
        String newFullUrl = GlobalConfig.getInstance().processUrlByDomainMapping(url);
        // The url is mapped before the request is built, so the scheme check in
        // jump2Url(UrlRequest) sees the mapped url.
        UrlRequest request = new UrlRequest.Builder(context, newFullUrl)
                .setTitle(title)
                .setUA(ua)
                .setPageTrackInfo(pageTrackInfo)
                .setEnableAnimation(enableAnimation)
                .setIgnoreDefaultExtParams(ignoreDefaultExtParams)
                .setMenuFlag(menuFlag)
                .setExtIntent(extIntent)
                .build();
        jump2Url(request);
    }

    /**
     * Does not call checkHybridComponentInit, so when WindVane is not initialised the request is
     * dropped without notice.
     */
    public void jump2Url(UrlRequest request) {
        if (WindVaneSDK.isInitialized()) {
            String url = checkAndAddUrlScheme(request.getUrl());
            // A caller's Intent is reused: its target class is replaced by the host class, and its
            // extras under the keys below are overwritten.
            Intent intent = request.getExtIntent();
            if (intent == null) {
                intent = new Intent();
            }

            // The host class comes from init, so init must run before any jump.
            intent.setClass(request.getContext(), hybridActivityClazz);
            intent.putExtra(HybridConstants.INTENT_EXTRA_PAGE_INFO, request.getPageTrackInfo());
            intent.putExtra(HybridConstants.INTENT_EXTRA_URL, url);
            intent.putExtra(HybridConstants.INTENT_EXTRA_TITLE, request.getTitle());
            intent.putExtra(HybridConstants.INTENT_EXTRA_UA, request.getUA());
            intent.putExtra(HybridConstants.INTENT_EXTRA_ENABLE_ANIMATION,request.isEnableAnimation());
            intent.putExtra(HybridConstants.INTENT_EXTRA_DISABLE_EXT_PARAMS,request.isIgnoreDefaultExtParams());
            intent.putExtra(HybridConstants.INTENT_EXTRA_MENU_FLAG,request.getMenuFlag());
            request.getContext().startActivity(intent);
        }
    }

    /**
     * Opens the url in the hybrid screen like jump2Url, for a result delivered to the activity's
     * onActivityResult with requestCode.
     */
    public void jump2UrlForRequest(Activity activity, String url, String title, PageTrackInfo pageTrackInfo,
            String ua, boolean enableAnimation, boolean ignoreDefaultExtParams, int menuFlag, Intent extIntent,
            int requestCode) {
        // The WindVane check comes first here, so when it fails not even the domain mapping runs.
        if (WindVaneSDK.isInitialized()) {
            String newFullUrl = GlobalConfig.getInstance().processUrlByDomainMapping(url);
            UrlRequest request = new UrlRequest.Builder(activity, newFullUrl)
                    .setTitle(title)
                    .setUA(ua)
                    .setPageTrackInfo(pageTrackInfo)
                    .setEnableAnimation(enableAnimation)
                    .setIgnoreDefaultExtParams(ignoreDefaultExtParams)
                    .setMenuFlag(menuFlag)
                    .setExtIntent(extIntent)
                    .build();
            Intent intent = request.getExtIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClass(activity, hybridActivityClazz);
            intent.putExtra(HybridConstants.INTENT_EXTRA_PAGE_INFO, request.getPageTrackInfo());
            // The scheme is added after the mapping, as in jump2Url(UrlRequest).
            intent.putExtra(HybridConstants.INTENT_EXTRA_URL, checkAndAddUrlScheme(request.getUrl()));
            intent.putExtra(HybridConstants.INTENT_EXTRA_TITLE, request.getTitle());
            intent.putExtra(HybridConstants.INTENT_EXTRA_UA, request.getUA());
            intent.putExtra(HybridConstants.INTENT_EXTRA_ENABLE_ANIMATION, request.isEnableAnimation());
            intent.putExtra(HybridConstants.INTENT_EXTRA_DISABLE_EXT_PARAMS, request.isIgnoreDefaultExtParams());
            intent.putExtra(HybridConstants.INTENT_EXTRA_MENU_FLAG, request.getMenuFlag());
            // The result comes back to the given activity with requestCode, so a plain Context
            // cannot be used here.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Asks the factory for a new plugin on each call instead of using aliPlugin, so
     * setPluginFactory must have been given a non-null factory first or this throws
     * NullPointerException.
     */
    public void jump2NativePage(Context context, String pageUrl) {
        pluginFactory.createAliPlugin().jumpNativePage(context, pageUrl);
    }

    public AliPlugin getAliPlugin() {
        return aliPlugin;
    }

    /**
     * A null factory clears the factory but leaves any aliPlugin made earlier in place.
     */
    public void setPluginFactory(AbstractPluginFactory pluginFactory) {
        this.pluginFactory = pluginFactory;
        if (pluginFactory != null) {
            this.aliPlugin = pluginFactory.createAliPlugin();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebugEnv() {
        return isDebugEnv;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Duplicates are not checked, so a callback registered twice is called twice for each event.
     */
    public void registerHybridActivityLifecycleCallback(
            HybridActivityLifecycleCallback callback) {
        callbacks.add(callback);
    }

    /**
     * List.remove drops only the first match, so a callback registered twice needs two calls to go
     * away.
     */
    public void unregisterHybridActivityLifecycleCallback(
            HybridActivityLifecycleCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 参数: Context context, String url 说明: 该接口函数供业务在Hybrid中注册, 当业务发现需要执行跳转逻辑时返回true, 否则返回false
     */
    public interface UrlInterceptor {
        boolean intercept(Context context, String url);
    }

    /**
     * 注册url拦截器
     *
     * @param interceptor
     */
    public void registerUrlInterceptor(UrlInterceptor interceptor) {
        mUrlInterceptors.add(interceptor);
    }

    /**
     * Interceptors are asked in registration order and the first one that returns true ends the
     * loop, so later ones are not asked; with none registered the result is false.
     */
    public boolean doInterceptor(Context context, String url) {
        for (UrlInterceptor interceptor : mUrlInterceptors) {
            if (interceptor.intercept(context, url)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This hook and the ones below forward one host activity event to each registered callback in
     * registration order.
     */
    void onActivityCreated(HybridCommon activity, Bundle savedInstanceState) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    void onActivityStarted(HybridCommon activity) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    void onActivityResumed(HybridCommon activity) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    void onActivityPaused(HybridCommon activity) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    void onActivityStopped(HybridCommon activity) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    void onActivitySaveInstanceState(HybridCommon activity, Bundle outState) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback
                    .onActivitySaveInstanceState(activity, outState);
        }
    }

    void onActivityDestroyed(HybridCommon activity) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    void onActivityResult(HybridCommon activity, int requestCode, int resultCode, Intent data) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void onActivityReceiveIntent(HybridCommon activity, Intent intent) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityReceiveIntent(activity, intent);
        }
    }

    /**
     * The back action reaches the callbacks as onActivityBackPressed, with the action name passed
     * through.
     */
    void onActivityBackAction(HybridCommon activity, String actionName) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityBackPressed(activity, actionName);
        }
    }

    void onHybridViewLongClicked(HybridCommon activity, HybridWebView hybridWebView, WebView.HitTestResult result) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onHybridViewLongClicked(activity, hybridWebView, result);
        }
    }

    /**
     * The fields are package-private and read directly by HybridFacade.init(Builder), which is why
     * they have no getters.
     */
    public static class Builder {
        Context context;
        String appKey;
        String appTag;
        String appVersion;
        boolean debug = false;
        int cacheMode = 0;
        String cacheDir = null;
        /**
         * Left null, init falls back to ActivityHybridCommon.
         */
        Class<? extends ActivityHybridCommon> hybridActivityClazz;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setHybridActivityClazz(
                Class<? extends ActivityHybridCommon> hybridCommonClazz) {
            this.hybridActivityClazz = hybridCommonClazz;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppTag(String appTag) {
            this.appTag = appTag;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }
    }


    /**
     * jump2Url(UrlRequest) and jump2UrlForRequest put the page info, url, title, ua, animation
     * flag, ext-params flag and menu flag under these keys.
     */
    public interface HybridConstants {
        String INTENT_EXTRA_PAGE_INFO = "_extra_page_info";
        String INTENT_EXTRA_URL = "_extra_url";
        String INTENT_EXTRA_TITLE = "title";
        String INTENT_EXTRA_UA = "_extra_ua_info";
        String INTENT_EXTRA_BACK_FINISH = "_extra_back_finish";
        String INTENT_EXTRA_FROM = "from";
        public static final String INTENT_EXTRA_ENABLE_ANIMATION = "_extra_enable_animation";
        public static final String INTENT_EXTRA_DISABLE_EXT_PARAMS = "_extra_disable_ext_params";
        public static final String INTENT_EXTRA_DATA = "_extra_data";
        public static final String INTENT_EXTRA_MENU_FLAG = "_extra_menu_flag";
    }
}
