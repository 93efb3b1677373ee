/*
 * Connects a member-services interface to the account backend by forwarding calls to the BizMember
 * and BizSourcingSupport singletons, PushMessageUtils, AuthLifeCycleCenter, GlobalConfig and the
 * route helper. Each current-account getter fetches the login account info again on every call and
 * returns null, or 0 for the id, when no account is loaded. Backend calls catch the network
 * exceptions, print them, and return false or null, so callers see failure only as that default
 * value. The sign-in launchers all build an Intent for ActivityMemberSignIn, adding the smart-lock
 * flag only when request params are given. The default login id is the only state this class keeps
 * itself.
 */
package android.alibaba.member.interfaceimpl;

import android.alibaba.member.AliSourcingMemberRouteImpl;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.FreecallAuthUtil;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizSourcingSupport;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.util.PushMessageUtils;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class MemberInterfaceImpl extends MemberInterface {

    /**
     * Kept in memory only, and null until setDefaultLoginId is first called; getDefaultLoginId is
     * the only reader and nothing else in this class uses it.
     */
    private String mDefaultLoginId;

    @Override
    public void init(Application application) {
        // Do nothing
    }

    @Override
    public void registerAuthLifecycleListener(AuthLifecycleListener listener) {
        AuthLifeCycleCenter.getInstance().registerAuthLifecycleListener(listener);
    }

    @Override
    public void unregisterAuthLifecycleListener(AuthLifecycleListener listener) {
        AuthLifeCycleCenter.getInstance().unregisterAuthLifecycleListener(listener);
    }

    @Override
    public void readPushMessage(String pushMsgId, String alertType) {
        PushMessageUtils.readPushMessage(pushMsgId, alertType);
    }

    @Override
    public boolean readPushedMessageTrace(String messageId, String traceId, String templateCode) {
        // A false result can mean either that the server answered false or that the call threw,
        // because both exception types are printed and then fall through to false.
        try {
            return BizSourcingSupport.getInstance().readPushedMessageTrace(messageId, traceId, templateCode);
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void readOneTouchMessage(String pushMsgId, String alertType, String locale) {
        PushMessageUtils.readOneTouchMessage(pushMsgId, alertType, locale);
    }

    @Override
    public boolean hasAccountLogin() {
        return BizMember.getInstance().isAccountLogin();
    }

    @Override
    public boolean hasAccountInfo() {
        // Tests only that an account record is present, which is a separate check from the login
        // flag that hasAccountLogin reads.
        return BizMember.getInstance().getLoginAccountInfo() != null;
    }

    @Override
    public void startMemberSignInPageForResult(Activity activity, int requestCode) {
        // The two-argument overloads pass null params, so no smart-lock extra is added to the
        // sign-in Intent.
        startMemberSignInPageForResult(activity, requestCode, null);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int requestCode) {
        startMemberSignInPageForResult(fragment, requestCode, null);
    }

    @Override
    public void startMemberSignInPage(Context context) {
        startMemberSignInPage(context, null);
    }

    @Override
    public void startMemberSignInPageForResult(Activity activity, int requestCode, MemberRequestParams requestParams) {
        Intent signinIntent = new Intent(activity, ActivityMemberSignIn.class);
        // The extra is written only when params are supplied; with null params the key is absent,
        // and the sign-in page decides how to treat that.
        if(requestParams != null) {
            signinIntent.putExtra("_name_sign_in_need_smartlock_record", requestParams.signInNeedSmartLockRecord);
        }
        activity.startActivityForResult(signinIntent, requestCode);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int requestCode, MemberRequestParams requestParams) {
        // The fragment must be attached to a host so that getContext() returns a context the
        // Intent can be built from.
        Intent signinIntent = new Intent(fragment.getContext(), ActivityMemberSignIn.class);
        if(requestParams != null) {
            signinIntent.putExtra("_name_sign_in_need_smartlock_record", requestParams.signInNeedSmartLockRecord);
        }
        // Launched through the fragment, so the result is delivered to the fragment's
        // onActivityResult with this requestCode.
        fragment.startActivityForResult(signinIntent, requestCode);
    }

    @Override
    public void startMemberSignInPage(Context context, MemberRequestParams requestParams) {
        Intent signinIntent = new Intent(context, ActivityMemberSignIn.class);
        if(requestParams != null) {
            signinIntent.putExtra("_name_sign_in_need_smartlock_record", requestParams.signInNeedSmartLockRecord);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the Application; an Activity context opens the page in its
        // own task.
        if (!(context instanceof Activity)) {
            signinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(signinIntent);
    }

    @Override
    public void jumpToRegisterCountryListForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityRegisterCountryList.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void jumpToPageMemberLogin(Context context, String method) {
        // The method string is passed through unchanged; this class does not interpret it.
        AliSourcingMemberRouteImpl.getInstance().jumpToPageMemberLogin(context,method);
    }

    @Override
    public String getCurrentAccountAccessToken() {
        // The account info is not cached here, so after a login or logout the next call reflects
        // the new account or returns null.
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo.accessToken;
    }

    @Override
    public String getHavanaSsoToken(String version) {
        try {
            // Returns null when either network exception is thrown, as well as whatever BizMember
            // returns.
            return BizMember.getInstance().getHavanaSsoToken(version);
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getCurrentAccountVaccountId() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        // 0 stands for no loaded account, so a caller cannot tell it apart from a stored id of 0.
        return accountInfo == null ? 0 : accountInfo.vaccountId;
    }

    @Override
    public String getCurrentAccountAlid() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo.aliId;
    }

    @Override
    public String getCurrentAccountServiceType() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo.serviceType;
    }

    @Override
    public String getCurrentAccountLoginId() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo.loginId;
    }

    @Override
    public String getCurrentAccountCountry() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo.country;
    }

    @Override
    public String getCurrentAccountEmail() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo.email;
    }

    @Override
    public String getCurrentAccountMemberId() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo.memberId;
    }

    @Override
    public AccountInfo getCurrentAccountInfo() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo == null ? null : accountInfo;
    }

    @Override
    public AccountInfo getAccountInfoByLoginId(String loginId) {
        try {
            // Null here means either that no account was returned or that the lookup threw one of
            // the two caught exceptions.
            return BizMember.getInstance().getAccountInfoByLoginId(loginId);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean editAccountInfo(String loginId, String editableProperty, String aValue) {
        try {
            // Returns false on either caught exception, as well as when the backend reports that
            // the edit did not apply.
            return BizMember.getInstance().editAccountInfo(loginId, editableProperty, aValue);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
       return false;
    }

    @Override
    public PurposeOrderAuthResult checkPurposeOrderAuth(String loginId, String authenticationNumber, String destination, String authType) {
        // Stays null when the backend returns no response or when any Exception is thrown, because
        // this catch is wider than the two types caught elsewhere. Only errorMsg and responseCode
        // are copied from the response into the result.
        PurposeOrderAuthResult result = null;
        try {
            OceanServerResponse response = BizMember.getInstance().checkPurposeOrderAuth(loginId, authenticationNumber, destination, authType);
            if (response != null) {
                result = new PurposeOrderAuthResult();
                result.errorMsg = response.errorMsg;
                result.responseCode = response.responseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ContactInfo getAccountInfoByRelation(String loginId) {
        ContactInfo result = null;
        try {
            // Result stays null when either exception is thrown.
            result = BizMember.getInstance().getAccountInfoByRelation(loginId);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getDecryptedAliId(Context context) {
        return BizMember.getInstance().getDecryptedAliId(context);
    }

    @Override
    public boolean isSmartLockEnabled() {
        return GlobalConfig.getInstance().isSmartLockEnabled();
    }

    @Override
    public FreecallAuthUtil newFreecallAuthInstance(String action, String method) {
        // A new helper is created on every call and is not cached.
        return new FreecallAuthUtil(action, method);
    }

    @Override
    public String getDefaultLoginId() {
        return mDefaultLoginId;
    }

    @Override
    public void setDefaultLoginId(String defaultLoginId) {
        mDefaultLoginId = defaultLoginId;
    }
}
