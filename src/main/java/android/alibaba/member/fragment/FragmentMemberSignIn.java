/*
 * Drives a sign-in form: it inflates a configurable layout, wires text watchers that enable the
 * login button only while the required fields hold text, and pre-fills the account from a saved
 * history of at most three accounts. A login trims the inputs and runs LoginAsyncTask, which calls
 * BizMember off the UI thread, stores any server error in mErrorMessage and reports failures back
 * to the server. onLoginResultAction then either maps the error code to a dialog message, opening
 * the verification layout and loading its code image through AsyncLoadAuthCode when the server
 * asks for a code, or completes the sign-in by caching the account, storing encrypted account
 * data, passing the credentials to the smart-lock presenter and handing off to the host activity.
 * SNS callbacks and token logins go through MemberSignInPresenter and end in the same result
 * handling. mErrorMessage is shared state that checkVerifyCodeSignIn reads in several places, so
 * it must be set before any result is handled.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.ApplicationSourcingMember;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberManager;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.adapter.AdapterAccountSpinner;
import android.alibaba.member.presenter.GoogleSmartLockPresenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.resizelayout.ResizeScrollLayout;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.SoftInputUtil;
import unnamed.DeviceInfo2;
import unnamed.CipherUtil;
import unnamed.StringUtil;

/**
 * The fragment listens to its own clicks, focus changes and long clicks, and the account spinner's
 * adapter is given this fragment as its click and long-click listener, which is why onClick and
 * onLongClick also handle the history item ids.
 */
public class FragmentMemberSignIn extends FragmentParentBase implements
		GoogleSmartLockPresenter.OnSmartLockListener,
		View.OnClickListener, View.OnFocusChangeListener,View.OnLongClickListener{

	/**
	 * The inflated root outlives onDestroyView; while it is non-null, onCreateView reuses it and
	 * only adds back the watchers that onDestroyView removed.
	 */
	private View mViewContent;
	private EditText mEditAccount;
	private Spinner mAccountSpinner;//下拉框
	private View mButtonEditAccountClear;//清除输入框账号
	private EditText mEditPassword;
	private View mButtonEditPasswordClear;//清除密码
	private TextView mTextToast;
	private Button mButtonLogin;
	private View mVerifyLayout;
	private PageTrackInfo mPageTrackInfo;
	private EditText mEditVeriCode;
	private ImageView mVerifyCodeView;
	private TextView mTextForgetPassword;
	private String mAppVersion = "";
	private RegisterUserInfo userInfo;
	/**
	 * Holds the trimmed values of the last submitted login, which the success path later hands to
	 * the smart-lock presenter; a token login sets the password to null.
	 */
	String mCurrentAccount;
	String mCurrentPassword;
	/**
	 * ccId and ccUrl are parsed from the server error_message in the form id|url; ccId goes with
	 * the next verify-code login and is cleared once it has been sent, while ccUrl is the code
	 * image to load.
	 */
	private String ccId;
	private String ccUrl;
	/**
	 * Server error body of the last failed login. checkVerifyCodeSignIn reads it to decide whether
	 * a verification code is needed. A successful password login leaves it untouched; a throwing
	 * login replaces it or sets it to null, and a token result replaces it.
	 */
	private ServerStatusExceptionMessage mErrorMessage;
	/**
	 * Set by the resize listener: true when the layout got shorter, which is taken to mean the
	 * soft keyboard is showing. A successful login hides the keyboard only when this is true.
	 */
	private boolean isInputMethodActive;
	private ImageView mShowPassword;
	private TextWatcher mTextWatcherAccount = null;
	private TextWatcher mTextWatcherPassword = null;
	private TextWatcher mTextWatcherVerifyCode = null;
	/**
	 * The listener the password field had before this fragment registered itself; onFocusChange
	 * calls it first so that it keeps receiving events.
	 */
	private View.OnFocusChangeListener mOnOldFocusChangeListener;
	private MemberSignInPresenter mMemberSignInPresenter;

	public GoogleSmartLockPresenter mGoogleSmartLockPresenter;
	/**
	 * Copied from the module options in onCreateView, which runs before onActivityCreated builds
	 * the smart-lock presenter with this flag.
	 */
	public boolean mIsSmartLockEnabled = false;

	//下拉
	public static final String HISTORY_ACCOUNT = "historyAccount";
	/**
	 * Most recent account first, limited to three entries by cacheAccountToLocal. The adapter
	 * holds its own copy, so changes here only show after setArrayList is called.
	 */
	private LinkedList<String> mAccountList;//账号列表
	private AdapterAccountSpinner mAdapter;

	//验证码
	private Animation mAnimOpenVerifyLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On the first call the whole form is built. On later calls only the text watchers are
		// added back, since the view itself was kept.
		if (mViewContent == null) {

			// The watchers must exist before the fields below register them.
			initTextWatcher();

			View view;
			// Options come from the application when it is an ApplicationSourcingMember and from
			// MemberManager otherwise. A null result keeps the default layout and leaves smart
			// lock off.
			MemberModuleOptions memberModuleOptions = getActivity().getApplicationContext() instanceof ApplicationSourcingMember
					? ((ApplicationSourcingMember) getActivity().getApplicationContext()).getMemberModuleOptions()
					: MemberManager.getMemberModuleOptions();



			int signInPageLayout = R.layout.fragment_member_signin;

			// A layout id of 0 means no override, so the module's own sign-in layout is used.
			if (memberModuleOptions != null && 0 != memberModuleOptions.getSignInPageLayout()) {
				signInPageLayout = memberModuleOptions.getSignInPageLayout();
			}

			if (memberModuleOptions != null) {
				mIsSmartLockEnabled = memberModuleOptions.isSmartLockEnabled();
			}

			view = inflater.inflate(signInPageLayout, container, false);

			ResizeScrollLayout resizeScrollLayout = (ResizeScrollLayout) view.findViewById(R.id.id_container_frag_member_signin);
			resizeScrollLayout.setOnResizeListener(new ResizeScrollLayout.OnResizeListener() {
				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {

					// The first layout pass has oldh 0 and says nothing about the keyboard. After
					// that, a height drop, for example from 1800 to 1100, marks the input method
					// active, and a rise clears the flag.
					if(oldh != 0) {
						isInputMethodActive = (oldh > h);
					}
				}
			});

			mViewContent = view;// xml inflate
			mTextToast = (TextView) view
					.findViewById(R.id.id_toast_frag_member_signin);
			mEditAccount = (EditText) view
					.findViewById(R.id.id_edit_account_frag_member_signin);
			mButtonEditAccountClear = view.findViewById(R.id.id_edit_account_clear_frag_member_signin);

			mAccountSpinner = (Spinner) view.findViewById(R.id.id_spinner_ctrl_account_popup);
			mAdapter = new AdapterAccountSpinner(getActivity());
			mAdapter.setOnAccountClickListener(this);
			mAdapter.setAccountOnLongClickListener(this);
			mAccountSpinner.setAdapter(mAdapter);
			initAdapterData();

			mEditAccount.addTextChangedListener(mTextWatcherAccount); // for check
			// signin-active

			mEditPassword = (EditText) view
					.findViewById(R.id.id_edit_password_frag_member_signin);
			mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mEditPassword.addTextChangedListener(mTextWatcherPassword);
			mOnOldFocusChangeListener = mEditPassword.getOnFocusChangeListener();
			mEditPassword.setOnFocusChangeListener(this);
			mEditAccount.setTypeface(Typeface.SANS_SERIF);
			mEditPassword.setTypeface(Typeface.SANS_SERIF);
			mButtonEditPasswordClear = view
					.findViewById(R.id.id_edit_pswd_clear_frag_member_signin);
			mButtonLogin = (Button) view
					.findViewById(R.id.id_button_sign_frag_member_signin);
			// The button starts disabled; checkSignInable, driven by the watchers, enables it once
			// the required fields are filled.
			mButtonLogin.setEnabled(false);

			mVerifyLayout = view
					.findViewById(R.id.id_layout_verf_frag_member_signin);
			mEditVeriCode = (EditText) view
					.findViewById(R.id.id_edit_verf_code_frag_member_signin);
			mEditVeriCode.addTextChangedListener(mTextWatcherVerifyCode);
			mVerifyCodeView = (ImageView) view
					.findViewById(R.id.id_text_verf_code_frag_member_signin);
			mTextForgetPassword = (TextView) view
					.findViewById(R.id.id_text_forgot_password_frag_member_signin);

			mTextForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			mTextForgetPassword.getPaint().setAntiAlias(true);// 抗锯齿
			mShowPassword = (ImageView) view
					.findViewById(R.id.id_btn_show_password_frag_member_signin);
			mShowPassword.setOnClickListener(this);
			setOnClickListener(mButtonLogin, mTextForgetPassword,
					mButtonEditAccountClear, mButtonEditPasswordClear,
					mVerifyCodeView);
			// Filling the account from history fires the account watcher registered above, which
			// updates the clear button and the login button state.
			initAccountFromLocal();

			// userInfo is set through setAccountFromRegister before the view exists. When it is
			// present, the registered credentials are filled in, locked and submitted at once
			// instead of showing the keyboard.
			if (userInfo != null) {
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
						.getPageName(), "Registered", "", 0);
				setLoginAccountInfo(userInfo.userName, userInfo.password);
				AnalyticsTrackerUtil
						.onAnalyticsUserRegister(userInfo.userName);
				onLoginAction();
			} else {
				showIME();
			}
		} else {
			mEditAccount.addTextChangedListener(mTextWatcherAccount);
			mEditPassword.addTextChangedListener(mTextWatcherPassword);
		}
		// Read on every call to onCreateView; this value is sent along with failed-login reports.
		mAppVersion = DeviceInfo2
				.getVersionName(getActivity().getApplicationContext());

		return mViewContent;
	}

	/**
	 * Loads the saved history into mAccountList and gives the spinner adapter a separate ArrayList
	 * copy of it.
	 */
	private void initAdapterData(){

        mAccountList = AppCacheSharedPreferences.getCacheLinkedList(getActivity(), HISTORY_ACCOUNT);
        ArrayList<String> accountList = new ArrayList<String>(mAccountList);
        mAdapter.setArrayList(accountList);
	}

	/**
	 * The three watchers follow one pattern: any edit hides the inline error toast and
	 * re-evaluates the login button. The account and password watchers also show their clear
	 * button only while their field holds text.
	 */
	private void initTextWatcher() {

		mTextWatcherAccount = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (mTextToast != null
						&& mTextToast.getVisibility() != View.GONE) {
					mTextToast.setVisibility(View.GONE);
				}

				if (mButtonEditAccountClear != null) {
					// Null or empty text hides the clear button. The visibility checks skip
					// setVisibility calls when the state is already correct.
					if (s == null || s.length() == 0) {
						if (mButtonEditAccountClear.getVisibility() != View.GONE) {
							mButtonEditAccountClear.setVisibility(View.GONE);
						}
					} else {
						if (mButtonEditAccountClear.getVisibility() != View.VISIBLE) {
							mButtonEditAccountClear.setVisibility(View.VISIBLE);
						}
					}
				}

				checkSignInable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		mTextWatcherPassword = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mTextToast != null
						&& mTextToast.getVisibility() != View.GONE) {
					mTextToast.setVisibility(View.GONE);
				}
				if (mButtonEditPasswordClear != null) {
					if (s == null || s.length() == 0) {
						if (mButtonEditPasswordClear.getVisibility() != View.GONE) {
							mButtonEditPasswordClear.setVisibility(View.GONE);
						}
					} else {
						if (mButtonEditPasswordClear.getVisibility() != View.VISIBLE) {
							mButtonEditPasswordClear
									.setVisibility(View.VISIBLE);
						}
					}
				}
				// checkSignInable reads mEditPassword, so it only runs once that field is bound.
				if (mEditPassword != null) {
					checkSignInable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// The verification field has no clear button, so its watcher only hides the toast and
		// rechecks the login button.
		mTextWatcherVerifyCode = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mTextToast != null
						&& mTextToast.getVisibility() != View.GONE) {
					mTextToast.setVisibility(View.GONE);
				}
				checkSignInable();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

	}

	private void showIME() {
		// The keyboard request is delayed by 500 ms; if the fragment is no longer resumed when it
		// runs, nothing is shown.
		mEditAccount.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isResumed()) {
					SoftInputUtil.showKeyboard(getActivity());
				}
			}
		}, 500);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Both fields must be bound, because the checks below read both of them.
		if (mEditAccount == null || mEditPassword == null) {
			return;
		}

		if(mOnOldFocusChangeListener != null){
			mOnOldFocusChangeListener.onFocusChange(v, hasFocus);
		}

		// 隐藏按钮
		mButtonEditAccountClear.setVisibility(View.GONE);
		mButtonEditPasswordClear.setVisibility(View.GONE);
		// Both clear buttons were hidden first; only the focused field, if it is not empty, shows
		// its button again. The two hasFocus checks that follow hide the button of any field that
		// does not have focus.
		if (mEditAccount.hasFocus()
				&& !StringUtil.isEmpty(mEditAccount.getText().toString())) {
			mButtonEditAccountClear.setVisibility(View.VISIBLE);
		} else if (mEditPassword.hasFocus()
				&& !StringUtil.isEmpty(mEditPassword.getText().toString())) {
			mButtonEditPasswordClear.setVisibility(View.VISIBLE);
		}
		if (!mEditAccount.hasFocus()) {
			mButtonEditAccountClear.setVisibility(View.GONE);
		}
		if (!mEditPassword.hasFocus()) {
			mButtonEditPasswordClear.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroyView() {
		// The watchers are removed because mViewContent survives and onCreateView adds them back.
		// The presenter is told that its view is gone and then dropped, so
		// getMemberSignInPresenter builds a new one for the next view.
		mEditAccount.removeTextChangedListener(mTextWatcherAccount);
		mEditPassword.removeTextChangedListener(mTextWatcherPassword);
		if (mMemberSignInPresenter != null) {
			mMemberSignInPresenter.onViewerDestroy();
			mMemberSignInPresenter = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created here, after onCreateView has set mIsSmartLockEnabled from the options.
		mGoogleSmartLockPresenter = new GoogleSmartLockPresenter(getActivity(), mIsSmartLockEnabled, getPageInfo());
		mGoogleSmartLockPresenter.setOnSmartLockListener(this);

		// Posting to the decor view runs the credential request after the window has handled the
		// work already queued on the UI thread.
		getActivity().getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					mGoogleSmartLockPresenter.requestCredentials(true, false);
				}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Fills both fields, makes them unfocusable and stops their clear buttons from responding, so
	 * credentials coming from registration are submitted as given.
	 */
	public void setLoginAccountInfo(String account, String password) {
		mEditAccount.setText(account);
		mEditAccount.setFocusable(false);

		mEditPassword.setText(password);
		mEditPassword.setFocusable(false);
		mButtonEditAccountClear.setClickable(false);
		mButtonEditPasswordClear.setClickable(false);
	}

	protected void setOnClickListener(View... views) {
		for (View view : views) {
			// Null views are skipped, so a custom layout that lacks one of these widgets still
			// binds the rest.
			if (view != null) {
				view.setClickable(true);
				view.setOnClickListener(this);
			}
		}
	}

	/**
	 * Returns true only when the stored error_code parses to
	 * ERROR_CODE_INCORRECT_VERIFICATION_CODE or ERROR_CODE_ENTER_VERIFICATION_CODE. A null error,
	 * an empty code or a non-numeric code gives false.
	 */
	private boolean checkVerifyCodeSignIn() {

		boolean isVerifyCodeSign = false;

		if (mErrorMessage != null) {
			String errorCode = mErrorMessage.error_code;
			if (!StringUtil.isEmpty(errorCode)) {
				try {
					switch (Integer.parseInt(errorCode)) {
					case ErrorCodeConstant.ERROR_CODE_INCORRECT_VERIFICATION_CODE:
					case ErrorCodeConstant.ERROR_CODE_ENTER_VERIFICATION_CODE: {
						isVerifyCodeSign = true;
					}
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return isVerifyCodeSign;
	}

	/**
	 * Account and password must both be non-empty. While the verify layout is in any state other
	 * than GONE, the code must be non-empty too. For example, with the layout shown and only the
	 * code empty, the button stays disabled.
	 */
	private void checkSignInable() {
		boolean enabled = true;
		String account = mEditAccount.getText().toString();
		String password = mEditPassword.getText().toString();
		if (mVerifyLayout.getVisibility() == View.GONE) {
			enabled = !(StringUtil.isEmpty(account) || StringUtil.isEmpty(password));
		} else {
			String verifyCode = mEditVeriCode.getText().toString();
			enabled = !(StringUtil.isEmpty(account) || StringUtil.isEmpty(password) || StringUtil
					.isEmpty(verifyCode));
		}
		mButtonLogin.setEnabled(enabled);
	}

	/**
	 * Numeric server error codes, compared with the parsed error_code string. onLoginResultAction
	 * maps them to messages, and two of them switch the form into verification-code mode.
	 */
	interface ErrorCodeConstant {
		// 无效登录账号/用户名或者密码
		int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD = 40002;
		int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD2 = 40026;
		int ERROR_CODE_USERNAME_NOT_EXIST = 40013;
		// 密码错误次数过多
		int ERROR_CODE_WRONG_PASSWORD_TOO_MANY = 40014;
		// 验证码错误
		int ERROR_CODE_INCORRECT_VERIFICATION_CODE = 40010;
		// 该用户没有经过企业验证，不能登录Gold Supplier
		int ERROR_CODE_ERROR_CNFM_UNVERIFICATION_USER_LOGIN = 40015;
		// 登录的账号暂时不可用，请稍稍后再试。
		int ERROR_CODE_ACCOUNT_TEMPORARILY_UNAVAILABLE = 40024;
		int ERROR_CODE_ENTER_VERIFICATION_CODE = 40099;
		int ERROR_CODE_ERROR_HAS_OCCURRED1 = 40018;
		int ERROR_CODE_ERROR_HAS_OCCURRED2 = 40020;
		int ERROR_CODE_ERROR_HAS_OCCURRED3 = 40021;
		int ERROR_CODE_ERROR_HAS_OCCURRED4 = 40022;
		int ERROR_CODE_ERROR_HAS_OCCURRED5 = 40023;
		int ERROR_CODE_ERROR_HAS_OCCURRED6 = 40025;
	}

	private void openVerifyLayout() {
		// Login stays disabled until the code watcher sees a code typed into the new field.
		mButtonLogin.setEnabled(false);

		mAnimOpenVerifyLayout = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_fipper_slide_top_in);
		mVerifyLayout.setVisibility(View.VISIBLE);
		mVerifyLayout.setAnimation(mAnimOpenVerifyLayout);
		mAnimOpenVerifyLayout.start();
		if (mErrorMessage != null) {
			String errorMessage = mErrorMessage.error_message;
			if (errorMessage != null) {
				// split takes a regular expression, so the pipe is escaped. For A|B, ccId becomes
				// A and ccUrl becomes B; with fewer than two parts, the earlier ccId and ccUrl are
				// kept.
				String[] errorMessageDatas = errorMessage.split("\\|");
				if (errorMessageDatas.length > 1) {
					ccId = errorMessageDatas[0];
					ccUrl = errorMessageDatas[1];
				}
			}
			if (!StringUtil.isEmpty(ccUrl)) {
				Uri imgUrl = Uri.parse(ccUrl);
				mVerifyCodeView.setImageURI(imgUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id, covering both the form widgets and the history items
		// forwarded by the spinner adapter.
		int viewId = v.getId();
		if (viewId == R.id.id_button_sign_frag_member_signin) {
			onLoginAction();
		} else if (viewId == R.id.id_text_forgot_password_frag_member_signin) {
			onForgetPasswordAction();
		} else if (viewId == R.id.id_edit_account_clear_frag_member_signin) {
            mEditAccount.getEditableText().clear();
        } else if (viewId == R.id.id_edit_pswd_clear_frag_member_signin) {
            mEditPassword.getEditableText().clear();
        } else if (viewId == R.id.id_text_verf_code_frag_member_signin) {
            // Tapping the code image fetches a fresh image from the URL in the stored error and
            // refreshes ccId from the same text.
            if (mErrorMessage != null) {
                String[] errorMessageDatas = mErrorMessage.error_message != null ? mErrorMessage.error_message.split("\\|") : new String[0];
                if (errorMessageDatas.length > 1) {
                    ccId = errorMessageDatas[0];
                    ccUrl = errorMessageDatas[1];
                }
                if (ccUrl != null && !StringUtil.isEmpty(ccUrl)) {
                    new AsyncLoadAuthCode().execute(0, ccUrl);
                }
            }
        }else if (viewId == R.id.id_text_item_account_name_auto){
			// A history entry was picked: its text replaces the account and the cursor moves to
			// the end.
			String text = null;
			if(v instanceof TextView){
				text = ((TextView)v).getText().toString();
			}
			if(!TextUtils.isEmpty(text)){
				mEditAccount.setText(text);
				int position = text.length();
				mEditAccount.setSelection(position);
				try {
					// 关闭下拉框
					Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
					// The method is not public, so setAccessible is required; any exception from
					// the lookup or the call is ignored.
					method.setAccessible(true);
					method.invoke(mAccountSpinner);
				} catch (Exception e) {}
			}
		}else if (viewId == R.id.id_btn_show_password_frag_member_signin){
			// The button's tag holds the toggle state, where true means the password is shown and
			// null counts as hidden. The cursor position is saved beforehand and restored
			// afterwards unless it was 0.
			int position = mEditPassword.getSelectionEnd();
			if(v.getTag()!= null && (Boolean) v.getTag()) {
				mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mShowPassword.setColorFilter(getResources().getColor(R.color.color_value_6));
				mShowPassword.setImageResource(R.drawable.ic_visibility_off);
				v.setTag(false);
			}else{
				mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mShowPassword.setColorFilter(getResources().getColor(R.color.orange));
				mShowPassword.setImageResource(R.drawable.ic_visibility);
				v.setTag(true);
			}
			if (position > 0) {
				mEditPassword.setSelection(position);
			}
			mEditPassword.postInvalidate();
		}
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created on first use and reused for every later analytics call.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("SignIn", "D01");
		}
		return mPageTrackInfo;
	}

	/**
	 * Checks the trimmed inputs in order (account, then password, then the code when the last
	 * error asked for one) and shows the inline toast for the first one that is missing.
	 */
	private void onLoginAction() {

		mCurrentAccount = mEditAccount.getText().toString().trim();
		mCurrentPassword = mEditPassword.getText().toString().trim();

		if (StringUtil.isEmpty(mCurrentAccount)) {
			showErrorMessage(R.string.sign_in_please_enter_username);
			return;
		}
		if (StringUtil.isEmpty(mCurrentPassword)) {
			showErrorMessage(R.string.sign_in_please_enter_password);
			return;
		}
		if (checkVerifyCodeSignIn()) {
			String verifyCode = mEditVeriCode.getText().toString();

			if (StringUtil.isEmpty(verifyCode)) {
				showErrorMessage(R.string.str_login_verify_code_empty);
				return;
			}

			new LoginAsyncTask().execute(1, mCurrentAccount, mCurrentPassword,
					String.valueOf(true), ccId, verifyCode);
			// ccId is used once: it is cleared as soon as the task is queued, so the next code
			// login needs a new id from a fresh error or an image reload.
			ccId = null;
		} else {
			new LoginAsyncTask().execute(1, mCurrentAccount, mCurrentPassword, String.valueOf(true));
		}
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Submit", "", 0);
	}

	/**
	 * Runs the member login off the UI thread and keeps the inputs so that onPostExecute can pass
	 * them to onLoginResultAction.
	 */
	class LoginAsyncTask extends AsyncTask<String, Void, AccountInfo> {

		private String inputAccountId = "";
		private String mPassword;

		@Override
		protected void onPreExecute() {
			showLoadingControl();
			super.onPreExecute();
		}

		@Override
		protected AccountInfo doInBackground(String... params) {

			String netWorkType = AppCollectedInfoUtil
					.initNetworkType(getActivity());
			AccountInfo accountInfo = null;
			String errorCode = "";
			// params[0] is the account and params[1] the password, followed by the boolean as text
			// and, for a code login, ccId and the code.
			inputAccountId = params[0];
			mPassword = params[1];
			String account = params[0];
			try {
				// This check must give the same answer as in onLoginAction, since only that branch
				// passed params[3] and params[4].
				if (checkVerifyCodeSignIn()) {
					accountInfo = BizMember.getInstance().memberAccountLogin(
							params[0], params[1],
							Boolean.parseBoolean(params[2]), params[3],
							params[4]);
				} else {
					accountInfo = BizMember.getInstance().memberAccountLogin(
							params[0], params[1],
							Boolean.parseBoolean(params[2]));
				}
				
			} catch (ServerStatusException exception) {
				// errorCode takes the exception's own code, while mErrorMessage holds the parsed
				// server body whose error_code drives the UI. Any other exception sets
				// mErrorMessage to null, which leads to the generic message.
				errorCode = String.valueOf(exception.code);
				exception.printStackTrace();
				mErrorMessage = exception.getServerError(ServerStatusExceptionMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
				mErrorMessage = null;
			}


			// Every failed login is reported with both codes, the account, the network type and
			// the app version; a failure of the report itself is only logged.
			if (accountInfo == null) {
				String parsedErrorCode = "";
				if (mErrorMessage != null) {
					parsedErrorCode = mErrorMessage.error_code;
				}
				try {

					BizMember.getInstance().postLoginErrorInfoToServer(
							errorCode, parsedErrorCode, account, netWorkType,
							mAppVersion, "havana");

				} catch (ServerStatusException e) {
					e.printStackTrace();
				} catch (InvokeException e) {
					e.printStackTrace();
				}

			}

			return accountInfo;
		}

		@Override
		protected void onPostExecute(AccountInfo result) {
			// A result that arrives after the activity is unavailable is dropped, and the loading
			// control is left as it is.
			if (isActivityAvaiable()) {
				super.onPostExecute(result);

				FragmentMemberSignIn.this.dismisLoadingControl();
				onLoginResultAction(result, inputAccountId, mPassword);
			}
		}
	}

	private void onForgetPasswordAction() {
		// The typed account is passed URL-encoded as the email parameter of the reset page opened
		// in the hybrid view; an empty field sends an empty value.
		String email = mEditAccount.getText().toString();

		if (StringUtil.isEmpty(email)) {
			email = "";
		}

		HybridFacade
				.getInstance()
				.jump2Url(
						getActivity(),
						"https://accounts.example/user/company/forget_password_input_email.htm?email="
								+ Uri.encode(email),
						getString(R.string.str_title_forgot_password),
						new PageTrackInfo("Page_ForgetPassword"));
	}

	/**
	 * On failure, resolves a message, reports it to the monitor when a server error exists, and
	 * shows a modal dialog. On success it completes the sign-in only when personStatus is enabled.
	 */
	private void onLoginResultAction(AccountInfo accountInfo, String inputId,
			String password) {
		if (accountInfo == null) {

			// This generic message stays in place for a null error, an empty code, a code that is
			// not numeric, or a code that none of the cases below handles.
			int errorMessage = R.string.str_login_error_has_occurred;
			if (mErrorMessage != null) {
				String errorCode = mErrorMessage.error_code;
                if (!TextUtils.isEmpty(errorCode)) {
                    try {
                    switch (Integer.parseInt(errorCode)) {
                        case ErrorCodeConstant.ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD:
                        case ErrorCodeConstant.ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD2: {
                            errorMessage = R.string.sign_in_email_or_password_not_correct;
                        }
                        break;

                        case ErrorCodeConstant.ERROR_CODE_INCORRECT_VERIFICATION_CODE:
                        {
                            // 验证码错误
                            errorMessage = R.string.str_login_verify_code_error;
                        }
                        break;

                        case ErrorCodeConstant.ERROR_CODE_ENTER_VERIFICATION_CODE: {
                            // 登录错误，请输入验证码。
                            errorMessage = R.string.str_login_verify_code_empty2;
                        }
                        break;

                        case ErrorCodeConstant.ERROR_CODE_USERNAME_NOT_EXIST: {
                            errorMessage = R.string.sign_in_email_or_password_not_correct;
                        }
                        break;

                        case ErrorCodeConstant.ERROR_CODE_WRONG_PASSWORD_TOO_MANY: {
                            // 密码错误次数过多
                            errorMessage = R.string.str_login_wrong_password_too_many_times;
                        }
                        break;

                        case ErrorCodeConstant.ERROR_CODE_ERROR_CNFM_UNVERIFICATION_USER_LOGIN:
                            // 该用户没有经过企业验证，不能登录Gold Supplier
                            errorMessage = R.string.str_login_error_unverify_user_login;
                            break;
                        case ErrorCodeConstant.ERROR_CODE_ACCOUNT_TEMPORARILY_UNAVAILABLE:
                            // 登录的账号暂时不可用，请稍稍后再试。
                            errorMessage = R.string.str_login_account_temporarily_unavailable;
                            break;
                        case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED1:
                        case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED2:
                        case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED3:
                        case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED4:
                        case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED5:
                        case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED6:

                            errorMessage = R.string.str_login_error_has_occurred;
                            break;
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

				// The monitor receives the resolved message text together with the raw error code
				// string.
				AliMonitorConfig.signInFailure(getString(errorMessage),errorCode);

			}

			// The handling after confirm depends on the latest error. When a code is first
			// requested (ERROR_CODE_ENTER_VERIFICATION_CODE), the layout opens and the next block
			// loads its image; when a later login fails for another reason, the layout is hidden
			// again.
			showErrorDialog(errorMessage, new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (checkVerifyCodeSignIn()
                            && mVerifyLayout.getVisibility() == View.GONE) {
                        openVerifyLayout();
                    }

                    // While the layout is open and a code is still required, ccId and ccUrl are
                    // parsed again and a new image is fetched, because the old code no longer
                    // applies.
                    if (checkVerifyCodeSignIn() && mVerifyLayout.getVisibility() == View.VISIBLE
                            && mErrorMessage != null) {
                        if (mErrorMessage.error_message != null) {
                            String[] errorMessageDatas = mErrorMessage.error_message.split("\\|");
                            if (errorMessageDatas.length > 1) {
                                ccId = errorMessageDatas[0];
                                ccUrl = errorMessageDatas[1];
                            }
                        }
                        if (!StringUtil.isEmpty(ccUrl)) {
                            new AsyncLoadAuthCode().execute(0, ccUrl);
                        }
                    }

                    if (!checkVerifyCodeSignIn()
                            && mVerifyLayout.getVisibility() == View.VISIBLE) {
                        mVerifyLayout.setVisibility(View.GONE);
                    }
                }
            });
		} else {
			// Only the exact status enabled signs in; any other status, including null, shows the
			// str_account_activated toast. The analytics at the end run on both paths.
			if (accountInfo.personStatus != null
					&& "enabled".equals(accountInfo.personStatus)) {
				if (isInputMethodActive) {
					isInputMethodActive = false;
					SoftInputUtil.hideKeyboard(getActivity()
							.getApplicationContext());
				}
				
				MemberApiDelegate.getInstance().loginCallback(
						accountInfo.memberId, password);
				
				cacheAccountToLocal(inputId);

				LogUtil.d("jj","memberId:"+accountInfo.memberId);
				LogUtil.d("jj", "loginId:"+accountInfo.loginId);
				mGoogleSmartLockPresenter.saveCredentialIfConnected(mCurrentAccount, mCurrentPassword, accountInfo.portraitPath);

				showToastMessage(R.string.str_login_success, 1);

				AliMonitorConfig.signInSuccess();

				/*************************** 保存数据 *********************/

				try {
					AppCacheSharedPreferences.putCacheString(getActivity(),
							"en_alibaba_company_name",
							accountInfo.companyName);

					String paramsValue = android.alibaba.support.security.SecurityManager.getInstance()
							.createSecurityStorageTool()
							.getData("_74147");

					// The value read from the security storage and accountInfo.allAccountParam are
					// passed to CipherUtil.encrypt, and the result is what gets cached.
					paramsValue = CipherUtil.encrypt(paramsValue,
							accountInfo.allAccountParam);

					AppCacheSharedPreferences.putCacheString(getActivity(),
							"en_alibaba_account_info",
							paramsValue);

				} catch (Exception e) {
					e.printStackTrace();
				}

				FragmentActivity activity = getActivity();
				if(activity != null){
					// ActivityMemberSignIn takes over the post-login flow; any other host activity
					// gets RESULT_OK, finishes and slides out.
					if(activity instanceof ActivityMemberSignIn){
						((ActivityMemberSignIn)activity).onLoginSuccess(accountInfo,inputId);
					} else{
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
						getActivity().overridePendingTransition(
								R.anim.anim_window_slide_up_in,
								R.anim.anim_window_slide_down_out);
					}
				}
			} else {
				
				showToastMessage(R.string.str_account_activated, 1);
				
			}

			AnalyticsTrackerUtil.onAnalyticsTrackEvent(
					getPageInfo().getPageName(), "SignIn", "user_id="
							+ accountInfo.email, 0);
			AnalyticsTrackerUtil.onAnalyticsUserLogin(accountInfo.memberId);

		}
	}

	/**
	 * The token login's result: the server error captured by the presenter decides the message,
	 * as mErrorMessage does for a password login.
	 */
	void onLoginResultAction(AccountInfo accountInfo, String inputId, String password,
			ServerStatusExceptionMessage errorMessage) {
		// The error must be stored first, because the three-argument overload and its dialog read
		// mErrorMessage through checkVerifyCodeSignIn.
		mErrorMessage = errorMessage;
		dismisLoadingControl();
		onLoginResultAction(accountInfo, inputId, password);
	}

	private MemberSignInPresenter getMemberSignInPresenter() {
		// Created lazily; onDestroyView sets it to null, so each view lifetime gets its own
		// presenter.
		if (mMemberSignInPresenter == null) {
			mMemberSignInPresenter = new MemberSignInPresenter(this);
		}
		return mMemberSignInPresenter;
	}

	/**
	 * The server bound the SNS account and granted a token: the member signs in with it.
	 */
	public void onRequestSNSLoginSucceed(SNSSignInAccount snsSignInAccount, AccessToken accessToken) {
		mCurrentAccount = snsSignInAccount.getEmail();
		// A token login has no password, so a null value is what the success path passes on to the
		// smart-lock presenter.
		mCurrentPassword = null;
		showLoadingControl();
		getMemberSignInPresenter().loginWithToken(snsSignInAccount.getEmail(), accessToken);
	}

	/**
	 * The SNS email belongs to a member already: the form gets the email for a password sign-in.
	 */
	public void onSNSEmailAlreadyReg(SNSSignInAccount snsSignInAccount) {
		mEditAccount.setText(snsSignInAccount.getEmail());
		mEditPassword.setText("");
		// Focus moves to the now empty password field so the member can type it in.
		mEditPassword.requestFocus();
		showErrorMessage(R.string.sns_sign_in_email_already_registered);
	}

	/**
	 * The SNS profile lacks what the server needs; the member is told and the email is kept.
	 */
	public void onSNSUserInfoIsNotValid(SNSSignInAccount snsSignInAccount) {
		mEditAccount.setText(snsSignInAccount.getEmail());
		showErrorMessage(R.string.sns_sign_in_profile_incomplete);
	}

	public void onRequestSNSLoginFailed(SNSSignInAccount snsSignInAccount) {
		// Both SNS failure callbacks show the generic error inline rather than in a dialog.
		showErrorMessage(R.string.str_login_error_has_occurred);
	}

	/**
	 * The conflict is settled on the server, so the SNS login is asked again.
	 */
	public void onRequestSNSLoginWhenConflict(SNSSignInAccount snsSignInAccount) {
		getMemberSignInPresenter().requestSNSLogin(snsSignInAccount);
	}

	public void onRequestSNSLoginWhenConflictFailed(SNSSignInAccount snsSignInAccount) {
		showErrorMessage(R.string.str_login_error_has_occurred);
	}

	protected void showErrorMessage(int messageId) {
		// Inline error; an edit in any of the three fields hides it again through the watchers.
		mTextToast.setText(messageId);
		mTextToast.setVisibility(View.VISIBLE);
	}

	protected void showErrorDialog(int resId,
			DialogConfirm.OnDialogClickListener l) {
		DialogConfirm dialog = new DialogConfirm(getActivity());
		dialog.setTextContent(getString(resId));
		dialog.setConfirmLabel(getString(R.string.common_ok));
		// The dialog gets no cancel label and is made non-cancelable, with confirm as its only
		// labelled button.
		dialog.setCancelLabel(null);
		dialog.setOnDialogClickListener(l);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Also sets signed to true. Example: with history [b, a, c], a login as a gives [a, b, c]; a
	 * login as d gives [d, b, a, c], which is trimmed to [d, b, a].
	 */
	private void cacheAccountToLocal(String inputAccount) {
		AppCacheSharedPreferences.putCacheString(getActivity(),
				"signed", "true");

		mAccountList = AppCacheSharedPreferences.getCacheLinkedList(
				getActivity(), HISTORY_ACCOUNT);

		// 将本次登录的账号置顶，最多保留3条历史登录记录，超出的将会被清除
		while (!mAccountList.isEmpty() && mAccountList.contains(inputAccount)) {
			// This runs in a loop, so every duplicate copy of the account is removed before it is
			// put at the front.
			mAccountList.remove(inputAccount);
		}
		mAccountList.addFirst(inputAccount);
		while (!mAccountList.isEmpty() && mAccountList.size() > 3) {
			mAccountList.removeLast();
		}
		AppCacheSharedPreferences.putCacheLinkedList(getActivity(),
				HISTORY_ACCOUNT, mAccountList);
	}

	private void initAccountFromLocal() {
		// Pre-fills the most recent account and places the cursor at its end.
		mAccountList = AppCacheSharedPreferences.getCacheLinkedList(
				getActivity(), HISTORY_ACCOUNT);

		if (mAccountList != null && !mAccountList.isEmpty()) {
			String account = mAccountList.get(0);
			if (!TextUtils.isEmpty(account)) {
				mEditAccount.setText(account);
				mEditAccount.setSelection(account.length());
			}
		}
	}
	
	public void setAccountFromRegister(RegisterUserInfo userInfo) {
		// Only stores the info; onCreateView logs in with it the first time the view is inflated.
		this.userInfo = userInfo;
	}

	public void performLogin(RegisterUserInfo userInfo) {
		// Unlike setAccountFromRegister, this fills the form and logs in immediately, so the view
		// must already exist.
		this.userInfo = userInfo;
		setLoginAccountInfo(this.userInfo.userName, this.userInfo.password);
		AnalyticsTrackerUtil.onAnalyticsUserRegister(this.userInfo.userName);
		onLoginAction();
	}

	//验证码加载
	class AsyncLoadAuthCode extends AsyncTask<String, Void, Bitmap>{

		/**
		 * params[0] is the image URL. An empty URL or any exception yields null, which
		 * onPostExecute ignores, so the previous image stays.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			String url = params[0];
			if(!StringUtil.isEmpty(url)){
			try {
				result = getImage(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// The bitmap is applied only while the fragment has an activity that is not finishing.
			if(getActivity()!=null&&!getActivity().isFinishing()
					&&result!=null){
				mVerifyCodeView.setImageBitmap(result);
			}
		}
		/**
		 * Sends a plain GET with 10-second connect and read timeouts. Only HTTP 200 opens the
		 * stream; any other status reaches the throw below, and a decode failure returns null.
		 */
		private Bitmap getImage(String imageUrl) throws Exception{
			HttpURLConnection 	httpUrlConn = null;
			InputStream stream = null;
			URL url = new URL(imageUrl);
			httpUrlConn = (HttpURLConnection) url.openConnection();
			httpUrlConn.setReadTimeout(10000);
			httpUrlConn.setConnectTimeout(10000);
			httpUrlConn.setRequestMethod("GET");
			if(httpUrlConn.getResponseCode() ==200){
				stream = httpUrlConn.getInputStream();
			}
			if(stream !=null){
				try {
					byte[] array = readStream(stream);
					if(array !=null){
						return BitmapFactory.decodeByteArray(array,0, array.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stream.close();
			} else{
				throw new RuntimeException("stream is null");
			}
			return null;
		}
		/**
		 * Copies the whole stream into memory in 1 KB chunks and closes the stream before
		 * returning the bytes.
		 */
		private byte[] readStream(InputStream inputStream) throws Exception{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while((len=inputStream.read(buffer))!= -1){
				bos.write(buffer,0,len);
			}
			bos.close();
			inputStream.close();
			return bos.toByteArray();
		}
	}

	@Override
	public void OnSmartLockSuccess(String userName, String password) {
		mEditAccount.setText(userName);
		mEditPassword.setText(password);
	}

	@Override
	public void OnSmartLockFailed(int resultCode) {
	}

	@Override
	public boolean onLongClick(View v) {
		String text =null;
		if(v instanceof TextView){
			text = ((TextView)v).getText().toString();
		}
		if(!TextUtils.isEmpty(text)){
			onDisplayDialogErrorInfo(getString(R.string.common_confirm_to_delete),text);
		}
		return true;
	}
	
	private void onDisplayDialogErrorInfo(String errorMsg,final String accountInfo){
		// The dialog is built only while the activity is usable.
		if (isActivityAvaiable()) {
			final DialogConfirm dialog = new DialogConfirm(getActivity());
			dialog.setConfirmLabel(getActivity().getString(R.string.common_confirm));
			dialog.setCancelLabel(
					getActivity().getString(R.string.common_cancel));
			dialog.setTextContent(errorMsg);
			dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener(){
				@Override
				public void onDialogClick(int which) {
					switch (which) {
					// Only which equal to -1 deletes: the field is cleared if it shows this
					// account, the account leaves the list, the adapter gets a fresh copy, and the
					// list is saved. Every other value does nothing.
					case -1:
						onItemRemove(accountInfo);  
						mAccountList.remove(accountInfo);
						mAdapter.setArrayList(new ArrayList<String>(mAccountList));
						AppCacheSharedPreferences.putCacheLinkedList(getActivity(),HISTORY_ACCOUNT, mAccountList);  
						mAdapter.notifyDataSetChanged();
						break;
						
					default:
						break;
					}
				}
			});
			dialog.show();
		}
	}
	
	private void onItemRemove(String accountInfo){
		// The match is on exact text, so an account field that differs from the entry in any
		// character is left as it is.
		if(TextUtils.equals(mEditAccount.getEditableText().toString(), accountInfo)){
			mEditAccount.setText("");
		}
	}

}
