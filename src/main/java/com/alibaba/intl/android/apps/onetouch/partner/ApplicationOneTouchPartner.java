/*
 * Sets up the application process by process, and the first step is the process name. Processes
 * whose name contains "init" only run the base Application callbacks. The TCMS service process
 * stops right after crash reporting. Every other process builds the shared runtime configuration,
 * then sets up the member, IM (Hermes), support, database and ACCS modules, with member and IM
 * limited to the main process. The same object is handed to SupportManager as its
 * SupportModuleInjection, so its overrides configure push handlers, the network delegate chain and
 * the startup modules (tracking, hotpatch, routing, hybrid, language). The member hook links login
 * and logout to the personal database, the ACCS user binding, IM login and A/B switches. The IM
 * settings hook reads notification switches, and the plugin factory hands out the plugin built
 * during hybrid setup.
 */
package com.alibaba.intl.android.apps.onetouch.partner;

import android.alibaba.businessfriends.BusinessFriendsModuleOptions;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConfig;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.impl.SimpleTemplateCardChattingType;
import android.alibaba.hermes.im.model.impl.TemplateWithIconsCardChattingType;
import android.alibaba.hermes.im.model.impl.TemplateWithWatermarkCardChattingType;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import android.alibaba.hermes.injection.ImSettingsConfigHook;
import android.alibaba.member.AliSourcingMemberRouteImpl;
import android.alibaba.member.MemberManager;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.cache.AccountCacheImpl;
import android.alibaba.member.sdk.cache.ContactCacheImpl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.AliOneTouchUgcRouteImpl;
import android.alibaba.onetouch.biz.flow.AliOneTouchFlowRouteImpl;
import android.alibaba.onetouch.order.AliOneTouchOrderRouteImpl;
import android.alibaba.onetouch.biz.flow.config.push.OneTouchFlowStatusMessageHandler;
import android.alibaba.onetouch.order.config.push.OneTouchBillOrderMessageHandler;
import android.alibaba.onetouch.riskmanager.AbTestConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.SupportManager;
import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.accs.AccsEnvironment;
import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.service.AppInitService;
import android.alibaba.support.base.service.pojo.AppBucketAbtestVariablesKey;
import android.alibaba.support.channel.impl.ManifestChannelReader;
import android.alibaba.support.configuration.network.track.CfgGlobalNetworkTrackListener;
import android.alibaba.support.configuration.network.track.CfgGlobalNetworkTrackListenerAdapter;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.hotpatch.sdk.biz.BizHotpatch;
import android.alibaba.support.hybird.ActivityH5SchemaDispatcher;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.IHybridTrackListener;
import android.alibaba.support.hybird.plugin.AbstractPluginFactory;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.IAliHybridToken;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.internal.DefaultISQLiteInjection;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.alibaba.support.language.LanguageSetModel;
import android.alibaba.support.language.LanguageSettingUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;
import android.alibaba.support.push.PushCenter;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.startup.LazyStartUpModule;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.WuaUtil;
import android.alibaba.track.base.service.CacheService;
import android.alibaba.track.base.service.LogService;
import android.alibaba.track.impl.TrackModule;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.nirvana.ext.cache.database.LaiwangSQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.sourcingbase.BaseRuntimeHook;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHome;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHybrid;
import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.tcms.service.WXForegroundBaseService;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AndroidUtil;
import unnamed.ApiEnvironment;
import unnamed.ActivityRouter;
import unnamed.AppContextHolder;
import unnamed.BaseRequestTask;
import unnamed.NetworkSwitches;
import unnamed.DjangoUploadConfig;
import unnamed.FactoryTaskMessageHandler;
import unnamed.GoodsTaskMessageHandler;
import unnamed.HttpDelegates;
import unnamed.HttpRequestClient;
import unnamed.HttpUrlConnectionClient;
import unnamed.HotpatchManager;
import unnamed.HybridPluginImpl;
import unnamed.LeakHelperImpl;
import unnamed.NetworkChain;
import unnamed.NetworkEnvInitializer;
import unnamed.NotificationSettings;
import unnamed.OneTouchChatType;
import unnamed.PatchInfo;
import unnamed.PluginEnabler;
import unnamed.PushNotificationConfig;
import unnamed.RuntimeConfig;
import unnamed.SslHttpDelegateBuilder;

/**
 * Is the Application, the IM settings hook, the hybrid plugin factory and the support module
 * injection at once, so each of those libraries calls back into this single instance.
 */
public class ApplicationOneTouchPartner extends Application implements ImSettingsConfigHook, AbstractPluginFactory,SupportModuleInjection {
    private static final String TAG = ApplicationOneTouchPartner.class.getSimpleName();

    /**
     * Set in onCreate only for processes that pass both the "init" check and the TCMS check;
     * getApplication returns null in the others and before onCreate runs.
     */
    private static ApplicationOneTouchPartner sAplicationOneTouchPartner;

    // 初始化状态
    private boolean ifMainProcess;
    /**
     * Becomes true only in the main process, and only on the launch where the
     * "_app_is_first_launcher" preference is still missing or true; it stays true for the rest of
     * that process's life.
     */
    private static boolean mNewUser = false;

    /**
     * Taken when the class is loaded, which is earlier than onCreate; setAppStartTime can replace
     * it with a later, more precise timestamp.
     */
    private static long sAppStartTime = System.currentTimeMillis();


    public static boolean isNewUser() {
        return mNewUser;
    }


    public static long getAppStartTime() {
        return sAppStartTime;
    }

    public static void setAppStartTime(long time) {
        sAppStartTime = time;
    }


    @Override
    public void onCreate() {
        // Both onCreate and attachBaseContext branch on this name, so a process whose name
        // contains "init" skips MultiDex and all module setup.
        String processName = ApplicationUtil.getCurrentProcessName(this);
        // Such a process only gets the base Application callback: no runtime context, no crash
        // reporter and no static instance.
        if (processName.contains("init")) {
            super.onCreate();
        } else {

            //关闭灰色通知栏
            WXForegroundBaseService.setEnableForeground(false);
            //崩溃收集
            initCashReporter();

            // Must come before isTCMSServiceProcess. In that service process onCreate returns here
            // without module setup; if the check throws, the trace is printed and startup goes on
            // as a normal process.
            SysUtil.setApplication(this);
            try {
                if (SysUtil.isTCMSServiceProcess(this)){
                    return;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Published before buildRuntimeContext so that code reached from there and from
            // initBusinessModules can already use getApplication.
            sAplicationOneTouchPartner = this;
            //  检查当前进程是否为主进程
            ifMainProcess = ApplicationUtil.ifMainProcess(getApplicationContext());

            // Runs before super.onCreate and before initBusinessModules, because
            // initBusinessModules starts the modules through AppContextHolder, which must already
            // hold the config built here.
            buildRuntimeContext();

            super.onCreate();

            initBusinessModules(ifMainProcess);
        }

    }


    /**
     * 初始化运行时环境
     */
    private void buildRuntimeContext() {
        // init(this) has to come before getRuntimeConfig, since the config is read from the holder
        // just set up.
        AppContextHolder contextHolder = AppContextHolder.getInstance();
        contextHolder.init(this);

        RuntimeConfig runtimeEnv = contextHolder.getRuntimeConfig();
        runtimeEnv.setMonkeyEnabled(MonkeyUtils.isMonkeyEnable(this));
        runtimeEnv.setHttpsHookEnabled(isHttpsHookEnabled());
        // Debug stays off here, as it does in initCashReporter, which passes false on its own.
        runtimeEnv.setDebugEnabled(false);
        runtimeEnv.setMtopAppKey(getMtopAppkey());

        // The same key set number is written to AppApiConfig._APP_KEY_PROXY_SET in initConfig; the
        // two must stay equal.
        runtimeEnv.setAppKeySet(170336);
        runtimeEnv.setVersionName(AndroidUtil.getVersionName(this));
        runtimeEnv.setVersionCode(AndroidUtil.getVersionCode(this));
        // The hook is asked on every call, so a later change of the app language shows up without
        // rebuilding the runtime context.
        contextHolder.setRuntimeHook(new BaseRuntimeHook() {
            @Override
            public String getCurrentLanguage() {
                return LanguageSettingUtil.getAppLanguageSetting().getLanguage();
            }
        });
        // Writes the changed config back to the holder after all setters have run.
        contextHolder.setRuntimeConfig(runtimeEnv);
        // 通道监听log输出
        AccsEnvironment.getAccsEnvironment().ennablePrintLog = runtimeEnv.isPrintLogEnabled();
    }


    /**
     * 初始化业务模块
     */
    private void initBusinessModules(boolean isMainProcess) {

        // The module setup order matters: external modules first, then member and IM (main process
        // only), then the support injections, and ACCS last.
        AppContextHolder contextHolder = AppContextHolder.getInstance();
        // 初始化外部模块
        contextHolder.initModules();
        // Only the main process gets login handling and the IM SDK, so member and IM hooks never
        // fire in other processes.
        if (isMainProcess) {
            // 初始化会员组件,传入登录Hook
            MemberManager.initMemberModule(this, mMemberHook);
            // 旺旺SDK初始化
            HermesManager.initialize(this, this, mHermesModuleOptionsHook);
        }

        // Registers this object, so initConfig, preInitAppNetworkEnv and initAppModule of this
        // class are what SupportManager calls back.
        SupportManager.addSupportModuleInjection(this);
        // Supplies fixed UI options for the business friends and support modules, a leak helper,
        // and a route from cache module init to onCacheModuleInitSuccess.
        SupportManager.setOptionsInjection(new DefaultOptionsInjection() {
            @Override
            public IBusinessFriendsModuleOptions buildBusinessFriendsModuleOptions() {
                return new BusinessFriendsModuleOptions.Builder().setShowRecommendFragment(false).setShowBusinessFriendsTips(false).build();
            }

            @Override
            public SupportModuleOptions buildSupportModuleOptions() {
                return new SupportModuleOptions.Builder().setCurrentTheme(R.style.AppThemeMaterialStyle_White)
                        .setColorTintNavigationIcon(getResources().getColor(R.color.color_standard_N2_4)).build();
            }

            @Override
            public void onCacheModuleInitSuccess() {
                // The account and contact caches can only be installed once the cache module
                // reports success, so they are set there and not during onCreate.
                ApplicationOneTouchPartner.this.onCacheModuleInitSuccess();
            }

            @Override
            public LeakHelper getLeakHelperInner() {
                return new LeakHelperImpl();

            }
        });
        // Builds the encrypted SQLite helper builder on first request and keeps it in
        // mSQLiteOpenHelperBuilder, so the password is read from security storage once and each
        // later call gets the same builder.
        SupportManager.setISQLiteInjection(new DefaultISQLiteInjection() {
            @Override
            public ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder() {
                if (mSQLiteOpenHelperBuilder == null) {

                    // The database password is read from security storage under a fixed key; the
                    // helper builder keeps it for later database opens.
                    String dbKey = android.alibaba.support.security.SecurityManager.getInstance().createSecurityStorageTool().getData("_74147");
                    mSQLiteOpenHelperBuilder = new LaiwangSQLiteOpenHelper.EncryptBuilder().setPassword(dbKey);
                }
                return mSQLiteOpenHelperBuilder;
            }
        });

        // 注册网络中间件服务
        contextHolder.registerModule(SupportManager.getSupportModuleInstance());


        // getInstance may return null, and then the push channel is not set up at all;
        // ifMainProcess here holds the same value as isMainProcess.
        AccsInterface accsInterface = AccsInterface.getInstance();
        if (accsInterface != null) {
            accsInterface.initialize(this, ifMainProcess, null, null);
        }

        if (isMainProcess) {
            // The stored flag defaults to true, and it is set to false at once, so only the very
            // first launch after install counts as a new user.
            if (AppCacheSharedPreferences.getCacheBoolean(getApplicationContext(), "_app_is_first_launcher", true)) {
                mNewUser = true;
                AppCacheSharedPreferences.putCacheBoolean(getApplicationContext(), "_app_is_first_launcher", false);
            }
        }

    }

    /**
     * Starts crash collection with the manifest channel, falling back to "unknown" when the
     * channel is empty. onCreate calls it before the TCMS check, so that service process is
     * covered as well.
     */
    private void initCashReporter() {

        String channelId = new ManifestChannelReader(this).getChannel();
        if (TextUtils.isEmpty(channelId)) {
            channelId = "unknown";
        }

        boolean isDebug = false;

        AliMotuUtil.initCrash(this, isDebug, getMtopAppkey(), AndroidUtil.getVersionName(this), channelId);

    }


    /**
     * MultiDex is installed after super.attachBaseContext, because the process name lookup needs
     * the base context; processes whose name contains "init" skip it, matching onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        String processName = ApplicationUtil.getCurrentProcessName(this);
        if (!processName.contains("init")) {
            MultiDex.install(this);
        }
    }

    /**
     * May return null; see the rule on sAplicationOneTouchPartner.
     */
    public static ApplicationOneTouchPartner getApplication() {
        return sAplicationOneTouchPartner;
    }


    /**
     * Sets the request key set and platform tag, then wires member activity tracking, IM chat
     * types and push handlers. After that it starts the app runtime with no user ids;
     * onLoginCallback later calls it again with ids and different flags.
     */
    @Override
    public void initConfig() {
        // 设置业务APP的请求KeySet
        AppApiConfig._APP_KEY_PROXY_SET = 170336;
        AppApiConfig._APP_PLATFORM = "android_one_touch";

        // Creates the activity stack that forceLogout needs, so initConfig must run before any
        // forced logout.
        onConfigAppMember();
        onConfigHermes();
        onConfigPush();
        AppInitService.getInstance().appRuntimeInitial(this, true, false, false, false, null, null, null);
    }

    /**
     * Builds the request delegate chain. When isHttpsHookEnabled is false, the list is [Spdy,
     * Default]; when it is true, the list is only [Default]. Either way the default delegate is
     * also set as the fallback builder. Both delegates report to the same track listener, which
     * wraps SupportManager's network listener.
     */
    @Override
    public void preInitAppNetworkEnv(Application app) {
        // 初始化引擎
        NetworkEnvInitializer.getInstance().init(this);

        // 配置业务层的网络追踪
        CfgGlobalNetworkTrackListenerAdapter trackListener =
                new CfgGlobalNetworkTrackListenerAdapter(SupportManager.getNetworkTrackListener());

        // The two SSL builders differ only in their boolean argument: the SPDY delegate gets the
        // one made with true, while HttpRequestClient and the default delegate get the one made
        // with false.
        SslHttpDelegateBuilder sslBuilder = new SslHttpDelegateBuilder(this, false);
        SslHttpDelegateBuilder globalSsLBuilder = new SslHttpDelegateBuilder(this, true);

        // 配置HttpClient SSL证书信息
        HttpRequestClient.configureSsl(sslBuilder.getCertVerifyListener(),
                NetworkSwitches.isUseGzSsl(), sslBuilder.createHostnameVerifier(), sslBuilder.getTrustManager());

        // 构建网络请求委托
        List<BaseRequestTask.Builder> delegates = new ArrayList<BaseRequestTask.Builder>();

        // Protected and overridable, so a subclass that turns the HTTPS hook on also drops the
        // SPDY delegate.
        if (!isHttpsHookEnabled()) {
            delegates.add(HttpDelegates.SpdyDelegate.create(globalSsLBuilder)
                    .addTrackListener(trackListener));
        }

        BaseRequestTask.Builder<HttpUrlConnectionClient> defaultDelegateBuilder = HttpDelegates.DefaultDelegate
                .create(sslBuilder).addTrackListener(trackListener);
        delegates.add(defaultDelegateBuilder);

        // 绑定网络请求委托
        NetworkChain requestChains = ApiEnvironment.getInstance()
                .getNetworkChain();

        // The default delegate must also be inside the builder list; setDefaultBuilder points at
        // that same builder object.
        requestChains.setBuilders(delegates);
        requestChains.setDefaultBuilder(defaultDelegateBuilder);
    }

    @Override
    public void onConfigAppNetworkEnv() {

    }

    @Override
    public void onAppNetworkEnvAvailable() {

    }

    /**
     * Push taps open ActivityHome on the messenger tab. Each handler is registered for the exact
     * message type strings listed with it, so a new push type needs its string added to one of
     * these calls.
     */
    private void onConfigPush() {
        // Push目标
        Intent landingIntent = new Intent(getApplicationContext(), ActivityHome.class);
        // ActivityHome reads "_name_target_tab" to choose the tab to show.
        landingIntent.putExtra("_name_target_tab", "messenger");
        // Push着陆Intent
        PushCenter.getInstance().setLandingIntent(landingIntent);

        // Push通知配置
        PushNotificationConfig notificationConfig = new PushNotificationConfig(getApplicationContext());
        PushCenter.getInstance().setNotificationConfiguration(notificationConfig);

        // Push消息处理器
        PushCenter.getInstance().registerMessageHandler(new GoodsTaskMessageHandler(),
                "message_onetouch_goods_task",
                "message_onetouch_goods_dynamic_content");

        // One factory handler serves five message types: task, forward, expired, audit return and
        // audit pass.
        PushCenter.getInstance().registerMessageHandler(new FactoryTaskMessageHandler(),
                "message_onetouch_factory_task",
                "message_onetouch_factory_task_forward",
                "message_onetouch_factory_task_expired",
                "message_onetouch_factory_audit_return",
                "message_onetouch_factory_audit_pass");

        // 账单推送处理
        PushCenter.getInstance().registerMessageHandler(new OneTouchBillOrderMessageHandler(),
                "message_onetouch_bill_task",
                "message_onetouch_bill_notify",
                "message_onetouch_bill_service"
        );

        // Flow (forex settlement) status pushes open the flow status page
        PushCenter.getInstance().registerMessageHandler(new OneTouchFlowStatusMessageHandler(),
                "message_onetouch_forex");
    }

    /**
     * Stays null until initConfig runs onConfigAppMember; forceLogout uses it without a null
     * check.
     */
    protected ActivityStack mActivityManager;

    private void onConfigAppMember() {
        // Registered as lifecycle callbacks, so it sees every activity created from then on, in
        // every process that runs initConfig.
        mActivityManager = new ActivityStack();
        registerActivityLifecycleCallbacks(mActivityManager);
    }

    /**
     * Reuses the type number of the default text schema for OneTouchChatType. That schema must
     * already be registered, because getType is called on the lookup result without a null check.
     */
    private void onConfigHermes() {
        int shortCutType = HermesConfig.getHermesConfig()
                .getChatConfig()
                .getChattingMultiTypeBySchema("_default_schema_text")
                .getType();

        OneTouchChatType chatMultiType = new OneTouchChatType();
        chatMultiType.setType(shortCutType);
        HermesConfig.getHermesConfig()
                .getChatConfig()
                .registerChatType(chatMultiType);

        // the card rows the chat asks for by schema ("3", "6", "7"), each under a type number of its own
        for (ChattingMultiType cardType : new ChattingMultiType[] {new TemplateWithIconsCardChattingType(),
                new TemplateWithWatermarkCardChattingType(), new SimpleTemplateCardChattingType()}) {
            // registerChatType returns the type number the registry assigned, and that number is
            // written back into the card type so the card and the registry agree.
            cardType.setType(HermesConfig.getHermesConfig().getChatConfig().registerChatType(cardType));
        }
    }

    /**
     * Turns off most IM features (groups, system messages, translation, input cards, profile,
     * order history, contacts), turns on one-touch push messages and uses its own conversation
     * layout; the other three callbacks are empty.
     */
    private HermesModuleOptionsHook mHermesModuleOptionsHook = new HermesModuleOptionsHook() {
        @Override
        public HermesModuleOptions buildHermesModuleOptions() {
            return new HermesModuleOptions.Builder()
                    .setShowMessageBoxAdditionalItemSettings(false)
                    .setEnableImGroup(false)
                    .setEnableSystemMessage(false)
                    .setEnableOneTouchPushMessage(true)
                    .setHermesConversationLayoutRes(R.layout.fragment_hermes_one_touch_conversation)
                    .setEnableTranslate(false)
                    .setEnableInputCard(false)
                    .setEnableMemberProfile(false)
                    .setEnableOrderHistory(false)
                    .setShowCompanyInConversation(false)
                    .setEnableAddContacts(false)
                    .setEnableShowOrder(false)
                    .build();
        }

        @Override
        public void initAtmRuntimeEnv() {
        }

        @Override
        public void displayWidgetSettings(boolean displayNotification) {
        }

        @Override
        public void displayWidgetSettings(boolean displayNotification, boolean displayPermission) {

        }
    };

    /**
     * 会员模块扩展
     */
    private MemberHook mMemberHook = new MemberHook() {
        @Override
        public void onLoginCallback(String icbu_id, String loginName) {
            // Just forwards to the outer method, which reads the current account itself.
            ApplicationOneTouchPartner.this.onLoginCallback(icbu_id, loginName);
        }

        @Override
        public void onLogoutCallback() {
            ApplicationOneTouchPartner.this.onLogoutCallback();
        }

        // Runs at startup for a logged-in member. It loads the stored login, opens that user's
        // personal database, binds the push channel to the ali id, posts the IM login, reports the
        // member to analytics and starts the runtime with the account ids. Any Throwable while
        // loading is printed, and the rest uses whatever had been read.
        @Override
        public void initAppMemberEnv() {
            AccountInfo localAccountInfo = null;
            String userIdentify = null;
            String userPwd = null;
            try {
                BizMember.getInstance().initLoginAccount();
                localAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                if (localAccountInfo != null) {
                    // If reading the login id or token fails, both stay null; the database falls
                    // back to the temp name and IM login gets null credentials.
                    try {
                        userIdentify = MemberInterface.getInstance().getCurrentAccountLoginId();
                        userPwd = MemberInterface.getInstance().getCurrentAccountAccessToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 初始化用户数据库
                    String dbName = null;
                    // The database is named after the login id, so each user gets a file of their
                    // own. For example, login id "buyer01" gives "db_buyer01.db", and an empty id
                    // gives "db_temp.db". 99 is the database version passed in; onLoginCallback
                    // uses the same naming and version.
                    if (MemberInterface.getInstance().getCurrentAccountInfo() != null && !TextUtils.isEmpty(userIdentify)) {
                        dbName = String.format("db_%s.db", userIdentify);
                    } else {
                        dbName = "db_temp.db";
                    }
                    DatabaseCache.getInstance().initPersonalContext(ApplicationOneTouchPartner.getApplication(), dbName,
                            99, SupportManager.getPersonalSQLiteOpenHelperBuilder());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Binding happens even when loading the account threw, as long as an ali id can still
            // be read.
            String aliId = ApplicationOneTouchPartner.this.getCurrentAliId();
            AccsInterface accsInterface = AccsInterface.getInstance();
            if (accsInterface != null && !TextUtils.isEmpty(aliId)) {
                accsInterface.bindUser(ApplicationOneTouchPartner.getApplication(), aliId);
            }
            if (localAccountInfo != null) {
                //IM帐号登录
                final ImLoginParam loginParam = new ImLoginParam(userIdentify, userPwd);
                // Posted to the handler that was created with this Application, so the IM login
                // runs later on that thread and not inside the member callback.
                ApplicationOneTouchPartner.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThalloContext.getInstance().doLogin(loginParam.getUsername(), loginParam.getPassword(), null);
                    }
                });
                // 分析会员ID，响应用户登录事件
                if (!TextUtils.isEmpty(localAccountInfo.memberId)) {
                    AnalyticsTrackerUtil.onAnalyticsUserLogin(localAccountInfo.memberId);
                }
                //账号关系
                ApplicationOneTouchPartner.this.initDeviceIdAndUserIdRelation(localAccountInfo.aliId, localAccountInfo.loginId);
            }
        }

        @Override
        public void forceLogout() {

            // 在UI线程中提示message
            ApplicationOneTouchPartner.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "用户状态异常,请重新登录", Toast.LENGTH_LONG).show();
                    ApplicationOneTouchPartner.this.mActivityManager.finishAll();
                    ActivityRouter.getInstance().route(ApplicationOneTouchPartner.this.getApplicationContext(), ActivityHome.class, true);
                }
            });
        }

        @Override
        public MemberModuleOptions buildMemberModuleOptions() {
            // The sign-in page uses the one-touch layout, without a title, and keeps the
            // activity's own soft input mode.
            return new MemberModuleOptions.Builder()
                    .setShowSignInPageTitle(false)
                    .setSignInPageLayout(R.layout.fragment_one_touch_sign_in)
                    .setOverrideSoftInputMode(false).build();
        }
    };

    /**
     * Declared after the hooks that use it; that is fine, because the hooks only read it when
     * their methods run, long after construction.
     */
    private Handler mHandler = new Handler();

    /**
     * Tracks live activities so that forceLogout can close them all. An activity is added on
     * create and removed only on destroy, so entries stay in the list after finish until their
     * destroy callback.
     */
    class ActivityStack implements ActivityLifecycleCallbacks {

        private ArrayList<Activity> activities = new ArrayList<Activity>();

        public ActivityStack() {
        }

        public void finishAll() {
            // The size is taken once before the loop; the finish calls do not shrink the list
            // here, because removal waits for onActivityDestroyed.
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                activities.get(i).finish();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }

    /**
     * Returns null when no account is logged in; callers check for an empty value before binding.
     */
    private String getCurrentAliId() {
        AccountInfo localAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        String aliId = null;
        if (localAccountInfo != null) {
            aliId = localAccountInfo.aliId;
        }
        return aliId;
    }

    /**
     * Registers startup modules, and only in the main process. Tracking, hotpatch and upload setup
     * are added as regular modules; patch download, routing, hybrid and language setup are added
     * as async modules; push is added as a lazy module.
     */
    @Override
    public void initAppModule(Application app, AppStartUpManager startUpManager) {
        // Asks ApplicationUtil again instead of reading ifMainProcess, so the check holds even if
        // this is called before onCreate sets the field.
        if (ApplicationUtil.ifMainProcess(getApplicationContext())) {

            startUpManager.addAppStartUpModule(new AbstractStartUpModule(this, "UTModule") {
                @Override
                public void doInit() {
                    ApplicationOneTouchPartner.this.initAnalyticsTracker();
                }
            });
            // initHotPatch reads and resets the hotpatch flags; loadPatchInfoFromNet, added next,
            // returns early when a failure has been recorded.
            startUpManager.addAppStartUpModule(new AbstractStartUpModule(this, "HotpatchModule") {
                @Override
                public void doInit() {
                    ApplicationOneTouchPartner.this.initHotPatch();
                }
            });
            // 热修复-从网络加载补丁信息
            startUpManager.addAsyncStartUpModule(new AbstractStartUpModule(this, "LoadPatchFromNetModule") {
                @Override
                public void doInit() {
                    ApplicationOneTouchPartner.this.loadPatchInfoFromNet();
                }
            });
            // Django Upload 模块
            startUpManager.addAppStartUpModule(new AbstractStartUpModule(this, "DjangoUploadModule") {
                @Override
                public void doInit() {
                    // mContext comes from the AbstractStartUpModule base class, built here with
                    // this Application.
                    DjangoUploadConfig.init(mContext);
                }
            });
            startUpManager.addAsyncStartUpModule(new AbstractStartUpModule(this, "RouteBusModule") {
                @Override
                public void doInit() {
                    ApplicationOneTouchPartner.this.initRouteBusDeclare();
                }
            });
            startUpManager.addAsyncStartUpModule(new AbstractStartUpModule(this, "HybridModule") {
                @Override
                public void doInit() {
                    ApplicationOneTouchPartner.this.initHybridComponent();
                }
            });
            startUpManager.addLazyStartUpModule(new LazyStartUpModule(this, "PushModule", 6000) {
                @Override
                public void doInit() {
                    ApplicationOneTouchPartner.this.initPushComponent();
                }
            });
            startUpManager.addAsyncStartUpModule(new AbstractStartUpModule(this, "LanguageModule") {
                @Override
                public void doInit() {
                    // Forces the app language to Simplified Chinese on every start in the main
                    // process, whatever was chosen before.
                    LanguageSettingUtil.setAppLanguage(getApplicationContext(),new LanguageSetModel("zh-cn","简体中文", Locale.CHINA));
                }
            });
        }


    }

    /**
     * Called through the options injection once the cache module is ready; the member SDK gets its
     * account and contact caches here.
     */
    protected void onCacheModuleInitSuccess() {

        BizMember.getInstance().initAccountCache(new AccountCacheImpl());
        BizMember.getInstance().initContactCache(new ContactCacheImpl());


    }


    /**
     * Registers all seven scheme route implementations in one call, so a new route class needs to
     * be added to this list.
     */
    private void initRouteBusDeclare() {
        ArrayList<Class<? extends SchemeRouteImpl>> declasredImpls = new ArrayList<>();
        declasredImpls.add(AliSourcingMemberRouteImpl.class);
        declasredImpls.add(ActivityRouter.class);
        declasredImpls.add(AliSourcingHermesRouteImpl.class);
        declasredImpls.add(OneTouchRouteImpl.class);
        declasredImpls.add(AliOneTouchOrderRouteImpl.class);
        declasredImpls.add(AliOneTouchUgcRouteImpl.class);
        declasredImpls.add(AliOneTouchFlowRouteImpl.class);
        RouteBus.getInstance().declareArrayRouteImpl(declasredImpls);
    }

    /**
     * Backs the tracking module with the app's shared preference cache and LogUtil, registers it
     * with the context holder, and then starts app monitoring with the monitor key from the
     * runtime config.
     */
    private void initAnalyticsTracker() {
        TrackModule trackModule = TrackModule.getInstance();
        trackModule.setCacheService(new CacheService() {
            public String getCacheString(Context context, String key) {
                return AppCacheSharedPreferences.getCacheString(context, key);
            }

            public void putCacheString(Context context, String key,
                                       String value) {
                AppCacheSharedPreferences
                        .putCacheString(context, key, value);
            }
        });

        trackModule.setLogService(new LogService() {

            @Override
            public void v(String tag, String msg) {
                LogUtil.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LogUtil.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtil.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogUtil.e(tag, msg);
            }
        });

        AppContextHolder.getInstance().registerTrackModule(trackModule);

        String mAppMonitorKey = AppContextHolder.getInstance().getRuntimeConfig().getAppMonitorKey();

        doInitAppMonitor(mAppMonitorKey);
    }


    /**
     * 初始化应用监控( App Monitor )初始化
     */
    private void doInitAppMonitor(String monitorKey) {
        // All monitoring depends on isAppMonitorEnable, which is true here and can be overridden
        // by a subclass.
        if (isAppMonitorEnable()) {
            AppMonitor.init(this);
            AppMonitor.setChannel(monitorKey);
            AppMonitor.setRequestAuthInfo(true, getMtopAppkey(), null);
            NetworkTrackListener networkTrackListener = SupportManager.getNetworkTrackListener();
            // Only the configurable listener type can have monitoring turned on; any other
            // listener is left as it is.
            if (networkTrackListener instanceof CfgGlobalNetworkTrackListener) {
                CfgGlobalNetworkTrackListener cfgGlobalNetworkTrackListener = (CfgGlobalNetworkTrackListener) networkTrackListener;
                cfgGlobalNetworkTrackListener.enableAppMonitor();
            }
            // 开启性能监控
            PerformanceTracker.getInstance().setEnableAppMonitor(true);
        }
    }


    protected boolean isAppMonitorEnable() {
        return true;
    }


    /**
     * Used by the crash reporter, the runtime config and AppMonitor authentication.
     * initHybridComponent passes the same string as a literal instead of calling this method, so
     * both places must change together.
     */
    public String getMtopAppkey() {
        return "YOUR_MTOP_APP_KEY";
    }


    private void initHybridComponent() {

        HybridFacade hybridFacade = HybridFacade.getInstance();

        // The hybrid pages open in ActivityHybrid and are tagged with the app version name.
        hybridFacade.init(new HybridFacade.Builder(this)
                .setAppKey("YOUR_MTOP_APP_KEY")
                .setAppTag("OneTouchPartner")
                .setAppVersion(AndroidUtil.getVersionName(this))
                .setHybridActivityClazz(ActivityHybrid.class));

        // The plugin is switched on and built before setPluginFactory(this), so createAliPlugin
        // already returns it when the facade asks.
        PluginEnabler enabler = new PluginEnabler();
        enabler.enableAliPlugin();
        aliPlugin = new HybridPluginImpl(this);

        hybridFacade.setPluginFactory(this);
        hybridFacade.registerUrlInterceptor(new HybridFacade.UrlInterceptor() {

            @Override
            public boolean intercept(Context context, String url) {
                boolean intercept = false;

                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                if (TextUtils.equals("enalibaba", scheme)) {
                    intercept = true;
                    ActivityH5SchemaDispatcher.startAc(context, url);
                }
                return intercept;
            }
        });


        hybridFacade.registerUrlInterceptor(new HybridFacade.UrlInterceptor() {

            @Override
            public boolean intercept(Context context, String url) {
                return false;
            }
        });

        // 打点统计拦截
        hybridFacade.setTrackerListener(new IHybridTrackListener() {
            @Override
            public void trackUnSchemeUrl(String url) {
                // 记录未纳入白名单的URL
                AliMonitorConfig.noScheme(url);

            }
        });

        // Hands the current member's access token to hybrid pages, or null when no one is logged
        // in.
        hybridFacade.setAliHybridToken(new IAliHybridToken() {
            @Override
            public String getUserToken() {
                AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

                String userToken = null;
                if (accountInfo != null) {
                    userToken = accountInfo.accessToken;
                }

                return userToken;
            }

            @Override
            public HashMap getExtendParams(String sid) {
                HashMap extendMap = null;
                // An empty sid gives null and not an empty map. Otherwise the map always has four
                // keys, and the three token fields are empty strings when no WUA is available.
                if (!TextUtils.isEmpty(sid)) {
                    extendMap = new HashMap();
                    String aopNonce = BizShipmentMonitoring.getInstance().getAopNonce();

                    String umidToken = "";
                    String uaToken = "";
                    String actionTime = "";
                    WuaUtil.Wua wua = BizShipmentMonitoring.getInstance().getWuaToken(getApplicationContext());
                    if (wua != null) {
                        umidToken = wua.getUmidToken();
                        uaToken = wua.getUaToken();
                        // The action time is turned into a string; with no WUA it stays "".
                        actionTime = String.valueOf(wua.getActionTime());
                    }
                    extendMap.put("_aop_nonce", aopNonce);
                    extendMap.put("umidToken", umidToken);
                    extendMap.put("uaToken", uaToken);
                    extendMap.put("actionTimeStamp", actionTime);
                }


                return extendMap;
            }
        });


    }

    protected AliPlugin aliPlugin = null;

    /**
     * Returns null until the hybrid startup module has run initHybridComponent.
     */
    @Override
    public AliPlugin createAliPlugin() {
        return aliPlugin;
    }


    /**
     * Does nothing outside the main process; there it starts the app runtime again with the
     * account ali id and login id.
     */
    public void initDeviceIdAndUserIdRelation(final String aliId, final String loginId) {
        if (ifMainProcess) {
            AppInitService.getInstance().appRuntimeInitial(this, true, true, false, false, aliId, loginId, null);
        }

    }

    private void initPushComponent() {

    }


    /**
     * Runs after a login. It reads the account back from MemberInterface, opens the personal
     * database with the same naming as initAppMemberEnv, binds the push channel, starts the
     * runtime with the decrypted ali id and an A/B callback, logs in to IM directly, and reports
     * the member to analytics.
     */
    protected void onLoginCallback(String aliId, String loginId) {

        AccountInfo localAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (localAccountInfo != null) {
            // 初始化用户数据库, as initAppMemberEnv does at start
            DatabaseCache.getInstance().initPersonalContext(this, TextUtils.isEmpty(localAccountInfo.loginId) ? "db_temp.db"
                    : String.format("db_%s.db", localAccountInfo.loginId), 99, SupportManager.getPersonalSQLiteOpenHelperBuilder());
            AccsInterface accsInterface = AccsInterface
                    .getInstance();
            accsInterface.bindUser(getApplicationContext(), localAccountInfo.aliId);
            String decryptedAliId = MemberInterface.getInstance().getDecryptedAliId(this);
            // Unlike the calls in initConfig and initDeviceIdAndUserIdRelation, this one passes
            // all four flags as true and registers the A/B bucket callback.
            AppInitService.getInstance().appRuntimeInitial(this, true, true, true, true, decryptedAliId, localAccountInfo.loginId, new AppInitService.AbBucketTestCallback() {
                @Override
                public void onAbBucketTest(HashMap<String, AppBucketAbtestVariablesKey> variable) {
                    Log.i(TAG, "AppBucketAbtest[ApplicationContext]: " + variable);
                        // Each switch changes only when its key is present. Version "2" turns it
                        // on and any other version turns it off; for example, enableDjangoUpload
                        // with version "1" calls setEnabled(false), and a missing key leaves the
                        // switch as it was.
                        if (variable != null) {
                            AppBucketAbtestVariablesKey appBucketAbtestVariablesKey = variable.get("enableDjangoUpload");
                            if (appBucketAbtestVariablesKey != null) {

                                DjangoUploadConfig.setEnabled(TextUtils.equals("2", appBucketAbtestVariablesKey.version));

                            }

                            AppBucketAbtestVariablesKey enableGpsTrack = variable.get("enableGpsTrack");
                            if (enableGpsTrack != null) {
                                AbTestConfig.getInstance().setEnableGpsTrack(TextUtils.equals("2", enableGpsTrack.version));

                            }
                        }
                }
            });

            // Unlike startup, the IM login here is not posted to the handler; it runs on the
            // thread that called the login callback.
            ThalloContext.getInstance().doLogin(localAccountInfo.loginId, localAccountInfo.accessToken, null);
            if (!TextUtils.isEmpty(localAccountInfo.memberId)) {
                // 分析会员ID，响应用户登录事件
                AnalyticsTrackerUtil.onAnalyticsUserLogin(localAccountInfo.memberId);
            }
        }

    }


    /**
     * Unbinds the push channel user, then logs out of IM. A failure in the IM logout is printed
     * and does not stop the logout callback.
     */
    protected void onLogoutCallback() {

        AccsInterface accsInterface = AccsInterface
                .getInstance();
        accsInterface.unBindUser(getApplicationContext());

        // 登出ATM, as the hermes module's Application does
        try {
            ImContext.getInstance().getImService().logout(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false here, so the SPDY delegate is added and the runtime config records the hook as
     * off; subclasses may override it.
     */
    protected boolean isHttpsHookEnabled() {
        return false;
    }

    /**
     * Shows IM notifications only when the system switch and the IM switch are both on and
     * do-not-disturb is off.
     */
    @Override
    public boolean isNeedDisplayATMNotification() {
        return NotificationSettings.isSwitchOn(getApplicationContext(), "_config_system_notification")
                && NotificationSettings.isSwitchOn(getApplicationContext(), "_config_notification_atm")
                && !NotificationSettings.isDoNotDisturb(getApplicationContext());
    }


    // 判断勿扰模式
    @Override
    public boolean isDoNotDisturb() {
        return NotificationSettings.isDoNotDisturb(this.getApplicationContext());
    }

    @Override
    public boolean isNeedOpenATMSound() {
        return NotificationSettings.isSoundEnabled(getApplicationContext());
    }

    @Override
    public boolean isNeedOpenATMVibrate() {
        return NotificationSettings.isVibrateEnabled(getApplicationContext());
    }

    /**
     * The online alert setting defaults to true when nothing is stored; a stored value is parsed
     * with Boolean.parseBoolean. For example, a stored "false" while the PC client is online gives
     * false, while the same setting with the PC offline gives true.
     */
    @Override
    public boolean isNeedGetATMMessage() {
        boolean onlineAlert = true;
        if (!TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString(getApplicationContext(), "_config_online_alert"))) {
            onlineAlert = Boolean.parseBoolean(AppCacheSharedPreferences.getCacheString(getApplicationContext(), "_config_online_alert"));
        }
        return onlineAlert || !ImContext.getInstance().getImService().isPcOnline();
    }


    /**
     * Hotpatch startup works on two stored flags. If a failure is already recorded, it only
     * reports whether the success flag was set afterwards. Otherwise a set success flag means the
     * previous run went well, so the manager is started, while an unset one records a failure.
     * Both paths in that branch reset the flag at the end.
     */
    public void initHotPatch() {
        if (BizHotpatch.getInstance().isHotpatchSupport(this)) {

            if (BizHotpatch.getInstance().isHotpatchFailed(this)) {
                //补救后重新启动
                if(BizHotpatch.getInstance().isHotpatchFlagSuccess(this)) {
                    AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("HotpatchFailedAndFixed", null);
                    Log.e(TAG + " sdlu", "HotpatchFailedAndFixed");
                } else {
                    AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("HotpatchFailedSad", null);
                    Log.e(TAG + " sdlu", "HotpatchFailedSad");
                }
            } else {
                if(BizHotpatch.getInstance().isHotpatchFlagSuccess(this)) {
                    BizHotpatch.getInstance().resetHotpatchFlag(this);
                    try{
                        // The channel string is built as channel@versionCode, for example
                        // "market@42" for channel "market" and version code 42.
                        HotpatchManager.getInstance().init(this, AndroidUtil.getVersionName(this), String.format("%s@%s",
                                ApplicationUtil.readMetaInfo(this, "CHANNEL"), AndroidUtil.getVersionCode(this)), null);
                        HotpatchManager.getInstance().start();
                        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("HotpatchSuccess", null);
                        Log.e(TAG + " sdlu", "HotpatchSuccess");
                    }catch (Exception e){
                        Log.e(TAG + " sdlu", "HotpatchInitException");
                        e.printStackTrace();
                    }
                } else {
                    // Recording the failure here makes later starts take the failed branch and
                    // makes loadPatchInfoFromNet return early.
                    BizHotpatch.getInstance().hotpatchFailed(this);
                    AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("HotpatchFailed", null);
                    Log.e(TAG + " sdlu", "HotpatchFailed");
                }
                BizHotpatch.getInstance().resetHotpatchFlag(this);
            }
        }
    }

    /**
     * Loads a patch from the network only when hotpatching is supported and no failure has been
     * recorded. It does nothing when BizHotpatch has no patch info; otherwise the patch is loaded
     * with the source tag "net".
     */
    public void loadPatchInfoFromNet() {
        if (!BizHotpatch.getInstance().isHotpatchSupport(this) || BizHotpatch.getInstance().isHotpatchFailed(this)) {
            return;
        }
        PatchInfo patchInfo = BizHotpatch.getInstance().getPatchInfo();
        if (patchInfo != null) {
            HotpatchManager.getInstance().loadPatch(patchInfo, "net");
        }
    }

    /**
     * Always true in this class, which asks the IM module to use its default push server.
     */
    @Override
    public boolean isNeedDefaultImPushServer() {
        return true;
    }
}
