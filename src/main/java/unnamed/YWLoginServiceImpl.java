/*
 * Manages one IM account for the app: it creates the account once its key data can be loaded,
 * validates and rewrites login parameters, turns them into the channel's LoginParam and starts the
 * login, and tears everything down on logout. Shared state lives in wxAccount, inited, sessionId,
 * prefix, cachedShowName and the remembered connection listeners. createWangXinAccount must run
 * before loginAccount, and on the main thread it may run only when the key is already ready. The
 * sub-managers are built once and rebound to whichever account is current. Login results reach
 * callers through the per-call callback and through loginStateCallback, because this object is
 * also registered as the account's login callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.presenter.account.IIMConfig;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginStateCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManager;
import com.alibaba.mobileim.utility.IYWDebugToolService;
import com.alibaba.mobileim.utils.IYWCacheService;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXWeakHashSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the public login service and as the IWxCallback that createWangXinAccount passes to
 * ChannelManager and registers with addLoginCallback.
 */
public class YWLoginServiceImpl implements IYWLoginService, IWxCallback {
    private static final String TAG = "YWAccount";

    private IYWLoginStateCallback loginStateCallback;

    /**
     * Listeners are kept here across accounts, so each loginAccount attaches them to the new
     * account and logout can notify them.
     */
    private WXWeakHashSet connectionListeners = new WXWeakHashSet();

    /**
     * These managers are created once and rebound to the current account in initDataBeforeLogin
     * and loginAccount. Logout detaches or unbinds some of them but keeps the instances.
     */
    private ConversationManagerImpl conversationManager = new ConversationManagerImpl();
    private CacheServiceImpl cacheService = new CacheServiceImpl();
    private TribeServiceImpl tribeService = new TribeServiceImpl();
    private ProfileManagerImpl profileManager = new ProfileManagerImpl();
    private ContactManagerImpl friendManager = new ContactManagerImpl();
    private CloudManagerImpl cloudManager = new CloudManagerImpl();
    /**
     * Lets worker-thread login paths deliver some error callbacks on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set through setSessionId or filled lazily from ChannelManager in loginAccount. Logout does
     * not clear it.
     */
    private String sessionId;
    private String appKey;
    /**
     * Recomputed by createWangXinAccount. When it is non-empty, the account is created with a
     * suffix, and a null password type maps to openimid instead of freeopenim.
     */
    private String prefix;

    /**
     * Volatile because getters read it while worker threads set it. It becomes true after
     * initDataBeforeLogin or once loginAccount starts a login, and false after logout.
     */
    private volatile boolean inited;

    /**
     * Holds a show name set while no account exists. The next loginAccount applies it once and
     * then clears it.
     */
    private String cachedShowName;


    /**
     * Stays null until createWangXinAccount succeeds, and logout sets it back to null.
     */
    private  ImAccount wxAccount;

    protected YWLoginServiceImpl() {
    }

    /**
     * Only stores the prefix and creates no account, so the first login creates one on a worker
     * thread.
     */
    protected YWLoginServiceImpl(String prefix) {
        this.prefix = prefix;
    }

    /**
     * 创建账号前需先确保前缀已就绪；前缀未就绪时在工作线程中创建账号
     */
    protected YWLoginServiceImpl(final String appKey,final String prefix,final int legacy) {

        // In debug builds, a process name containing ":" marks a secondary Android process, and
        // construction fails there.
        if(IMChannel.DEBUG){
            String currpro = SysUtil.getCurProcessName(SysUtil.sApp);

            if(currpro != null && currpro.contains(":")){
                throw new RuntimeException("不能在其他进程调用:"+currpro);
            }

        }


        this.appKey = appKey;

        // The field is derived from appKey, but createWangXinAccount receives the prefix argument
        // as the account key it passes to ChannelManager.
        this.prefix = AccountInfoTools.getAppKey(appKey);

        // When the key is ready, the account is created on the calling thread. Otherwise it is
        // created on a worker thread, because createWangXinAccount throws on the main thread when
        // the key is not ready.
        if(AccountInfoTools.isAppKeyReady(appKey)) {
            createWangXinAccount(prefix);
        }else{

                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        createWangXinAccount(prefix);
                    }
                });
        }
    }

    public ISelfHelpMenuManager getSelfHelpMenuManager() {
        return wxAccount != null ?    wxAccount.getSelfHelpMenuManager():null;
    }

    /**
     * Unlike getLoginLid, this ignores inited and returns the short form of the lid whenever an
     * account exists, or "" when none does.
     */
    public String getLoginUserId() {
        String userId = "";
        if (wxAccount != null) {
            if(IMChannel.DEBUG)WxLog.d(TAG, "getLoginUserId: id = " + wxAccount.getLid());
            userId = AccountUtils.getShortUserID(wxAccount.getLid());
        } else {
            WxLog.d(TAG, "getLoginUserId: mInited = " + inited + "; mOpenWxAccount = " + wxAccount);
        }

        return userId;
    }

    public String getLoginLid() {
        if (wxAccount != null && inited) {
            return wxAccount.getLid();
        }
        return "";
    }

    /**
     * The setting is global in ChannelManager, but it is only changed while an account exists.
     */
    public void setAutoReconnect(boolean enable) {
        if (wxAccount != null) {
            ChannelManager.setAutoLoginEnabled(enable);
        }
    }

    /**
     * 登录开放IM服务
     *
     * @param pwd      原始密码或者token
     * @param listener 含状态回调的listener
     */
    @Deprecated
    @Override
    public void login(String userId, String pwd, long timeout, IWxCallback listener) {
        // A null password type here is resolved later in loginAccount from whether prefix is
        // empty.
        login(userId, pwd, null, timeout, listener);
    }

    /**
     * 登录开放IM服务
     *
     * @param pwd      原始密码或者token
     * @param pwdType  密码类型
     * @param listener 含状态回调的listener
     */
    @Deprecated
    @Override
    public void login(String userId, String pwd, YWPwdType pwdType, long timeout,
                      IWxCallback listener) {
        // In YWLoginParam, getAppKey() carries the account name and getUserId() carries the
        // password or token, as loginImpl and loginAccount use them.
        YWLoginParam param = YWLoginParam.create(userId, pwd);
        param.setPwdType(pwdType);
        param.setTimeout(timeout);

        loginImpl(param, listener);
    }

    /**
     * 登录开放IM服务
     */
    @Override
    public void login(YWLoginParam param, IWxCallback callback) {

        if(param!=null){
            LogHelper.i("im@login", "[Login-login]用户：" + param.getAppKey()+" 开始登录！");
        }else{
            LogHelper.i("im@login", "[Login-login]用户：loginParam is null 开始登录！");
        }


        loginImpl(param, callback);
    }

    /**
     * Steps in order: reject calls outside the main process, report progress 0, fill openID
     * credentials, reject an empty name or secret, apply group-account overrides, then reuse,
     * reject or replace the current account, or create one asynchronously.
     */
    private void loginImpl(YWLoginParam param, IWxCallback callback) {

        // Outside the main process the callback is never called; only a monitoring alarm records
        // the failure.
        if (!WXUtil.isMainProcess(ChannelManager.getApplication())) {
            WxLog.w(TAG, "只能在主进程调用登录");
            AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_WangXinAccount",
                    "login", "-102", "只能在主进程调用登录");
            return;
        }

        // Sent synchronously before any validation, so a caller can see onProgress(0) followed at
        // once by onError.
        if (callback != null) {
            callback.onProgress(0);
        }

        // A null param means an openID login that takes all credentials from ChannelManager.
        // The retry at the end of loginAccount relies on this.
        if (param == null) {
            param = new YWLoginParam("", "", "");
            param.setPwdType(YWPwdType.openID);
            LogHelper.d("im@login", "[Login-loginImpl]YWLoginParam is null sessionId empty=" + TextUtils.isEmpty(ChannelManager.getSessionId()) + " openId=" + ChannelManager.getOpenId());
            WxLog.d(TAG, " param is null");
        }

        if (param.getPwdType() == YWPwdType.openID) {

            WxLog.d(TAG, "YWLoginParam is null sessionId empty=" + TextUtils.isEmpty(ChannelManager.getSessionId()) + " openId=" + ChannelManager.getOpenId());
            // An empty name takes ChannelManager's openId. If that is also empty, the call fails
            // with code 6.
            if (TextUtils.isEmpty(param.getAppKey())) {
                if (TextUtils.isEmpty(ChannelManager.getOpenId())) {
                    if (callback != null) {
                        LogHelper.i("im@login", "[Login-loginImpl]当前请求的参数有误，需要重新设置参数！");
                        LogHelper.d("im@login", "[Login-loginImpl]openID is empty");
                        callback.onError(6, "openID is empty");
                    }
                    AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_WangXinAccount",
                            "login", "-103", "openID is empty.");
                    return;
                } else {
                    // appKey没有设置
                    param.setAppKey(ChannelManager.getOpenId());
                }
            }

            // The session id is wrapped as JSON and stored as the secret; for example, session "t"
            // gives a userId of {"openidtoken":"t"}. loginAccount parses that text back into JSON
            // for openID logins.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openidtoken", ChannelManager.getSessionId());
            } catch (JSONException e) {
                if (callback != null) {
                    LogHelper.i("im@login", "[Login-loginImpl]当前请求的参数有误，需要重新设置参数！");
                    LogHelper.d("im@login", "[Login-loginImpl]openidtoken is error");
                    callback.onError(6, "openidtoken is error");
                }
                e.printStackTrace();
                AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_WangXinAccount",
                        "login", "-104", "openidtoken is error");
                return;
            }

            param.setUserId(jsonObject.toString());
        }
        // For openID logins the userId is always the JSON text built above, so here only an empty
        // name can fail. Other types fail when either value is empty.
        if (TextUtils.isEmpty(param.getAppKey()) || TextUtils.isEmpty(param.getUserId())) {
            if (callback != null) {
                LogHelper.i("im@login", "[Login-loginImpl]用户名或者密码为空");
                LogHelper.d("im@login", "[Login-loginImpl]userId or password is emply");
                callback.onError(6, "userId或password为空");
            }
            AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_WangXinAccount",
                    "login", "-105", "userId或password为空");
            return;
        }

        // The group check uses the service's own appKey field, not the param. Group accounts get
        // server type 0, and their password type becomes pwd when the SysUtil.isCnTaobaoInit check
        // passes.
        if(AccountUtils.isAliGroupAccount(AccountInfoTools.getAppKey(appKey))) {
            param.setServerType(0);

            if(SysUtil.isCnTaobaoInit()){
                param.setPwdType(YWPwdType.pwd);
            }
        }
        // Stores the account name being logged in, under last_user_id_for_log.
        SimpleKVStore.setStringPrefs("last_user_id_for_log", param.getAppKey());

        //如果当前已经登录用户与要登录者相同，则直接发送登录请求

        if (wxAccount != null) {

            // The same user counts as matched when the context account equals loginAccountId plus
            // the name; for example, "p" + "u" gives "pu". The login is then re-sent on the
            // calling thread with no new account.
            if (wxAccount.getWXContext().getAccount().equals(wxAccount.getLoginAccountId() + param.getAppKey())) {

                loginAccount(wxAccount, param, callback);
                return;
            } else if (wxAccount.getLoginState() == WXType.WXLoginState.logining
                    || wxAccount.getLoginState() == WXType.WXLoginState.success) {

                // A different user while the current account is logging in or logged in is
                // rejected with -4. The message recovers the old name by stripping loginAccountId
                // from the stored account.
                if (callback != null) {
                    callback.onError(-4, "当前登录userId：" + param.getAppKey() + " 与之前登录的userId： " + wxAccount.getWXContext().getAccount().replaceFirst(wxAccount.getLoginAccountId(), "") + " 不一致，应该首先调用logout");
                    LogHelper.i("im@login", "[Login-loginImpl] 当前登录userId与之前不一致，应该首先调用logout");
                    LogHelper.d("im@login", "[Login-loginImpl] 当前登录userId与之前不一致，应该首先调用logout");
                }

                AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_WangXinAccount",
                        "login", "-106", "当前登录userId与之前不一致，应该首先调用logout");

                return;
            } else {
                //当前已有登录用户,并且不是正在登录或者已经登录用户，需调用logout接口进行登出
                LogHelper.d("im@login", "[Login-loginImpl]currently logged user start logout");

                // A different user on an account in any other state: log out first, then create
                // the new account and log in on a worker thread. After logout wxAccount is null,
                // so a new account is built.
                final YWLoginParam finalLoginParam = param;
                logout(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // 在子线程处理

                        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    synchronized (this) {
                                        // A false result comes only from a failed key load and is
                                        // reported as 262. These callbacks run on the worker
                                        // thread, not through mainHandler.
                                        if (createWangXinAccount(finalLoginParam.getAppKey())) {
                                            loginAccount(wxAccount, finalLoginParam, callback);
                                        } else {
                                            if (callback != null) {
                                                callback.onError(262, "获取前缀失败，请稍后重试");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception during create or login is reported as code 9.
                                    if (callback != null) {
                                        TBSWrapper.commitTBSEvent(65144, "SERVICE_BIND_CASH", "caused by NP err1");
                                        callback.onError(9, "caused by NP err");
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String description) {

                    }
                });
                return;
            }

        }

        // With no account yet, creation runs on a worker thread because it may throw on the main
        // thread when the key is not ready.
        final YWLoginParam finalLoginParam = param;
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (YWLoginServiceImpl.this) {
                        // The return value is ignored. The null check below covers both a failed
                        // key load and ChannelManager returning no account.
                        createWangXinAccount(finalLoginParam.getAppKey());
                    }
                    if (wxAccount != null) {
                        loginAccount(wxAccount, finalLoginParam, callback);
                    } else {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(-5, "mOpenWxAccount is null,内部出错，可能是前缀未获取成功");
                                }
                            });
                        }
                        AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_WangXinAccount",
                                "login", "-107", "mOpenWxAccount is null,内部出错，可能是前缀未获取成功");
                    }
                } catch (Exception e) {
                    // Any exception here, including one from loginAccount, is posted to the main
                    // thread as -5, with alarm -108.
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(-5, "内部出错，可能是前缀未获取成功");
                            }
                        });
                    }
                    AppMonitorWrapper.alarmCommitFailWithNetStatus("Login_WangXinAccount",
                            "login", "-108", "内部出错，可能是前缀未获取成功");
                }
            }
        });

    }


    /**
     * 创建WangXinAccount
     */
    private boolean createWangXinAccount(String appKey) {

        // The field appKey drives the key lookup and prefix, while the parameter appKey is the
        // account key given to ChannelManager. The lock serializes creation against logout and
        // other creators.
        synchronized (this){

            // Loading a key that is not ready may block, so that case is refused on the main
            // thread. A ready key may be used from any thread.
            if(!AccountInfoTools.isAppKeyReady(this.appKey)){

                if(Looper.getMainLooper().getThread()==Thread.currentThread()){
                    throw new WXRuntimeException("createWangXinAccount 需要在工作线程中调用");
                }
            }

            AccountInfoTools.setTargetKey(this.appKey);

            // This is the only path that returns false, and it leaves any existing account
            // untouched.
            if(!AccountInfoTools.ensureTargetLoaded()){
                return false;
            }

            // Refreshed on every call, even when the account already exists.
            prefix = AccountInfoTools.getAppKey(this.appKey);

            // Idempotent: an existing account is kept. The method also returns true when
            // ChannelManager yields null, so callers must still null-check wxAccount, as the
            // worker path at loginImpl does.
            if (wxAccount == null) {

                LogHelper.d("im@login", "[Login-createWangXinAccount]mOpenWxAccount is equal null  ,start cretaeWxAccount mPrefix = " + prefix);

                if (!TextUtils.isEmpty(prefix)) {
                    wxAccount = ChannelManager.getInstance().createAccountWithSuffix(prefix, appKey, this);
                } else {
                    wxAccount = ChannelManager.getInstance().createAccount(appKey, this);
                }
                if (wxAccount != null) {
                    // Registering this object routes the account's login results to onSuccess and
                    // onError below, and from there to loginStateCallback.
                    wxAccount.addLoginCallback(this);
                    // Managers are bound early only when the account already has a lid; otherwise
                    // loginAccount binds them.
                    if (!TextUtils.isEmpty(wxAccount.getLid())) {
                        initDataBeforeLogin(wxAccount);
                    }

                    return true;
                }

            }
            return true;
        }
    }


    /**
     * Binds every manager to the account and records the current user, reading the lid from
     * wxAccount, which equals account when called from createWangXinAccount. initManagerData is
     * kept off the main thread, and inited becomes true before an async initManagerData has
     * finished.
     */
    private void initDataBeforeLogin(final ImAccount account) {
        WxLog.d(TAG, "initDataBeforeLogin: " + account.getLid());
        profileManager.setAccount(account);
        this.conversationManager.setCurrentAccount(account);
        friendManager.bindAccount(account);
        tribeService.setContext(account);
        cloudManager.attach(account);
        ImApiFacade.setCurrentUserId(wxAccount.getLid());

        account.initComponents();

        //initManagerData 不在主线程中执行
        if(Looper.getMainLooper().getThread()!=Thread.currentThread())
        {
            account.initManagerData();
        }else {
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    account.initManagerData();
                }
            });
        }
        inited = true;
    }

    /**
     * Translates a YWLoginParam into the account context's LoginParam and starts the account
     * login, wrapping the caller's callback with the openID retry.
     */
    private void loginAccount(final ImAccount account, final YWLoginParam param, final IWxCallback callback) {
        // The 303 path can reach this with a null account; the error is posted to the main thread
        // with code 0.
        if (account == null) {
            LogHelper.d("im@login", "[Login-loginAccount]fail loginAccount because wxAccount is null");
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.i("im@login", "[Login-loginAccount]当前帐号为null,暂时无法创建账号");
                        callback.onError(0, "account is null，暂时无法创建账号");
                    }
                });
            }
            return;
        }

        WxLog.i(TAG, "loginAccount");
        //ID 为空时从本地恢复账号信息
        if (TextUtils.isEmpty(account.getWXContext().getID())) {
            LogHelper.d("im@login", "[Login-loginAccount]wxAccount.getWXContext().getID() is empty start recoverAccount");
            AccountInfoTools.loadAccountInfo(account);
        }

        EgoAccount contact = account.getWXContext();
        //设置登录参数
        LoginParam loginParam = contact.getLoginParam();
        loginParam.setTCPChannelType(param.getTcpChannelType());
        loginParam.setAccountType(param.getServerType());
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = ChannelManager.getInstance().getSessionId();
            LogHelper.d("im@login", "[Login-loginAccount]mSessionId is emplty get sessionId empty=" + TextUtils.isEmpty(sessionId));
        }
        // With no session id at all, non-group accounts update UT user info with the context
        // account name.
        if (TextUtils.isEmpty(sessionId)) {
            LogHelper.d("im@login", "[Login-loginAccount]mSessionId still is emplty");

            //非阿里集团账号时更新 UT 的用户信息
            if(!AccountUtils.isAliGroupAccount(account.getLoginAccountId())) {
                WxLog.d(TAG, "updateUserAccount called prefix=" + account.getLoginAccountId());
                UTWrapper.updateUserInfo(account.getWXContext().getAccount(), account.getWXContext().getAccount());
            }else{
                WxLog.d(TAG, "updateUserAccount not called prefix=" + account.getLoginAccountId());
            }
        }

        // 登录参数
        loginParam.setPassword(param.getUserId());

        // For trust_token and openID, the secret is JSON and forms the base object; a parse
        // failure leaves it empty. appkey and sessionId are then added when non-empty. For
        // example, openID with token t, app key k and session s yields keys openidtoken, appkey
        // and sessionId.
        JSONObject jsonObject = new JSONObject();
        if (param.getPwdType() == YWPwdType.trust_token || param.getPwdType() == YWPwdType.openID) {
            try {
                jsonObject = new JSONObject(param.getUserId());
            } catch (JSONException e) {
                LogHelper.d("im@login", "[Login-loginAccount]fail loginAccount because loginParam.getPassword JSONException");
                e.printStackTrace();
            }
        }

        try {

            if (!TextUtils.isEmpty(ChannelManager.getInstance().getAppKey())) {
                jsonObject.put("appkey", ChannelManager.getInstance().getAppKey());
            }
            if (!TextUtils.isEmpty(sessionId)) {
                jsonObject.put("sessionId", sessionId);
            }

        } catch (JSONException e) {
            LogHelper.d("im@login", "[Login-loginAccount]fail loginAccount because JSONException");
            WxLog.w(TAG, e);
        }

        // The JSON is the default SSO parameter. ssoToken and havana_token overwrite it below with
        // the raw secret.
        loginParam.setSsoParam(jsonObject.toString());


        // These token types set the context ID to loginAccountId plus the name, the same form the
        // same-user check compares against.
        if (param.getPwdType() == YWPwdType.ssoToken || param.getPwdType() == YWPwdType.havana_token) {
            contact.setID(account.getLoginAccountId() + param.getAppKey());

            loginParam.setSsoParam(param.getUserId());
        }

        // Extra data always carries the JSON, even when the SSO parameter was replaced by the raw
        // secret.
        loginParam.setExtraData(jsonObject.toString());

        // Only the token type keeps a token: the secret becomes the token and the ID is set. Every
        // other type clears any stored token.
        if (param.getPwdType() != YWPwdType.token) {
            contact.resetToken("");
        } else {
            contact.setID(account.getLoginAccountId() + param.getAppKey());
            loginParam.setToken(param.getUserId());
        }

        if(param!=null) {
            loginParam.setAttrs(param.getExtras());
        }

        // A null type maps to openimid when prefix is non-empty and to freeopenim otherwise. Any
        // other type is mapped through its value.
        if(param.getPwdType() == null) {
            LogHelper.d("im@login", "[Login-login]Account]loginParam.getPwdType() == null start set PwdType, mPrefix=" + prefix);
            if (!TextUtils.isEmpty(prefix)) {
                loginParam.setPwdType(WXType.WXPwdType.openimid);
            } else {
                loginParam.setPwdType(WXType.WXPwdType.freeopenim);
            }
        } else {
            loginParam.setPwdType(WXType.WXPwdType.valueOf(param.getPwdType().getValue()));
        }

        //添加全局监听
        for (IYWConnectionListener connectionListener : (Iterable<IYWConnectionListener>) connectionListeners) {
            if (connectionListener != null) {
                account.addConnectionListener(connectionListener);
            }
        }


        // Rebinds the managers on every login, because the account may be new or may not have been
        // bound in initDataBeforeLogin.
        profileManager.setAccount(account);
        this.conversationManager.setCurrentAccount(account);
        friendManager.bindAccount(account);

        tribeService.setContext(account);
        cloudManager.attach(account);
        
        // A pending show name wins once and is then cleared; otherwise the login name becomes the
        // custom name.
        if (cachedShowName != null) {
            account.setCustomName(cachedShowName);
            LogHelper.d("im@login", "[Login-loginAccount]account set mCachedName" + cachedShowName);
            cachedShowName = null;
        } else {
            //使用appKey作为showname
            account.setCustomName(param.getAppKey());
            WxLog.w(TAG, "contact null");
            LogHelper.d("im@login", "[Login-loginAccount]login contact is null!");
        }

        LogHelper.d("im@login", "[Login-loginAccount]start login timeout=" + param.getTimeout());

        // Secure logins reset the account's login state before starting.
        if (param.isSecure()) {
            WxLog.i(TAG, "isAutoLogin");
            account.resetLoginState();
        }

        // The wrapper adds a check after logout and the one-time openID retry on top of the
        // caller's callback.
        account.login(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                LogHelper.d("im@login", "[Login-onSuccess]login success!");

                Map<String, Object> logmap = new HashMap<String, Object>();
                logmap.put("event", "LoginSuccess");

                // Logout nulls wxAccount without waiting, so a success that arrives after logout
                // becomes error 255. Since 255 is not 78, it goes straight to the caller's
                // onError.
                if(wxAccount==null){
                    onError(255,"已经登出");
                    return;
                }


                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                LogHelper.d("im@login", "[Login-onError]login error! code" + errCode + " info:" + description);

                // Error 78 on an openID login refreshes the session id once and retries with a
                // null param, which rebuilds the openID credentials from ChannelManager.
                // openIdRetried is only ever set to true here, so this retry happens at most once
                // per service instance.
                if (param.getPwdType() == YWPwdType.openID
                        && errCode == 78
                        && !openIdRetried) {
                    openIdRetried = true;
                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                        @Override
                        public void run() {
                            WxLog.d(TAG, "call refreshSId()");
                            ChannelManager.refreshSessionId();
                            login(null, callback);
                        }
                    });
                } else {
                    // All other errors, and a second 78, reach the caller unchanged on the
                    // account's delivery thread.
                    if (callback != null) {
                        callback.onError(errCode, description);
                    }
                }
            }
        }, param.getTimeout());

        // Set as soon as the login starts, before any result arrives.
        inited = true;
    }

    /**
     * Logout does not reset this flag.
     */
    private boolean openIdRetried = false;


    /**
     * With no account, the name is cached for the next loginAccount; otherwise it is applied at
     * once.
     */
    public void setCurrentUserShowName(String showName) {
        WxLog.i(TAG, "setCurrentUserShowName ");
        if (wxAccount == null) {
            cachedShowName = showName;
        } else {
            wxAccount.setCustomName(showName);
        }
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addConnectionListener(IYWConnectionListener listener) {
        // Null is ignored. A listener is attached to the current account now and remembered for
        // accounts created later.
        if (listener == null) {
            return;
        }

        WxLog.i(TAG, "addConnectionListener ");
        if (wxAccount != null) {
            wxAccount.addConnectionListener(listener);
        }

        connectionListeners.add(listener);
    }

    /**
     * 删除监听器
     *
     * @param listener
     */
    public void removeConnectionListener(IYWConnectionListener listener) {
        // Null is ignored. A listener is detached from the current account and forgotten for later
        // ones.
        if (listener == null) {
            return;
        }
        WxLog.i(TAG, "removeConnectionListener ");
        if (wxAccount != null) {
            wxAccount.removeConnectionListener(listener);
        }
        connectionListeners.remove(listener);
    }

    /**
     * 返回当前帐号登录状态。
     *
     * @return 当前帐号登录状态
     */
    public YWLoginState getLoginState() {
        // With no account the state is idle; otherwise the account state is mapped through its
        // value.
        return wxAccount != null ? YWLoginState.valueOf(wxAccount.getLoginState().getValue()) : YWLoginState.idle;
    }

    @Override
    public void logout(final IWxCallback listener) {
        // Auto login is disabled first. With an account, the listener gets the account's logout
        // result, and remembered listeners are told onDisconnect(0, ...) directly and then
        // detached. With no account, the listener succeeds synchronously. State is cleared right
        // away, without waiting for the account's callback.
        synchronized (this) {
            WxLog.i(TAG, "logout ");
            ChannelManager.setAutoLoginEnabled(false);
            if (wxAccount != null) {

                wxAccount.loginOut(listener);
                //把管理的connection监听器通知一下
                for (IYWConnectionListener connectionListener : (Iterable<IYWConnectionListener>) connectionListeners) {
                    if (connectionListener != null) {
                        connectionListener.onDisconnect(0, "正常登出");
                        wxAccount.removeConnectionListener(connectionListener);
                    }
                }
            } else if (listener != null) {
                listener.onSuccess();
            }
            if (wxAccount != null) {
                ImApiFacade.removeAccount(wxAccount.getLid());
            }
            conversationManager.detachListeners();
            friendManager.unbindAccount();

            AlarmReceiver.stopAwake(IMChannel.getApplication());
            cachedShowName = null;
            wxAccount = null;
            inited = false;
            ImApiFacade.setCurrentUserId(null);
        }

    }

    @Deprecated
    public YWConversationManager getConversationManager() {
        return conversationManager;
    }

    public IYWConversationService getConversationService() {
        return conversationManager;
    }

    @Deprecated
    public YWTribeManager getYWTribeManager() {
        return tribeService;
    }

    /**
     * Needs inited as well as an account, whereas getTribeService always returns the shared
     * service.
     */
    public ITribeManager getTribeManager() {
        return wxAccount != null && inited ? wxAccount.getTribeManager() : null;
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }

    public ContactManager getFriendManager() {
        return friendManager;
    }

    public IContactManager getContactManager() {
        return wxAccount != null ? wxAccount.getContactManager() : null;
    }

    public ProfileManager getProfileService() {
        return profileManager;
    }

    public YWCloudManager getCloudManager() {
        return cloudManager;
    }

    public String getShowName() {
        return wxAccount != null ? wxAccount.getShowName() : "";
    }

    public long getServerTime() {
        // With no account, this falls back to the device clock.
        return wxAccount != null ? wxAccount.getServerTime() : System.currentTimeMillis();
    }

    public ImAccount getWxAccount() {
        return wxAccount;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public IYWLoginStateCallback getLoginStateCallback() {
        return loginStateCallback;
    }

    public void setLoginStateCallback(IYWLoginStateCallback iYWLoginStateCallback) {
        this.loginStateCallback = iYWLoginStateCallback;
    }

    public boolean isConnected() {
        return wxAccount != null ? wxAccount.isPcwwOnline() : false;
    }

    public IIMConfig getInternalConfig(){
        return wxAccount != null ? wxAccount.getInternalConfig():null;
    }

    public String getAppKey() {
        // Filled lazily from ChannelManager when empty, and cached from then on.
        if (TextUtils.isEmpty(appKey)) {
            appKey = ChannelManager.getInstance().getAppKey();
        }

        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }



    public String getAccountId() {

        // Returns the account's token, or "" when no account exists.
        return wxAccount != null?wxAccount.getToken():"";
    }

    public boolean isDataLoaded() {
        return wxAccount != null?wxAccount.IsDataLoaded():false;
    }

    public boolean isNotifyWhenPcOnline() {
        return wxAccount != null ?  wxAccount.getWXContext().isNotifyMsgWhenPCWWOnline():false;
    }

    public void setNotifyWhenPcOnline(boolean enable) {
        if (wxAccount != null) {
             wxAccount.getWXContext().setNotifyMsgWhenPCWWOnline(enable);
        }
    }

    public IYWCacheService getCacheService() {
        return this.cacheService;
    }

    /**
     * The core is a login callback of its account: login results reach the login state callback.
     */
    @Override
    public void onSuccess(Object... result) {
        if (loginStateCallback != null) {
            loginStateCallback.onLoginStateChanged(YWLoginState.success);
        }
    }

    /**
     * Any login failure of the account is reported as the fail state.
     */
    @Override
    public void onError(int code, String info) {
        if (loginStateCallback != null) {
            loginStateCallback.onLoginStateChanged(YWLoginState.fail);
        }
    }

    /**
     * Progress is not forwarded to loginStateCallback.
     */
    @Override
    public void onProgress(int progress) {
    }

    /**
     * Not tied to the account; it comes from a shared holder.
     */
    public IYWDebugToolService getDebugToolService() {
        return DebugToolHolder.getInstance();
    }
}
