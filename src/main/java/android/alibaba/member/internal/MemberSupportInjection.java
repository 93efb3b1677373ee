/*
 * Plugs the member module into app start-up and the HTTP stack. initAppModule registers one
 * start-up module through addAppStartUpModule, which installs MemberApiDelegateImpl as the global
 * MemberApiDelegate and gives ACCS an access-token source, and another through
 * addAsyncStartUpModule, which gives BizMember its context and runs the hook's environment setup.
 * preInitAppNetworkEnv adds a response handler: a 401 on a request that sent access_token triggers
 * a token refresh of up to three tries, then either a retry with the new token or a forced logout.
 * The public mMemberHook field, null unless assigned from outside, can take over module options,
 * account info, auto sign-in and login and logout side effects; when it is null, BizMember and the
 * default options are used.
 */
package android.alibaba.member.internal;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.util.NetworkUtil;
import android.app.Application;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.accs.interfaces.PresenterAccsAccount;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;

import unnamed.AppContextHolder;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.ApiEnvironment;

public class MemberSupportInjection implements SupportModuleInjection {
    /**
     * The request parameter name the 401 handler looks for, and the one it overwrites with the
     * refreshed token before the retry.
     */
    public static final String PARAMS_ACCESS_TOKEN = "access_token";

    /**
     * The only instance, since the constructor is private.
     */
    public static final MemberSupportInjection sInstance = new MemberSupportInjection();

    public MemberHook mMemberHook;

    /**
     * Built on the first getMemberModuleOptions call and reused afterwards, so setting mMemberHook
     * later does not change options that were already built.
     */
    private MemberModuleOptions mModuleOptions;

    private MemberSupportInjection() {
        // Do nothing
    }

    @Override
    public void initConfig() {
        // Do nothing
    }

    @Override
    public void initAppModule(Application app, AppStartUpManager startUpManager) {
        startUpManager.addAppStartUpModule(new AbstractStartUpModule(app, "AppMemberConfigModule") {
            @Override
            public void doInit() {
                // The 401 handler, forceLogout and the auto sign-in paths all go through
                // MemberApiDelegate.getInstance(), so they depend on this delegate being
                // installed.
                MemberApiDelegate.init(new MemberApiDelegateImpl());
                AccsInterface accsInterface = AccsInterface.getInstance();
                // When ACCS has no instance, no token source is registered and nothing else is
                // done.
                if (accsInterface != null) {
                    accsInterface.setPresenterAccsAccount(new PresenterAccsAccountImpl());
                }
            }
        });

        startUpManager.addAsyncStartUpModule(new AbstractStartUpModule(app, "AppMemberModule") {
            @Override
            public void doInit() {
                // mContext comes from AbstractStartUpModule. BizMember receives its context before
                // the hook's initAppMemberEnv runs, so the hook can use BizMember.
                BizMember.getInstance().initContext(mContext);

                initAppMemberEnv();
            }
        });
    }

    @Override
    public void onConfigAppNetworkEnv() {
        // Do nothing
    }

    @Override
    public void preInitAppNetworkEnv(Application application) {
        ApiEnvironment.getInstance().getNetworkContext().addResponseHandler(new ResponseHandler() {
            @Override
            public boolean intercept(HttpRequest request, HttpResponse response) {
                // Only 401 responses to requests that carried access_token are taken; any other
                // 401 passes through untouched. The null checks on response and parameters run
                // before the calls that need them.
                return response != null
                        && response.getStatusCode() == 401
                        && request.getParameters() != null
                        && request.getParameters().containsKey(PARAMS_ACCESS_TOKEN);
            }

            @Override
            public HttpResponse handle(HttpRequest request, HttpResponse response) throws Exception {
                // When offline, neither a refresh nor a logout happens and the original 401 is
                // returned. When online and the refresh succeeds, the request's access_token is
                // replaced and RetryOnlyException is thrown instead of returning the 401. When the
                // refresh fails, the user is logged out and the 401 is returned.
                if (NetworkUtil.isNetworkConnected()) {
                    final boolean refreshTokenSucc = refreshAccessToken();
                    if(refreshTokenSucc) {
                        request.getParameters().put(PARAMS_ACCESS_TOKEN, MemberApiDelegate.getInstance().getAccessToken());
                        throw new RetryOnlyException();
                    }
                    else {
                        forceLogout();
                    }
                }
                return response;
            }
        });
    }

    @Override
    public void onAppNetworkEnvAvailable() {
        // Do nothing
    }

    public MemberModuleOptions getMemberModuleOptions() {
        if(mModuleOptions == null) {
            mModuleOptions = buildMemberModuleOptions();
        }
        return mModuleOptions;
    }

    protected MemberModuleOptions buildMemberModuleOptions() {
        MemberModuleOptions moduleOptions;
        if (mMemberHook == null) {
            moduleOptions = new MemberModuleOptions.Builder()
                    .build();
        } else {
            moduleOptions = mMemberHook.buildMemberModuleOptions();
        }

        // Guarantees a non-null result even when the hook's builder returns null.
        return moduleOptions == null ? new MemberModuleOptions.Builder().build() : moduleOptions;
    }

    protected void initAppMemberEnv() {
        if(mMemberHook != null) {
            mMemberHook.initAppMemberEnv();
        }
    }

    protected void onLoginCallback(String loginId, String accessToken) {
        // OnLogin Callback
        if (mMemberHook != null) {
            // The hook runs before the lifecycle listeners are notified, so those listeners see
            // any state the hook has set.
            mMemberHook.onLoginCallback(loginId, accessToken);
        }
        AuthLifeCycleCenter.getInstance().notifyAccountLogin(loginId, true);
    }

    protected void onLogoutCallback() {
        if(mMemberHook != null) {
            mMemberHook.onLogoutCallback();
        }
        // WebView cookies are cleared before listeners hear of the logout, which is notified with
        // a null argument.
        clearWebViewCookie();
        AuthLifeCycleCenter.getInstance().notifyAccountLogout(null);
    }

    private void clearWebViewCookie() {
        // On API 21 and later, removeAllCookies plus flush is enough. Older versions need a
        // CookieSyncManager created with the app context, and a sync around the removal so the
        // change is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        else {
            final CookieSyncManager manager = CookieSyncManager.createInstance(AppContextHolder.getInstance().getContext());
            manager.startSync();
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            manager.stopSync();
            manager.sync();
        }
    }

    public AccountInfo getExtLoginAccountInfo() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    public String getAccountAccessToken() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        // Returns an empty string, not null, when no account is loaded. This is the value the 401
        // handler writes into access_token after a refresh.
        return accountInfo == null ? "" : accountInfo.accessToken;
    }

    protected AutoSignInResult onNotifyAutoSignInCode(String autoSignInWVCode) throws Exception {
        final AutoSignInResult result;
        // With a hook set, BizMember is skipped completely. Exceptions from either path reach the
        // caller, as do those in the confirm and cancel variants below.
        if(sInstance.mMemberHook != null) {
            result = sInstance.mMemberHook.onNotifyAutoSignInCode(autoSignInWVCode);
        } else {
            result = BizMember.getInstance().notifyAutoSignInCode(autoSignInWVCode);
        }
        return result;
    }

    protected AutoSignInResult onConfirmAutoSignInCode(String autoSignInCode) throws Exception {
        final AutoSignInResult result;
        if(sInstance.mMemberHook != null) {
            result = sInstance.mMemberHook.onConfirmAutoSignInCode(autoSignInCode);
        } else {
            result = BizMember.getInstance().confirmAutoSignInCode(autoSignInCode);
        }
        return result;
    }

    protected AutoSignInResult onCancelAutoSignInCode(String autoSignInCode) throws Exception {
        final AutoSignInResult result;
        if(sInstance.mMemberHook != null) {
            result = sInstance.mMemberHook.onCancelAutoSignInCode(autoSignInCode);
        } else {
            result = BizMember.getInstance().cancelAutoSignInCode(autoSignInCode);
        }
        return result;
    }

    /**
     * 刷新access_token
     */
    protected boolean refreshAccessToken() {
        boolean result = false;
        // i runs from 1 to 3, giving at most three attempts. Only a thrown exception leads to a
        // retry; a returned false ends the loop at once. After failures 1, 2 and 3 the thread
        // sleeps (i+1) seconds, that is 2 s, 3 s and 4 s, up to 9 s in all. If all three throw,
        // the method returns false and the handler forces a logout.
        for (int i = 1; i < 4; i++) {
            try {
                result = MemberApiDelegate.getInstance().refreshAccessToken();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                SystemClock.sleep((i + 1) * 1000);
            }
        }
        return result;
    }

    protected void forceLogout() {
        // The token is cleared first, then logoutCallback runs onLogoutCallback (hook, cookies,
        // listeners), and the hook's forceLogout runs last.
        MemberApiDelegate.getInstance().clearAccessToken();
        MemberApiDelegate.getInstance().logoutCallback();

        if(mMemberHook != null) {
            mMemberHook.forceLogout();
        }
    }

    /**
     * An inner, non-static class, so every override routes through the enclosing instance's
     * mMemberHook and its protected hooks.
     */
    public class MemberApiDelegateImpl extends MemberApiDelegate {

        @Override
        public void loginCallback(String accountId, String accessToken) {
            onLoginCallback(accountId, accessToken);
        }

        @Override
        public void logoutCallback() {
            onLogoutCallback();
        }

        @Override
        public String getAccessToken() {
            return getAccountAccessToken();
        }

        @Override
        public boolean refreshAccessToken() {
            try {
                // Failures are tracked and then rethrown as RuntimeException, so the retry loop in
                // the outer refreshAccessToken counts them as failed attempts. A plain false
                // result is not tracked.
                return BizMember.getInstance().memberRefreshAccessTokenWithResult();
            } catch (Exception e) {
                e.printStackTrace();
                trackRefreshTokenFailed(e);
                throw new RuntimeException(e);
            }
        }

        private void trackRefreshTokenFailed(Exception error) {
            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            final String authorizedTime;
            final String timeOut;
            final String accountAlid;
            final String accountLoginId;
            if(accountInfo != null) {
                // The reported value is the sum of the two fields; for example,
                // authorizedTimeLocal 1000 plus accessTokenTimeOut 3600 gives "4600".
                authorizedTime = String.valueOf(accountInfo.authorizedTimeLocal + accountInfo.accessTokenTimeOut);
                timeOut = String.valueOf(accountInfo.accessTokenTimeOut);
                accountAlid = "";
                accountLoginId = accountInfo.loginId;
            }
            else {
                // With no loaded account, every account field in the failure report is null.
                authorizedTime = null;
                timeOut = null;
                accountAlid = null;
                accountLoginId = null;
            }
            AliMonitorConfig.refreshAccessTokenFailed(error.getMessage(), null, error, authorizedTime, timeOut, accountAlid, accountLoginId);
        }

        @Override
        public AccountInfo getLoginAccountInfo() {
            // Hook-supplied account info takes priority here, while getAccessToken reads BizMember
            // directly whether or not a hook is set.
            return MemberSupportInjection.this.mMemberHook == null ? getExtLoginAccountInfo() : MemberSupportInjection.this.mMemberHook.getExtLoginAccountInfo();
        }

        @Override
        public AutoSignInResult notifyAutoSignInCode(String autoSignInWVCode) throws Exception {
            return onNotifyAutoSignInCode(autoSignInWVCode);
        }

        @Override
        public AutoSignInResult confirmAutoSignInCode(String autoSignInCode) throws Exception {
            return onConfirmAutoSignInCode(autoSignInCode);
        }

        @Override
        public AutoSignInResult cancelAutoSignInCode(String autoSignInCode) throws Exception {
            return onCancelAutoSignInCode(autoSignInCode);
        }

        @Override
        public void clearAccessToken() {
            // Clearing the token is done by logging the account out of BizMember.
            BizMember.getInstance().memberAccountLogout();
        }
    }

    /**
     * Gives ACCS the current token; it returns null, not an empty string, when no account is
     * loaded. The private constructor means it is created only inside MemberSupportInjection.
     */
    static class PresenterAccsAccountImpl implements PresenterAccsAccount {

        private PresenterAccsAccountImpl() {
        }

        @Override
        public String getAccessToken() {
            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            return accountInfo != null ? accountInfo.accessToken : null;
        }
    }
}
