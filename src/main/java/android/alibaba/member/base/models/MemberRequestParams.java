package android.alibaba.member.base.models;

/**
 * 打开登录页的参数
 */
public class MemberRequestParams {

    /**
     * Passed to the sign-in page as "_name_sign_in_need_smartlock_record": whether the account
     * signed in there is saved to Smart Lock.
     */
    public boolean signInNeedSmartLockRecord;
}
