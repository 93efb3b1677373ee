/*
 * Callbacks for account auth events: token refresh result, token expiry, login with a first-login
 * flag, and logout, each keyed by login id.
 */
package android.alibaba.member.authlife;

/**
 * 登录监听器
 */
public interface AuthLifecycleListener {

    public void onRefreshAccessToken(String loginId, boolean succ);
    public void onAccessTokenExpired(String loginId);
    public void onAccountLogin(String loginId, boolean firstLogin);
    public void onAccountLogout(String loginId);
}
