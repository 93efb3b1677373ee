/*
 * Shows the settings screen, where five rows share one click handler and each tap opens a page,
 * starts an update check or begins sign-out, then logs an analytics event. Sign-out first asks for
 * confirmation in a dialog that is built once and reused. SignOutTask then saves the last login
 * email, logs the member out and clears the access token in the background. When it completes, it
 * blanks the cached company and account data and writes "signed" = "false", which
 * AppConfigContentProvider reads back. It then starts AccountLogoutTask for the network logout,
 * finishes the activity and opens ActivityHome.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.biz.BizAuth;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.presenter.AppUpdate;
import android.alibaba.support.util.MonkeyUtils;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHome;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

import unnamed.ActivityRouter;
import unnamed.DeviceInfo2;

/**
 * Fragment Settings.
 */

public class FragmentSettings extends FragmentParentBase implements View.OnClickListener {

  private ArrayList<KeyValueDesc<String, String, Integer>> arrayList;
  private DialogConfirm mSignOutConfirmDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
      , @Nullable Bundle savedInstanceState) {
    View parentView = inflater.inflate(R.layout.fragment_settings, container, false);

    // All five rows use this fragment as their listener, and onClick tells them apart by view id.
    parentView.findViewById(R.id.id_ll_notification_settings_frag_settings).setOnClickListener(this);
    parentView.findViewById(R.id.id_ll_app_version_frag_settings).setOnClickListener(this);
    parentView.findViewById(R.id.id_ll_about_us_frag_settings).setOnClickListener(this);
    parentView.findViewById(R.id.id_sign_out_frag_settings).setOnClickListener(this);
    parentView.findViewById(R.id.id_ll_suggestion_frag_settings).setOnClickListener(this);

    ((TextView) parentView.findViewById(R.id.tv_app_version_code))
        .setText(DeviceInfo2.getVersionName(getActivity()));
    return parentView;
  }

  @Override
  public PageTrackInfo getPageInfo() {
    // Created lazily, once per fragment, so every event from this screen uses the page name
    // "Settings".
    if (mPageTrackInfo == null) {
      mPageTrackInfo = new PageTrackInfo("Settings", "C02");
    }
    return mPageTrackInfo;
  }

  @Override
  public void onClick(View v) {

    // Each case runs its action first and then logs the event under the page name, and any other
    // view id does nothing.
    switch (v.getId()) {
      case R.id.id_ll_notification_settings_frag_settings:
        onConfigNotificationSettings();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
            "NotificationsSettings", "", 0);
        break;

      case R.id.id_ll_suggestion_frag_settings:
        onAppSuggestion();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
            "ReportSuggestion", "", 0);
        break;

      case R.id.id_ll_app_version_frag_settings:
        onCheckAppVersion();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
            "CheckAppUpdate", "", 0);
        break;

      case R.id.id_ll_about_us_frag_settings:
        onJumpAboutUsPage();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
            "AboutUs", "", 0);
        break;

      // The "SignOut" event is logged here when the dialog opens, before the user confirms.
      case R.id.id_sign_out_frag_settings:
        showDialogSignOut();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
            "SignOut", "", 0);
        break;
    }
  }

  private void onAppSuggestion() {
    ActivityRouter.getInstance().jumpToPageSuggestion(getActivity(), 140);
  }

  private void onConfigNotificationSettings() {
    ActivityRouter.getInstance().jumpToPageNotificationSettings(getActivity());
  }

  private void onCheckAppVersion() {
    AppUpdate appUpdate = new AppUpdate(getActivity(), true);
    appUpdate.check("onetouch");
  }

  private void onJumpAboutUsPage() {
    ActivityRouter.getInstance().jumpToPageAboutUs(getActivity());
  }

  private void showDialogSignOut() {
    // The dialog and its listener are built only on first use and kept in the field, so later taps
    // show the same instance.
    if (mSignOutConfirmDialog == null) {
      mSignOutConfirmDialog = new DialogConfirm(getActivity());
      mSignOutConfirmDialog.setTextContent(getString(R.string.otp_setting_sign_out_tips));
      mSignOutConfirmDialog.setCancelLabel(getString(R.string.common_no));
      mSignOutConfirmDialog.setConfirmLabel(getString(R.string.common_yes));
      mSignOutConfirmDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
        @Override
        public void onDialogClick(int which) {
          // Only the positive button leads to sign-out, and any other button just closes the
          // dialog.
          if (which == DialogInterface.BUTTON_POSITIVE) {
            doSignOut();
          }
        }
      });
    }
    mSignOutConfirmDialog.show();
  }

  private void doSignOut() {
    // Sign-out is skipped entirely when MonkeyUtils reports monkey mode enabled or no account is
    // logged in, so confirming then has no effect.
    if (!MonkeyUtils.isMonkeyEnable(getActivity()) && MemberInterface.getInstance()
        .hasAccountLogin()) {
      new SignOutTask().execute(0, new Void[0]);
    }
  }

  /**
   * Runs the network logout for the first account in the array and returns the result of the first
   * call that throws neither exception. For example, a failure sleeps 10 s, a second failure
   * sleeps 20 s and then returns false. A null or empty array returns false at once.
   */
  public class AccountLogoutTask extends AsyncTask<AccountInfo, Integer, Boolean> {
    private static final int MAX_RETRY_COUNT = 2;

    @Override
    protected Boolean doInBackground(AccountInfo... accountInfo) {
      if (accountInfo != null && accountInfo.length > 0) {
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
          try {
            return BizMember.getInstance().memberIcbuAccountNetworkLogout(accountInfo[0]);
          } catch (InvokeException e) {
            e.printStackTrace();
          } catch (ServerStatusException e) {
            e.printStackTrace();
          }
          // 延迟后再重连
          SystemClock.sleep((i + 1) * 10 * 1000);
        }
      }
      return false;
    }
  }

  /**
   * onPreExecute runs first and captures the current account, doInBackground performs the logout,
   * and onPostExecute passes its result to onLogoutFinished.
   */
  public class SignOutTask extends AsyncTask<Void, Integer, Boolean> {

    AccountInfo accountInfo;

    @Override
    protected void onPreExecute() {
      showLoadingControl();
      // The current account is read here, before doInBackground logs out, so its email is cached
      // and the account can be handed to AccountLogoutTask afterwards. It stays null when there is
      // no current account.
      AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
      if (currentAccountInfo != null) {
        accountInfo = currentAccountInfo;
        String lastLoginEmail = accountInfo.email;
        AppCacheSharedPreferences
            .putCacheString(getActivity(), "_sp_last_login_account_email_key"
                , lastLoginEmail);
      }
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
      onLogoutFinished(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // The returned result comes only from memberAccountLogout, and the token clear and the
      // logout callback run whatever that result is.
      boolean result = BizMember.getInstance().memberAccountLogout();
      BizAuth.getInstance().clearAccessToken(); // 注销
      MemberApiDelegate.getInstance().logoutCallback();
      return result;
    }

    protected void onLogoutFinished(Boolean success) {
      // All cleanup and navigation below calls getActivity(), so nothing runs if the activity is
      // gone or the fragment is detached. Inside this check the steps run whatever value success
      // holds.
      if (isActivityAvaiable() && isAdded()) {
        dismisLoadingControl();

        markSignedOut();

        // The network logout starts after the local sign-out is marked and runs on its own, and
        // its Boolean result is not read here.
        new AccountLogoutTask().execute(2, new AccountInfo[] {accountInfo});

        // 清除公司名
        AppCacheSharedPreferences
            .putCacheString(getActivity(), "en_alibaba_company_name", "");
        // The cached account info is blanked as well as the company name.
        AppCacheSharedPreferences
            .putCacheString(getActivity(), "en_alibaba_account_info"
                , "");

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
            "SignOut", "", 0);

        // The result code 1 is set before finishing, so it reaches whatever started this activity.
        getActivity().setResult(1);
        finishActivity();
        // After sign-out the user is sent to ActivityHome.
        onJumpLoginPage();
      }
    }

    /**
     * Stores "signed" as the string "false", the value AppConfigContentProvider.query returns for
     * the selection "signed".
     */
    public void markSignedOut() {
      AppCacheSharedPreferences.putCacheString(getActivity(),
          "signed", "false");
    }
  }

  private void onJumpLoginPage() {
    ActivityRouter.getInstance().jumpToActivity(getActivity(), ActivityHome.class);
  }
}
