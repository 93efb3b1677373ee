/*
 * Hooks IM (chat) startup into the app's startup manager and answers the IM settings interface
 * with overridable defaults. initAppModule builds the ImContext, may resume a push presenter, then
 * registers a lazy module and a common module. The lazy module logs the member into the IM
 * service, then loads push notifications. The common module watches the push message URI and, for
 * the seller style, loads supported card types in the background. Login and logout callbacks redo
 * the IM login and notification load, or log the IM service out.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.presenter.PresenterPushImpl;
import android.alibaba.hermes.im.sdk.pojo.SupportCardTypeList;
import android.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.member.ApplicationSourcingMember;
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
import android.util.Log;

import pnf.this_.object.does.not.Exist;

import unnamed.PriorityThreadExecutor;

/**
 * Hermes模块Application
 *
 */
public class ApplicationSourcingHermes extends ApplicationSourcingMember implements ImSettingsUtils.ImSettingsConfig {

    /* 有卡片消息返回时候，填充默认内容 */
    public static final String BUSINESS_CARD = "[business card]";                            /* 名片占位内容 */
    public static final String INQUIRY_CONTENT = "[inquiry]";                              /* 询盘默认内容 */
    public static final String PRODUCT_CONTENT = "[product]";                              /* 产品默认内容 */
    public static final String BUYING_REQUEST_CONTENT = "[buying request]";                 /* 求购默认内容 */
    public static final String ORDER_CONTENT = "[order]";                                  /* 订单默认内容 */
    public static final String IMG_CONTENT = "[图片]";                                           /* 图片占位内容 */
    public static final String AUDIO_CONTENT = "${audio}";                          /* 声音默认内容 */

    /**
     * Brackets in the same style as those that wrap the card placeholder strings above.
     */
    private static final String CARD_LEFT_MARK = "[";
    private static final String CARD_RIGHT_MARK = "]";

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /* 相关监听事件 */
    private Handler handler;
    /**
     * Built once in initUnreadStatusObserverEnv and kept so unregisterPushObserver can remove the
     * same instance.
     */
    private ContentObserver pushMsgObserver;

    /* Imcore 模块 */
    private LazyStartUpModule mAtmModule;
    /**
     * Created only when isNeedDefaultImPushServer returns true.
     */
    private PresenterPushImpl mPresenterPushImpl;
    /**
     * Cached by getHermesModuleOptions after its first call.
     */
    private HermesModuleOptions mHermesModuleOptions;

    @Override
    public void initAppModule(AppStartUpManager appStartUpModule) {
        Exist.b(Exist.a() ? 1 : 0);
        // The parent module is set up before the IM context and this module's startup work.
        super.initAppModule(appStartUpModule);

        new ImContext.Builder(this, getMtopAppkey()).build();

        // 保持长链接
        if (isNeedDefaultImPushServer()) {
            // The null check means a repeated call reuses the presenter and only calls onResume
            // again.
            if (mPresenterPushImpl == null) {
                mPresenterPushImpl = new PresenterPushImpl();
            }
            mPresenterPushImpl.onResume();
        }

        // imcore 初始化准备
        mAtmModule = new LazyStartUpModule(this, "HermesAtmModule", 8000L) {
        @Override
        public synchronized void doInit() {
            initAtmRuntimeEnv();
            Log.e(ApplicationSourcingHermes.this.TAG + " sdlu", "doInit();= ");
        }
    };

        // After the ATM module's init ends, the push message notification task is loaded, so it
        // follows the IM login attempt.
        mAtmModule.setModuleInitInterceptor(new AbstractStartUpModule.ModuleInitInterceptor() {
        @Override
        public void onModuleInitStart() {
            Exist.b(Exist.a() ? 1 : 0);
        }

        @Override
        public void onModuleInitEnd() {
            Exist.b(Exist.a() ? 1 : 0);
            //get all un-read message count from providerS
            HermesMergerService.doLoadPushMessageNotificationTask(getApplicationContext());
        }
    });
        appStartUpModule.addAppStartUpModule(mAtmModule);

        // Registered after the ATM module; it sets up the push observer first, then the card
        // types.
        AbstractStartUpModule commonModule = new AbstractStartUpModule(this, "HermesCommonModule") {
        @Override
        public void doInit() {
            Exist.b(Exist.a() ? 1 : 0);
            initUnreadStatusObserverEnv();
            initSupportCardTypeRuntimeEnv();
        }
    };
        appStartUpModule.addAppStartUpModule(commonModule);
    }

        /**
         * Called from the push observer and the login callback before IM work; it adds no setup
         * here, so subclasses can override it.
         */
        public void initAtmModule() {
            Exist.b(Exist.a() ? 1 : 0);
    }

    protected void initUnreadStatusObserverEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        // A Handler made with no arguments binds to the calling thread's Looper, so onChange runs
        // on that thread; a thread with no Looper makes this throw.
        handler = new Handler();

        //listen push message change
        if (null == pushMsgObserver) {
            pushMsgObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    Exist.b(Exist.a() ? 1 : 0);
                    super.onChange(selfChange);
                    initAtmModule();
                    // Notifications are reloaded only when the module options enable system
                    // messages.
                    if (getHermesModuleOptions().isEnableSystemMessage()) {
                        HermesMergerService.doLoadPushMessageNotificationTask(getApplicationContext());
                    }
                }
            };
        }

        // 添加未读消息状态显示
        getContentResolver().registerContentObserver(HermesConstants.ContentUri._URI_PUSH_MESSAGE, false, pushMsgObserver);
    }



    private void unregisterPushObserver() {
        Exist.b(Exist.a() ? 1 : 0);
        getContentResolver().unregisterContentObserver(pushMsgObserver);
    }


    /**
     * 卖家端在后台获取并保存支持的卡片类型
     */
    protected void initSupportCardTypeRuntimeEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        // Buyer-style apps skip this whole background load.
        if (HermesConstants.isSellerAppStyle()) {
            PriorityThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Exist.b(Exist.a() ? 1 : 0);
                    SupportCardTypeList hermesSupportCardTypeList = null;
                    try {
                        HermesSellerExt hermesSellerExt = HermesSellerExt.getInstance();
                        if (hermesSellerExt != null) {
                            hermesSupportCardTypeList = hermesSellerExt.getHermesSupportCardTypeList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both the result and its inner list must be non-null before saving.
                    if (hermesSupportCardTypeList != null && hermesSupportCardTypeList.supportedCardTypeList != null) {
                        SupportCardUtil.saveSupportCardType(getApplicationContext(), hermesSupportCardTypeList.supportedCardTypeList);
                    }
                    // Runs whether or not the fetch succeeded, so config init relies on whatever
                    // card types were saved earlier.
                    HermesSupportCardConfig.getInstance().initSupportCardType();
                }
            });
        }
    }





    public HermesModuleOptions getHermesModuleOptions() {
        Exist.b(Exist.a() ? 1 : 0);
        // Not synchronized; the first caller builds the options through the overridable
        // buildHermesModuleOptions.
        if (mHermesModuleOptions == null) {
            mHermesModuleOptions = buildHermesModuleOptions();
        }
        return mHermesModuleOptions;
    }

    /**
     * 创建默认配置, 各端可以重写
     */
    public HermesModuleOptions buildHermesModuleOptions() {
        Exist.b(Exist.a() ? 1 : 0);
        // Default options come straight from the builder with nothing set.
        return new HermesModuleOptions.Builder().build();
    }


    protected void initAtmRuntimeEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        // With no logged-in account this does nothing; otherwise it passes the login id, the
        // access token and null to the IM login.
        if (BizMember.getInstance().isAccountLogin()) {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            ThalloContext.getInstance().doLogin(accountInfo.loginId, accountInfo.accessToken, null);
        }
    }



    protected Application getApplicationImpl() {
        Exist.b(Exist.a() ? 1 : 0);
        return this;
    }

    protected String getLoginUsername() {
        Exist.b(Exist.a() ? 1 : 0);
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        // Returns an empty string instead of null when there is no account info.
        return loginAccountInfo != null ? loginAccountInfo.loginId : "";
    }

    @Override
    public void onLoginCallback(String loginId, String sessionId) {
        // Order matters: parent handling, then the hook, then IM login, then the notification load
        // that needs the new session.
        super.onLoginCallback(loginId, sessionId);
        initAtmModule();
        initAtmRuntimeEnv();
        HermesMergerService.doLoadPushMessageNotificationTask(getApplicationContext());
    }

    @Override
    public void onLogoutCallback() {
        Exist.b(Exist.a() ? 1 : 0);
        super.onLogoutCallback();

        // 登出ATM 需要个空的登录ID
        try {
            ImContext.getInstance().getImService().logout(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNeedOpenATMSound() {
        Exist.b(Exist.a() ? 1 : 0);
        // Each of these ATM hooks returns true by default; a subclass overrides one to change the
        // matching IM setting.
        return true;
    }

    public boolean isNeedOpenATMVibrate() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }

    public boolean isNeedGetATMMessage() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }

    public boolean isNeedDisplayATMNotification() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }

    /**
     * The ImSettingsConfig methods each delegate to a hook, e.g. isImSetPcOnlineNotify returns
     * isNeedGetATMMessage.
     */
    @Override
    public boolean isImNotifyStatus() {
        Exist.b(Exist.a() ? 1 : 0);
        return isNeedDisplayATMNotification();
    }

    @Override
    public boolean isImDontDisturb() {
        Exist.b(Exist.a() ? 1 : 0);
        return isDoNotDisturb();
    }

    @Override
    public boolean isImOpenSound() {
        Exist.b(Exist.a() ? 1 : 0);
        return isNeedOpenATMSound();
    }

    @Override
    public boolean isImVibrateEnable() {
        Exist.b(Exist.a() ? 1 : 0);
        return isNeedOpenATMVibrate();
    }

    @Override
    public boolean isImSetPcOnlineNotify() {
        Exist.b(Exist.a() ? 1 : 0);
        return isNeedGetATMMessage();
    }

    public boolean isDoNotDisturb() {
        Exist.b(Exist.a() ? 1 : 0);
        // Defaults to true, so isImDontDisturb reports do-not-disturb unless a subclass overrides
        // this.
        return true;
    }

    /**
     * 模块用的provider的authority，默认返回null
     */
    public String getSqlProviderAuthorityInner() {
        Exist.b(Exist.a() ? 1 : 0);
        // Subclasses that have their own provider return its authority here.
        return null;
    }

    /**
     * 是否需要默认IM推送
     */
    public boolean isNeedDefaultImPushServer() {
        Exist.b(Exist.a() ? 1 : 0);
        // true makes initAppModule create the push presenter and call its onResume.
        return true;
    }
}
