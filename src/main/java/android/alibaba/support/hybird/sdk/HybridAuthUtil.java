/*
 * Exchanges an app access token for a web login and then opens the resulting passport URL. The
 * constructor keeps the token, return URL, page title and tracking info. onPassAuthInfo starts a
 * PassAuthInfoTask. Its background step asks BizHybrid.passAuthApp2Web for a HybridSSO, and its
 * completion step hands that result to onPassAuth. When the result has a non-empty passportUrl,
 * writeLoginCookieInfo opens it through HybridFacade with an intent flagged for automatic login.
 */
package android.alibaba.support.hybird.sdk;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.biz.BizHybrid;
import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * 免登
 */
public class HybridAuthUtil {

    private Context mContext;
    private String mAccessToken;
    private String mReturnUrl;
    private PageTrackInfo mPageTrackInfo;
    private String mTitle;

    public HybridAuthUtil(Context context, String returnUrl, String accessToken, String title, PageTrackInfo pageTrackInfo){
        mContext = context;
        mAccessToken = accessToken;
        mReturnUrl = returnUrl;
        mTitle = title;
        mPageTrackInfo = pageTrackInfo;
    }

    /**
     * 免登处理
     */
    public void onPassAuthInfo(){
        PassAuthInfoTask passAuthInfoTask = new PassAuthInfoTask();
        // Each call creates a new task, so repeated calls run separate exchanges and may each open
        // the passport page.
        passAuthInfoTask.execute(2);
    }

    protected void onPassAuth(HybridSSO sso){
        // A null result opens nothing; failed calls and non-200 responses both give null.
        if(sso != null){
            writeLoginCookieInfo(sso.passportUrl);
        }
    }

    protected void writeLoginCookieInfo(String corsUrl){
        if(!TextUtils.isEmpty(corsUrl)){
            Intent intent = new Intent();
            // Sets the boolean extra _extra_login_auto on the intent that jump2Url receives with
            // the passport URL, title and tracking info.
            intent.putExtra("_extra_login_auto", true);
            HybridFacade.getInstance().jump2Url(mContext, corsUrl, mTitle, mPageTrackInfo, null, true, false, 0, intent);
        }
    }

    class PassAuthInfoTask extends AsyncTask<String, Integer, HybridSSO> {

        @Override
        protected HybridSSO doInBackground(String... params) {
            HybridSSO sso = null;
            try {
                // Server-status and invoke failures are only printed, so sso stays null and the
                // completion step does nothing.
                sso = BizHybrid.getInstance().passAuthApp2Web(mAccessToken, mReturnUrl);
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }

            return sso;
        }

        @Override
        protected void onPostExecute(HybridSSO hybridSSO) {
            super.onPostExecute(hybridSSO);
            onPassAuth(hybridSSO);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
