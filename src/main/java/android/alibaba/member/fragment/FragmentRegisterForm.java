/*
 * Shows a sign-up form with first name, last name, company, email and password fields, and checks
 * them against the regular expressions declared at the end of the class. initBodyControl binds the
 * views, registers the fragment as text watcher on all five fields, and sets up the agreement link
 * and the password-visibility toggle. submitRegisterForm trims and validates every field and keeps
 * the trimmed strings. onRegisterSuccess later hands those strings back to the hosting activity as
 * its result. onTextChanged clears a field's error as soon as its text passes that field's checks
 * again.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.R;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class FragmentRegisterForm extends FragmentMaterialParentBase implements
        TextWatcher {

    /**
     * Bundle key under which newInstance(RegisterCountryData) stores the country data and onCreate
     * reads it back.
     */
    public static final String ARG_COUNTRY_DATA = "_arg_country_data";

    TextInputLayout mTextInputLayoutFirstName, mTextInputLayoutLastName,
            mTextInputLayoutCompanyName, mTextInputLayoutEmail, mTextInputLayoutPassword;
    EditText mEditTextFirstName, mEditTextLastName, mEditTextCompanyName,
            mEditTextEmail, mEditTextPassword;
    TextView mTextViewAgreement;

    /**
     * Trimmed field values captured by the latest submitRegisterForm call; onRegisterSuccess reads
     * the email and password from here, so they stay null until a submit has run.
     */
    String mStringFirstName, mStringLastName, mStringCompanyName, mStringEmail, mStringPassword;

    /**
     * Stays null when the fragment was built without data or with null data, because no arguments
     * are set in either case.
     */
    RegisterCountryData mCountryData;

    public static FragmentRegisterForm newInstance() {
        return new FragmentRegisterForm();
    }

    /**
     * A null argument gives the same result as the no-argument factory: a fragment with no
     * arguments bundle.
     */
    public static FragmentRegisterForm newInstance(RegisterCountryData data) {
        FragmentRegisterForm fragment = new FragmentRegisterForm();
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARG_COUNTRY_DATA, data);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when newInstance received non-null data.
        if (getArguments() != null) {
            mCountryData = (RegisterCountryData) getArguments().getSerializable(ARG_COUNTRY_DATA);
        }
    }

    /**
     * Every view field is assigned here, so this must run before any other method that touches the
     * form. The fragment itself is the watcher for all five fields, and onTextChanged tells them
     * apart.
     */
    @Override
    public void initBodyControl(View viewZone) {
        super.initBodyControl(viewZone);
        mTextViewAgreement = (TextView) viewZone.findViewById(R.id.id_tv_register_agreement);
        mTextViewAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in the hybrid view, titled with the localized agreement
                // string and tracked under the same address it opens.
                HybridFacade.getInstance().jump2Url(
                        getContext(),
                        URL_AGREEMENT,
                        getResources().getString(R.string.signup_user_agreement),
                        new PageTrackInfo(URL_AGREEMENT, ""),
                        null, true, false,
                        Integer.MAX_VALUE,
                        null
                );
            }
        });
        mEditTextCompanyName = (EditText) viewZone.findViewById(R.id.id_et_register_company_name);
        mEditTextCompanyName.addTextChangedListener(this);
        mEditTextFirstName = (EditText) viewZone.findViewById(R.id.id_et_register_first_name);
        mEditTextFirstName.addTextChangedListener(this);
        mEditTextLastName = (EditText) viewZone.findViewById(R.id.id_et_register_last_name);
        mEditTextLastName.addTextChangedListener(this);
        mEditTextEmail = (EditText) viewZone.findViewById(R.id.id_et_register_email);
        mEditTextEmail.addTextChangedListener(this);
        mEditTextPassword = (EditText) viewZone.findViewById(R.id.id_et_register_password);
        mEditTextPassword.addTextChangedListener(this);
        // The eye icon is tinted orange and set as the right-hand drawable. onTouch reads its
        // bounds through getCompoundDrawables()[2] to find the tap area, so it must stay in that
        // slot.
        Drawable eyeDrawab = getResources().getDrawable(R.drawable.ic_visibility);
        if(eyeDrawab != null){
            eyeDrawab.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
        }
        mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeDrawab, null);
        mEditTextPassword.setOnTouchListener(new OnPasswordTouchListener());

        mTextInputLayoutCompanyName = (TextInputLayout) viewZone.findViewById(R.id.id_til_register_company_name);
        mTextInputLayoutFirstName = (TextInputLayout) viewZone.findViewById(R.id.id_til_register_first_name);
        mTextInputLayoutLastName = (TextInputLayout) viewZone.findViewById(R.id.id_til_register_last_name);
        mTextInputLayoutEmail = (TextInputLayout) viewZone.findViewById(R.id.id_til_register_email);
        mTextInputLayoutPassword = (TextInputLayout) viewZone.findViewById(R.id.id_til_register_password);

        // Runs last because it writes into mTextViewAgreement, assigned at the top of this method.
        setAgreement();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_fragment_register_foreign_form;
    }

    public void setAgreement() {
        final String agreement = getString(R.string.signup_user_agreement);
        String statement = getString(R.string.signup_user_statement).replace("{{agreement}}", agreement);
        int agreeStartIndex = statement.indexOf(agreement);
        int agreeEndIndex = agreeStartIndex + agreement.length();
        SpannableStringBuilder style = new SpannableStringBuilder(statement);
        // If the agreement text is missing from the statement, for example because a translation
        // lacks the placeholder, the statement is shown without colouring.
        if (agreeStartIndex > -1) {
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.content_blue)), agreeStartIndex, agreeEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTextViewAgreement.setText(style);
    }

    /**
     * Returns true only when all five fields pass. Every field is checked even after an earlier
     * error, so each invalid field shows its message at once. viewHasError keeps only the first
     * failing field, in the order first name, last name, company, email, password, and that field
     * gets focus. Errors are only set here; onTextChanged clears them.
     */
    public boolean submitRegisterForm() {
        View viewHasError = null;
        mStringCompanyName = mEditTextCompanyName.getText().toString().trim();
        mStringFirstName = mEditTextFirstName.getText().toString().trim();
        mStringLastName = mEditTextLastName.getText().toString().trim();
        mStringEmail = mEditTextEmail.getText().toString().trim();
        // The password is trimmed too, so surrounding spaces are dropped before the pattern test
        // and in the value onRegisterSuccess returns.
        mStringPassword = mEditTextPassword.getText().toString().trim();

        if (TextUtils.isEmpty(mStringFirstName)) {
            mTextInputLayoutFirstName.setError(getString(R.string.signup_error_first_name_can_not_be_empty));
            viewHasError = mEditTextFirstName;
        } else if (!REG_NAME.matcher(mStringFirstName).matches()) {
            mTextInputLayoutFirstName.setError("First name can only contain English letters, spaces, dots or hyphens");
            viewHasError = mEditTextFirstName;
        }
        if (TextUtils.isEmpty(mStringLastName)) {
            mTextInputLayoutLastName.setError(getString(R.string.signup_error_last_name_can_not_be_empty));
            if (viewHasError == null) {
                viewHasError = mEditTextLastName;
            }
        } else if (!REG_NAME.matcher(mStringLastName).matches()) {
            mTextInputLayoutLastName.setError("Last name can only contain English letters, spaces, dots or hyphens");
            if (viewHasError == null) {
                viewHasError = mEditTextLastName;
            }
        }
        if (TextUtils.isEmpty(mStringCompanyName)) {
            mTextInputLayoutCompanyName.setError(getString(R.string.signup_error_company_name_can_not_be_empty));
            if (viewHasError == null) {
                viewHasError = mEditTextCompanyName;
            }
        } else if (!REG_COMPANY_NAME.matcher(mStringCompanyName).matches()) {
            mTextInputLayoutCompanyName.setError(getString(R.string.signup_error_company_name_invalidate));
            if (viewHasError == null) {
                viewHasError = mEditTextCompanyName;
            }
        }
        if (TextUtils.isEmpty(mStringEmail)) {
            mTextInputLayoutEmail.setError(getString(R.string.signup_error_email_can_not_be_empty));
            if (viewHasError == null) {
                viewHasError = mEditTextEmail;
            }
        }
        // The email checks are separate ifs. An address failing several of them shows the message
        // of the last one set, while focus still goes to the first failing field.
        if (!TextUtils.isEmpty(mStringEmail) && !REG_EMAIL.matcher(mStringEmail).matches()) {
            mTextInputLayoutEmail.setError(getString(R.string.signup_error_email_invalidate));
            if (viewHasError == null) {
                viewHasError = mEditTextEmail;
            }
        }

        // Rejects an address containing the blocked substring anywhere, not only in the domain
        // part.
        if (!TextUtils.isEmpty(mStringEmail) && !REG_EMAIL_NO_ALIBABA.matcher(mStringEmail).matches()) {
            mTextInputLayoutEmail.setError("You cant input alibaba email");
            if (viewHasError == null) {
                viewHasError = mEditTextEmail;
            }
        }

        if (!TextUtils.isEmpty(mStringEmail) && !REG_EMAIL_NO_YAHOO.matcher(mStringEmail).matches()) {
            mTextInputLayoutEmail.setError("Sorry, emails from yahoo.com.cn and yahoo.cn cannot be registered as Yahoo China is going to stop its email service");
            if (viewHasError == null) {
                viewHasError = mEditTextEmail;
            }
        }

        // An empty password gets only the empty message; the length and character rule is checked
        // only on non-empty input.
        if (TextUtils.isEmpty(mStringPassword)) {
            mTextInputLayoutPassword.setError(getString(R.string.signup_error_password_can_not_be_empty));
            if (viewHasError == null) {
                viewHasError = mEditTextPassword;
            }
        } else if (!REG_PASSWORD.matcher(mStringPassword).matches()) {
            mTextInputLayoutPassword.setError(getString(R.string.signup_error_password_invalidate));
            if (viewHasError == null) {
                viewHasError = mEditTextPassword;
            }
        }

        if (viewHasError != null) {
            viewHasError.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The edited field is identified by comparing its Editable's hash with the changed text
        if (mEditTextEmail.getText().hashCode() == s.hashCode()) {
            // An error is cleared only when the new text passes every pattern that submit applies
            // to that field. Empty text fails each of those patterns, so an empty-field error
            // stays until something valid is typed.
            if (mTextInputLayoutEmail.isErrorEnabled() && REG_EMAIL.matcher(s).matches() && REG_EMAIL_NO_ALIBABA.matcher(s).matches() && REG_EMAIL_NO_YAHOO.matcher(s).matches()) {
                // Switches the error display off, so isErrorEnabled stays false until
                // submitRegisterForm sets an error again.
                mTextInputLayoutEmail.setErrorEnabled(false);
                mTextInputLayoutEmail.setError("");
            }
        } else if (mEditTextPassword.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutPassword.isErrorEnabled() && REG_PASSWORD.matcher(s).matches()) {
                mTextInputLayoutPassword.setErrorEnabled(false);
                mTextInputLayoutPassword.setError("");
            }
        } else if (mEditTextLastName.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutLastName.isErrorEnabled() && REG_NAME.matcher(s).matches()) {
                mTextInputLayoutLastName.setErrorEnabled(false);
                mTextInputLayoutLastName.setError("");
            }
        } else if (mEditTextFirstName.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutFirstName.isErrorEnabled() && REG_NAME.matcher(s).matches()) {
                mTextInputLayoutFirstName.setErrorEnabled(false);
                mTextInputLayoutFirstName.setError("");
            }
        } else if (mEditTextCompanyName.getText().hashCode() == s.hashCode()) {
            if (mTextInputLayoutCompanyName.isErrorEnabled() && REG_COMPANY_NAME.matcher(s).matches()) {
                mTextInputLayoutCompanyName.setErrorEnabled(false);
                mTextInputLayoutCompanyName.setError("");
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Switches input on or off for all five fields together; the failure callback below turns them
     * back on.
     */
    public void setFormEditTextEnabled(boolean enabled) {
        mEditTextCompanyName.setEnabled(enabled);
        mEditTextFirstName.setEnabled(enabled);
        mEditTextLastName.setEnabled(enabled);
        mEditTextEmail.setEnabled(enabled);
        mEditTextPassword.setEnabled(enabled);
    }


    /**
     * Depends on the strings stored by the last submitRegisterForm call: the trimmed email becomes
     * the user name, and the trimmed password is returned under "_name_register_account_result"
     * with RESULT_OK before the activity closes.
     */
    public void onRegisterSuccess() {
        showSnackBar(getString(R.string.common_ok), Toast.LENGTH_SHORT);
        RegisterUserInfo info = new RegisterUserInfo();
        info.setUserName(mStringEmail);
        info.setPassword(mStringPassword);
        Intent intent = new Intent();
        intent.putExtra("_name_register_account_result", info);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    /**
     * The SNS account was completed with the form's details: the member signs in with them.
     */
    public void onRequestSNSLoginAfterAddInfo() {
        onRegisterSuccess();
    }

    /**
     * Re-enables the form so the user can edit and retry. Shows the throwable's message, or a
     * generic error string when the throwable is null or its message is empty.
     */
    public void onRequestSNSLoginAfterAddInfoFailed(RxCompatThrowable throwable) {
        setFormEditTextEnabled(true);
        String message = throwable != null ? throwable.getMessage() : null;
        showSnackBar(TextUtils.isEmpty(message) ? getString(R.string.str_login_error_has_occurred)
                : message, Toast.LENGTH_SHORT);
    }

    /**
     * Lets the trailing icon of the password field switch between masked and plain text.
     */
    class OnPasswordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                EditText et = (EditText) v;
                int index = et.getSelectionEnd();
                final int action = event.getAction();
                // A press that starts on the icon area is consumed, so the field does not react to
                // it as a normal text touch.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (et.getRight() - et.getCompoundDrawables()[2].getBounds().width())) {
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // The toggle happens on release, and only when the release is also inside the
                    // icon area.
                    if (event.getRawX() >= (et.getRight() - et.getCompoundDrawables()[2].getBounds().width())) {
                        // Masked text becomes plain with the orange open-eye icon; otherwise the
                        // text becomes masked with the grey closed-eye icon.
                        if (et.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            Drawable eyeDrawab = getResources().getDrawable(R.drawable.ic_visibility);
                            if(eyeDrawab != null){
                                eyeDrawab.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
                            }
                            et.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeDrawab,
                                    null);
                            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            // Puts the cursor back at the selection end read before the
                            // transformation was swapped.
                            et.setSelection(index);
                        } else {
                            Drawable eyeDrawab = getResources().getDrawable(R.drawable.ic_visibility_off);
                            if(eyeDrawab != null){
                                eyeDrawab.setColorFilter(getResources().getColor(R.color.color_value_6), PorterDuff.Mode.SRC_IN);
                            }
                            et.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeDrawab,
                                    null);
                            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            et.setSelection(index);
                        }
                        return true;
                    }
                }
            }
            // Touches outside the icon area, and touches on views that are not EditText, fall
            // through to normal handling.
            return false;
        }
    }

    Pattern REG_EMAIL = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    /**
     * The negative lookahead is tried at every character, so the match fails if either blocked
     * domain text appears anywhere in the address.
     */
    Pattern REG_EMAIL_NO_YAHOO = Pattern.compile("^((?!@yahoo\\.cn|@yahoo\\.com\\.cn).)*$");
    /**
     * Same construction as above: any occurrence of the blocked text makes the whole match fail.
     */
    Pattern REG_EMAIL_NO_ALIBABA = Pattern.compile("^((?!@alibaba).)*$");
    /**
     * Between 6 and 20 letters, digits or underscores: "abc_123" passes, while "abc12" (5
     * characters) and "abc-123" (hyphen) fail.
     */
    Pattern REG_PASSWORD = Pattern.compile("^\\w{6,20}$");
    /**
     * Between 1 and 128 ASCII letters, spaces, dots or hyphens: "Mary-Ann O." passes, while "José"
     * fails on the accented letter.
     */
    Pattern REG_NAME = Pattern.compile("^[a-zA-Z .-]{1,128}$");
    /**
     * Accepts 1 to 250 ASCII characters, so accented letters and non-Latin scripts fail.
     */
    Pattern REG_COMPANY_NAME = Pattern.compile("^[\\x00-\\x7F]{1,250}$");
    /**
     * Used both as the page to open and as the tracking name when the agreement text is tapped.
     */
    public final String URL_AGREEMENT = "http://rules.example/rule/detail/2042.htm";

}
