/*
 * Drives the app's entry screen. initApp starts a background account-loading task and the runtime
 * and A/B test setup. When the task finishes it calls launchNextPage, which starts the main, guide
 * or sign-in activity and then finishes the entry activity. The three target classes are fixed at
 * construction, and the protected hooks let a subclass change the login check and the routing
 * choice. A first-launch flag in the cache preferences adds the guide screen once.
 */
package unnamed;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.service.AppInitService;
import android.alibaba.support.base.service.pojo.AppBucketAbtestVariablesKey;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import com.alibaba.intl.android.graphics.AsyncTask;

/**
 * 封装App启动主Acitivity所需的方法
 *
 */
public class AppEntrancePresenter {

    private static final String TAG = AppEntrancePresenter.class.getSimpleName();

    /**
     * Stored in the app cache preferences; when the key is absent it counts as a first launch, and
     * isFirstLaunch clears it on that first read.
     */
    public static final String FIRST_LAUNCH_KEY = "_app_first_launch_1.3.0";

    private Class<? extends Activity> guideActivity;

    private Class<? extends Activity> signInActivity;

    private Class<? extends Activity> mainActivity;

    /**
     * These are the screens launchNextPage chooses between; the main class is also sent to the
     * sign-in screen as an extra.
     */
    public AppEntrancePresenter(Class<? extends Activity> guideActiviy,
                                Class<? extends Activity> signInActivity,
                                Class<? extends Activity> mainActivity) {
        this.guideActivity = guideActiviy;
        this.signInActivity = signInActivity;
        this.mainActivity = mainActivity;
    }

    /**
     * 初始化业务组件和账号
     */
    public void initApp(Activity activity) {
        // The account task runs in the background and calls launchNextPage when it completes;
        // runtime setup starts right away without waiting for it.
        initLoginAccountAsync(activity);
        initAppRuntime(activity);
    }

    /**
     * 初始化业务组件
     */
    protected void initAppRuntime(Context context){
        String aliId = MemberInterface.getInstance().getDecryptedAliId(context.getApplicationContext());
        String loginId = "";
        if (MemberInterface.getInstance().getCurrentAccountInfo() != null) {
            loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        }
        AppInitService.getInstance().appRuntimeInitial(context.getApplicationContext(), false, true, false, true, aliId, loginId, new AppInitService.AbBucketTestCallback() {
            @Override
            public void onAbBucketTest(HashMap<String, AppBucketAbtestVariablesKey> appBucketAbtestVariables) {
                Log.i(TAG, "AppBucketAbtest[PresenterAppEntrance]: " + appBucketAbtestVariables);
                    // A null map or a missing enableDjangoUpload key leaves the upload setting
                    // untouched. Otherwise it is enabled only for bucket version "2", so for
                    // example version "1" turns it off.
                    if (null != appBucketAbtestVariables) {
                        AppBucketAbtestVariablesKey appBucketAbtestVariablesKey = appBucketAbtestVariables.get("enableDjangoUpload");
                        if (null != appBucketAbtestVariablesKey) {
                            DjangoUploadConfig.setEnabled(TextUtils.equals("2", appBucketAbtestVariablesKey.version));
                        }
                    }
            }
        });
    }

    /**
     * 初始化登录账号
     */
    protected void initLoginAccountAsync(Activity activity) {
        new InitLoginTask(activity).execute(2, new String[0]);
    }

    /**
     * 落地页
     */
    public void launchNextPage(Activity activity) {
        // With the default hooks, a logged-in account goes to the main screen and anyone else goes
        // to sign-in; a subclass can override the two hooks to choose the guide or sign-in
        // instead.
        if (isAccountLoggedIn()) {
            // 登录过，且不需要引导页的跳首页
            if (useMainPageWhenLogged()) {
                startMainActivity(activity);
            } else if (useGuidePageWhenLogged()) {
                startGuideActivity(activity);
            } else {
                //start singIn page
                startSignInActivity(activity);
            }
        } else {
            //start singIn page
            startSignInActivity(activity);
        }
        // On first launch the guide is started after the chosen screen, so it opens on top of it.
        if (isFirstLaunch(activity)) {
            startGuideActivity(activity);
        }
        // Finishing removes the entry activity, so pressing back on the next screen does not
        // return here.
        activity.finish();
    }

    /**
     * 账号是否已经登录
     */
    protected boolean isAccountLoggedIn() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    /**
     * 如果有账号使用主界面
     */
    protected boolean useMainPageWhenLogged() {
        return true;
    }

    /**
     * 是否使用导航页面
     */
    protected boolean useGuidePageWhenLogged() {
        return false;
    }

    // --------------------START OF 功能引导热块-------------------------------

    private boolean isFirstLaunch(Context context) {
        // Defaults to true, and the flag is written false on that first read, so this returns true
        // only once for the stored preferences.
        boolean first = AppCacheSharedPreferences.getCacheBoolean(context, FIRST_LAUNCH_KEY, true);
        if (first) {
            AppCacheSharedPreferences.putCacheBoolean(context, FIRST_LAUNCH_KEY, false);
        }
        return first;
    }

    // --------------------END OF 功能引导热块-------------------------------

    private void startGuideActivity(Context context) {
        Intent intent = new Intent(context, guideActivity);
        context.startActivity(intent);
    }

    private void startSignInActivity(Context context) {
        Intent intent = new Intent(context, signInActivity);
        // Class is Serializable, so the main activity class travels in the intent for the sign-in
        // screen to read.
        intent.putExtra("_name_sign_in_target", mainActivity);
        context.startActivity(intent);
    }

    private void startMainActivity(Context context) {
        Intent intent = new Intent(context, mainActivity);
        context.startActivity(intent);
    }

    /**
     * 初始化账号的异步任务
     */
    class InitLoginTask extends AsyncTask<String, Integer, AccessToken> {

        Activity activity;

        public InitLoginTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Loads the stored account through BizMember and always returns null, so no token is
         * passed on.
         */
        protected AccessToken initAccount(String... params) {
            //本地读取帐号, 自动登录
            BizMember.getInstance().initLoginAccount();
            return null;
        }

        /**
         * Ignores the token and moves on to page routing once account loading has finished.
         */
        protected void handleResult(AccessToken accessToken) {
            super.onPostExecute(accessToken);
            launchNextPage(activity);
        }

        @Override
        protected AccessToken doInBackground(String... params) {
            return initAccount(params);
        }

        @Override
        protected void onPostExecute(AccessToken accessToken) {
            handleResult(accessToken);
        }
    }

}
