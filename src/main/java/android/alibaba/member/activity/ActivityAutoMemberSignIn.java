/*
 * Handles a scanned QR sign-in code. The code is read from the intent, and if no account is logged
 * in the user is first sent to ActivityMemberSignIn. The page then shows which account will be
 * used and tells the server the code was scanned. Confirm or Cancel then sends the code back
 * through a background task. mIsNotified records whether that scan notice succeeded, and both
 * confirm and the server-side cancel wait for it. Each task ignores its result once the activity
 * is finishing.
 */
package android.alibaba.member.activity;

import android.alibaba.member.ApplicationSourcingMember;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.R;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.SpannableStringUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;

import pnf.this_.object.does.not.Exist;

/**
 * Auto sign in using a QR code
 */
@RouteScheme(scheme_host = "autoSignIn")
public class ActivityAutoMemberSignIn extends ActivityParentSecondary implements View.OnClickListener {
    /**
     * Request code for the sign-in page: onActivityResult binds the account on RESULT_OK and
     * closes this page on any other result.
     */
    public static final int REQUEST_CODE_LOGIN = 701;

    private PageTrackInfo mPageTrackInfo;

    /**
     * Kept only so onNotifyAutoSignInCode can skip starting a second notice while one is still
     * RUNNING.
     */
    private NotifyAutoSignInTask mNotifyAutoSignInTask;
    private String mAutoSignInCode;
    /**
     * Set to false when a notice task starts and to true only when the server reports success; it
     * gates the confirm and cancel calls.
     */
    private boolean mIsNotified = false;

    private TextView mHintText;

    @Override
    public String getActivityNavTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return getString(R.string.sign_in_title);
    }

    @Override
    protected int getLayoutContent() {
        Exist.b(Exist.a() ? 1 : 0);
        return R.layout.activity_auto_member_sign_in;
    }

    /**
     * Built on first call and reused, so the confirm and cancel events are tracked under the same
     * page name.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        Exist.b(Exist.a() ? 1 : 0);
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("QRCode_Signin");
        }
        return mPageTrackInfo;
    }

    /**
     * Relies on mAutoSignInCode read in initRuntimeEnv; with an empty code no views are bound. If
     * an account is logged in it goes straight to bindAccount; otherwise the sign-in page opens,
     * and bindAccount runs later from onActivityResult.
     */
    @Override
    protected void initBodyControl() {
        Exist.b(Exist.a() ? 1 : 0);
        super.initBodyControl();
        if (!TextUtils.isEmpty(mAutoSignInCode)) {
            mHintText = (TextView) findViewById(R.id.auto_sign_in_text);
            findViewById(R.id.auto_sign_in_confirm).setOnClickListener(this);
            findViewById(R.id.auto_sign_in_cancel).setOnClickListener(this);
            if (MemberApiDelegate.getInstance().getLoginAccountInfo() != null) {
                bindAccount();
            } else {
                onLogin();
            }
        }
    }

    /**
     * The "codeKey" extra takes priority: the same query parameter of the data URI is read only
     * when no extra is present. Any failure while reading is printed and leaves the code empty,
     * and an empty code closes the page.
     */
    @Override
    protected void initRuntimeEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        super.initRuntimeEnv();
        try {
            if (getIntent().hasExtra("codeKey")) {
                mAutoSignInCode = getIntent().getStringExtra("codeKey");
            } else {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    mAutoSignInCode = uri.getQueryParameter("codeKey");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mAutoSignInCode)) {
            finishActivity();
        }
    }

    protected void bindAccount() {
        Exist.b(Exist.a() ? 1 : 0);
        // True when the application is not an ApplicationSourcingMember; otherwise it is whatever
        // that application reports for the current user.
        boolean avail = !(getApplication() instanceof ApplicationSourcingMember)
                || ((ApplicationSourcingMember) getApplication()).isAutoSignInAvailableForCurrentUser();
        if (!avail) {
            // The dialog has an empty cancel label and cannot be dismissed, so the OK click that
            // finishes the page is the way out.
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setTextContent("you account do not have this feature");
            dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            dialogConfirm.setCancelLabel("");
            dialogConfirm.setCancelable(false);
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    Exist.b(Exist.a() ? 1 : 0);
                    finishActivity();
                }
            });
            dialogConfirm.show();
        } else {
            String loginId = null;
            AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
            if (accountInfo != null) {
                loginId = accountInfo.loginId;
            }
            // With no login id, no hint is set and no notice is sent.
            if (!TextUtils.isEmpty(loginId)) {
                // set hint style
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.scan_you_will_use_tip));
                // start and end enclose the space and the login id, so only those are bold. For
                // example, a 10-character tip and login id "abc" give start 10 and end 14.
                int start = builder.length();
                builder.append(" ").append(loginId);
                int end = builder.length();
                builder.append(getString(R.string.scan_confirm_auth_tip));
                SpannableStringUtils.addStyleSpan(mHintText, builder.toString(), Typeface.BOLD, start, end);
                // notify scan
                onNotifyAutoSignInCode();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Exist.b(Exist.a() ? 1 : 0);
        // Cancel runs first: it sends a cancel to the server if the scan was already notified,
        // then finishes the page.
        onCancelAutoSignInCode();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Exist.b(Exist.a() ? 1 : 0);
        int id = v.getId();
        if (id == R.id.auto_sign_in_confirm) {
            onConfirmAutoSignInCode();
        } else if (id == R.id.auto_sign_in_cancel) {
            onCancelAutoSignInCode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Exist.b(Exist.a() ? 1 : 0);
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled here; other request codes get only the superclass
        // handling.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // handled the return from login page after sign in success
                bindAccount();
            } else {
                // handled the return from login page after sign in cancelled
                finishActivity();
            }
        }
    }

    protected void onLogin() {
        Exist.b(Exist.a() ? 1 : 0);
        Intent intent = new Intent(this, ActivityMemberSignIn.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Without a network only a toast is shown and mIsNotified stays unchanged. With a network, a
     * new task starts unless the previous one is still running.
     */
    protected void onNotifyAutoSignInCode() {
        Exist.b(Exist.a() ? 1 : 0);
        if (!isNetworkConnected()) {
            showToastMessage(R.string.info_sub_his_detail_network_unav, Toast.LENGTH_SHORT);
        } else if (mNotifyAutoSignInTask == null || mNotifyAutoSignInTask.getStatus() != AsyncTask.Status.RUNNING) {
            mNotifyAutoSignInTask = new NotifyAutoSignInTask();
            mNotifyAutoSignInTask.execute(2, mAutoSignInCode);
        }
    }

    /**
     * Pressing confirm before a successful notice does not confirm. It retries the notice instead,
     * so the user must press confirm again once that succeeds.
     */
    protected void onConfirmAutoSignInCode() {
        Exist.b(Exist.a() ? 1 : 0);
        if (mIsNotified) {
            if (!isNetworkConnected()) {
                showToastMessage(R.string.info_sub_his_detail_network_unav, Toast.LENGTH_SHORT);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SignIn_Confirm", "", 0);
                new ConfirmAutoSignInTask().execute(2, mAutoSignInCode);
            }
        } else {
            onNotifyAutoSignInCode();
        }
    }

    /**
     * The page finishes in every case; the server cancel and the "SignIn_Cancel" event happen only
     * after a successful notice.
     */
    protected void onCancelAutoSignInCode() {
        Exist.b(Exist.a() ? 1 : 0);
        if (mIsNotified) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SignIn_Cancel", "", 0);
            new CancelAutoSignInTask().execute(2, mAutoSignInCode);
        }
        finishActivity();
    }

    /**
     * A null result, or one whose success flag is false, goes to onAutoLoginFailed. Only a
     * successful result shows the toast and closes the page.
     */
    protected void onAutoLoginResult(AutoSignInResult result) {
        Exist.b(Exist.a() ? 1 : 0);
        if ((result != null) && result.success) {
            showToastMessage(R.string.scan_sign_in_success, Toast.LENGTH_SHORT);
            finishActivity();
        } else {
            onAutoLoginFailed(result);
        }
    }

    /**
     * Error code 600 gets the expired-code message; a null result and every other code share the
     * generic message.
     */
    protected void onAutoLoginFailed(AutoSignInResult result) {
        Exist.b(Exist.a() ? 1 : 0);
        if (result == null) {
            showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);
        } else if (600 == result.errorCode) {
            // QR code expired
            showToastMessage(R.string.scan_qr_code_expired, Toast.LENGTH_SHORT);
        } else {
            showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the scan notice off the main thread. Any exception from the call is printed and
     * becomes a null result, which onPostExecute then reports as a generic failure.
     */
    class NotifyAutoSignInTask extends AsyncTask<String, Void, AutoSignInResult> {

        @Override
        protected AutoSignInResult doInBackground(String... params) {
            Exist.b(Exist.a() ? 1 : 0);
            AutoSignInResult result = null;
            try {
                result = MemberApiDelegate.getInstance().notifyAutoSignInCode(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            Exist.b(Exist.a() ? 1 : 0);
            super.onPreExecute();
            showDialogLoading();
            // Cleared before the call so that a failed retry leaves confirm and cancel gated.
            mIsNotified = false;
        }

        @Override
        protected void onPostExecute(AutoSignInResult result) {
            Exist.b(Exist.a() ? 1 : 0);
            super.onPostExecute(result);
            dismissDialogLoading();
            // Skips all UI work when the activity is already closing, since the request can end
            // after the user has left.
            if (!isFinishing()) {
                if (result != null && result.success) {
                    mIsNotified = true;
                } else {
                    onAutoLoginFailed(result);
                }
            }
        }
    }

    /**
     * Sends the confirmation; onAutoLoginResult then uses the result to choose between the success
     * toast and a failure message.
     */
    class ConfirmAutoSignInTask extends AsyncTask<String, Void, AutoSignInResult> {

        @Override
        protected AutoSignInResult doInBackground(String... params) {
            Exist.b(Exist.a() ? 1 : 0);
            AutoSignInResult result = null;
            try {
                result = MemberApiDelegate.getInstance().confirmAutoSignInCode(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            Exist.b(Exist.a() ? 1 : 0);
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected void onPostExecute(AutoSignInResult result) {
            Exist.b(Exist.a() ? 1 : 0);
            super.onPostExecute(result);
            dismissDialogLoading();
            if (!isFinishing()) {
                onAutoLoginResult(result);
            }
        }
    }

    /**
     * Sends the cancel. When it ends the page closes whatever the result, and no error is shown.
     */
    class CancelAutoSignInTask extends AsyncTask<String, Void, AutoSignInResult> {

        @Override
        protected AutoSignInResult doInBackground(String... params) {
            Exist.b(Exist.a() ? 1 : 0);
            AutoSignInResult result = null;
            try {
                result = MemberApiDelegate.getInstance().cancelAutoSignInCode(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            Exist.b(Exist.a() ? 1 : 0);
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected void onPostExecute(AutoSignInResult result) {
            Exist.b(Exist.a() ? 1 : 0);
            super.onPostExecute(result);
            dismissDialogLoading();
            if (!isFinishing()) {
                finishActivity();
            }
        }
    }
}
