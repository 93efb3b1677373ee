/*
 * Contract through which the support module gets its options, its leak helper and its
 * business-friends options, asks for the options to be rebuilt, and reports that the cache module
 * has finished initializing.
 */
package android.alibaba.support.injection;

import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;

public interface OptionsInjection {

    SupportModuleOptions getSupportModuleOptions();

    LeakHelper getLeakHelperInner();

    IBusinessFriendsModuleOptions getBusinessFriendsModuleOptions();

    void rebuildSupportModuleOptions();

    void onCacheModuleInitSuccess();

}
