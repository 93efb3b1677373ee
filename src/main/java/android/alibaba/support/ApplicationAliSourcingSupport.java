/*
 * Base Application whose onCreate configures screen type, global config and network request
 * interceptors, then registers startup modules on an AppStartUpManager and runs it. Every request
 * passes a shared NetworkEnvBlock interceptor, which holds it until the network module's init-end
 * callback releases the block. A second interceptor rewrites URLs and adds session, device, step
 * and network-type parameters. Subclasses change behaviour through overridable hooks such as
 * isHttpsHookEnabled, getMtopAppkey, preInitAppNetworkEnv, onCacheModuleInitSuccess,
 * buildSupportModuleOptions and getLeakHelperInner. Module options and the SQLite helper builder
 * are created lazily and cached so callers share one instance.
 */
package android.alibaba.support;

import android.alibaba.support.accs.network.AwcnEngine;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.dns.DnsManager;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.startup.LazyStartUpModule;
import android.alibaba.support.startup.impl.AppCacheModule;
import android.alibaba.support.startup.impl.AppLeakWatchModule;
import android.alibaba.support.startup.impl.AppNetworkModule;
import android.alibaba.support.startup.impl.AppOomAnalysisModule;
import android.alibaba.support.startup.impl.AppSecurityModule;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.UmidUtil;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.picture.ScrawlerApplication;
import com.ta.utdid2.device.Device;
import com.ta.utdid2.device.DeviceInfo;
import com.taobao.dp.OnlineHost;
import com.taobao.statistic.TBS;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.HttpRequest;
import unnamed.NetworkManager;
import unnamed.UrlQueryBuilder;
import unnamed.TransferTask;

public class ApplicationAliSourcingSupport extends ScrawlerApplication {

    public static final String CONFIG_PROTOCOL = "protocol_config";

    /**
     * Registered as a request interceptor in onConfigAppNetworkEnv and released by
     * onAppNetworkEnvAvailable; until then its intercept waits.
     */
    private NetworkEnvBlock mNetworkEnvBlock = new NetworkEnvBlock();

    /**
     * Created in onCreate, so it is null until then; initAppModule and doInit depend on it.
     */
    protected AppStartUpManager mAppStartUpManager;

    private SupportModuleOptions mSupportModuleOptions;

    /**
     * Assigned in initAppModule from getLeakHelperInner; getLeakHelper returns null if read before
     * that.
     */
    private LeakHelper mLeakHelper;
    public ISQLiteOpenHelper.Builder mSQLiteOpenHelperBuilder;
    /**
     * Assigned in initAppModule; setHttpClientConfig dereferences it, so it may only be called
     * after that.
     */
    protected AppNetworkModule mNetworkModule;

    /**
     * Casts the application context, so the running Application must be this class or a subclass,
     * otherwise a ClassCastException is thrown.
     */
    public static LeakHelper getLeakHelper(Context context) {
        return ((ApplicationAliSourcingSupport) context.getApplicationContext()).mLeakHelper;
    }

    /**
     * The application as a Context: getAppInstance() when the app's Application is a
     * ScrawlerApplication; otherwise (ApplicationOneTouchPartner extends Application) the one
     * the runtime context holds.
     */
    public static Context getAppContext() {
        ScrawlerApplication app = getAppInstance();
        return app != null ? app : AppContextHolder.getInstance().getApplication();
    }

    @Override
    public void onCreate() {
        // The order below matters: initConfig registers the NetworkEnvBlock before any module
        // exists, the manager must be created before initAppModule adds modules to it, and doInit
        // runs them only after all are registered.
        super.onCreate();

        // 避免内存泄漏
        avoidMemoryLeak();

        // 基础数据初始化
        initConfig();

        //初始化appStartUpManager
        mAppStartUpManager = new AppStartUpManager();

        // 初始化AppModule
        initAppModule(mAppStartUpManager);

        // 执行初始化
        doInit();


    }

    public void initConfig() {
        String screenType = "phone_port";
        // If the resource lookup throws, the "phone_port" default is kept and passed on.
        try {
            screenType = getString(R.string.screenType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScreenSizeUtil.setScreenTypeByStr(screenType);

        // 初始化全局配置
        GlobalConfig.getInstance().init(this);

        // 预初始化网络配置
        onConfigAppNetworkEnv();
    }

    /**
     * 初始化AppModule
     */
    public void initAppModule(AppStartUpManager appStartUpManager) {
        // Modules are registered in three ways, plain, lazy (with a 2000L argument) and async
        // (only the network module); when each runs is decided by AppStartUpManager.
        appStartUpManager.addAppStartUpModule(new AbstractStartUpModule(this, "UmidConfigModule") {
            @Override
            public void doInit() {
                // Umid初始化
                UmidUtil.setHost(mContext, OnlineHost.USA);
            }
        });

        appStartUpManager.addAppStartUpModule(new
                AppSecurityModule(this));

        appStartUpManager.addLazyStartUpModule(new
                LazyStartUpModule(this, "UmidInitModule", 2000L) {
                    @Override
                    public void doInit() {
                        // Uses getMtopAppkey, so a subclass that overrides it changes the key used
                        // for Umid setup.
                        UmidUtil.asyncInitUmid(getApplicationContext(), getMtopAppkey());
                    }
                });

        AppCacheModule module = new AppCacheModule(this, "AppCacheModule", getString(R.string.app_name));
        module.setModuleInitInterceptor(new AbstractStartUpModule.ModuleInitInterceptor() {
            @Override
            public void onModuleInitStart() {

            }

            @Override
            public void onModuleInitEnd() {
                // Forwards the cache module's end callback to the overridable
                // onCacheModuleInitSuccess hook.
                onCacheModuleInitSuccess();
            }
        });
        appStartUpManager.addAppStartUpModule(module);

        // 初始化AppNetworkModule
        mNetworkModule = new AppNetworkModule(this, isHttpsHookEnabled());
        // The start callback runs the preInitAppNetworkEnv hook; the end callback calls
        // onAppNetworkEnvAvailable, which releases every request waiting in NetworkEnvBlock.
        mNetworkModule.setModuleInitInterceptor(new AbstractStartUpModule.ModuleInitInterceptor() {
            @Override
            public void onModuleInitStart() {
                preInitAppNetworkEnv();
            }

            @Override
            public void onModuleInitEnd() {
                onAppNetworkEnvAvailable();
            }
        });
        // The module's track listener is handed to AwcnEngine before the module is queued.
        AwcnEngine.setTrackListener(mNetworkModule.getTrackListener());
        appStartUpManager.addAsyncStartUpModule(mNetworkModule);

        appStartUpManager.addAppStartUpModule(new AppOomAnalysisModule(this, MonkeyUtils.isMonkeyEnable(this)));
        // Must be assigned before AppLeakWatchModule is built, since that module receives this
        // instance.
        mLeakHelper = getLeakHelperInner();

        appStartUpManager.addAppStartUpModule(new AppLeakWatchModule(this, mLeakHelper));
    }

    /**
     * Called once the cache module has finished initializing.
     */
    public void onCacheModuleInitSuccess() {

    }

    /**
     * Overridable point that runs all registered modules through the manager.
     */
    protected void doInit() {
        mAppStartUpManager.init();
    }

    /**
     * 避免内存泄漏
     */
    protected void avoidMemoryLeak() {
        // The returned services are discarded; the calls only obtain them once through the
        // application context.
        getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Default helper ignores both init and watch; subclasses override this to supply a working
     * one.
     */
    public LeakHelper getLeakHelperInner() {
        return new LeakHelper() {
            @Override
            public void init(Context context) {

            }

            @Override
            public void watch(Object object) {

            }
        };
    }


    /**
     * Called from initConfig before any module runs: adds the query encoder, the NetworkEnvBlock
     * gate, the parameter interceptor, and the DNS manager's interceptor, error handler and
     * response handler.
     */
    public void onConfigAppNetworkEnv() {

        NetworkManager.getInstance().addParamsEncoder(UrlQueryBuilder.class);
        // 网络延迟生效的block
        NetworkManager.getInstance().addRequestInterceptor(mNetworkEnvBlock);
        NetworkManager.getInstance().addRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(HttpRequest request) {
                 // A null request passes through untouched.
                 if(request != null){
                     String url = request.getUrl();
                     if(!TextUtils.isEmpty(url)){
                         // Every occurrence of the app-key token in the URL is replaced with
                         // String.valueOf(AppApiConfig._APP_KEY_PROXY_SET), which covers URLs such
                         // as the one in ApiVocConfig.
                         String tmp =url.replace("YOUR_APP_KEY",String.valueOf(AppApiConfig._APP_KEY_PROXY_SET));
                         request.setUrl(tmp);
                     }

                     //add new params
                     HashMap<String,String> params = request.getParameters();
                     // A missing map is created and attached first so the puts below reach the
                     // request.
                     if(params == null){
                         params = new HashMap<String,String>();
                         request.setParameters(params);
                     }
                     // These defaults stay "unknown" when device ids or the session id are
                     // unavailable.
                     String imeisi = "unknown";
                     String sessionId = "unknown";
                     String step = String.valueOf(AnalyticsTrackerUtil.mStep);
                     String networkType = NetworkUtil.getNetworkType(ApplicationAliSourcingSupport.this);
                     Device device = DeviceInfo.getDevice(ApplicationAliSourcingSupport.this);
                     // Both IMEI and IMSI must be present; they are joined with "_", so IMEI "123"
                     // and IMSI "456" give "123_456".
                     if((device != null  && device.getImei() != null && device.getImsi() != null)){
                         imeisi = DeviceInfo.getDevice(ApplicationAliSourcingSupport.this).getImei() + "_" + DeviceInfo.getDevice(ApplicationAliSourcingSupport.this).getImsi();
                     }
                     if(!TextUtils.isEmpty(TBS.Adv.getUtsid())){
                         sessionId = TBS.Adv.getUtsid();
                     }

                     // Only a method string exactly equal to "Get" (case-sensitive) gets
                     // URL-encoded values, e.g. "a b" becomes "a%20b"; any other method sends them
                     // raw.
                     if(request.getMethod().equals("Get")){
                         imeisi = Uri.encode(imeisi);
                         sessionId = Uri.encode(sessionId);
                         step = Uri.encode(step);
                         networkType = Uri.encode(networkType);
                     }
                     // These four keys overwrite any same-named parameters already on the request.
                     params.put("utSessionId",sessionId);
                     params.put("utImeisi",imeisi);
                     params.put("utStep", step);
                     params.put("networkType", networkType);

                 }

            }
        });
        NetworkManager.getInstance().addRequestInterceptor(DnsManager.getInstance().getRequestInterceptor());
        NetworkManager.getInstance().addErrorHandler(DnsManager.getInstance().getErrorHandler());
        NetworkManager.getInstance().addResponseHandler(DnsManager.getInstance().getResponseHandler());
    }

    /**
     * 网络环境配置
     */
    protected void preInitAppNetworkEnv() {
    }

    /**
     * Default is false; since it is read only when AppNetworkModule is constructed, overriding it
     * takes effect only in a subclass.
     */
    public boolean isHttpsHookEnabled() {
        return false;
    }

    /**
     * Subclasses overriding this must still reach readyNow, otherwise every request stays blocked
     * in NetworkEnvBlock.
     */
    protected void onAppNetworkEnvAvailable() {
        mNetworkEnvBlock.readyNow();
    }

    public String getMtopAppkey() {
        return "YOUR_MTOP_APP_KEY";
    }


    /**
     * Request gate: the flag and lock are static, so all instances share one state, and once
     * opened it stays open for the process.
     */
    static class NetworkEnvBlock implements RequestInterceptor {

        private static boolean sReady = false;
        private static Object sLock = new Object();

        @Override
        public void intercept(HttpRequest request) {
            synchronized (sLock) {
                // The flag is rechecked after each wake-up; an interrupt is only printed and the
                // thread goes back to waiting until readyNow runs.
                while (!sReady) {
                    try {
                        sLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Sets the flag under the lock and wakes every waiting request thread; calling it again
         * changes nothing.
         */
        public void readyNow() {
            synchronized (sLock) {
                sReady = true;
                sLock.notifyAll();
            }
        }
    }


    @Override
    public void trackImageLoaderInfo(TransferTask info) {
        super.trackImageLoaderInfo(info);
        // After the parent's tracking, every transfer field is forwarded to PerformanceTracker for
        // image timing.
        PerformanceTracker.getInstance().onImageRTTrack(info.getUrl(), info.getPath(), info.getTotalBytes(),
                info.getState(), info.getProgress(), info.getSpeed(), info.getDownloadedBytes(),
                info.getStartTime(), info.getEndTime(), info.getRetryCount(), info.isPaused());
    }

    public void setHttpClientConfig() {
       this.mNetworkModule.setHttpClientConfig();
    }

    /**
     * 返回模块性相关选项
     * 每次需要的时候需要返回同一个实例
     * <p>
     * !!!请注意不要在这个方法中做过于耗时间的操作!!!
     *
     * @return 模块化配置文件
     */
    public SupportModuleOptions getSupportModuleOptions() {
        // Built on the first call and then reused until rebuildSupportModuleOptions replaces it.
        if (mSupportModuleOptions == null) {
            mSupportModuleOptions = buildSupportModuleOptions();
        }
        return mSupportModuleOptions;
    }

    public void rebuildSupportModuleOptions() {
        // Callers that already hold the old options keep it; only later getSupportModuleOptions
        // calls see the new instance.
        mSupportModuleOptions = buildSupportModuleOptions();
    }

    /**
     * 创建模块性相关选项
     *
     * @return 模块化配置文件
     */
    public SupportModuleOptions buildSupportModuleOptions() {
        // Default options come from a builder with nothing set; subclasses override this to supply
        // their own.
        return new SupportModuleOptions.Builder().build();
    }

    /**
     * 返回仅在db模块使用的
     * 若有默认实现则返回默认实现
     * 若子类有自定义实现，则返回自定义实现
     * 同一个实例
     */
    public ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder() {
        // The AndroidBuilder default is used only if the public field has not been assigned before
        // the first call, so a subclass can set it beforehand to substitute its own.
        if (mSQLiteOpenHelperBuilder == null) {
            mSQLiteOpenHelperBuilder = new AndroidSQLiteOpenHelper.AndroidBuilder();
        }

        return mSQLiteOpenHelperBuilder;
    }
}
