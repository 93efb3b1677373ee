/*
 * Manages the login lifecycle of one chat account. As an ILoginCallback it receives events from
 * the socket channel and keeps a small integer state in loginStateHolder: 0 idle, 1 logging in, 2
 * logged in. It reports outcomes on the main-thread Handler, both to one-shot IWxCallback objects
 * queued by login() and to long-lived connection listeners. initComponents must run before login,
 * because it builds the managers and the MessageDispatcher that login hands to SocketChannel;
 * initManagerData then loads their cached data once. A delayed timeoutTask races the real login
 * result through the timedOut and loggedIn flags under timeoutLock, so a result that arrives after
 * a timeout is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.EgoAccountHolder;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.MessageDispatcher;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType.WXInitState;
import com.alibaba.mobileim.channel.constant.WXType.WXLoginState;
import com.alibaba.mobileim.channel.constant.WXType.WXOnlineState;
import com.alibaba.mobileim.channel.constant.WXType.WXPwdType;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.IRoomMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.presenter.account.IAccount;
import com.alibaba.mobileim.lib.presenter.account.IIMConfig;
import com.alibaba.mobileim.lib.presenter.aop.AdviceBinder;
import com.alibaba.mobileim.lib.presenter.aop.IAccountAdvice;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.message.IMsgReadedHandlerItf;
import com.alibaba.mobileim.lib.presenter.message.MsgReadedHandlerMgr;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.tcms.XPushManager;
import com.alibaba.util.IMUtilConfig;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXWeakHashSet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ImAccount implements ILoginCallback, IAccount {

    private static final String TAG = ImAccount.class.getSimpleName();
    /**
     * Default server addresses. onServerAddressNotify compares against this list so that only an
     * address outside it is persisted as the preferred login address.
     */
    private static final String[] HOST_ADDRESSES = {"ims.im.hupan.com:443", "ims.im.hupan.com:80"};
    /**
     * Set through setImCore and read by initComponents (TribeManager, conversation contact
     * manager) and onLoginSuccess (app key, friend manager), so it has to be set before
     * initComponents runs.
     */
    private YWLoginServiceImpl imCore;
    /**
     * 登录成功
     */
    static final int STATE_SUCCESS = 2;
    /**
     * 登录中
     */
    static final int STATE_LOGINING = 1;
    /**
     * 未登录
     */
    static final int STATE_IDLE = 0;
    /**
     * Every callback and listener notification is posted here, so it runs on the main thread;
     * connectionListeners is also only changed through posts to this handler, keeping iteration
     * and mutation on one thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private EgoAccount egoAccount;
    private ICloudMessageManager cloudMessageManager;
    private ContactManagerImpl2 contactManager;
    private TribeManager tribeManager;
    private String newestVersion;
    private String newestUrl;
    private IWxCallback logoutCallback;
    private ConversationManager2 conversationManager;
    private MessageDispatcher messageDispatcher;
    /**
     * One-shot callbacks waiting on the current login attempt, guarded by callbackLock. The
     * success, re-login and failure paths empty the set after notifying, so a callback fires at
     * most once per queueing.
     */
    private Set<IWxCallback> loginCallbacks = new HashSet<IWxCallback>();
    private final Object callbackLock = new Object();
    /**
     * Listeners stay registered across login attempts; the notification loops skip null entries
     * taken from this set.
     */
    private WXWeakHashSet connectionListeners = new WXWeakHashSet();
    private final Object lock = new Object();
    /**
     * loggedIn and timedOut are reset at the start of each login and decide, under timeoutLock,
     * whether the result or the timeout wins.
     */
    private volatile boolean loggedIn;
    private volatile boolean timedOut;
    public static final long ONE_DAY_MILLIS = 86400000L;
    private ImConfigPrefs internalConfig;
    private long serverTimeCache;
    /**
     * Volatile so that the unsynchronized first check in initManagerData sees a completed load
     * from another thread.
     */
    private volatile boolean managersInitialized = false;
    private final Object timeoutLock = new Object();
    private final Object managerDataLock = new Object();
    private SelfHelpMenuManager selfHelpMenuManager;
    private MsgReadedHandlerMgr msgReadedHandlerMgr;
    /**
     * -1 marks that no login error has been recorded through the setters.
     */
    private int lastLoginErrorCode = -1;
    private int lastLoginErrorSubCode = -1;

    private long lastSyncTime = 0;

    private boolean msgNotifyEnabled = true;

    public ImAccount(EgoAccount egoAccount, String loginAccountId) {
        // A null account is reported as an event and then rejected with an exception, so no
        // instance exists without an EgoAccount.
        if (egoAccount == null)
        {
            TBSWrapper.commitTBSEvent(65144, "SERVICE_BIND_CASH", "Account.Account() EgoAccount is null");
            throw(new WXRuntimeException("WXContext object is null in MySelf."));
        }
        this.egoAccount = egoAccount;
        this.loginAccountId = loginAccountId;

        // Non-group accounts take their account name as ID right away; group accounts keep their
        // current ID until onLoginSuccess replaces it with the server's userId.
        if(!AccountUtils.isAliGroupAccount(loginAccountId))
        {
            this.egoAccount.setID(this.egoAccount.getAccount());
        }
    }

    public void setImCore(YWLoginServiceImpl imCore) {
        this.imCore = imCore;
    }

    public YWLoginServiceImpl getImCore() {
        return this.imCore;
    }

    @Override
    public void onServerAddressNotify(String address) {
        // only addresses outside the default list are remembered
        boolean isCustomAddress = true;
        // An empty or null address is ignored and the stored preference is left as it was.
        if (!TextUtils.isEmpty(address)) {
            String[] hosts = HOST_ADDRESSES;
            int count = hosts.length;

            for (int index = 0; index < count; ++index) {
                String adr = hosts[index];
                if (adr.equals(address)) {
                    isCustomAddress = false;
                    break;
                }
            }

            if (isCustomAddress) {
                // The preference is written only when it differs. The stored value is passed as
                // the preferred address in every SocketChannel.login call in login and
                // loginInternal.
                if (!address.equals(IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "login_success_address"))) {
                    IMPrefsTools.setPrefs(IMChannel.getApplication(), "login_success_address", address);
                }
            }

        }
    }

    @Override
    public void onFail(final int code) {
        WxLog.d(TAG, "onFail" + code);
        LogHelper.d("im@login", "[Login-onFail]onFail" + code);
        // The network check here only chooses which log line is written; the failure is handled
        // the same way either way.
        if (this.egoAccount != null && this.egoAccount.getLoginParam() != null && this.egoAccount.getLoginParam().getPwdType() != null) {
            boolean netEnable = SysUtil.checkNetAvailable();
            if (netEnable) {
                LogHelper.i("im@login", "[Login-onFail]\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u5f53\u524d\u8fde\u63a5\u7684wifi\u80fd\u5426\u8fde\u4e0a\u4e92\u8054\u7f51");
                LogHelper.d("im@login", "[Login-onFail]network 200");
            } else {
                LogHelper.i("im@login", "[Login-onFail]\u767b\u5f55\u5931\u8d25\uff0c\u5f53\u524d\u65e0\u7f51\u7edc\u4fe1\u53f7\uff01");
                LogHelper.d("im@login", "[Login-onFail]no network");
            }
        }

        // Code -2 comes from timeoutTask, which has already set timedOut, so it must bypass the
        // check. For any other code, isTimedOut() both tests and, when not timed out, cancels the
        // pending timer. Example: a real failure with code 2 that arrives after the timeout fired
        // is dropped, because -2 was already reported.
        if (code == -2 || !this.isTimedOut()) {
            if (!TextUtils.isEmpty(this.egoAccount.getID())) {
                AccountInfoTools.saveAccountInfo(this);
            }

            this.handler.post(new Runnable() {
                public void run() {
                    synchronized(ImAccount.this.loginStateHolder) {
                        ImAccount.this.loginStateHolder.loginState = 0;
                        synchronized(ImAccount.this.callbackLock) {
                            if (ImAccount.this.loginCallbacks.size() > 0) {
                                // Only a copy is iterated and only the notified callbacks are
                                // removed, so a callback that queues itself again during onError
                                // stays queued for the next attempt.
                                Set<IWxCallback> pending = new HashSet<IWxCallback>(ImAccount.this.loginCallbacks);
                                for (IWxCallback callback2 : pending) {
                                    callback2.onError(code, "登录失败(" + code + ")");
                                }
                                ImAccount.this.loginCallbacks.removeAll(pending);
                                pending.clear();
                            }
                        }
                    }

                    for (IYWConnectionListener listener2 : (Iterable<IYWConnectionListener>) ImAccount.this.connectionListeners) {
                        if (listener2 != null) {
                            // Codes 1, 3, 34 and -2 reach listeners with their own code and a
                            // code-specific message. Code 2 is reported as -253, and every other
                            // code as -255.
                            if (code != 34 && code != 1 && code != 3 && code != -2) {
                                if (code == 2) {
                                    listener2.onDisconnect(-253, "\u767b\u5f55\u5931\u8d25\uff1a\u5bc6\u7801\u9519\u8bef");
                                } else {
                                    listener2.onDisconnect(-255, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
                                }
                            } else {
                                String message = "\u767b\u5f55\u5931\u8d25\uff1a\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002";
                                if (code == 3) {
                                    message = "\u767b\u5f55\u5931\u8d25\uff1a\u8be5\u5e10\u53f7\u88ab\u7cfb\u7edf\u7981\u6b62";
                                } else if (code == 34) {
                                    message = "\u767b\u5f55\u5931\u8d25\uff1a\u5f53\u524d\u7248\u672c\u5df2\u8fc7\u671f\uff0c\u8bf7\u5347\u7ea7\u540e\u4f7f\u7528\u3002";
                                } else if (code == 1) {
                                    message = "\u767b\u5f55\u5931\u8d25\uff1a\u5e10\u53f7\u4e0d\u5b58\u5728\u3002";
                                }
                                listener2.onDisconnect(code, message);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true when the login already timed out; otherwise marks the login as done
     * and cancels the pending timeout task.
     */
    private boolean isTimedOut() {
        boolean result = true;
        synchronized(this.timeoutLock) {
            WxLog.d(TAG, "isTimeOut = " + this.timedOut + ", isLogin = " + this.loggedIn);
            LogHelper.d("im@login", "[Login-isTimeOut]isTimeOut = " + this.timedOut + ", isLogin = " + this.loggedIn);
            if (!this.timedOut) {
                // Setting loggedIn here means a timeoutTask that is already running, or runs
                // later, finds loggedIn true and does nothing.
                this.loggedIn = true;
                this.handler.removeCallbacks(this.timeoutTask);
                result = false;
            }

            return result;
        }
    }

    @Override
    public void onLoginSuccess(final String userId, final String nick) {
        LogHelper.i("im@login", "[Login-onLoginSuccess]" + userId + " \u767b\u5f55\u6210\u529f\uff01");
        WxLog.d(TAG, "onLoginSuccess");
        // Runs before the timeout check, so it applies even to a success that is then dropped.
        SysUtil.setShouldKeepForeground(false);

        // A success after a timeout is dropped entirely: no credentials are stored, the state is
        // not changed and no callback fires.
        if (!this.isTimedOut()) {
            LoginCredentials.setUserId(AccountUtils.getShortUserID(userId));
            LoginCredentials.setToken(this.egoAccount.getToken());
            LoginCredentials.setTokenFor(userId, this.egoAccount.getToken());
            LoginCredentials.setAppKey(this.imCore.getAppKey());


            LoginCredentials.setPwdType(egoAccount.getLoginParam().getPwdType().getValue());

            // The account type stored with the credentials depends only on whether the server
            // userId is a group account.
            if(AccountUtils.isAliGroupAccount(userId)){
                LoginCredentials.setAccountType(LoginCredentials.ACCOUNT_TYPE_ONE);
            }else{
                LoginCredentials.setAccountType(LoginCredentials.ACCOUNT_TYPE_TWO);
            }
            LoginCredentials.setAppId(IMChannel.getAppId());
            IMPrefsTools.setPrefs(IMChannel.getApplication(), "hasLoginOut", false);
            IMPrefsTools.setPrefs(IMChannel.getApplication(), "account", this.egoAccount.getAccount());
            // The periodic wake alarm is started only when the TCP channel type is not 1.
            if (this.egoAccount.getLoginParam().getTCPChannelType() != 1) {
                AlarmReceiver.startAwake(IMChannel.getApplication());
            }

            // Manager data is loaded before the init state becomes success, so threads woken by
            // notifyAll below already find the caches populated.
            this.initManagerData();
            WXInitState initState = this.egoAccount.getInitState();
            this.egoAccount.getLoginParam().setToken(this.egoAccount.getToken());
            // The lock is taken on the enum constant that was current, because that is the object
            // waiters block on; notifyAll after the switch releases them.
            synchronized(initState) {
                this.egoAccount.setInitState(WXInitState.success);
                initState.notifyAll();
            }

            // From here getLid() and getSid() return the server-confirmed userId, which the
            // following registry calls use.
            this.egoAccount.setID(userId);
            ImApiFacade.setCurrentUserId(this.getLid());
            ImApiFacade.addAccount(this.getLid());
            ImApiFacade.updateIMKitInstance(this.getWXContext().getAccount(), this.getLid());
            LoginCredentials.markLogin();
            // State 2 is set on the main thread. A login() call that lands before this runnable
            // runs still sees state 1 and queues its callback, which this runnable then notifies
            // together with the others.
            this.handler.post(new Runnable() {
                public void run() {
                    synchronized(ImAccount.this.loginStateHolder) {
                        ImAccount.this.loginStateHolder.loginState = 2;
                        synchronized(ImAccount.this.callbackLock) {
                            if (ImAccount.this.loginCallbacks.size() > 0) {
                                WxLog.d(TAG, "\u5f53\u524d\u5df2\u6709\u7684notify**********************************");

                                for (IWxCallback call : loginCallbacks) {
                                    WxLog.d(TAG, "notify = " + call.hashCode());
                                }

                                WxLog.d(TAG, "\u5f53\u524d\u5df2\u6709\u7684notify**********************************");
                                for (IWxCallback call : loginCallbacks) {
                                    WxLog.d(TAG, "login success notifying : notify = " + call.hashCode());
                                    call.onSuccess();
                                }

                                ImAccount.this.loginCallbacks.clear();
                            } else {
                                WxLog.d(TAG, "onLoginSuccess, notify == null");
                            }
                        }

                    }
                }
            });
            // customName is refreshed on every success, and getShowName prefers it over the short
            // ID.
            customName = this.resolveShowName(AccountUtils.getShortUserID(userId));
            // The own-profile fetch happens at most once per instance, and only when the config
            // flag allows it.
            if (this.firstLogin) {
                this.firstLogin = false;
                if(IMUtilConfig.sEnableGetMyselfProfile ) {
                    // 登陆成功后，获取自己的Profile
                    HttpChannel.getInstance().asyncGetAccountProfile(this.egoAccount, null);
                }
            }

            AccountInfoTools.saveAccountInfo(this);
            this.msgReadedHandlerMgr.requestReadTimes();
            this.messageDispatcher.getLoginTimeMap();
            // Settings are refetched when they were never fetched (0) or when more than a day
            // separates the stored time from server time. Example: stored 1,000 and server time
            // 90,000,000 give a difference of 89,999,000, which exceeds 86,400,000, so a fetch
            // runs. The key is prefixed with the lid, so each account keeps its own time.
            long lastTime = IMPrefsTools.getLongPrefs(IMChannel.getApplication(), this.getLid() + "lastGetAllSettingsTime", 0L);
            if (lastTime == 0L || Math.abs(lastTime - this.getServerTime()) > 86400000L) {
                PersonalSettingsManager.getInstance().getAllSettings(this.imCore, 10, null);
            }
            if (ContactManager.isBlackListEnabled()) {
                imCore.getFriendManager().fetchContacts((IWxCallback) null);
            }

            this.contactManager.syncContacts(1, new IWxCallback() {
                public void onSuccess(Object... result) {
                    if (ImAccount.this.imCore != null && ImAccount.this.imCore.getFriendManager() != null) {
                        List<IYWDBContact> list = imCore.getFriendManager().getAllDbContacts();
                        ArrayList<IYWContact> userIds = new ArrayList<IYWContact>();
                        // At most the first 100 stored contacts are passed to the filter. With 250
                        // contacts, count is min(250, 100) = 100.
                        int count = Math.min(list.size(), 100);
                        for(int i = 0; i< count; i++){
                            userIds.add(list.get(i));
                        }
                        imCore.getFriendManager().filterContacts(userIds);
                    }

                }

                public void onError(int errCode, String description) {
                }

                public void onProgress(int progress) {
                }
            });


            XPushManager.addExtraInfo("userid:" + userId + ";nick:" + nick);

            // The listener registered here is removed in loginOut. It only marks the account
            // offline when communication is lost.
            this.netWorkState = ChannelManager.getInstance().getNetWorkState();
            if(this.netWorkState != null){
                netWorkState.addListener(this.netWorkListener);
            }

            // This only logs an error built as an exception; nothing is thrown.
            if(conversationManager.getP2PPushListeners().size() == 0){
                RuntimeException e = new RuntimeException("ConversationManager, mP2PPushListeners.size() = 0");
                WxLog.e(TAG, e.toString());
            }
        }
    }

    private NetWorkState netWorkState;

    private boolean isAliGroupLogin() {
        String userId = AccountInfoTools.getAppKey(ChannelManager.getAppKey());
        return AccountUtils.isAliGroupAccount(userId);
    }

    /**
     * Uses the same lookup as isAliGroupLogin and returns its negation.
     */
    private boolean isPlainAccount(){
        String userId = AccountInfoTools.getAppKey(ChannelManager.getAppKey());
        return !AccountUtils.isAliGroupAccount(userId);
    }


    /**
     * Resolves a display name through reflection on a class that may be absent at runtime. Any
     * failure (missing class or method, or an invocation error) is logged, and the short userId is
     * returned unchanged; a contact without a show name also falls back to it.
     */
    private String resolveShowName(String userId) {
        String appKey = imCore.getAppKey();
        try {
            Class<?> uCls = Class.forName("com.alibaba.mobileim.kit.common.IMUtility");
            if (uCls != null) {
                Method uMth = uCls.getMethod("getContactProfileInfo", String.class, String.class);
                if (uMth != null) {
                    // The class object is passed as the receiver, which a static method ignores.
                    IYWContact contact = (IYWContact) uMth.invoke(uCls, userId, appKey);
                    if (contact != null && contact.getShowName() != null) {
                        userId = contact.getShowName();
                    }
                }
            }
        } catch (Exception e) {
            WxLog.w(TAG, e.getMessage());
        }

        WxLog.d(TAG, "showName = "+userId);

        return userId;
    }

    @Override
    public void onVersionNotify(String newest, String newestUrl) {
        this.newestVersion = newest;
        this.newestUrl = newestUrl;
        // The newest version and URL are also copied to the advice registered for the short
        // account ID, when one exists.
        IAccountAdvice accountAdvice = AdviceBinder.getAccountAdvice(AccountUtils.getShortUserID(this.egoAccount.getAccount()));
        if (accountAdvice != null) {
            accountAdvice.setNewestUrl(newestUrl);
            accountAdvice.setNewestVersion(newest);
        }
    }

    @Override
    public void onForceDisconnect(byte type, String cmd, final String reason) {
        WxLog.d(TAG, "onForceDisconnect");
        // The cached account ID, the logged-out flag and state 0 are updated synchronously, so a
        // login() right after this starts a fresh attempt rather than reusing state 2.
        ImApiFacade.getCachedAccountId().remove(this.egoAccount.getID());
        IMPrefsTools.setPrefs(IMChannel.getApplication(), "hasLoginOut", true);
        synchronized(this.loginStateHolder) {
            this.loginStateHolder.loginState = 0;
        }
        this.egoAccount.setInitState(WXInitState.idle);
        this.handler.post(new Runnable() {
            public void run() {
                // The core logout runs before listeners see code -3 with the server's reason.
                ImAccount.this.imCore.logout(null);
                Iterator iterator = ImAccount.this.connectionListeners.iterator();
                while (iterator.hasNext()) {
                    IYWConnectionListener listener2 = (IYWConnectionListener) iterator.next();
                    if (listener2 != null) {
                        listener2.onDisconnect(-3, reason);
                    }
                }

            }
        });
    }

    @Override
    public void onOtherPlatformLoginStateChange(int platform, int state, int extendCode) {
    }

    @Override
    public void onLogining() {
        // Only the state and the listeners change here; queued login callbacks stay waiting for
        // success or failure.
        synchronized(this.loginStateHolder) {
            this.loginStateHolder.loginState = 1;
        }

        this.handler.post(new Runnable() {
            public void run() {
                Iterator iterator = ImAccount.this.connectionListeners.iterator();
                while (iterator.hasNext()) {
                    IYWConnectionListener listener2 = (IYWConnectionListener) iterator.next();
                    if (listener2 != null) {
                        listener2.onReConnecting();
                    }
                }

            }
        });
    }

    @Override
    public void onReLoginSuccess() {
        // Unlike onLoginSuccess, the state change also happens inside the posted runnable, so
        // state 2 appears only after queued work ahead of it on the main thread has run.
        this.handler.post(new Runnable() {
            public void run() {
                synchronized(ImAccount.this.loginStateHolder) {
                    ImAccount.this.loginStateHolder.loginState = 2;

                    synchronized(ImAccount.this.callbackLock) {
                        for (IWxCallback callback : ImAccount.this.loginCallbacks) {
                            callback.onSuccess();
                        }

                        ImAccount.this.loginCallbacks.clear();
                    }
                }

                Iterator iterator = ImAccount.this.connectionListeners.iterator();
                while (iterator.hasNext()) {
                    IYWConnectionListener listener2 = (IYWConnectionListener) iterator.next();
                    if (listener2 != null) {
                        listener2.onReConnected();
                    }
                }

            }
        });
    }

    @Override
    public void onLogout() {
        WxLog.d(TAG, "onLogout");
        this.handler.post(new Runnable() {
            public void run() {
                // The logout callback stored by loginOut is used once and then cleared; listeners
                // receive code 0.
                if (ImAccount.this.logoutCallback != null) {
                    ImAccount.this.logoutCallback.onSuccess();
                }

                ImAccount.this.logoutCallback = null;
                Iterator iterator = ImAccount.this.connectionListeners.iterator();

                while (iterator.hasNext()) {
                    IYWConnectionListener listener2 = (IYWConnectionListener) iterator.next();
                    if (listener2 != null) {
                        listener2.onDisconnect(0, "\u6b63\u5e38\u767b\u51fa");
                    }
                }

            }
        });
    }

    @Override
    public IIMConfig getInternalConfig() {
        return this.internalConfig;
    }

    @Override
    public synchronized void login(final IWxCallback callback, final long timeout) {
        WxLog.d(TAG, "mLoginState" + this.loginStateHolder.loginState + " this:" + this);

        // Already logged in: the callback succeeds at once and is not queued.
        if (loginStateHolder.loginState == 2) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                synchronized(this.callbackLock) {
                    this.loginCallbacks.add(callback);
                }
            }
            // A login already in progress starts no second connection; a positive timeout only
            // replaces the pending timer, restarting the countdown from now.
            if (this.loginStateHolder.loginState == 1) {
                if (timeout > 0L) {
                    this.handler.removeCallbacks(this.timeoutTask);
                    WxLog.d(TAG, "postDelayed,timeoutTask"+this.timeoutTask);
                    this.handler.postDelayed(this.timeoutTask, timeout);
                }
            } else {
                // From idle: the state becomes 1 and both race flags are cleared before any timer
                // is armed.
                loginStateHolder.loginState = 1;
                loggedIn = false;
                timedOut = false;
                String uuid = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "login_uuid");
                if (TextUtils.isEmpty(uuid)) {
                    // The device UUID is generated once and persisted. UUID.toString gives 36
                    // characters, and removing the four hyphens leaves 32 lowercase hex
                    // characters.
                    uuid = UUID.randomUUID().toString().toLowerCase().replace("-", "");
                    IMPrefsTools.setPrefs(IMChannel.getApplication(), "login_uuid", uuid);
                }
                LogHelper.d("im@login", "[Login-login]set uuId " + uuid);
                this.egoAccount.getLoginParam().setUuid(uuid);
                // When the password type is neither auth nor token but a token is held, the login
                // switches to openimToken with that token.
                if (this.egoAccount.getLoginParam().getPwdType() != WXPwdType.auth
                        && this.egoAccount.getLoginParam().getPwdType() != WXPwdType.token
                        && !TextUtils.isEmpty(this.egoAccount.getToken())) {
                    this.egoAccount.getLoginParam().setPwdType(WXPwdType.openimToken);
                    this.egoAccount.getLoginParam().setToken(this.egoAccount.getToken());
                }

                final WXPwdType loginType = this.egoAccount.getLoginParam().getPwdType();
                // Token logins go through loginInternal, which loads manager data first. When
                // ContactFilter is enabled, that work moves to a worker thread and this method
                // returns at once.
                if (loginType == WXPwdType.ssoToken || loginType == WXPwdType.token || loginType == WXPwdType.openimToken) {
                    if (ContactFilter.isFilterEnabled()) {
                        LogHelper.d("im@login", "[Login-login]loginType = " + loginType + " start tokenLogin");
                        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                            public void run() {
                                ImAccount.this.loginInternal(loginType, callback, timeout);
                            }
                        });
                        return;
                    }

                    this.loginInternal(loginType, callback, timeout);
                } else {
                    // Other password types arm the timer and connect directly; manager data is
                    // loaded later, in onLoginSuccess.
                    if (timeout > 0L) {
                        this.handler.removeCallbacks(this.timeoutTask);
                        this.handler.postDelayed(this.timeoutTask, timeout);
                    }

                    SocketChannel.getInstance().login(this.egoAccount, this.messageDispatcher, IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "login_success_address"));
                }
            }
        }
    }

    private void loginInternal(WXPwdType loginType, IWxCallback callback, long timeout) {
        this.initManagerData();
        // The init state is marked success before connecting, so waiters are released even before
        // the server answers.
        WXInitState initState = this.egoAccount.getInitState();
        synchronized(initState) {
            this.egoAccount.setInitState(WXInitState.success);
            initState.notifyAll();}

        if (timeout > 0L) {
            // isTimedOut() returns true only if a timer armed by a repeated login() call has
            // already fired and reported -2; then no connection is made. Otherwise it cancels any
            // pending timer and sets loggedIn, which the next line resets before a fresh timer is
            // armed.
            if (this.isTimedOut()) {
                return;
            }

            this.loggedIn = false;
            this.handler.postDelayed(this.timeoutTask, timeout);
        }

        SocketChannel.getInstance().login(this.egoAccount, this.messageDispatcher, IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "login_success_address"));
    }

    @Override
    public void loginOut(IWxCallback callback) {
        // The callback is not invoked here; onLogout delivers it once the channel confirms.
        this.logoutCallback = callback;
        WxLog.d(TAG, "quit");
        synchronized(this.loginStateHolder) {
            this.loginStateHolder.loginState = 0;
        }

        // Cancelling the timer keeps a pending timeout from reporting -2 after an intentional
        // logout.
        this.handler.removeCallbacks(this.timeoutTask);
        SocketChannel.getInstance().logout(this.egoAccount);
        this.egoAccount.setInitState(WXInitState.idle);
        if(this.netWorkState != null){
            this.netWorkState.removeListener(this.netWorkListener);
        }
    }

    @Override
    public IConversationManager getConversationManager() {
        return this.conversationManager;
    }

    @Override
    public IContactManager getContactManager() {
        return this.contactManager;
    }

    @Override
    public ICloudMessageManager getCloudMessageManager() {
        return this.cloudMessageManager;
    }

    @Override
    public EgoAccount getWXContext() {
        return this.egoAccount;
    }

    @Override
    public String getShowName() {
        // Falls back to the short form of the current ID when no custom name has been resolved or
        // set.
        return !TextUtils.isEmpty(this.customName) ? this.customName : AccountUtils.getShortUserID(this.egoAccount.getID());
    }

    @Override
    public WXLoginState getLoginState() {
        return this.egoAccount.getLoginState();
    }

    public int getLoginStateCode(){
        // The raw value 0, 1 or 2 from loginStateHolder, unlike getLoginState, which asks the
        // EgoAccount.
        return this.loginStateHolder.loginState;
    }

    @Override
    public WXOnlineState getOnLineState() {
        return this.egoAccount.getOnlineState();
    }

    @Override
    public void setOnLineState(WXOnlineState state) {
        this.egoAccount.setOnlineState(state);
    }

    @Override
    public String getSid() {
        return AccountUtils.getShortUserID(this.getLid());
    }

    @Override
    public String getLid() {
        return this.egoAccount.getID();
    }

    @Override
    public String getLoginAuthUrl() {
        return this.egoAccount.getAuthUrl();
    }

    @Override
    public WXInitState getInitState() {
        return this.egoAccount.getInitState();
    }

    public boolean isAutoLoginEnabled() {
        return false;
    }

    public void setMsgReadedEnabled(boolean enable) {
        msgReadedHandlerMgr.setEnabled(enable);
    }

    /**
     * Double-checked initialization: the volatile flag skips the lock once set, and the second
     * check under lock keeps two threads from building the components twice.
     */
    public void initComponents() {
        if (!this.componentsInitialized) {
            synchronized(this.lock) {
                if (!this.componentsInitialized) {
                    IAccountAdvice accountAdvice = AdviceBinder.getAccountAdvice(AccountUtils.getShortUserID(this.egoAccount.getAccount()));
                    WxLog.d(TAG, "account = " + this.egoAccount.getAccount() + ", accountAdvice = " + accountAdvice);
                    if (accountAdvice != null) {
                        accountAdvice.setEgoAccount(this.egoAccount);
                        this.egoAccount.setOnlineState(accountAdvice.getOnlineState());
                        this.egoAccount.setNotifyMsgWhenPCWWOnline(accountAdvice.notifyMsgWhenPCWWOnline());
                    }else{
                        WxLog.d(TAG, "accountAdvice is null");
                        TBSWrapper.commitTBSEvent(65144, "SERVICE_BIND_CASH", "Account.accountAdvice is = "+this.egoAccount.getAccount());
                    }

                    // The managers are built before the dispatcher because the dispatcher
                    // registers them. conversationManager takes the contact manager created just
                    // before it.
                    this.internalConfig = new ImConfigPrefs(this.egoAccount);
                    this.contactManager = new ContactManagerImpl2(this, IMChannel.getApplication());
                    this.tribeManager = new TribeManager(this.getWXContext(), IMChannel.getApplication(), this.imCore);
                    this.cloudMessageManager = CloudMessageManagerFactory.create(IMChannel.getApplication(), this);
                    this.selfHelpMenuManager = new SelfHelpMenuManager(this, IMChannel.getApplication());
                    this.conversationManager = new ConversationManager2(this, IMChannel.getApplication(), this.contactManager);
                    // Needs imCore, so setImCore must have been called first.
                    this.conversationManager.setContactManager(imCore.getFriendManager());
                    this.msgReadedHandlerMgr = new MsgReadedHandlerMgr(this);
                    this.messageDispatcher = new MessageDispatcher(this.egoAccount, IMChannel.getApplication());
                    // Registering this object as a login notifier is what routes the channel's
                    // login events to the ILoginCallback methods of this class.
                    this.messageDispatcher.addLoginNotify(this);
                    this.messageDispatcher.addMessageCallback(this.conversationManager);
                    this.messageDispatcher.addLoginNotify(this.conversationManager);
                    this.messageDispatcher.addMessageReadCallback(this.msgReadedHandlerMgr);
                    this.messageDispatcher.addTribeMsgCallback(this.tribeManager);
                    this.messageDispatcher.addTribeMsgCallback(this.conversationManager);
                    this.messageDispatcher.addContactCallback(this.contactManager);
                    this.messageDispatcher.addContactCallback(this.conversationManager);

                    // The account is stored under its ID at this moment; for group accounts
                    // onLoginSuccess may later change that ID.
                    EgoAccountHolder.getInstance().putEgoAccount(this.egoAccount.getID(), this.egoAccount);

                    // Callbacks supplied by the account advice are added after the built-in ones,
                    // each to the dispatcher list matching its interface.
                    if (accountAdvice != null) {
                        if (accountAdvice.getContactCallback() != null) {
                            Iterator iterator = accountAdvice.getContactCallback().iterator();

                            while (iterator.hasNext()) {
                                IContactCallback callback = (IContactCallback) iterator.next();
                                this.messageDispatcher.addContactCallback(callback);
                            }
                        }

                        if (accountAdvice.getMessagereadedCallback() != null) {
                            Iterator iterator = accountAdvice.getMessagereadedCallback().iterator();

                            while (iterator.hasNext()) {
                                IMessgaeReadedCallback callback = (IMessgaeReadedCallback) iterator.next();
                                this.messageDispatcher.addMessageReadCallback(callback);
                            }
                        }

                        if (accountAdvice.getP2PMessageCallback() != null) {
                            Iterator iterator = accountAdvice.getP2PMessageCallback().iterator();

                            while (iterator.hasNext()) {
                                IP2PMessageCallback callback = (IP2PMessageCallback) iterator.next();
                                this.messageDispatcher.addMessageCallback(callback);
                            }
                        }

                        if (accountAdvice.getPluginCallback() != null) {
                            Iterator iterator = accountAdvice.getPluginCallback().iterator();

                            while (iterator.hasNext()) {
                                IPluginCallback callback = (IPluginCallback) iterator.next();
                                this.messageDispatcher.addPluginCallback(callback);
                            }
                        }

                        if (accountAdvice.getPublicMessageCallback() != null) {
                            Iterator iterator = accountAdvice.getPublicMessageCallback().iterator();

                            while (iterator.hasNext()) {
                                IPublicMessageCallback callback = (IPublicMessageCallback) iterator.next();
                                this.messageDispatcher.addPublicCallback(callback);
                            }
                        }

                        if (accountAdvice.getRoomMessageCallback() != null) {
                            Iterator iterator = accountAdvice.getRoomMessageCallback().iterator();

                            while (iterator.hasNext()) {
                                IRoomMessageCallback callback = (IRoomMessageCallback) iterator.next();
                                this.messageDispatcher.addRoomMsgCallback(callback);
                            }
                        }

                        if (accountAdvice.getTradeInfoCallback() != null) {
                            Iterator iterator = accountAdvice.getTradeInfoCallback().iterator();

                            while (iterator.hasNext()) {
                                ITradeInfoCallback callback = (ITradeInfoCallback) iterator.next();
                                this.messageDispatcher.addTradeInfoCallback(callback);
                            }
                        }

                        if (accountAdvice.getTribeMessageCallback() != null) {
                            Iterator iterator = accountAdvice.getTribeMessageCallback().iterator();

                            while (iterator.hasNext()) {
                                ITribeMessageCallback callback = (ITribeMessageCallback) iterator.next();
                                this.messageDispatcher.addTribeMsgCallback(callback);
                            }
                        }

                        if (accountAdvice.getLoginCallback() != null) {
                            Iterator iterator = accountAdvice.getLoginCallback().iterator();

                            while (iterator.hasNext()) {
                                ILoginCallback callback = (ILoginCallback) iterator.next();
                                this.messageDispatcher.addLoginNotify(callback);
                            }
                        }
                    }

                    // The flag is set last, so another thread cannot pass the unlocked check while
                    // components are half built.
                    this.componentsInitialized = true;
                }
            }
        }

    }

    /**
     * Requires initComponents first, since it uses the managers built there. It is called from
     * both onLoginSuccess and loginInternal, and the flag makes only the first call load anything.
     */
    public void initManagerData() {
        if (!this.managersInitialized) {
            synchronized(this.managerDataLock) {
                if (!this.managersInitialized) {
                    this.contactManager.loadContactsCache();
                    this.tribeManager.loadTribes();
                    this.selfHelpMenuManager.initialize();
                    this.loadConversations();
                    this.internalConfig.syncRemoteConfig(IMChannel.getApplication());
                    IAccountAdvice accountAdvice = AdviceBinder.getAccountAdvice(AccountUtils.getShortUserID(this.egoAccount.getAccount()));
                    if (accountAdvice != null) {
                        accountAdvice.initManagerData();
                    }

                    // Set after all loads, so IsDataLoaded returns true only once every manager
                    // and the advice have loaded.
                    this.managersInitialized = true;
                }

            }
        }
    }

    public long getServerTimeCache() {
        return this.serverTimeCache;
    }

    public void setServerTimeCache(long serverTimeCache) {
        this.serverTimeCache = serverTimeCache;
    }

    public void loadConversations() {
        this.conversationManager.loadConversationList(this.egoAccount.getAccount());
    }

    @Override
    public long getServerTime() {
        return this.egoAccount.getServerTime();
    }

    public int getLastLoginErrorCode() {
        return this.lastLoginErrorCode;
    }

    public void setLastLoginErrorCode(int lastLoginErrorCode) {
        this.lastLoginErrorCode = lastLoginErrorCode;
    }

    public int getLastLoginErrorSubCode() {
        return this.lastLoginErrorSubCode;
    }

    public void setLastLoginErrorSubCode(int lastLoginErrorSubCode) {
        this.lastLoginErrorSubCode = lastLoginErrorSubCode;
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public IMsgReadedHandlerItf getMsgReadedHandlerItf() {
        // Returns null when the cloud read-receipt flag is false. This class only ever initializes
        // it to true.
        return this.msgReadedCloudEnabled? this.msgReadedHandlerMgr : null;
    }

    @Override
    public boolean isEnableMsgReadedCloud() {
        return msgReadedCloudEnabled;
    }

    @Override
    public boolean IsDataLoaded() {
        return managersInitialized;
    }

    @Override
    public String getNewestVersion() {
        return newestVersion;
    }

    @Override
    public String getNewestUrl() {
        return newestUrl;
    }

    public void addConnectionListener(final IYWConnectionListener listener) {
        // Adding through the handler means a notification already queued on the main thread runs
        // before the listener is registered and does not reach it.
        this.handler.post(new Runnable() {
            public void run() {
                ImAccount.this.connectionListeners.add(listener);
            }
        });
    }

    public void removeConnectionListener(final IYWConnectionListener listener) {
        // Removal is queued too, so notifications posted before this call can still reach the
        // listener.
        this.handler.post(new Runnable() {
            public void run() {
                ImAccount.this.connectionListeners.remove(listener);
            }
        });
    }

    @Override
    public void onEServiceStatusUpdate(byte eserviceStatus) {
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getCustomName() {
        return this.customName;
    }

    public String getLoginAccountId() {
        return loginAccountId;
    }

    public void setLoginAccountId(String loginAccountId) {
        this.loginAccountId = loginAccountId;
    }

    @Override
    public ITribeManager getTribeManager() {
        return tribeManager;
    }

    public boolean isPcwwOnline(){
        if(egoAccount != null){
            return egoAccount.isPCWWOnline();
        }else{
            return false;
        }
    }

    /**
     * Returns an empty string when no core is set.
     */
    public String getCoreKey(){
        return imCore != null?imCore.getLoginUserId():"";
    }

    public String getLoginUserId(){
        // Prefers the core's app key and falls back to the channel manager's when the core is
        // missing or its key is empty.
        String key = "";
        if(imCore != null){
            key = imCore.getAppKey();
        }
        if(TextUtils.isEmpty(key)){
            key = ChannelManager.getInstance().getAppKey();
        }
        return key;
    }

    public void resetLoginState() {
        // Resets only the state, without locking and without notifying callbacks or listeners.
        this.loginStateHolder.loginState = 0;
    }

    public String getToken() {
        return egoAccount != null ? egoAccount.getToken() : "";
    }

    public boolean isMsgNotifyEnabled() {
        return msgNotifyEnabled;
    }

    public void setMsgNotifyEnabled(boolean msgNotifyEnabled) {
        this.msgNotifyEnabled = msgNotifyEnabled;
    }

    public ISelfHelpMenuManager getSelfHelpMenuManager() {
        return selfHelpMenuManager;
    }

    public void addLoginCallback(IWxCallback callback) {
        // Null callbacks are ignored, matching the checks in login().
        if (callback != null) {
            synchronized (callbackLock) {
                loginCallbacks.add(callback);
            }
        }
    }

    public void removeLoginCallback(IWxCallback callback) {
        if (callback != null) {
            synchronized (callbackLock) {
                loginCallbacks.remove(callback);
            }
        }
    }

    /**
     * A mutable holder whose instance also serves as the monitor for every state change.
     */
    class LoginState {
        public int loginState;

        private LoginState() {
            this.loginState = 0;
        }
    }
    /**
     * Fires when a login takes longer than the given timeout. It locks this and then timeoutLock,
     * the same order login() follows when it reaches isTimedOut through loginInternal.
     */
    private Runnable timeoutTask = new Runnable() {
        public void run() {
            synchronized(ImAccount.this) {
            synchronized(ImAccount.this.timeoutLock) {
                // If the channel already reports success, only loggedIn is set and no logout
                // happens.
                if (ImAccount.this.egoAccount.getLoginState() == WXLoginState.success) {
                    WxLog.d(TAG, "\u767b\u5f55\u8d85\u65f6\uff0c\u4f46\u662f\u767b\u5f55\u6210\u529f\uff0c\u6240\u4ee5\u4e0d\u5e94\u8be5\u81ea\u52a8\u8c03\u7528logout");
                    ImAccount.this.loggedIn = true;
                } else if (!ImAccount.this.loggedIn) {
                    ImAccount.this.timedOut = true;
                    WxLog.d(TAG, "\u767b\u5f55\u8d85\u65f6\uff0c\u81ea\u52a8\u8c03\u7528logout");
                    SocketChannel.getInstance().logout(ImAccount.this.egoAccount);
                    ImAccount.this.egoAccount.setInitState(WXInitState.idle);
                    ImAccount.this.onFail(-2);
                }

            }
            }
        }
    };
    private String loginAccountId;
    private String customName;
    /**
     * Limits the own-profile fetch in onLoginSuccess to the first successful login of this
     * instance.
     */
    private boolean firstLogin = true;
    private volatile boolean componentsInitialized = false;

    private LoginState loginStateHolder = new LoginState();

    private boolean msgReadedCloudEnabled = true;


    NetWorkState.INetWorkStateChangeListener netWorkListener = new NetWorkState.INetWorkStateChangeListener(){
        @Override
        public void onNetWorkChange() {

            // Only sets the account offline when communication is lost; nothing here sets it back
            // online.
            if(netWorkState.isCommuNull()){
                setOnLineState(WXOnlineState.offline);
            }
        }
    };

}
