package android.alibaba.member.hook;

import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;

/**
 * 会员模块扩展: 宿主Application通过MemberManager.initMemberModule传入, MemberSupportInjection
 * 在登录、登出、强制登出和模块启动时回调它. 账号信息和扫码登录默认走BizMember.
 */
public abstract class MemberHook {

    /**
     * Called after a successful sign-in, before the AuthLifecycleListeners are told.
     */
    public abstract void onLoginCallback(String loginId, String accessToken);

    public abstract void onLogoutCallback();

    /**
     * Called by the async member start-up module, after BizMember has its context.
     */
    public abstract void initAppMemberEnv();

    /**
     * Called after a refused token refresh has cleared the token and logged out.
     */
    public abstract void forceLogout();

    public abstract MemberModuleOptions buildMemberModuleOptions();

    public AccountInfo getExtLoginAccountInfo() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    public AutoSignInResult onNotifyAutoSignInCode(String autoSignInCode) throws Exception {
        return BizMember.getInstance().notifyAutoSignInCode(autoSignInCode);
    }

    public AutoSignInResult onConfirmAutoSignInCode(String autoSignInCode) throws Exception {
        return BizMember.getInstance().confirmAutoSignInCode(autoSignInCode);
    }

    public AutoSignInResult onCancelAutoSignInCode(String autoSignInCode) throws Exception {
        return BizMember.getInstance().cancelAutoSignInCode(autoSignInCode);
    }
}
