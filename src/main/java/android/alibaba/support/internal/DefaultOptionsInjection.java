package android.alibaba.support.internal;

import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;
import android.content.Context;

/**
 * OptionsInjection the app extends: it builds the options once, on first request, and keeps them
 * until rebuildSupportModuleOptions. Without overrides the support options are the defaults of
 * SupportModuleOptions.Builder, there are no business-friends options and leak watching is off.
 */
public class DefaultOptionsInjection implements OptionsInjection {

    private SupportModuleOptions mSupportModuleOptions;

    private IBusinessFriendsModuleOptions mBusinessFriendsModuleOptions;

    public DefaultOptionsInjection() {
    }

    public SupportModuleOptions buildSupportModuleOptions() {
        return new SupportModuleOptions.Builder().build();
    }

    public IBusinessFriendsModuleOptions buildBusinessFriendsModuleOptions() {
        return null;
    }

    @Override
    public synchronized SupportModuleOptions getSupportModuleOptions() {
        if (mSupportModuleOptions == null) {
            mSupportModuleOptions = buildSupportModuleOptions();
        }
        return mSupportModuleOptions;
    }

    @Override
    public synchronized void rebuildSupportModuleOptions() {
        mSupportModuleOptions = buildSupportModuleOptions();
    }

    @Override
    public synchronized IBusinessFriendsModuleOptions getBusinessFriendsModuleOptions() {
        if (mBusinessFriendsModuleOptions == null) {
            mBusinessFriendsModuleOptions = buildBusinessFriendsModuleOptions();
        }
        return mBusinessFriendsModuleOptions;
    }

    /**
     * As ApplicationAliSourcingSupport: without an app helper, leak watching is off.
     */
    @Override
    public LeakHelper getLeakHelperInner() {
        return new LeakHelper() {
            @Override
            public void init(Context context) {
            }

            @Override
            public void watch(Object object) {
            }
        };
    }

    /**
     * Called once the cache module is ready; the app overrides it to set up what rests on the
     * caches.
     */
    @Override
    public void onCacheModuleInitSuccess() {
    }
}
