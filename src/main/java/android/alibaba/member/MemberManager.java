/*
 * Stores the host's hook on the shared MemberSupportInjection instance and registers that instance
 * with SupportManager. getMemberModuleOptions reads from the same instance.
 */
package android.alibaba.member;

import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.support.SupportManager;
import android.app.Application;

/**
 * 会员模块入口: 宿主Application在启动时调用initMemberModule, 传入登录Hook
 * (ApplicationSourcingMember的新形式, 宿主不必继承它). 模块的启动项和网络处理由
 * MemberSupportInjection经SupportManager注入.
 */
public class MemberManager {

    public static void initMemberModule(Application application, MemberHook memberHook) {
        // The hook is set before registration, so it is in place as soon as SupportManager holds
        // the injection.
        MemberSupportInjection.sInstance.mMemberHook = memberHook;
        SupportManager.addSupportModuleInjection(MemberSupportInjection.sInstance);
    }

    public static MemberModuleOptions getMemberModuleOptions() {
        return MemberSupportInjection.sInstance.getMemberModuleOptions();
    }
}
