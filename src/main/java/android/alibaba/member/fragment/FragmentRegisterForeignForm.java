/*
 * Runs the foreign-user sign-up form, where a slider captcha check must pass before the form is
 * sent. A country, passed in as an argument or picked from a list, is shown and sent with the
 * form. Once the captcha reports success, its token, signature and session id are stored, and
 * submitRegisterForm hands the inherited form fields to SubmitFormAsyncTask, which posts them
 * through BizMember in doInBackground. The result either marks the captcha done and runs the
 * inherited success path, or shows an error and resets the captcha so the user can verify again.
 * Each step also logs an analytics event under this page's name.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.widgets.NoCaptchaView;
import android.alibaba.member.widgets.NoCaptchaViewGroup;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import unnamed.WeakAsyncTask;

public class FragmentRegisterForeignForm extends FragmentRegisterForm implements
        NoCaptchaView.OnVerifyListener,
        View.OnClickListener {

    /**
     * Captcha widget; this fragment listens to its verify callbacks and calls initVerify to reset
     * it after a failed submit, or setDone after success.
     */
    NoCaptchaViewGroup mNoCaptchaViewGroup;
    /**
     * Null when the layout has no country selector; the click wiring and updateCountryDisplay
     * check it before touching the text and flag views.
     */
    View mCountryLayout;
    TextView mCountryTextView;
    LoadableImageView mCountryFlag;

    /**
     * Captcha results saved by onVerifySuccess and sent with the form; they stay null until a
     * verification succeeds.
     */
    String mNCToken;
    String mNCSignature;
    String mNCSessionId;

    public static FragmentRegisterForeignForm newInstance() {
        return new FragmentRegisterForeignForm();
    }

    /**
     * A null data leaves the fragment without arguments, so onCreate keeps the inherited
     * mCountryData unchanged.
     */
    public static FragmentRegisterForeignForm newInstance(RegisterCountryData data) {
        FragmentRegisterForeignForm fragment = new FragmentRegisterForeignForm();
        if (data != null) {
            Bundle bundle = new Bundle();
            // This key must match the one onCreate reads back.
            bundle.putSerializable("_arg_country_data", data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores the country given to newInstance; the cast expects the stored value to be a
            // RegisterCountryData.
            mCountryData = (RegisterCountryData) getArguments().getSerializable("_arg_country_data");
        }
    }

    @Override
    public void initBodyControl(View view) {
        super.initBodyControl(view);
        // 初始化NoCAPTCHAViewGroup
        mNoCaptchaViewGroup = (NoCaptchaViewGroup) view.findViewById(R.id.id_view_no_captcha_view_group);
        mNoCaptchaViewGroup.setOnVerifyListener(this);

        mCountryLayout = view.findViewById(R.id.id_layout_country_select);
        if (mCountryLayout != null) {
            mCountryLayout.setOnClickListener(this);
            mCountryTextView = (TextView) view.findViewById(R.id.id_tv_country_name);
            // Index 2 is the right-hand drawable, in the order left, top, right, bottom; SRC_IN
            // tints it with the N2_2 color while keeping its shape.
            mCountryTextView.getCompoundDrawables()[2].setColorFilter(getResources().getColor(R.color.color_standard_N2_2), PorterDuff.Mode.SRC_IN);
            mCountryFlag = (LoadableImageView) view.findViewById(R.id.id_iv_country_flag);
        }

        // Shows a country already set from the arguments as soon as the views exist.
        updateCountryDisplay();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_fragment_register_foreign_form;
    }

    public void updateCountryDisplay() {
        if (mCountryData != null && mCountryLayout != null) {
            mCountryTextView.setText(mCountryData.getCountryName());
            mCountryFlag.load(mCountryData.getCountryFlag());
        }
    }

    @Override
    public boolean submitRegisterForm() {
        boolean result = false;
        // The network task starts only when the inherited check returns true; the returned boolean
        // tells onVerifySuccess whether to reset the captcha.
        if (super.submitRegisterForm()) {
            new SubmitFormAsyncTask(this).execute(2);
            result = true;
        }
        return result;
    }

    @Override
    public void onVerifyStart() {
        // Locks the form fields while the check runs; the failure, retry and success callbacks
        // unlock them again.
        setFormEditTextEnabled(false);
    }

    @Override
    public void onVerifySuccess(String token, String sig, String sessionId) {

        // The callback can arrive after the host activity is gone, so all UI work is skipped then.
        if (!isActivityAvaiable()) {
            return;
        }

        //验证成功, 保存相关数据
        mNCToken = token;
        mNCSessionId = sessionId;
        mNCSignature = sig;
        // If the form cannot be submitted, the captcha is reset so the user must verify again
        // before another try.
        if (!submitRegisterForm()) {
            mNoCaptchaViewGroup.initVerify();
        }
        setFormEditTextEnabled(true);

        // Success is logged with the fixed status 102, after the submit attempt, whether or not it
        // started.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "noCaptchaResult"
                , "status=102", 0);

    }

    @Override
    public void onVerifyFailed(int errorStatus, int errorCode) {

        if (!isActivityAvaiable()) {
            return;
        }

        //验证失败
        setFormEditTextEnabled(true);

        StringBuilder builder = new StringBuilder();
        // For errorStatus 3 and errorCode 5 this builds status=3,errorCode=5.
        builder.append("status=").append(errorStatus).append(",");
        builder.append("errorCode=").append(errorCode);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "noCaptchaResult"
                , builder.toString(), 0);
    }

    @Override
    public void onVerifyRetry() {
        //验证重试
        setFormEditTextEnabled(true);
    }

    @Override
    public void onRegisterSuccess() {
        // Marks the captcha finished before the inherited success handling runs.
        mNoCaptchaViewGroup.setDone();
        super.onRegisterSuccess();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_layout_country_select) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityRegisterCountryList.class);
            // Started from the activity, so the result reaches the activity's onActivityResult;
            // this fragment sees request 1992 only if the activity passes it on.
            getActivity().startActivityForResult(intent, 1992);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "selectCountry", "", 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick keeps the current country; a result without the extra or holding another
        // type is also ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1992
                    && data.hasExtra("_name_register_country_data")) {
                Object obj = data.getSerializableExtra("_name_register_country_data");
                if (obj instanceof RegisterCountryData) {
                    mCountryData = (RegisterCountryData) obj;
                    updateCountryDisplay();
                }
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // A fresh object is made on each call; its page name tags every analytics event in this
        // fragment.
        return new PageTrackInfo("RegisterForeignForm", "H07");
    }


    /**
     * As a non-static inner class it reads the email, names, password, country and captcha fields
     * straight from the enclosing fragment.
     */
    public class SubmitFormAsyncTask extends WeakAsyncTask<Void, Void, RegisterJoinResult, FragmentRegisterForeignForm> {

        public SubmitFormAsyncTask(FragmentRegisterForeignForm fragmentRegisterForm) {
            super(fragmentRegisterForm);
        }

        @Override
        protected void onPreExecute(FragmentRegisterForeignForm registerForm) {
            super.onPreExecute(registerForm);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmSubmit", "email=" + mStringEmail, 0);
        }

        @Override
        protected RegisterJoinResult doInBackground(FragmentRegisterForeignForm registerForm, Void... params) {
            try {
                // Returns null when the fragment is detached; the country abbreviation is read
                // from mCountryData, so a country must be set by this point.
                return getActivity() == null ? null :
                        BizMember.getInstance().submitIfmJoinInForm(getActivity().getApplicationContext(),
                                mStringFirstName,
                                mStringLastName,
                                mStringEmail,
                                mStringCompanyName,
                                mStringPassword,
                                mCountryData.getCountryAbbr(),
                                mNCSignature,
                                mNCSessionId,
                                mNCToken);
            } catch (InvokeException e) {
                // Both network exceptions fall through to return null, which onPostExecute shows
                // as a server error.
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(FragmentRegisterForeignForm registerForm, RegisterJoinResult result) {
            super.onPostExecute(registerForm, result);
            // Stops before touching views if the activity went away while the request ran.
            if (!isActivityAvaiable()) {
                return;
            }

            setFormEditTextEnabled(true);
            //获取结果
            if (result == null) {
                AliMonitorConfig.joinInFailed(null);
                showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                mNoCaptchaViewGroup.initVerify();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmFailed", "", 0);
            } else if (result.isJoinSuccess()) { //注册成功
                AliMonitorConfig.joinInSuccess(mStringEmail);
                onRegisterSuccess();
                AnalyticsTrackerUtil.onAnalyticsUserRegister(mStringEmail);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmSuccess", "email=" + mStringEmail, 0);
            } else { //注册失败
                String errorMsg = "";
                mNoCaptchaViewGroup.initVerify();
                // Only the first validation entry is shown; with no entries the generic server
                // error is used and the monitor gets null.
                if (result.getValidateResult() == null || result.getValidateResult().isEmpty()) {
                    AliMonitorConfig.joinInFailed(null);
                    showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                } else {
                    errorMsg = result.getValidateResult().get(0).msg;
                    AliMonitorConfig.joinInFailed(errorMsg);
                    // An empty message is still passed to the monitor as it is, but the user sees
                    // the generic long snackbar, and errorMsg is cleared so analytics records
                    // errorMsg= with nothing after it.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "";
                        showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
                    } else {
                        showSnackBar(result.getValidateResult().get(0).msg, Snackbar.LENGTH_SHORT);
                    }
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "registerIfmFailed", "errorMsg=" + errorMsg, 0);
            }

        }
    }
}
