/*
 * Abstract set of login, token and auto sign-in operations, registered once in a static slot that
 * getInstance reads back.
 */
package android.alibaba.member;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;

public abstract class MemberApiDelegate {

    private static MemberApiDelegate instance;

    /**
     * The first call that stores a non-null delegate wins and later calls are ignored; until then
     * getInstance returns null.
     */
    public static void init(MemberApiDelegate delegate) {
        if (instance == null) {
            instance = delegate;
        }
    }

    public static MemberApiDelegate getInstance() {
        return instance;
    }

    public abstract void loginCallback(String token, String loginId);

    public abstract void logoutCallback();

    public abstract String getAccessToken();

    public abstract AccountInfo getLoginAccountInfo();

    public abstract boolean refreshAccessToken();

    public abstract void clearAccessToken();
    
    public abstract AutoSignInResult notifyAutoSignInCode(String loginResult) throws Exception;

	public abstract AutoSignInResult confirmAutoSignInCode(String loginResult) throws Exception;
	
	public abstract AutoSignInResult cancelAutoSignInCode(String loginResult) throws Exception;
	
}
