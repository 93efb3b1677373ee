/*
 * Logs the user into the IM service in two stages. A background task first swaps an access token
 * for a Havana SSO token, then the main thread passes the login id and that token to the IM
 * service's login. The lazily created singleton registers a contact supplier with ImContext once,
 * when it is first built. Errors and success from either stage reach the caller's ImCallback,
 * which may be null.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.im.presenter.PresenterContactSupplementServiceImpl;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginParam;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.graphics.AsyncTask;

public class ThalloContext {
    private static ThalloContext singleton;

    public static synchronized ThalloContext getInstance() {
        if (singleton == null) {
            singleton = new ThalloContext();
            // Because this sits inside the null check under the class lock, the supplier is
            // installed only once per process.
            ImContext.getInstance().setContactSupplier(new PresenterContactSupplementServiceImpl());
        }
        return singleton;
    }

    public void doLogin(String loginId, String accessToken,
                        ImCallback callback) {
        GetHavanaTokenAsyncTask loginAsync = new GetHavanaTokenAsyncTask(loginId,
                accessToken, callback);
        loginAsync.execute(2);
    }

    private final String TAG = this.getClass().getSimpleName();


    public class GetHavanaTokenAsyncTask extends AsyncTask<Void, Void, String> {
        String accessToken;
        String loginId;
        ImCallback mImCallback;

        public GetHavanaTokenAsyncTask(String loginId, String accessToken,
                                       ImCallback callback) {
            this.accessToken = accessToken;
            this.loginId = loginId;
            mImCallback = callback;

        }

        @Override
        protected String doInBackground(Void... params) {

            int retryCount = 0;
            String token = null;
            // The loop makes up to three attempts. Each failed attempt, including the last one, is
            // followed by a 2-second sleep, so three failures take at least six seconds.
            // Exceptions are printed and count as failures.
            do {
                try {
                    token = BizMember.getInstance().getHavanaSsoToken(accessToken);
                    if (!TextUtils.isEmpty(token)) break;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SystemClock.sleep(2000);
            } while (++retryCount < 3);

            return token;
        }

        @Override
        protected void onPostExecute(final String havanaToken) {
            super.onPostExecute(havanaToken);
            // An empty or null token is reported to the caller as an ImException with code -1000,
            // and no login is attempted.
            if (TextUtils.isEmpty(havanaToken)) {
                if (mImCallback != null) {
                    mImCallback.onError(new ImException(-1000, "Havanatoken is empty"),
                            "havanatoken is empty");
                }
            } else {
                ImLoginParam param = new ImLoginParam(loginId, havanaToken);
                ImContext.getInstance().getImService()
                        .login(param, new ImCallback() {

                            @Override
                            public void onError(Throwable error, String msg) {
                                // This handler expects a non-null error from the IM service.
                                error.printStackTrace();
                                Log.e(TAG + " devtag", "error = " + msg);
                                if (mImCallback != null) {
                                    mImCallback.onError(error, msg);
                                }
                            }

                            @Override
                            public void onSuccess(Object data) {
                                Log.e(TAG + " devtag", "success= " + data);
                                if (mImCallback != null) {
                                    mImCallback.onSuccess(data);
                                }
                            }
                        });
            }
        }
    }
}
