/*
 * Singleton startup plugin that, when loaded, sets up image-load tracking, the screen type and the
 * global config, then registers the app's startup modules and starts them. Registered
 * SupportModuleInjection listeners receive each startup milestone, in registration order, through
 * postModuleEvent. NetworkEnvBlock holds outgoing HTTP requests from the moment initConfig
 * configures the network environment until the network module's init ends and readyNow releases
 * them. onLoad fixes the order: config first, then module registration, then
 * AppStartUpManager.init.
 */
package android.alibaba.support.internal;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.R;
import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.dns.DnsManager;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AbstractStartUpModule.ModuleInitInterceptor;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.startup.LazyStartUpModule;
import android.alibaba.support.startup.impl.AppCacheModule;
import android.alibaba.support.startup.impl.AppLeakWatchModule;
import android.alibaba.support.startup.impl.AppNetworkModule;
import android.alibaba.support.startup.impl.AppOomAnalysisModule;
import android.alibaba.support.startup.impl.AppSecurityModule;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.UmidUtil;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.cache.DatabaseCache;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.dp.OnlineHost;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.HttpRequest;
import unnamed.RuntimeConfig;
import unnamed.TransferTask;
import unnamed.WeexPlugin;

public class SupportModule extends WeexPlugin {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static SupportModule sInstance = new SupportModule();

    public static SupportModule getInstance() {
        return sInstance;
    }

    private SupportModule() {
    }

    /**
     * Event codes dispatched by postModuleEvent; each code maps to one SupportModuleInjection
     * callback.
     */
    private static final int EVENT_initAppModule = 1;
    private static final int EVENT_preInitAppNetworkEnv = 2;
    private static final int EVENT_initConfig = 3;
    private static final int EVENT_onConfigAppNetworkEnv = 4;
    private static final int EVENT_onAppNetworkEnvAvailable = 5;

    private LeakHelper mLeakHelper;

    public AppNetworkModule mNetworkModule;

    /**
     * A single interceptor, registered with the request manager in onConfigAppNetworkEnv and
     * released in onAppNetworkEnvAvailable.
     */
    private NetworkEnvBlock mNetworkEnvBlock = new NetworkEnvBlock();

    private final List<SupportModuleInjection> mSupportModuleInjections = new ArrayList<SupportModuleInjection>();

    @Override
    protected boolean onLoad(Application application, RuntimeConfig config) {
        initializeImageLoader(application);
        avoidMemoryLeak(application);
        initConfig(application);
        final AppStartUpManager startUpManager = AppStartUpManager.getInstance();
        initAppModule(application, startUpManager);
        doInit(startUpManager);
        return true;
    }

    /**
     * Both service handles are requested from the Application context and discarded; only the
     * lookup itself is wanted.
     */
    protected void avoidMemoryLeak(Application application) {
        application.getSystemService(Context.WIFI_SERVICE);
        application.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private void initializeImageLoader(Application application) {
        ScrawlerManager.initWithHandler(application, new ScrawlerManager.ScrawlerHandler() {

            @Override
            public void handleTrackImageLoaderInfo(TransferTask transferTask) {
                trackImageLoaderInfo(transferTask);
            }
        });
    }

    /**
     * A null task is ignored; otherwise every field of the task goes to PerformanceTracker as one
     * image round-trip record.
     */
    public void trackImageLoaderInfo(TransferTask transferTask) {
        if (transferTask != null) {
            PerformanceTracker.getInstance()
                    .onImageRTTrack(transferTask.getUrl(), transferTask.getPath(),
                                    transferTask.getTotalBytes(), transferTask.getState(),
                                    transferTask.getProgress(), transferTask.getSpeed(),
                                    transferTask.getDownloadedBytes(), transferTask.getStartTime(),
                                    transferTask.getEndTime(), transferTask.getRetryCount(),
                                    transferTask.isPaused());
        }
    }

    protected void initConfig(Application application) {
        // 初始化当前屏幕尺寸类型
        String screenType;
        // If the screenType resource cannot be read, "phone_port" is used so the screen-size
        // utility still gets a type.
        try {
            screenType = application.getResources().getString(R.string.screenType);
        } catch (Exception e) {
            e.printStackTrace();
            screenType = "phone_port";
        }
        ScreenSizeUtil.setScreenTypeByStr(screenType);
        GlobalConfig.getInstance().init(application);
        // Injections hear initConfig after GlobalConfig is initialized and before the network
        // environment is configured.
        postModuleEvent(EVENT_initConfig,null,null);
        onConfigAppNetworkEnv();
    }

    /**
     * Registers plain, lazy and async startup modules, and the manager decides when each one runs.
     * The security module's end hook initializes DatabaseCache with the injected SQLite builder,
     * so the database cache is set up only after security init. The cache module's end hook
     * notifies the options injection. The async network module's start and end hooks drive
     * preInitAppNetworkEnv and onAppNetworkEnvAvailable.
     */
    protected void initAppModule(final Application application, AppStartUpManager startUpManager) {
        startUpManager.addAppStartUpModule(new AbstractStartUpModule(application, "UmidConfigModule") {

            @Override
            public void doInit() {
                UmidUtil.setHost(mContext,OnlineHost.USA);
            }
        });

        final AppSecurityModule appSecurityModule = new AppSecurityModule(application);
        appSecurityModule.setModuleInitInterceptor(new ModuleInitInterceptor() {

            @Override
            public void onModuleInitStart() {
            }

            @Override
            public void onModuleInitEnd() {
                DatabaseCache.getInstance().initContext(application,SupportManager.getISQLiteInjection().getSQLiteOpenHelperBuilder());
            }
        });
        startUpManager.addAppStartUpModule(appSecurityModule);
        startUpManager.addLazyStartUpModule(new LazyStartUpModule(application, "UmidInitModule", 2000) {

            @Override
            public void doInit() {
                UmidUtil.asyncInitUmid(application, AppContextHolder.getInstance().getOptions().getUmidConfig());
            }
        });

        AppCacheModule appCacheModule = new AppCacheModule(application,
                                                           "AppCacheModule",
                                                           application.getResources()
                                                                   .getString(R.string.app_name));
        appCacheModule.setModuleInitInterceptor(new ModuleInitInterceptor() {

            @Override
            public void onModuleInitStart() {
            }

            @Override
            public void onModuleInitEnd() {
                onCacheModuleInitSuccess();
            }
        });

        startUpManager.addAppStartUpModule(appCacheModule);

        // Kept in a field so setHttpClientConfig can reach it later; it stays null until
        // initAppModule has run.
        mNetworkModule = new AppNetworkModule(application, AppContextHolder.getInstance().getOptions()
                .getNetworkConfig());

        // 关联init和module的关系
        mNetworkModule.setModuleInitInterceptor(new ModuleInitInterceptor() {
            @Override
            public void onModuleInitStart() {
                preInitAppNetworkEnv(application);
            }

            @Override
            public void onModuleInitEnd() {
                onAppNetworkEnvAvailable();
            }
        });

        startUpManager.addAsyncStartUpModule(mNetworkModule);

        final AppOomAnalysisModule appOomAnalysisModule = new AppOomAnalysisModule(application,
                                                                                   AppContextHolder
                                                                                           .getInstance().getOptions()
                                                                                           .getOomConfig());
        startUpManager.addAppStartUpModule(appOomAnalysisModule);

        // The same LeakHelper obtained here is handed to the leak-watch module.
        mLeakHelper = SupportManager.getLeakHelper(application);
        // 启动内存泄漏检测模块
        final AppLeakWatchModule appLeakWatchModule = new AppLeakWatchModule(application,
                                                                             mLeakHelper);
        startUpManager.addAppStartUpModule(appLeakWatchModule);

        // Injections receive the application and the manager here, so they can add their own
        // modules before doInit starts them.
        postModuleEvent(EVENT_initAppModule,application,startUpManager);
    }

    protected void onCacheModuleInitSuccess(){
        final OptionsInjection optionsHelper = SupportManager.getOptionsInjection();
        // If no options injection is registered, the cache-init notification is dropped.
        if (optionsHelper != null) {
            optionsHelper.onCacheModuleInitSuccess();
        }
    }

    protected void doInit(AppStartUpManager startUpManager){
        startUpManager.init();
    }

    protected void onConfigAppNetworkEnv() {
        // 网络环境就绪前阻塞请求
        ApiEnvironment.getInstance().getRequestManager().addRequestInterceptor(mNetworkEnvBlock);
        DnsManager.getInstance().attachToHttpMechanism();
        postModuleEvent(EVENT_onConfigAppNetworkEnv,null,null);
    }

    /**
     * 网络模块初始化开始时调用，用于部分情况下需要提前初始化业务层的数据或者资源 ！！！模块不能在此方法中进行耗时操作
     * 
     * @param application
     */
    protected void preInitAppNetworkEnv(Application application) {
        postModuleEvent(EVENT_preInitAppNetworkEnv,application,null);
    }

    // preInitAppNetworkEnv 之后调用，此方法可以开始正常请求任务
    protected void onAppNetworkEnvAvailable() {
        // Releases the waiting request threads before injections are told the network is
        // available, so requests they make are not held.
        mNetworkEnvBlock.readyNow();
        postModuleEvent(EVENT_onAppNetworkEnvAvailable, null, null);
    }

    public void setHttpClientConfig() {
        // Does nothing if called before initAppModule has created the network module.
        if (mNetworkModule != null) {
            mNetworkModule.setHttpClientConfig();
        }
    }

    public void addSupportModuleInjection(SupportModuleInjection supportModuleInjection) {
        // contains uses equals, so an injection equal to one already registered is skipped.
        if (supportModuleInjection != null
            && !mSupportModuleInjections.contains(supportModuleInjection)) {
            mSupportModuleInjections.add(supportModuleInjection);
        }
    }

    /**
     * Calls the matching callback on each registered injection, and unknown codes do nothing. Only
     * initAppModule uses both arguments and preInitAppNetworkEnv uses the application; other
     * callers pass null.
     */
    private void postModuleEvent(int EVENT, Application application,
                                 AppStartUpManager startUpManager) {
        for (SupportModuleInjection supportModuleInjection : mSupportModuleInjections) {
            switch (EVENT) {
                case EVENT_initConfig:
                    supportModuleInjection.initConfig();
                    break;
                case EVENT_initAppModule:
                    supportModuleInjection.initAppModule(application, startUpManager);
                    break;
                case EVENT_preInitAppNetworkEnv:
                    supportModuleInjection.preInitAppNetworkEnv(application);
                    break;
                case EVENT_onConfigAppNetworkEnv:
                    supportModuleInjection.onConfigAppNetworkEnv();
                    break;
                case EVENT_onAppNetworkEnvAvailable:
                    supportModuleInjection.onAppNetworkEnvAvailable();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request gate whose intercept blocks the calling thread until readyNow has run. The flag and
     * the lock are static, so once readyNow runs on any instance, every instance lets requests
     * through, and the flag is never reset.
     */
    static class NetworkEnvBlock implements RequestInterceptor {

        private static boolean sReady = false;
        private static Object sLock = new Object();

        @Override
        public void intercept(HttpRequest request) {
            synchronized (sLock) {
                // The flag is checked again after each wake-up. An interrupt is printed and the
                // waiting resumes, so only readyNow ends the wait.
                while (!sReady) {
                    try {
                        sLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void readyNow() {
            synchronized (sLock) {
                sReady = true;
                // notifyAll wakes every blocked request thread, not just one.
                sLock.notifyAll();
            }
        }
    }
}
