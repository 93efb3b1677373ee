/*
 * Forwards captcha requests and captcha-code checks to AuthCheckHelper. The check uses the
 * logged-in account's channel context.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.AuthCheckHelper;

public class AuthCaptchaHelper {

    public static void getAuthCaptcha(String userId, IWxCallback callback) {
        AuthCheckHelper.getAuthCaptcha(userId, callback);
    }

    public static void authCheckCode(YWLoginServiceImpl account, String userId, String code, float x1, float y1, float x2, float y2,
                                     IWxCallback callback) {
        // Without an account there is no context to pass, so the callback gets error code 2; with
        // a null callback nothing is reported.
        if (account != null)
            AuthCheckHelper.authCheckCode(account.getWxAccount().getWXContext(), userId, code, x1, y1, x2, y2, callback);
        else {
            if (callback != null) {
                callback.onError(2, "账号未登录");
            }
        }
    }
}
