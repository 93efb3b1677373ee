package android.alibaba.hermes;

import android.alibaba.hermes.im.presenter.PresenterPushImpl;
import android.alibaba.hermes.im.sdk.pojo.SupportCardTypeList;
import android.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import android.alibaba.hermes.injection.ImSettingsConfigHook;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.startup.LazyStartUpModule;
import android.alibaba.support.util.SupportCardUtil;
import android.app.Application;
import android.database.ContentObserver;
import android.os.Handler;

import unnamed.AppContextHolder;
import unnamed.PriorityThreadExecutor;

/**
 * Hermes模块入口: 宿主Application在启动时调用initialize, 传入IM提醒设置和模块配置的Hook
 * (ApplicationSourcingHermes的新形式, 宿主不必继承它)
 */
public class HermesManager {

    private static Application sApplication;
    private static ImSettingsConfigHook sImSettingsConfigHook;
    private static HermesModuleOptionsHook sHermesModuleOptionsHook;
    private static HermesModuleOptions sHermesModuleOptions;
    private static ImSettingsUtils.ImSettingsConfig sImSettingsConfig;

    /* 相关监听事件 */
    private static Handler sHandler;
    private static ContentObserver sPushMsgObserver;

    /* Imcore 模块 */
    private static AbstractStartUpModule sAtmModule;
    private static boolean sAtmModuleInited;
    private static PresenterPushImpl sPresenterPushImpl;
    private static boolean sThirdPartyAccount;

    /**
     * 初始化Hermes模块: IM上下文, 默认IM推送, 延时的ATM模块和未读消息监听
     */
    public static void initialize(Application application, ImSettingsConfigHook imSettingsConfigHook,
                                  HermesModuleOptionsHook hermesModuleOptionsHook) {
        sApplication = application;
        sImSettingsConfigHook = imSettingsConfigHook;
        sHermesModuleOptionsHook = hermesModuleOptionsHook;
        sHermesModuleOptions = null;
        sImSettingsConfig = null;
        sAtmModuleInited = false;

        // 旺旺SDK初始化: ICBU帐号走普通初始化, 不是第三方帐号
        new ImContext.Builder(application, AppContextHolder.getInstance().getRuntimeConfig().getMtopKey()).build();
        ImContext.getInstance().getImService().init(application);
        sThirdPartyAccount = false;

        // 保持长链接
        if (imSettingsConfigHook == null || imSettingsConfigHook.isNeedDefaultImPushServer()) {
            if (sPresenterPushImpl == null) {
                sPresenterPushImpl = new PresenterPushImpl();
            }
            sPresenterPushImpl.onResume();
        }

        AppStartUpManager appStartUpManager = new AppStartUpManager();
        // imcore 初始化准备, 页面可以用initAtmModule提前执行
        sAtmModule = new AbstractStartUpModule(application, "HermesAtmModule") {
            @Override
            public void doInit() {
                initAtmRuntimeEnv();
            }
        };
        sAtmModule.setModuleInitInterceptor(new AbstractStartUpModule.ModuleInitInterceptor() {
            @Override
            public void onModuleInitStart() {
            }

            @Override
            public void onModuleInitEnd() {
                //get all un-read message count from providerS
                HermesMergerService.doLoadPushMessageNotificationTask(sApplication.getApplicationContext());
            }
        });
        appStartUpManager.addLazyStartUpModule(new LazyStartUpModule(application, "HermesAtmModuleLazy", 8000L) {
            @Override
            public void doInit() {
                initAtmModule();
            }
        });

        appStartUpManager.addAppStartUpModule(new AbstractStartUpModule(application, "HermesCommonModule") {
            @Override
            public void doInit() {
                initUnreadStatusObserverEnv();
                initSupportCardTypeRuntimeEnv();
            }
        });
        appStartUpManager.init();
    }

    /**
     * 立即执行ATM模块的初始化(只执行一次), 之后延时任务不再重复
     */
    public static synchronized void initAtmModule() {
        if (sAtmModule == null || sAtmModuleInited) {
            return;
        }
        sAtmModuleInited = true;
        sAtmModule.init();
    }

    /**
     * ATM运行环境: 宿主提供Hook时由宿主决定(例如自己登录IM), 否则用已登录的会员帐号登录ATM
     */
    private static void initAtmRuntimeEnv() {
        if (sHermesModuleOptionsHook != null) {
            sHermesModuleOptionsHook.initAtmRuntimeEnv();
            return;
        }
        if (BizMember.getInstance().isAccountLogin()) {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            ThalloContext.getInstance().doLogin(accountInfo.loginId, accountInfo.accessToken, null);
        }
    }

    private static void initUnreadStatusObserverEnv() {
        sHandler = new Handler();

        //listen push message change
        if (null == sPushMsgObserver) {
            sPushMsgObserver = new ContentObserver(sHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    initAtmModule();
                    if (getHermesModuleOptions().isEnableSystemMessage()) {
                        HermesMergerService.doLoadPushMessageNotificationTask(sApplication.getApplicationContext());
                    }
                }
            };
        }

        // 添加未读消息状态显示
        sApplication.getContentResolver().registerContentObserver(HermesConstants.ContentUri._URI_PUSH_MESSAGE, false, sPushMsgObserver);
    }

    /**
     * 卖家端在后台获取并保存支持的卡片类型
     */
    private static void initSupportCardTypeRuntimeEnv() {
        if (HermesConstants.isSellerAppStyle()) {
            PriorityThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SupportCardTypeList hermesSupportCardTypeList = null;
                    try {
                        HermesSellerExt hermesSellerExt = HermesSellerExt.getInstance();
                        if (hermesSellerExt != null) {
                            hermesSupportCardTypeList = hermesSellerExt.getHermesSupportCardTypeList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (hermesSupportCardTypeList != null && hermesSupportCardTypeList.supportedCardTypeList != null) {
                        SupportCardUtil.saveSupportCardType(sApplication.getApplicationContext(), hermesSupportCardTypeList.supportedCardTypeList);
                    }
                    HermesSupportCardConfig.getInstance().initSupportCardType();
                }
            });
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 第一次使用时由宿主Hook创建并缓存, 没有Hook时用默认配置
     */
    public static synchronized HermesModuleOptions getHermesModuleOptions() {
        if (sHermesModuleOptions == null) {
            sHermesModuleOptions = sHermesModuleOptionsHook != null
                    ? sHermesModuleOptionsHook.buildHermesModuleOptions()
                    : new HermesModuleOptions.Builder().build();
        }
        return sHermesModuleOptions;
    }

    public static void displayWidgetSettings(boolean displayNotification) {
        if (sHermesModuleOptionsHook != null) {
            sHermesModuleOptionsHook.displayWidgetSettings(displayNotification);
        }
    }

    public static void displayWidgetSettings(boolean displayNotification, boolean displayPermission) {
        if (sHermesModuleOptionsHook != null) {
            sHermesModuleOptionsHook.displayWidgetSettings(displayNotification, displayPermission);
        }
    }

    /**
     * 把宿主的ImSettingsConfigHook转换为IM提醒用的设置
     */
    public static synchronized ImSettingsUtils.ImSettingsConfig getImSettingsConfig() {
        if (sImSettingsConfig == null) {
            sImSettingsConfig = new ImSettingsUtils.ImSettingsConfig() {
                @Override
                public boolean isImNotifyStatus() {
                    return sImSettingsConfigHook == null || sImSettingsConfigHook.isNeedDisplayATMNotification();
                }

                @Override
                public boolean isImDontDisturb() {
                    return sImSettingsConfigHook == null || sImSettingsConfigHook.isDoNotDisturb();
                }

                @Override
                public boolean isImVibrateEnable() {
                    return sImSettingsConfigHook == null || sImSettingsConfigHook.isNeedOpenATMVibrate();
                }

                @Override
                public boolean isImOpenSound() {
                    return sImSettingsConfigHook == null || sImSettingsConfigHook.isNeedOpenATMSound();
                }

                @Override
                public boolean isImSetPcOnlineNotify() {
                    return sImSettingsConfigHook == null || sImSettingsConfigHook.isNeedGetATMMessage();
                }
            };
        }
        return sImSettingsConfig;
    }

    /**
     * IM是否用第三方帐号初始化(不是ICBU帐号)
     */
    public static boolean isThirdPartyAccount() {
        return sThirdPartyAccount;
    }
}
