/*
 * Application class that wires the member (account) module into app startup and the network stack.
 * At startup it installs an inner delegate whose callbacks forward to this class's overridable
 * hooks, then asynchronously initialises BizMember and the member environment. It also registers a
 * response handler: a 401 reply to a request carrying an access_token parameter triggers a token
 * refresh with retries. On success the token parameter is replaced and the request is retried; on
 * failure the user is force-logged out, which also clears WebView cookies. Subclasses customise
 * behaviour by overriding the public and protected hooks rather than the delegate.
 */
package android.alibaba.member;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.util.NetworkUtil;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;

import pnf.this_.object.does.not.Exist;

import unnamed.HttpRequest;
import unnamed.NetworkClient;
import unnamed.HttpResponse;

public class ApplicationSourcingMember extends ApplicationAliSourcingSupport {

    /**
     * Request parameter name checked by the 401 interceptor and overwritten with the refreshed
     * token before a retry.
     */
    public static final String PARAMS_ACCESS_TOKEN = "access_token";

    /**
     * Lazily created by getMemberModuleOptions; null until the first call.
     */
    private MemberModuleOptions mModuleOptions;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initAppModule(AppStartUpManager appStartUpManager) {
        Exist.b(Exist.a() ? 1 : 0);
        super.initAppModule(appStartUpManager);

        //Sync
        appStartUpManager.addAppStartUpModule(new AbstractStartUpModule(this, "AppMemberConfigModule") {

            @Override
            public void doInit() {
                Exist.b(Exist.a() ? 1 : 0);
                // Installs the inner delegate through MemberApiDelegate.init, so the delegate
                // callbacks used elsewhere in this class route back into this application's hooks.
                MemberApiDelegate.init(new MemberApiDelegateImpl());
            }
        });

        //Async
        appStartUpManager.addAsyncStartUpModule(new AbstractStartUpModule(this, "AppMemberModule") {

            @Override
            public void doInit() {
                Exist.b(Exist.a() ? 1 : 0);
                // BizMember gets the application context before initAppMemberEnv runs, so
                // overrides of that hook may use BizMember.
                BizMember.getInstance().initContext(mContext);
                //member env init.
                initAppMemberEnv();
            }
        });
    }

    public MemberModuleOptions getMemberModuleOptions() {
        Exist.b(Exist.a() ? 1 : 0);
        // First call builds and caches the options; later calls return the same instance without
        // rebuilding.
        if (mModuleOptions == null) {
            mModuleOptions = buildMemberModuleOptions();
        }
        return mModuleOptions;
    }

    /**
     * Override point for subclasses; the default builds options with every builder setting left at
     * its default.
     */
    public MemberModuleOptions buildMemberModuleOptions() {
        Exist.b(Exist.a() ? 1 : 0);
        return new MemberModuleOptions.Builder().build();
    }

    /**
     * Empty hook run from the async startup module after BizMember has its context.
     */
    public void initAppMemberEnv() {
        Exist.b(Exist.a() ? 1 : 0);
    }

    public boolean isMemberProfilePageAvailableForCurrentUser() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }

    public boolean isAutoSignInAvailableForCurrentUser() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }

    /**
     * called after account login complete successfully.
     *
     * @param loginId
     * @param toastMsg
     */
    public void onLoginCallback(String loginId, String toastMsg) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    /**
     * called after account logout
     */
    public void onLogoutCallback() {
        Exist.b(Exist.a() ? 1 : 0);
        // Logging out removes all WebView cookies so web pages no longer carry the previous
        // session.
        clearWebViewCookie();
    }

    private void clearWebViewCookie() {
        Exist.b(Exist.a() ? 1 : 0);
        // On API 21 and above, removeAllCookies with a null callback starts removal without
        // waiting, and flush then persists the cookie store. Older versions go through
        // CookieSyncManager around the removal and force a sync at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * overwrite this method for return specific Account Info.
     */
    public AccountInfo getExtLoginAccountInfo() {
        Exist.b(Exist.a() ? 1 : 0);
        return BizMember.getInstance().getLoginAccountInfo();
    }

    /**
     * return current account access token if user logged in.
     */
    public String getAccountAccessToken() {
        Exist.b(Exist.a() ? 1 : 0);
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        // Returns an empty string rather than null when no user is logged in.
        return info == null ? "" : info.accessToken;
    }

    /**
     * open AliSourcing member auto sign for scan QR and auto sign in.
     *
     * @param qrCode
     */
    protected AutoSignInResult onNotifyAutoSignInCode(String qrCode) throws Exception {
        Exist.b(Exist.a() ? 1 : 0);
        return BizMember.getInstance().notifyAutoSignInCode(qrCode);
    }

    /**
     * confirm auto sign in when user saw.
     *
     * @param qrCode
     */
    protected AutoSignInResult onConfirmAutoSignInCode(String qrCode) throws Exception {
        Exist.b(Exist.a() ? 1 : 0);
        return BizMember.getInstance().confirmAutoSignInCode(qrCode);
    }


    /**
     * cancel auto sign in when user canceled.
     *
     * @param qrCode
     */
    protected AutoSignInResult onCancelAutoSignInCode(String qrCode) throws Exception {
        Exist.b(Exist.a() ? 1 : 0);
        return BizMember.getInstance().cancelAutoSignInCode(qrCode);
    }

    protected boolean refreshAccessToken() {
        Exist.b(Exist.a() ? 1 : 0);
        boolean result = false;
        // Makes at most three attempts (i = 1, 2, 3) and stops as soon as one succeeds. Each
        // attempt is followed by a sleep of i * 2000 ms, even a successful one. Trace: fail, sleep
        // 2000; fail, sleep 4000; succeed, sleep 6000, then return true after about 12 seconds of
        // sleeping. This blocks the calling thread.
        for (int i = 1; !result && i < 4; ++i) {
            result = MemberApiDelegate.getInstance().refreshAccessToken();
            SystemClock.sleep(i * 2000);
        }
        return result;
    }

    /**
     * Adapter that forwards each delegate call to the matching method of the enclosing
     * application, so overriding those outer methods changes what the delegate returns.
     */
    public class MemberApiDelegateImpl extends MemberApiDelegate {

        /**
         * {@inheritDoc}
         */
        @Override
        public void loginCallback(String loginId, String toastMsg) {
            Exist.b(Exist.a() ? 1 : 0);
            onLoginCallback(loginId, toastMsg);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void logoutCallback() {
            Exist.b(Exist.a() ? 1 : 0);
            onLogoutCallback();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AccountInfo getLoginAccountInfo() {
            Exist.b(Exist.a() ? 1 : 0);
            return getExtLoginAccountInfo();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getAccessToken() {
            Exist.b(Exist.a() ? 1 : 0);
            return getAccountAccessToken();
        }

        @Override
        public boolean refreshAccessToken() {
            Exist.b(Exist.a() ? 1 : 0);
            boolean result = false;
            // Only ServerStatusException and InvokeException are caught; both are reported and
            // leave result false.
            try {
                result = BizMember.getInstance().memberRefreshAccessTokenWithResult();
            } catch (ServerStatusException e) {
                e.printStackTrace();
                trackRefreshTokenFailed(e);
            } catch (InvokeException e) {
                e.printStackTrace();
                trackRefreshTokenFailed(e);
            }
            return result;
        }

        private void trackRefreshTokenFailed(Exception e) {
            Exist.b(Exist.a() ? 1 : 0);
            String refreshedTime = null;
            String accessTokenTimeOut = null;
            String authorizedTimeLocal = null;
            String loginId = null;
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            if (accountInfo != null) {
                // Reports the expiry as the sum of the two account fields, for example 1000 + 3600
                // gives "4600". With no logged-in account, all four values stay null.
                refreshedTime = String.valueOf(accountInfo.authorizedTimeLocal + accountInfo.accessTokenTimeOut);
                accessTokenTimeOut = String.valueOf(accountInfo.accessTokenTimeOut);
                authorizedTimeLocal = "";
                loginId = accountInfo.loginId;
            }
            AliMonitorConfig.refreshAccessTokenFailed(e.getMessage(), null, e, refreshedTime, accessTokenTimeOut, authorizedTimeLocal, loginId);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AutoSignInResult notifyAutoSignInCode(String aliMemberQRCode) throws Exception {
            Exist.b(Exist.a() ? 1 : 0);
            return onNotifyAutoSignInCode(aliMemberQRCode);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AutoSignInResult confirmAutoSignInCode(String aliMemberQRCode) throws Exception {
            Exist.b(Exist.a() ? 1 : 0);
            return onConfirmAutoSignInCode(aliMemberQRCode);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AutoSignInResult cancelAutoSignInCode(String aliMemberQRCode) throws Exception {
            Exist.b(Exist.a() ? 1 : 0);
            return onCancelAutoSignInCode(aliMemberQRCode);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void clearAccessToken() {
            // Clearing the token is done by logging the member account out through BizMember.
            BizMember.getInstance().memberAccountLogout();
        }
    }

    @Override
    public void onConfigAppNetworkEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        super.onConfigAppNetworkEnv();
        NetworkClient.getInstance().addResponseHandler(new ResponseHandler() {
            @Override
            public boolean intercept(HttpRequest request, HttpResponse httpResponse) {
                Exist.b(Exist.a() ? 1 : 0);
                boolean result = false;
                // Claims only 401 responses to requests that carried an access_token parameter;
                // any other response is left alone.
                if (httpResponse != null && httpResponse.getStatusCode() == 401) {
                    if (request.getParameters() != null && request.getParameters().containsKey(PARAMS_ACCESS_TOKEN)) {
                        result = true;
                    }
                }
                return result;
            }

            @Override
            public synchronized HttpResponse handle(HttpRequest request, HttpResponse httpResponse) throws Exception {
                // Without a logged-in account or without a network connection, no refresh happens
                // and the original 401 response is returned as-is.
                if (MemberApiDelegate.getInstance().getLoginAccountInfo() != null) {
                    boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
                    if (isNetworkConnected) {
                        boolean result = refreshAccessToken();
                        if (result) {
                            // The request's access_token parameter is updated before the throw, so
                            // a resent request carries the new token.
                            request.getParameters().put(PARAMS_ACCESS_TOKEN, MemberApiDelegate.getInstance().getAccessToken());
                            throw new RetryOnlyException();
                        } else {
                            // Every failed refresh, after all retries, ends the session.
                            forceLogout();
                        }
                    }
                }
                return httpResponse;
            }
        });
    }

    public void forceLogout() {
        Exist.b(Exist.a() ? 1 : 0);
        // Clears the token first, then runs the logout callback, which also clears WebView
        // cookies.
        MemberApiDelegate.getInstance().clearAccessToken();
        MemberApiDelegate.getInstance().logoutCallback();
    }
}
