// Stand-in for the UT analytics SDK's SecurityGuard-signed authentication, com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication (holds the app key only; signs nothing).
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        mAppkey = appkey;
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }
}
