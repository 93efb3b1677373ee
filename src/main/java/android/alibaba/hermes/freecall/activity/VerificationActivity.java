/*
 * Collects and checks the caller's phone number and country before a free call. On setup,
 * initBodyControl reads the country and number from one of three intent-extra modes or from the
 * launch URI, falls back to the logged-in account's country, and may ask the supported-country
 * service for the dialing code. Typing in the number field and picking a country update the shared
 * fields phoneCallerNumber, countryAbbr and phoneCountryCode, and each change re-runs btnChange to
 * enable or disable the verify button. Pressing verify starts either the update task or the
 * verification task in the background. A successful verification routes to a reservation page; a
 * successful update finishes with RESULT_OK. Tapping outside the focused field hides the keyboard.
 */
package android.alibaba.hermes.freecall.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.biz.BizVerification;
import android.alibaba.hermes.freecall.pojo.GetSupportedCountryInfo;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.ActivityManager;
import android.alibaba.support.util.CountryUtils;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

/**
 * Registered under the freecall_verification route scheme. The activity is its own click listener,
 * and that listener is attached only to the country-choose row.
 */
@RouteScheme(scheme_host = "freecall_verification")
public class VerificationActivity extends ActivityParentSecondary implements View.OnClickListener{
    private CircleImageView mImageAvatar;
    private EditText phoneNumber;
    private Button verificationBtn;
    private RelativeLayout countryChoose;
    private TextView phoneCode;
    private LoadableImageView countryFlag;
    /**
     * Caller country abbreviation. It decides between the flag and the phoneAbbr text, whether
     * btnChange applies the isMobileNO pattern (only for CN), and it is upper-cased for the
     * supported-country lookup.
     */
    private String countryAbbr;
    private TextView phoneAbbr;
    /**
     * Caller dialing code without the plus sign. The phoneCode view shows it with a leading +, and
     * both background requests trim it before sending.
     */
    private String phoneCountryCode;
    /**
     * Like phoneLoginId, phoneMemberSeq, portraitPath, firstName, lastName and calledCountryAbbr,
     * this called-party value is filled only in the chat and URI branches. It is passed unchanged
     * to the reservation page.
     */
    private String phoneCalledCode;
    private String phoneCalledNumber;
    private String phoneLoginId;
    private String phoneMemberSeq;
    /**
     * Mirrors the EditText through the text watcher; btnChange reads this field rather than the
     * view.
     */
    private String phoneCallerNumber;
    private TextView verificationName;
    private String portraitPath;
    private String firstName;
    private String lastName;
    private String calledCountryAbbr;
    private boolean Sign1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.alicall_verify_verificationtitle);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_freecall_activity_verification;
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);
        super.onBackPressed();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();


        mImageAvatar = (CircleImageView) findViewById(R.id.id_activity_contact_verification_header);
        phoneAbbr = (TextView) findViewById(R.id.id_activity_contact_verification_phone_abbr);

        verificationName = (TextView) findViewById(R.id.id_activity_contact_verification_name);
        phoneCode = (TextView) findViewById(R.id.id_activity_contact_verification_phone_code);

        mImageAvatar.init(R.dimen.dimen_border_thickness_3_dp);
        mImageAvatar.setDefaultImage(R.drawable.ic_avatar_defaulta_icon);
        mImageAvatar.setEmptyImage(R.drawable.ic_avatar_defaulta_icon);
        mImageAvatar.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        // The default icon stays unless the login account exists and has a non-empty portrait
        // path.
        if(BizMember.getInstance().getLoginAccountInfo()!=null&&!TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().portraitPath)){
            mImageAvatar.load(BizMember.getInstance().getLoginAccountInfo().portraitPath);
        }

        countryFlag = (LoadableImageView) findViewById(R.id.id_activity_contact_verification_phone_country);
        phoneNumber = (EditText) findViewById(R.id.id_activity_contact_verification_phone_number);
        phoneNumber.addTextChangedListener(phoneNumberTextWatcher);
        verificationBtn = (Button) findViewById(R.id.id_verification_footer_action_bar);

        // Sources are tried in this order: update extra, settings extra, chat extra, then the
        // launch URI. Because equalsIgnoreCase is called on the constant, a missing extra just
        // fails the test instead of throwing.
        if("_from_verified_update".equalsIgnoreCase(getIntent().getStringExtra("_name_from_update"))){
            phoneCode.setText(("+" + getIntent().getStringExtra("_name_from_update_code")));
            // In update mode the dialing code comes straight from the extra, and no
            // supported-country lookup runs.
            phoneCountryCode = getIntent().getStringExtra("_name_from_update_code");
            phoneCallerNumber = getIntent().getStringExtra("_name_from_update_number");
            // An abbreviation passed in the extra wins; otherwise the account's country is used.
            // If both are empty, countryAbbr stays null and the flag area is left as laid out.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("_name_from_update_countryAbbr"))){
                getCountryAbbr(getIntent().getStringExtra("_name_from_update_countryAbbr"));
                countryAbbr = getIntent().getStringExtra("_name_from_update_countryAbbr");
            }else if (!TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().country)) {
                countryAbbr = BizMember.getInstance().getLoginAccountInfo().country;
                getCountryAbbr(BizMember.getInstance().getLoginAccountInfo().country);
            }

            phoneNumber.setText(phoneCallerNumber);
        }else if("_from_free_call_setting".equalsIgnoreCase(getIntent().getStringExtra("_name_from_setting"))){
            if(!TextUtils.isEmpty(getIntent().getStringExtra("_name_from_update_countryAbbr"))){
                getCountryAbbr(getIntent().getStringExtra("_name_from_update_countryAbbr"));
                countryAbbr = getIntent().getStringExtra("_name_from_update_countryAbbr");
                // No code is passed in settings mode, so the dialing code is always fetched for
                // whichever country was chosen.
                freecallCountryChoose();
            }else if (!TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().country)) {
                countryAbbr = BizMember.getInstance().getLoginAccountInfo().country;
                getCountryAbbr(BizMember.getInstance().getLoginAccountInfo().country);
                freecallCountryChoose();
            }

            // Prefills the number from the account, not from any extra.
            if(!TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().mobileNO)){
                phoneNumber.setText(BizMember.getInstance().getLoginAccountInfo().mobileNO);
            }
        }else if("_name_free_call_from_chat".equalsIgnoreCase(getIntent().getStringExtra("_name_free_call_from_chat"))){
            phoneCountryCode = getIntent().getStringExtra("_name_free_call_caller_countrycode");
            phoneCalledCode = getIntent().getStringExtra("_name_free_call_called_countrycode");
            phoneCalledNumber = getIntent().getStringExtra("_name_free_call_called_number");
            phoneLoginId = getIntent().getStringExtra("_name_free_call_called_loginid");
            phoneMemberSeq = getIntent().getStringExtra("_name_free_call_called_memberseq");
            phoneCallerNumber = getIntent().getStringExtra("_name_free_call_caller_number");
            portraitPath = getIntent().getStringExtra("_name_free_call_called_portraitpath");
            firstName = getIntent().getStringExtra("_name_free_call_called_firstname");
            lastName = getIntent().getStringExtra("_name_free_call_called_lastname");
            calledCountryAbbr = getIntent().getStringExtra("_name_free_call_called_countryAbbr");
            if(!TextUtils.isEmpty(getIntent().getStringExtra("_name_free_call_caller_countryAbbr"))){
                getCountryAbbr(getIntent().getStringExtra("_name_free_call_caller_countryAbbr"));
                countryAbbr = getIntent().getStringExtra("_name_free_call_caller_countryAbbr");
            }else if(!TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().country)){
                countryAbbr = BizMember.getInstance().getLoginAccountInfo().country;
                getCountryAbbr(BizMember.getInstance().getLoginAccountInfo().country);
            }

            // A passed-in code is shown directly. The lookup runs only when that code is empty and
            // a country is known, so phoneCountryCode stays null if neither holds.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("_name_free_call_caller_countrycode"))){
                phoneCode.setText(("+" + getIntent().getStringExtra("_name_free_call_caller_countrycode")));
            }else if(!TextUtils.isEmpty(countryAbbr)){
                freecallCountryChoose();
            }

            phoneNumber.setText(phoneCallerNumber);
        }else {
            // Deep-link path: reads the same keys as the chat branch, as query parameters. Without
            // data nothing is prefilled.
            Uri uri = getIntent().getData();
            if (uri != null) {
                phoneCountryCode = uri.getQueryParameter("_name_free_call_caller_countrycode");
                phoneCalledCode = uri.getQueryParameter("_name_free_call_called_countrycode");
                phoneCalledNumber = uri.getQueryParameter("_name_free_call_called_number");
                phoneLoginId = uri.getQueryParameter("_name_free_call_called_loginid");
                phoneMemberSeq = uri.getQueryParameter("_name_free_call_called_memberseq");
                phoneCallerNumber = uri.getQueryParameter("_name_free_call_caller_number");
                portraitPath = uri.getQueryParameter("_name_free_call_called_portraitpath");
                firstName = uri.getQueryParameter("_name_free_call_called_firstname");
                lastName = uri.getQueryParameter("_name_free_call_called_lastname");
                calledCountryAbbr = uri.getQueryParameter("_name_free_call_called_countryAbbr");
                if(!TextUtils.isEmpty(uri.getQueryParameter("_name_free_call_caller_countryAbbr"))){
                    getCountryAbbr(uri.getQueryParameter("_name_free_call_caller_countryAbbr"));
                    countryAbbr = uri.getQueryParameter("_name_free_call_caller_countryAbbr");
                }else if(!TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().country)){
                    countryAbbr = BizMember.getInstance().getLoginAccountInfo().country;
                    getCountryAbbr(BizMember.getInstance().getLoginAccountInfo().country);
                }

                if(!TextUtils.isEmpty(uri.getQueryParameter("_name_free_call_caller_countrycode"))){
                    phoneCode.setText(("+" + uri.getQueryParameter("_name_free_call_caller_countrycode")));
                }else if(!TextUtils.isEmpty(countryAbbr)){
                    freecallCountryChoose();
                }

                phoneNumber.setText(phoneCallerNumber);
            }
        }


        // setText above already fires the watcher, which calls btnChange. This call covers the
        // paths where setText never ran, such as the settings branch with no account number.
        btnChange();

        if(!TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().firstName) || !TextUtils.isEmpty(BizMember.getInstance().getLoginAccountInfo().lastName)) {
            String accountFirstName = BizMember.getInstance().getLoginAccountInfo().firstName;
            String accountLastName = BizMember.getInstance().getLoginAccountInfo().lastName;
            // Null parts become empty strings. For example, first name "Ann" with a null last name
            // shows "Ann ".
            verificationName.setText((accountFirstName != null ? accountFirstName : "") + " " + (accountLastName != null ? accountLastName : ""));
        }


        initBtnListner();

        countryChoose = (RelativeLayout) findViewById(R.id.id_activity_contact_verification_phone_country_choose);
        countryChoose.setOnClickListener(this);
    }

    /**
     * For US or CA it shows the phoneAbbr text and hides the flag. For any other value, including
     * null, it shows the flag view but loads an image only when the abbreviation is non-empty.
     */
    private void getCountryAbbr(String countryAbbr){
        if ("US".equalsIgnoreCase(countryAbbr) || "CA".equalsIgnoreCase(countryAbbr)) {
            phoneAbbr.setVisibility(View.VISIBLE);
            countryFlag.setVisibility(View.GONE);
        } else {
            phoneAbbr.setVisibility(View.GONE);
            countryFlag.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(countryAbbr)){
                countryFlag.load(CountryUtils.getCountryFlag(countryAbbr));

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_activity_contact_verification_phone_country_choose) {//选择区号
            long currentTime = System.currentTimeMillis();
            // Debounce: with clicks at 5000 ms and 5600 ms the gap is 600, not above 1000, so the
            // second click is ignored. Because chooseLastClickTime starts at 0, the first click
            // always passes.
            if (currentTime - chooseLastClickTime > MIN_CLICK_DELAY_TIME) {
                chooseLastClickTime = currentTime;
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "areacode", "", 0);
                AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsSupportedCountry(this);
            }
        }
    }

    /**
     * Each call installs a new listener, replacing any earlier one or the null that btnChange may
     * have set.
     */
    public void initBtnListner(){
        verificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "verify", "", 0);
                // Clicks with an empty field do nothing. The update extra decides between the
                // update request and plain verification.
                if(!TextUtils.isEmpty(phoneNumber.getText().toString())){
                    if("_from_verified_update".equalsIgnoreCase(getIntent().getStringExtra("_name_from_update"))){
                        freecallUpdate();
                    }else {
                        freecallVerification();
                    }
                }
            }
        });
    }

    /**
     * Enables the button by giving it the active background and a listener, or disables it by
     * clearing the listener. For CN the number must pass isMobileNO: 13812345678 passes, but the
     * ten-digit 1381234567 fails. For any other country, including a null one, any non-empty
     * number is enough.
     */
    private void btnChange(){
        if("CN".equalsIgnoreCase(countryAbbr)){
            if(!TextUtils.isEmpty(phoneCallerNumber)&& isMobileNO(phoneCallerNumber)){
                verificationBtn.setBackgroundResource(R.drawable.view_corner_product_contect_style);
                initBtnListner();
            }else {
                verificationBtn.setBackgroundResource(R.drawable.bg_button_phone_number_normal);
                verificationBtn.setOnClickListener(null);
            }
        }else{

            if(!TextUtils.isEmpty(phoneCallerNumber)){
                verificationBtn.setBackgroundResource(R.drawable.view_corner_product_contect_style);
                initBtnListner();
            }else {
                verificationBtn.setBackgroundResource(R.drawable.bg_button_phone_number_normal);
                verificationBtn.setOnClickListener(null);
            }
        }
    }

	TextWatcher phoneNumberTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Copies the text before btnChange reads it. This runs on every edit, including
			// programmatic setText, and each run logs a phonenumber event.
			phoneCallerNumber = phoneNumber.getText().toString();
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "phonenumber", "", 0);
			btnChange();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

    /**
     * Accepts exactly eleven digits starting with 1. Null or empty input returns false without
     * running the regex.
     */
    public  boolean isMobileNO(String mobiles){
        if(TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches("^1[0-9]{10}$");
    }
    /**
     * Timestamp of the last accepted verification request. It starts at 0, so the first request
     * always passes the guard in freecallVerification.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long chooseLastClickTime = 0;

    public void freecallVerification(){
        long currentTime = System.currentTimeMillis();
        // Drops calls within one second of the last accepted one, so a double tap cannot start two
        // verification requests. The 1310 fallback in the update task also goes through this
        // guard.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            // The integer argument is never read by doInBackground; this holds for all three
            // tasks.
            new VerificationAsyncTask().execute(2);
        }
    }

    public void freecallUpdate(){
        new updateAsyncTask().execute(2);
    }

    public void freecallCountryChoose(){
        // Every caller in this file sets countryAbbr to a non-empty value first, which the task's
        // toUpperCase call relies on.
        new CountryAsyncTask().execute(2);
    }

    // Drops the 10-character prefix of the verification result
    public String getCallback(String s){
        // Null or empty input gives an empty string. Ten characters is the length of the
        // successver marker that the only caller checks for. A 16-character result yields its last
        // 6 characters.
        if(TextUtils.isEmpty(s))
            return "";
        else
            return s.substring(10, s.length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // On success the picked country replaces the current one. The flag is shown even
                // for US or CA, the code and abbreviation are stored, and btnChange re-checks the
                // number under the new country's rule.
                if (resultCode == RESULT_OK) {
                    phoneAbbr.setVisibility(View.GONE);
                    countryFlag.setVisibility(View.VISIBLE);
                    countryFlag.load(CountryUtils.getCountryFlag(data.getExtras().getString("countryAbbr")));
                    phoneCode.setText("+" + data.getExtras().getString("countryCode"));
                    phoneCountryCode = data.getExtras().getString("countryCode");
                    countryAbbr = data.getExtras().getString("countryAbbr");                    btnChange();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once, on first use, with page name verify; every analytics event in this
        // activity reports under it.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("verify");
        }
        return mPageTrackInfo;
    }


    /**
     * Sends the current field text and the trimmed dialing code in the background. Any exception,
     * such as a null phoneCountryCode at trim, is printed and leaves the result null, which
     * onPostExecute reports as a network error.
     */
    public class VerificationAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String xmlResult = null;
            try {
                BizVerification bizVerification = BizVerification.getInstance();

                xmlResult = bizVerification.freecallVerification(phoneNumber.getText().toString(), phoneCountryCode.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xmlResult;
        }

        @Override
        protected void onPostExecute(String result){
            // Skips all UI work if the activity is already finishing when the request returns.
            if (!isFinishing()){
                if (!TextUtils.isEmpty(result)) {
                    // Success means the text contains the marker anywhere, not only at the start.
                    // Any other non-empty text is shown to the user as the message, and the button
                    // is relabelled to retry.
                    if(result.contains("successver")){
                        // Registers this activity with the shared screen manager before navigating
                        // away.
                        ActivityManager.getScreenManager().pushActivity(VerificationActivity.this);
                        // The destination follows the same extras as initBodyControl. Update and
                        // settings modes go to the reservation update page with their mode tag.
                        // Otherwise the reservation page also receives every called-party field.
                        if("_from_verified_update".equalsIgnoreCase(getIntent().getStringExtra("_name_from_update"))){
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageReservationUpdate(VerificationActivity.this,"_from_verified_update", phoneNumber.getText().toString(), phoneCountryCode,getCallback(result));
                        }else if("_from_free_call_setting".equalsIgnoreCase(getIntent().getStringExtra("_name_from_setting"))){
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageReservationUpdate(VerificationActivity.this,"_from_free_call_setting", phoneNumber.getText().toString(), phoneCountryCode,getCallback(result));

                        }else {
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageReservation(VerificationActivity.this, phoneNumber.getText().toString(), phoneCountryCode,phoneCalledCode,phoneCalledNumber,phoneLoginId,phoneMemberSeq,getCallback(result),portraitPath,firstName,lastName,calledCountryAbbr);
                        }
                    }else {
                        verificationBtn.setText(R.string.alicall_verify_retry);
                        showToastMessage(result, android.widget.Toast.LENGTH_LONG);
                    }
                }else{
                    verificationBtn.setText(R.string.alicall_verify_retry);
                    showToastMessage(getString(R.string.alicall_verify_networkerror), android.widget.Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Looks up supported-country data for the upper-cased abbreviation and uses the first entry's
     * country code. A null or empty list, or an exception, leaves both the shown code and
     * phoneCountryCode unchanged.
     */
    public class CountryAsyncTask extends AsyncTask<String, Void, ArrayList<GetSupportedCountryInfo>> {
        @Override
        protected ArrayList<GetSupportedCountryInfo> doInBackground(String... params) {
            ArrayList<GetSupportedCountryInfo> xmlResult = null;
            try {
                BizVerification bizVerification = BizVerification.getInstance();

                xmlResult = bizVerification.freecallSupportedCountry(countryAbbr.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xmlResult;
        }

        @Override
        protected void onPostExecute(ArrayList<GetSupportedCountryInfo> countryInfo){
            if (!isFinishing()){
                if (countryInfo != null && !countryInfo.isEmpty()) {
                    phoneCode.setText("+" + countryInfo.get(0).getCountryCode());
                    phoneCountryCode = countryInfo.get(0).getCountryCode();
                }
            }
        }
    }

    /**
     * Sends the field text and trimmed code to the verified-phone update call. An exception is
     * printed and yields a null response.
     */
    public class updateAsyncTask extends AsyncTask<String, Void, OceanServerResponse<?>> {
        @Override
        protected OceanServerResponse<?> doInBackground(String... params) {
            OceanServerResponse<?> response = null;
            try {
                BizVerification bizVerification = BizVerification.getInstance();

                response = bizVerification.freecallUpdateVerifiedPhone(phoneNumber.getText().toString(), phoneCountryCode.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(OceanServerResponse<?> response){
            if (!isFinishing()){
                if (response != null) {
                    // Code 200 shows the success toast, sets RESULT_OK with an empty intent and
                    // closes the activity. Code 1310 runs the verification request instead. Any
                    // other code shows the server's errorMsg, and a null response shows the
                    // network error.
                    if(response.responseCode == 200){
                        showToastMessage(getString(R.string.alicall_phonechange_success), android.widget.Toast.LENGTH_LONG);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }else if(response.responseCode == 1310){
                        freecallVerification();
                    }else {
                        showToastMessage(response.errorMsg, android.widget.Toast.LENGTH_LONG);
                    }
                }else{
                    showToastMessage(getString(R.string.alicall_verify_networkerror), android.widget.Toast.LENGTH_LONG);
                }
            }
        }
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. The event always continues to super, so the tapped view
		// still gets it after the keyboard hides.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
				v.clearFocus();
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	// 根据触摸位置来判别是否需要DISMISS
	private boolean isShouldHideInput(View v, MotionEvent ev) {
		// A null focus, or focus on anything other than an EditText, returns false. The
		// comparisons are strict, so a touch exactly on the field's edge counts as outside and
		// hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {

				return false;
			} else {

				return true;
			}
		}
		return false;
	}

	/**
	 * DISMISS输入法
	 */
	private void hideSoftInput(IBinder token) {
		// A null token skips the call. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
}
