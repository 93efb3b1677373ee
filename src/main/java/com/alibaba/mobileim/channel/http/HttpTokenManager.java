package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.EgoAccount;

/**
 * The web token the IM login gave an account, for the IM HTTP API.
 */
public class HttpTokenManager {

    private static final HttpTokenManager sInstance = new HttpTokenManager();

    public static HttpTokenManager getInstance() {
        return sInstance;
    }

    /** The account's web token ("" without one). */
    public String getWxWebToken(EgoAccount account) {
        String token = account == null || account.asInterface() == null ? null : account.asInterface().getWebToken();
        return token == null ? "" : token;
    }
}
