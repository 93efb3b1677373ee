/*
 * Collects and verifies a mobile number through an SMS code during registration, showing a fixed
 * "+86" prefix and a country picker. A tap on the send button checks the number and runs
 * GetCaptchaAsyncTask, which asks BizMember to send the SMS and saves the send time. That time
 * drives TimeCountDown, which keeps the send button disabled for 60 seconds, even after the view
 * is rebuilt. A tap on next checks both fields and runs ValidateCaptchaAsyncTask, whose result
 * goes to the host through OnCaptchaVerifyListener. The host must implement that interface to
 * receive results; otherwise only snackbars are shown.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.textdrawable.TextDrawable;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import unnamed.WeakAsyncTask;

public class FragmentRegisterChinaVerify extends FragmentMaterialParentBase implements TextWatcher, View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Bundle key under which newInstance stores the country and onCreate reads it back.
     */
    private static final String ARG_COUNTRY_DATA = "_arg_country_data";

    /**
     * Set in onAttach only when the host context implements the interface and cleared in onDetach,
     * so every call site checks it for null.
     */
    private OnCaptchaVerifyListener mOnCaptchaVerifyListener;

    /**
     * Implemented by the host to receive the outcome of ValidateCaptchaAsyncTask: the verified
     * number and code on success, or a message to show on failure.
     */
    public interface OnCaptchaVerifyListener {
        void onCaptchaVerifySuccess(String mobile_number, String captcha);

        void onCaptchaVerifyFailure(String message);
    }

    Button mButtonGetCaptcha;
    Button mButtonNext;

    LoadableImageView mCountryFlag;
    TextView mTextViewCountry;
    EditText mEditTextPhoneNumber;
    EditText mEditTextCaptcha;
    View mLayoutCountry;

    TextInputLayout mTextInputLayoutPhoneNumber;
    TextInputLayout mTextInputLayoutCaptcha;

    /**
     * Replaced by each countDownTextView call and cancelled in onDestroy.
     */
    public TimeCountDown mTimeCountDown;

    /**
     * Number the last SMS request was made for; validateJoinInSms sends this value, not the
     * field's current text, once it is set.
     */
    String mPhoneNumber;

    /**
     * Stays null when newInstance got no country and nothing has been picked yet;
     * updateCountryDisplay then leaves the views unchanged.
     */
    RegisterCountryData mCountryData;

    public FragmentRegisterChinaVerify() {
    }

    public static FragmentRegisterChinaVerify newInstance(RegisterCountryData countryData) {
        FragmentRegisterChinaVerify fragment = new FragmentRegisterChinaVerify();
        // Arguments are attached only for a non-null country, so onCreate must cope with
        // getArguments() returning null.
        if(countryData != null){
            Bundle args = new Bundle();
            args.putSerializable(ARG_COUNTRY_DATA, countryData);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() !=null) {
            mCountryData = (RegisterCountryData)getArguments().getSerializable(ARG_COUNTRY_DATA);
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_fragment_register_china_verify;
    }

    @Override
    public void initBodyControl(View rootView) {
        super.initBodyControl(rootView);

        mLayoutCountry = rootView.findViewById(R.id.id_layout_country_select);
        mLayoutCountry.setOnClickListener(this);
        mTextViewCountry = (TextView) rootView.findViewById(R.id.id_tv_country_name);
        // Index 2 is the right-hand compound drawable; it is tinted in place, so the layout must
        // define one there.
        mTextViewCountry.getCompoundDrawables()[2].setColorFilter(getResources().getColor(R.color.color_standard_N2_2), PorterDuff.Mode.SRC_IN);
        mCountryFlag = (LoadableImageView) rootView.findViewById(R.id.id_iv_country_flag);
        mEditTextPhoneNumber = (EditText) rootView.findViewById(R.id.id_et_register_phone_number);
        mEditTextPhoneNumber.addTextChangedListener(this);

        // The prefix width comes from the field's own paint, so "+86" takes exactly its rendered
        // width at the field's text size.
        Paint textPaint = mEditTextPhoneNumber.getPaint();
        Drawable drawablePhoneNumber = TextDrawable.builder().beginConfig()
                .textColor(getResources().getColor(R.color.color_standard_N2_4))
                .fontSize((int) getResources().getDimension(R.dimen.dimen_md_text_size_body))
                .width((int) textPaint.measureText("+86")).height((int) getResources().getDimension(R.dimen.dimen_md_text_size_body))
                .endConfig().buildRect("+86", Color.WHITE);
        // The prefix is a drawable, not text, so the value read from the field holds only the
        // typed digits, which is what the 11-character checks count.
        mEditTextPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(drawablePhoneNumber, null, null, null);
        mEditTextCaptcha = (EditText) rootView.findViewById(R.id.id_et_register_sms_captcha);
        mEditTextCaptcha.addTextChangedListener(this);
        mTextInputLayoutPhoneNumber = (TextInputLayout) rootView.findViewById(R.id.id_til_register_phone_number);
        mTextInputLayoutCaptcha = (TextInputLayout) rootView.findViewById(R.id.id_til_register_sms_captcha);
        mButtonGetCaptcha = (Button) rootView.findViewById(R.id.id_bt_register_get_captcha);
        mButtonGetCaptcha.setOnClickListener(this);
        mButtonNext = (Button) rootView.findViewById(R.id.id_bt_register_next);
        mButtonNext.setOnClickListener(this);

        updateCountryDisplay();

        //开始恢复或者设置倒计时器.
        long time_millis = AppCacheSharedPreferences.getCacheLong(getActivity(), "_send_join_in_sms_time_stamp");
        // Time left in a 60-second window that starts at the last successful send. Example: a send
        // 20 000 ms ago gives remaining_time = 40 000, so the button resumes a 40-second
        // countdown.
        long remaining_time = time_millis + 60 * 1000 - System.currentTimeMillis();
        // A value of 60 000 or more means the stored time is now or later, and no countdown is
        // restored.
        if (remaining_time < 60 * 1000) {
            countDownTextView(mButtonGetCaptcha, remaining_time);
        }

        updateCountryDisplay();
    }

    private void updateCountryDisplay() {
        if (mCountryData != null) {
            if (mTextViewCountry != null) {
                mTextViewCountry.setText(mCountryData.getCountryName());
            }
            if (mCountryFlag != null) {
                mCountryFlag.load(mCountryData.getCountryFlag());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the country row and both buttons, so the view id selects the action.
        if (v.getId() == R.id.id_layout_country_select) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityRegisterCountryList.class);
            // Request code 1992 is the one onActivityResult matches to read back the chosen
            // country.
            getActivity().startActivityForResult(intent, 1992);

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "selectCountry", "", 0);
        } else if (v.getId() == R.id.id_bt_register_get_captcha) {
            sendJoinInSms();
        } else if (v.getId() == R.id.id_bt_register_next) {
            validateJoinInSms();
        }
    }

    public void sendJoinInSms() {
        //验证电话号码的合理性.
        String phoneNumber = mEditTextPhoneNumber.getText().toString();
        // An empty or non-11-character number shows an error under the field and no request is
        // made; onTextChanged clears it once 11 characters are typed.
        if (TextUtils.isEmpty(phoneNumber)) {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));
            return;
        }
        if (phoneNumber.length() != 11) {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));
            return;
        }
        // Remembered so that validation later uses the number the SMS went to.
        mPhoneNumber = phoneNumber;

        GetCaptchaAsyncTask captchaAsyncTask = new GetCaptchaAsyncTask(this);
        captchaAsyncTask.execute(2, mEditTextPhoneNumber.getText().toString());

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "sendSms", "", 0);
    }

    /**
     * Checks the number and then the code, stopping at the first failure with an error under that
     * field, and only then starts the validation request.
     */
    public void validateJoinInSms() {
        String enteredPhoneNumber = mEditTextPhoneNumber.getText().toString();
        // Falls back to the typed number only when no SMS was requested in this instance. Example:
        // SMS sent to number A, field then edited to B: B passes the checks, but A is sent for
        // validation.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumber = enteredPhoneNumber;
        }
        if (TextUtils.isEmpty(enteredPhoneNumber)) {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));
            return;
        } else if (enteredPhoneNumber.length() != 11) {
            mTextInputLayoutPhoneNumber.setError(getString(R.string.signup_error_mobile_phone_number_invalidate));
            return;
        } else {
            String captcha = mEditTextCaptcha.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                mTextInputLayoutCaptcha.setError(getString(R.string.common_to_enter_verification_code));
                return;
            }
            // The code must be exactly 6 characters; a 5-character code shows the invalid-code
            // error and makes no request.
            if (captcha.length() != 6) {
                mTextInputLayoutCaptcha.setError(getString(R.string.signup_error_verification_code_invalidate));
                return;
            }
            ValidateCaptchaAsyncTask registerCaptchaAsyncTask = new ValidateCaptchaAsyncTask(this);
            registerCaptchaAsyncTask.execute(2, mPhoneNumber, captcha);

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "next", "", 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is used; a cancel keeps the current country.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1992 : {
                    if(data.hasExtra("_name_register_country_data")){
                        Object tempData = data.getSerializableExtra("_name_register_country_data");
                        // The extra is type-checked before the cast, so a wrong type is ignored.
                        if(tempData instanceof RegisterCountryData){
                            mCountryData = (RegisterCountryData) tempData;
                            updateCountryDisplay();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCaptchaVerifyListener) {
            mOnCaptchaVerifyListener = (OnCaptchaVerifyListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnCaptchaVerifyListener = null;
    }

    /**
     * Each call creates and starts a fresh timer on the given view with a 1-second tick.
     */
    public void countDownTextView(TextView textView, long time) {
        mTimeCountDown = new TimeCountDown(textView, time, 1000);
        mTimeCountDown.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled here so ticks stop once the fragment is destroyed.
        if (mTimeCountDown != null) {
            mTimeCountDown.cancel();
            mTimeCountDown = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both fields share this watcher, so the changed text is told apart by comparing its hash with
     * each field's current text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mEditTextPhoneNumber.getText().hashCode() == s.hashCode()) {
            // An error is cleared only once the length reaches the valid value, 11 for the number
            // and 6 for the code; shorter input keeps it.
            if (mTextInputLayoutPhoneNumber.isErrorEnabled() && s.length() == 11) {
                mTextInputLayoutPhoneNumber.setErrorEnabled(false);
                mTextInputLayoutPhoneNumber.setError("");
            }
        } else if (mEditTextCaptcha.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutCaptcha.isErrorEnabled() && s.length() == 6) {
                mTextInputLayoutCaptcha.setErrorEnabled(false);
                mTextInputLayoutCaptcha.setError("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A new object is built on each call; its page name tags every analytics event sent from this
     * screen.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("RegisterChinaVerify", "H08");
    }

    /**
     * Sends the SMS in the background; the loading indicator shown in onPreExecute is dismissed in
     * onPostExecute.
     */
    public class GetCaptchaAsyncTask extends WeakAsyncTask<Void, String, Boolean, FragmentRegisterChinaVerify> {

        public GetCaptchaAsyncTask(FragmentRegisterChinaVerify instance) {
            super(instance);
        }

        @Override
        protected void onPreExecute(FragmentRegisterChinaVerify fragmentRegisterChinaVerify) {
            super.onPreExecute(fragmentRegisterChinaVerify);

            showLoadingControl();
        }

        /**
         * Returns false for a missing number, a detached activity or a network or server
         * exception, so onPostExecute sees one failure case for all of them.
         */
        @Override
        protected Boolean doInBackground(FragmentRegisterChinaVerify fragmentRegisterChinaVerify, String... params) {
            if(params.length == 0 || TextUtils.isEmpty(params[0])){
                return false;
            }
            try {
                if(getActivity() == null){
                    return false;
                }
                boolean result = BizMember.getInstance().sendJoinInSms(getActivity().getApplicationContext(), params[0]);
                // The send time is stored only after a successful send, so a failed send never
                // starts or restores a countdown.
                if(result && isActivityAvaiable()){
                    AppCacheSharedPreferences.putCacheLong(getActivity(), "_send_join_in_sms_time_stamp", System.currentTimeMillis());
                }

                return result;
            } catch (InvokeException | ServerStatusException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(FragmentRegisterChinaVerify fragmentRegisterChinaVerify, Boolean registerCaptcha) {
            super.onPostExecute(fragmentRegisterChinaVerify, registerCaptcha);

            // Nothing is touched once the activity is gone, including the loading indicator.
            if(!isActivityAvaiable()){
                return;
            }

            dismisLoadingControl();

            if (!registerCaptcha) {
                showSnackBar(getString(R.string.severerror), Snackbar.LENGTH_LONG);
            } else {
                // A successful send starts the full 60-second countdown, matching the window
                // initBodyControl restores from the stored time.
                countDownTextView(mButtonGetCaptcha, 60 * 1000);
            }
        }
    }


    /**
     * Validates the number and code in the background and routes the result to the listener and a
     * snackbar.
     */
    public class ValidateCaptchaAsyncTask extends WeakAsyncTask<Void, String, RegisterCaptcha, FragmentRegisterChinaVerify> {
        /**
         * Kept from the request parameters so onPostExecute can report them to the listener on
         * success.
         */
        private String mobile_number = null;

        private String captcha = null;

        public ValidateCaptchaAsyncTask(FragmentRegisterChinaVerify instance) {
            super(instance);
        }

        @Override
        protected void onPreExecute(FragmentRegisterChinaVerify fragmentRegisterCountry) {
            super.onPreExecute(fragmentRegisterCountry);
            showLoadingControl();
        }

        @Override
        protected RegisterCaptcha doInBackground(FragmentRegisterChinaVerify fragmentRegisterCountry, String... params) {
            RegisterCaptcha registerCaptcha = null;
            // Needs both values; if either is missing or empty, null is returned, which
            // onPostExecute treats as a generic failure.
            if (params.length < 2 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
                return registerCaptcha;
            }
            mobile_number = params[0];
            captcha = params[1];
            try {
                if(getActivity() != null){
                    // Stays null when the activity is gone or the call throws.
                    registerCaptcha = BizMember.getInstance().validateJoinInSms(getActivity().getApplicationContext(), params[0], params[1]);
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return registerCaptcha;
        }

        @Override
        protected void onPostExecute(FragmentRegisterChinaVerify fragmentRegisterCountry, RegisterCaptcha registerCaptcha) {
            super.onPostExecute(fragmentRegisterCountry, registerCaptcha);
            if (!isActivityAvaiable()) {
                return;
            }

            dismisLoadingControl();
            // Three outcomes: no result is a generic failure; an invalid result shows its first
            // validation message, or the generic one when there is none; a valid result reports
            // success.
            if (registerCaptcha == null) {
                if (mOnCaptchaVerifyListener != null) {
                    mOnCaptchaVerifyListener.onCaptchaVerifyFailure(getString(R.string.common_failed));
                }
                showSnackBar(getString(R.string.common_failed), Snackbar.LENGTH_LONG);
            } else if (!registerCaptcha.isValid()) {
                // Only the first validation message is shown and sent to the listener.
                if (registerCaptcha.getValidateResult() != null && registerCaptcha.getValidateResult().size() != 0) {
                    if (mOnCaptchaVerifyListener != null) {
                        mOnCaptchaVerifyListener.onCaptchaVerifyFailure(registerCaptcha.getValidateResult().get(0).msg);
                    }
                    showSnackBar(registerCaptcha.getValidateResult().get(0).msg, Snackbar.LENGTH_LONG);
                } else {
                    showSnackBar(getString(R.string.common_failed), Snackbar.LENGTH_LONG);
                    if (mOnCaptchaVerifyListener != null) {
                        mOnCaptchaVerifyListener.onCaptchaVerifyFailure(getString(R.string.common_failed));
                    }
                }
            } else {
                // No snackbar on success; the listener decides what happens next.
                if (mOnCaptchaVerifyListener != null) {
                    mOnCaptchaVerifyListener.onCaptchaVerifySuccess(mobile_number, captcha);
                }
            }
        }
    }

    /**
     * 倒数计时器
     */
    class TimeCountDown extends CountDownTimer {

        TextView mTextView = null;

        public TimeCountDown(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextView = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isActivityAvaiable()) {
                return;
            }
            if (mTextView == null) {
                return;
            }
            StringBuilder builder = new StringBuilder(getString(R.string.signup_verification_reGetCode));
            builder.append(" ").append(String.valueOf(millisUntilFinished / 1000)).append("s");
            mTextView.setText(builder.toString());
            mTextView.setEnabled(false);
            mTextView.setBackgroundResource(R.color.gray_cccccc);
        }

        @Override
        public void onFinish() {
            if (!isActivityAvaiable()) {
                return;
            }
            if (mTextView == null) {
                return;
            }
            mTextView.setText(getString(R.string.signup_verification_getCode));
            mTextView.setEnabled(true);
            mTextView.setBackgroundResource(R.drawable.button_common_orange);
        }
    }
}
