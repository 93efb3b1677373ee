/*
 * Handles the China sign-up form. It takes a phone number and captcha code from the fragment
 * arguments and submits them with the fields gathered by the parent form. Clicking submit runs the
 * parent's submitRegisterForm check, and only if that passes does it start a background task. The
 * task disables the form and shows loading, then sends the join request through BizMember off the
 * main thread. Afterwards it re-enables the form and reports success or failure through the
 * monitor, analytics and a snackbar, handing success to onRegisterSuccess.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.WeakAsyncTask;

public class FragmentRegisterChinaForm extends FragmentRegisterForm implements TextWatcher, View.OnClickListener {

    /**
     * Bundle keys: newInstance stores the phone number and captcha under these, and onCreate reads
     * them back.
     */
    private static final String ARG_PHONE_NUMBER = "_arg_phone_number";
    private static final String ARG_CAPTCHA_CODE = "_arg_captcha_code";

    /**
     * Copied from the arguments in onCreate. They stay null if no arguments were set, and are sent
     * unchanged with the join request.
     */
    private String mStringPhoneNumber;
    private String mStringCaptchaCode;

    Button mButtonSubmit;

    /**
     * Puts the phone and captcha in the arguments bundle rather than in fields, so they are
     * restored when the system recreates the fragment.
     */
    public static FragmentRegisterChinaForm newInstance(final String phone, final String captcha) {
        FragmentRegisterChinaForm fragment = new FragmentRegisterChinaForm();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, phone);
        args.putString(ARG_CAPTCHA_CODE, captcha);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStringPhoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
            mStringCaptchaCode = getArguments().getString(ARG_CAPTCHA_CODE);
        }

    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_fragment_register_china_form;
    }

    @Override
    public void initBodyControl(View layoutView) {
        super.initBodyControl(layoutView);
        mButtonSubmit = (Button) layoutView.findViewById(R.id.id_bt_register_submit);
        // The fragment itself handles the click, and onClick filters by this button's id.
        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_bt_register_submit) {
            submitRegisterForm();
        }
    }

    @Override
    public boolean submitRegisterForm() {
        // The parent's check must pass before any request is sent. Otherwise this returns false
        // without starting the task.
        if (super.submitRegisterForm()) {
            SubmitFormAsyncTask submitFormAsyncTask = new SubmitFormAsyncTask(this);
            submitFormAsyncTask.execute(2);
            return true;
        }

        return false;
    }

    /**
     * Holds the fragment through WeakAsyncTask but reads the enclosing instance's form fields
     * directly.
     */
    public class SubmitFormAsyncTask extends WeakAsyncTask<Void, Void, RegisterJoinResult, FragmentRegisterChinaForm> {

        public SubmitFormAsyncTask(FragmentRegisterChinaForm fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(final FragmentRegisterChinaForm fragment) {
            super.onPreExecute(fragment);

            // Locks the form while the request runs so the fields can't change mid-submit.
            // onPostExecute unlocks it.
            showLoadingControl();
            setFormEditTextEnabled(false);

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmSubmit", "email=" + mStringEmail, 0);
        }

        @Override
        protected RegisterJoinResult doInBackground(final FragmentRegisterChinaForm fragment, Void... params) {
            try {
                // With no activity there is no application context to pass. The task then returns
                // null, which onPostExecute treats as a server error.
                if (getActivity() == null) {
                    return null;
                }
                BizMember business = BizMember.getInstance();
                return business.submitCnfmJoinInForm(getActivity().getApplicationContext(), mStringFirstName,
                            mStringLastName, mStringEmail, mStringCompanyName, mStringPassword, mStringPhoneNumber, mStringCaptchaCode);
            } catch (InvokeException e) {
                // Network and server-status failures also fall through to the null result below.
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final FragmentRegisterChinaForm fragment, RegisterJoinResult result) {
            super.onPostExecute(fragment, result);
            // If the activity is gone, the form stays disabled and nothing is shown or tracked.
            if (!isActivityAvaiable()) {
                return;
            }

            setFormEditTextEnabled(true);
            dismisLoadingControl();
            // A null result means no usable response. The generic server error is shown and the
            // monitor is given no message.
            if (result == null ) {
                AliMonitorConfig.joinInFailed(null);
                showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmFailed", "", 0);
                return;
            }

            if (result.isJoinSuccess()) {
                AliMonitorConfig.joinInSuccess(mStringEmail);
                AnalyticsTrackerUtil.onAnalyticsUserRegister(mStringEmail);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmSuccess", "email=" + mStringEmail, 0);
                FragmentRegisterChinaForm.this.onRegisterSuccess();
            } else {
                String message = "";
                // Only the first validation entry is used. For example, with two entries only the
                // first entry's msg is shown, as a short snackbar.
                if (result.getValidateResult() != null
                        && !result.getValidateResult().isEmpty()) {
                    message = result.getValidateResult().get(0).msg;
                    AliMonitorConfig.joinInFailed(message);
                    // A present but empty msg falls back to the generic error. The analytics event
                    // then logs "errorMsg=" with nothing after it.
                    if (TextUtils.isEmpty(message)) {
                        message = "";
                        showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                    } else {
                        showSnackBar(result.getValidateResult()
                                .get(0).msg, Snackbar.LENGTH_SHORT);
                    }
                } else {
                    // A failure without validation details is reported like a null result, but it
                    // still logs the failed event below.
                    AliMonitorConfig.joinInFailed(null);
                    showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                }

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerCnfmFailed",  "errorMsg=" + message, 0);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Builds a new info object on every call, and its page name tags each analytics event
        // above.
        return new PageTrackInfo("RegisterChinaForm", "H09");
    }

}
