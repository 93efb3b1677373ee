// Stand-in for the Facebook SDK's com.facebook.AccessToken (no token is ever issued here, so the current one stays null).
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + mUserId + "}";
    }
}
