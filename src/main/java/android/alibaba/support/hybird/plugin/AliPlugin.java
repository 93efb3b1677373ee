/*
 * Operations the host app provides for hybrid pages: user and platform info as JSON, opening pages
 * and native screens, quick quotation, sign-in with an optional URL jump, login state and checks,
 * sharing and logout.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.QuickQuotationBean;
import android.alibaba.support.hybird.model.ShareContent;
import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.HashMap;

import org.json.JSONObject;

public interface AliPlugin {
    JSONObject getUserInfo();
    JSONObject getPlatformInfo(String params);
    void openPage(Context context, String url, HashMap<String, String> params);
    boolean quickQuotation(Context context, QuickQuotationBean bean);
    void signIn(Context context, String params);
    void signInAndJumpUrl(Context context, String params);
    boolean doShare(Activity activity, ShareContent shareContent);

    void jumpNativePage(Context context, String params);
    boolean isUserSignIn();

    /**
     * Returns nothing and receives the WindVane callback context along with the params.
     */
    void checkLogin(Context context, String params, WVCallBackContext callback);

    void logOut(Context context, String param);
}
