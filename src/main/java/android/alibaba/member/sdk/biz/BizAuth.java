/*
 * Keeps the signed-in user's AccessToken in one shared instance: it loads the token from secure
 * storage, refreshes it as it nears expiry, and stores each new token it accepts. initAccessToken
 * reads the stored copy. Until it runs or a login succeeds, getAccessToken returns null. Every
 * read through getAccessToken first runs the expiry check, which can make a blocking refresh call
 * or clear the token. Login failures that the server reports inside a token object are rethrown as
 * ServerStatusException. The QR sign-in calls borrow the current token and return null when there
 * is none.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

import unnamed.JsonNodeMapper;
import unnamed.ServiceCache;

/**
 * 授权信息管理
 *
 */
public class BizAuth {
    /**
     * The token is stored as JSON under this key. saveToken writes it, readToken reads it and
     * clearAccessToken removes it.
     */
    public static final String _TOKEN_KEY = "_key_access_token_";// 用户AccessToken KEY

    private static BizAuth sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BizAuth getInstance() {
        if (sInstance == null) {
            sInstance = new BizAuth();
        }
        return sInstance;
    }

    /**
     * Volatile so that reads made outside a synchronized block, such as getAccessToken's return,
     * see the latest reference. A null value means nobody is signed in.
     */
    private volatile AccessToken mToken;

    private ApiMember mApiMember = ServiceCache.getService(ApiMember.class);

    private BizAuth() {
    }

    /**
     * Replaces the in-memory token with the stored one, or with null when nothing is stored or the
     * JSON does not parse, and then may refresh or clear it straight away.
     */
    public void initAccessToken() {
        this.mToken = readToken();
        // 检查是否过期
        checkTokenAvailable();
    }

    /**
     * @return 获取当前有的AccessToken 若返回为null，则表示用户未登录或APP未取得必要授权
     */
    public AccessToken getAccessToken() {
        // May make a network refresh call on the calling thread and may set mToken to null before
        // returning.
        checkTokenAvailable();
        return mToken;
    }

    /**
     * 用户输入用户名密码进行登录后，返回AccessToken信息
     *
     * @param loginId  . 必要  用户名
     * @param password . 必要  密码
     * @return 请求到的AccessToken
     */
    public AccessToken onMemberAskAccessToken(String loginId, String password, boolean autoLogin)
        throws InvokeException, ServerStatusException {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        return onMemberAskAccessToken(loginId, password, autoLogin, null, null);
    }

    public AccessToken onMemberAskAccessToken(String loginId, String password, boolean autoLogin, String verifyKey,
                                              String verifyCode) throws InvokeException, ServerStatusException {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        AccessToken localToken = null;
        // The verify-code endpoint is used only when both the key and the code are non-empty. If
        // only one is given, the plain login call is made.
        if (!TextUtils.isEmpty(verifyKey) && !TextUtils.isEmpty(verifyCode)) {
            localToken = mApiMember.onMemberAskAccessTokenByVerifyCode(loginId, password, autoLogin,
                                                                       AppApiConfig._APP_KEY_PROXY_SET,
                                                                       verifyKey, verifyCode);
        } else {
            localToken = mApiMember.onMemberAskAccessToken(loginId, password, autoLogin,
                                                           AppApiConfig._APP_KEY_PROXY_SET);
        }

        // The server can return a token object that carries error fields and no access token. That
        // case is turned into an exception instead of being returned.
        if (localToken != null && TextUtils.isEmpty(localToken.accessToken)) {
            // errorCode stays 0 when error_code is empty or not numeric. For example, "abc" gives
            // 0, while the raw string still goes into the JSON message.
            int errorCode = 0;
            if (!TextUtils.isEmpty(localToken.error_code)) {
                try {
                    errorCode = Integer.parseInt(localToken.error_code);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            ServerStatusExceptionMessage errorMsg = new ServerStatusExceptionMessage();
            errorMsg.error_code = localToken.error_code;
            errorMsg.exception = localToken.exception;
            errorMsg.error_message = localToken.error_message;
            // If serialization fails, the exception carries an empty message.
            String json = "";
            try {
                json = JsonNodeMapper.toJson(errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerStatusException exception = new ServerStatusException(errorCode, json);
            throw exception;

        } else if (localToken != null && !TextUtils.isEmpty(localToken.accessToken)) {
            this.mToken = localToken;
            saveToken(mToken);
        }
        return localToken;
    }

    /**
     * Takes a token the server granted by another route (an SNS login) as the current one and
     * persists it, as a password login does. A token without an access token is ignored.
     */
    public void onMemberAccessTokenGranted(AccessToken token) {
        if (token != null && !TextUtils.isEmpty(token.accessToken)) {
            this.mToken = token;
            saveToken(mToken);
        }
    }

    /**
     * 刷新用户<Access Token>
     *
     * @return - 刷新成功 true<br>
     * - 刷新失败 false <br>
     */
    public synchronized boolean forceRefreshToken() {
        return this.refreshAccessToken();
    }

    /**
     * 使用 HTTPS + <Refresh Token>的方法刷新用户<Access Token>
     */
    private boolean refreshAccessToken() {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        boolean isSuccess = false;
        // The lock is held across the network call, so other synchronized users of this instance,
        // including checkTokenAvailable, wait until the call returns.
        synchronized (this) {
            if (this.mToken != null) {
                String refreshToken = this.mToken.refreshToken;
                AccessToken newToken = null;
                // Any exception is logged and reported. newToken then stays null, so the method
                // returns false.
                try {
                    newToken = this.mApiMember.onMemberRefreshAccessToken(
                        refreshToken,
                        true,
                        AppApiConfig._APP_KEY_PROXY_SET);

                } catch (InvokeException e) {
                    e.printStackTrace();
                    trackRefreshTokenFailed(e.getMessage(), null, e);
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                    trackRefreshTokenFailed(e.getMessage(), null, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    trackRefreshTokenFailed(e.getMessage(), null, e);
                }


                // The server answered but without an access token. The whole response is reported,
                // and for the refresh token only whether it was present.
                if (null != newToken && TextUtils.isEmpty(newToken.accessToken)) {
                    try {
                        String responseJson = JsonNodeMapper.toJson(newToken);
                        Exception exception = new Exception("refresh token failed");
                        trackRefreshTokenFailed(responseJson,
                                                "refreshToken: " + (TextUtils.isEmpty(refreshToken) ? "empty" : "present"),
                                                exception);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (null != newToken && !TextUtils.isEmpty(newToken.accessToken)) {
                    // Only the access token, its timeout and the local grant time change; the
                    // refresh token and the other fields are kept. Resetting authorizedTimeLocal
                    // to now restarts the expiry window that checkTokenAvailable measures.
                    this.mToken.accessToken = newToken.accessToken;
                    this.mToken.accessTokenTimeout = newToken.accessTokenTimeout;
                    this.mToken.authorizedTimeLocal = System.currentTimeMillis();
                    this.saveToken(this.mToken);
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /**
     * 用户退出登录时，清除登录保存的AccessToken信息
     */
    public void clearAccessToken() {
        // The stored copy is removed before the in-memory reference, so a later initAccessToken
        // finds nothing to restore.
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        android.alibaba.support.security.SecurityManager
            .getInstance()
            .createSecurityPersistTool()
            .remove(BizAuth._TOKEN_KEY);
        this.mToken = null;
    }

    /**
     * 根据认证过期时间和当前时间的比较,判断是否需要重新授权
     */
    private void checkTokenAvailable() {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        synchronized (this) {
            if (this.mToken != null) {
                // accessTokenTimeout is scaled to milliseconds, so it is treated as seconds. The
                // factor 800 gives 80% of the lifetime and 1000 gives all of it. For example, a
                // timeout of 3600 gives 2,880,000 ms and 3,600,000 ms after authorizedTimeLocal: past
                // the first the token is refreshed, and past the second a failed refresh clears it.
                if (this.mToken.authorizedTimeLocal + this.mToken.accessTokenTimeout * 800L < System.currentTimeMillis()) {
                    // refreshAccessToken takes the same monitor again, which Java allows because
                    // the lock is reentrant. After a success the new grant time makes the next
                    // check pass.
                    if (!this.refreshAccessToken()) {
                        // Reached only after a failed refresh, so the timestamps are unchanged and
                        // are compared against the full lifetime.
                        if (this.mToken.authorizedTimeLocal + this.mToken.accessTokenTimeout * 1000L < System.currentTimeMillis()) {
                            this.clearAccessToken();
                        }
                    }
                }
            }
        }
    }

    /**
     * 以下皆为AccessToken的存储和读取
     */

    private void saveToken(AccessToken token) {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        // A null token is ignored. A failure to serialize or store is only logged, and the
        // in-memory token stays as it is.
        if (token != null) {
            String json = null;
            try {
                json = JsonNodeMapper.toJson(token);
                android.alibaba.support.security.SecurityManager
                    .getInstance()
                    .createSecurityPersistTool()
                    .putString(BizAuth._TOKEN_KEY, json);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AccessToken readToken() {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        String json = android.alibaba.support.security.SecurityManager
            .getInstance()
            .createSecurityPersistTool()
            .getString(BizAuth._TOKEN_KEY, null);
        if (json != null) {
            AccessToken token = null;
            try {
                token = JsonNodeMapper.fromJson(json, AccessToken.class);
                return token;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gathers token details for the refresh-failure report. When no token is held, all four values
     * stay null.
     */
    private void trackRefreshTokenFailed(String message, String extra, Exception e) {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        String remainTime = null;
        String tokenTimeOut = null;
        String localTimeSpamp = null;
        String resourceOwnerId = null;
        if (null != this.mToken) {
            remainTime = String.valueOf(this.mToken.authorizedTimeLocal + this.mToken.accessTokenTimeout);
            tokenTimeOut = String.valueOf(this.mToken.accessTokenTimeout);
            localTimeSpamp = "";
            resourceOwnerId = this.mToken.resourceOwnerId;
        }
        AliMonitorConfig.refreshAccessTokenFailed(message, extra, e, remainTime, tokenTimeOut, localTimeSpamp, resourceOwnerId);
    }


    /**
     * 当扫码时，调用该接口，通知交易平台，扫码了
     *
     * @param uuid 二维码对应的uuid
     */
    public AutoSignInResult notifyAutoSignInCode(String uuid) throws InvokeException, ServerStatusException {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);

        AutoSignInResult result;
        // Goes through getAccessToken, so the expiry check can refresh or clear the token first.
        // With no token, the method returns null without any network call. The constant "icbu" is
        // sent with every QR call.
        AccessToken token = getAccessToken();
        if (token != null) {
            result = mApiMember.onAutoSignInScanQrCode(token.accessToken, uuid, "icbu",
                                                       AppApiConfig._APP_KEY_PROXY_SET);

        } else {
            result = null;
        }
        return result;
    }

    /**
     * 当点击确定登录时，调用该接口，通知交易平台，点击确定登录
     *
     * @param uuid 二维码对应的uuid
     */
    public AutoSignInResult confirmAutoSignInCode(String uuid) throws InvokeException, ServerStatusException {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);

        AutoSignInResult result;
        // Same token handling as notifyAutoSignInCode; only the endpoint differs.
        AccessToken token = getAccessToken();
        if (token != null) {
            result = mApiMember.onAutoSignInConfirmQrCode(token.accessToken, uuid, "icbu",
                                                          AppApiConfig._APP_KEY_PROXY_SET);

        } else {
            result = null;
        }
        return result;
    }

    /**
     * 当点击取消登录时，调用该接口，通知交易平台，用户取消登录
     *
     * @param uuid 二维码对应的uuid
     */
    public AutoSignInResult cancelAutoSignInCode(String uuid) throws InvokeException, ServerStatusException {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);

        AutoSignInResult result;
        // Same token handling as notifyAutoSignInCode; only the endpoint differs.
        AccessToken token = getAccessToken();
        if (token != null) {
            result = mApiMember.onAutoSignInCancelQrCode(token.accessToken, uuid, "icbu",
                                                         AppApiConfig._APP_KEY_PROXY_SET);

        } else {
            result = null;
        }
        return result;
    }

}
