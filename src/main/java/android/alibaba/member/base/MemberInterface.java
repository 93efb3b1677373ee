/*
 * Declares the member module's service contract for other modules: starting sign-in and
 * country-list screens, login state and current-account fields, auth lifecycle listeners, per-host
 * tokens from getHavanaSsoToken and push-message read tracking. Callers obtain the implementation
 * through getInstance. Abstract methods must be provided by every implementation; the others are
 * optional hooks whose defaults return null or false or do nothing, so callers must handle those
 * results.
 */
package android.alibaba.member.base;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.FreecallAuthUtil;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import unnamed.RuntimeModule;

/**
 * MemberSDK对其它模块暴露接口
 */
public abstract class MemberInterface extends RuntimeModule {

    /**
     * Returns the implementation that RuntimeModule holds for this class.
     */
    public static MemberInterface getInstance(){
        return RuntimeModule.getInterfaceInstance(MemberInterface.class);
    }

    public abstract void startMemberSignInPage(Context fromContext);
    /**
     * Sign-in starters come with and without MemberRequestParams; the Activity and Context forms
     * are abstract, so an implementation defines both.
     */
    public abstract void startMemberSignInPage(Context fromContext, MemberRequestParams memberRequestParams);
    public abstract void startMemberSignInPageForResult(Activity fromActivity, int requestCode);
    public abstract void startMemberSignInPageForResult(Activity fromActivity, int requestCode, MemberRequestParams memberRequestParams);
    /**
     * The Fragment variants are empty by default, so unless overridden a Fragment caller gets no
     * sign-in page and no result.
     */
    public void startMemberSignInPageForResult(Fragment fromFragment, int requestCode){}
    public void startMemberSignInPageForResult(Fragment fromFragment, int requestCode, MemberRequestParams memberRequestParams){}
    public abstract void jumpToPageMemberLogin(Context ctx, String targetUrl);

    public abstract void jumpToRegisterCountryListForResult(Activity fromActivity, int requestCode);

    public abstract boolean hasAccountLogin();

    /**
     * Listeners registered here receive the AuthLifecycleListener callbacks; unregister with the
     * same instance that was registered.
     */
    public abstract void registerAuthLifecycleListener(AuthLifecycleListener listener);
    public abstract void unregisterAuthLifecycleListener(AuthLifecycleListener listener);

    public String getCurrentAccountServiceType(){ return null; }
    public String getCurrentAccountLoginId(){ return null; }
    public String getCurrentAccountCountry(){ return null; }
    public abstract String getCurrentAccountAccessToken();
    public abstract String getCurrentAccountAlid();
    public abstract long getCurrentAccountVaccountId();

    /**
     * Default returns null, meaning no purpose-order check result.
     */
    public PurposeOrderAuthResult checkPurposeOrderAuth(String title, String checkPurpose, String alid, String orderInfo) { return null; }

    public boolean hasAccountInfo(){ return false; }
    public String getCurrentAccountEmail(){ return null; }
    public String getCurrentAccountMemberId(){return null;}
    public AccountInfo getCurrentAccountInfo(){return null;}
    public AccountInfo getAccountInfoByLoginId(String loginId){return null;}
    /**
     * Default rejects every edit by returning false.
     */
    public boolean editAccountInfo(String key, String valueJson, String scope){ return false; }

    public ContactInfo getAccountInfoByRelation(String relation){return null;}
    public abstract String getHavanaSsoToken(String host);

    public String getDecryptedAliId(Context context){ return null; }

    public boolean isSmartLockEnabled(){ return false; }

    public void setDefaultLoginId(String loginId){ }
    public String getDefaultLoginId(){ return null; }

    public abstract void readPushMessage(String messageId, String messageType);
    public abstract boolean readPushedMessageTrace(String messageId, String messageType, String targetPageTraceId);
    public abstract void readOneTouchMessage(String messageId, String actionId, String oneTouchPageTraceId);

    /**
     * Default gives no FreecallAuthUtil, so callers must handle null.
     */
    public FreecallAuthUtil newFreecallAuthInstance(String loginId, String accountCountry){ return null; }
}
