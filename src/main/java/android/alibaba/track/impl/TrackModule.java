/*
 * Singleton plugin that, when loaded, works out the install channel and starts the analytics and
 * crash reporters with it. onLoad initialises channel tracking, reads a cached channel, falls back
 * to "unknown", lets the Google referrer step adjust the value, stores it on the runtime context,
 * then passes it to AnalyticsTrackerUtil and AliMotuUtil. The cache and log services can be
 * replaced by callers and are created lazily with defaults on first get, so a custom cache has to
 * be set before onLoad.
 */
package android.alibaba.track.impl;

import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.referrer.TackingChannelUtil;
import android.alibaba.track.base.service.CacheService;
import android.alibaba.track.base.service.LogService;
import android.alibaba.track.impl.service.DefaultCacheServiceImpl;
import android.alibaba.track.impl.service.DefaultLogServiceImpl;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pnf.dex2jar0;

import unnamed.RuntimeConfig;
import unnamed.WeexPlugin;

/**
 * 打点组件
 */

public class TrackModule extends WeexPlugin {

    private CacheService mCacheService;

    private LogService mLogService;

    private TrackModule() {

    }

    /**
     * Because the instance lives in a holder class, it is created when getInstance is first
     * called, and class initialisation makes that creation thread-safe.
     */
    static class InstanceHolder {
        public static TrackModule sInstance = new TrackModule();

        private InstanceHolder() {
        }
    }

    public static TrackModule getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    protected boolean onLoad(Application application, RuntimeConfig runtimeConfig) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Context context = application.getApplicationContext();
        TackingChannelUtil.initChannel(context);
        // Uses getCacheService(), so DefaultCacheServiceImpl is used when no service was set
        // before onLoad.
        String channel = getCacheService().getCacheString(context, "_sp_key_channel");

        // TextUtils.isEmpty treats null and "" alike, so the default cache, which returns null,
        // always leads to "unknown" here.
        if (TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }

        channel = TackingChannelUtil.addGoogleReferrerTacking(application, channel);

        getRuntimeContext().setChannel(channel);

        AnalyticsTrackerUtil.initialAnalyticsTracker(application,
                runtimeConfig.isDebug(),
                channel,
                runtimeConfig.getAppKey(),
                null);

        AliMotuUtil.initAnalytics(application, runtimeConfig.getAppVersion(), "", runtimeConfig.getInstallId());
        AliMotuUtil.initCrash(application, runtimeConfig.isDebug(), runtimeConfig.getAppKey(), runtimeConfig.getAppVersion(), channel);

        return true;
    }

    /**
     * A null argument is ignored rather than clearing the service, so the current or default
     * service stays in place.
     */
    public void setCacheService(CacheService service) {
        if (service != null) {
            this.mCacheService = service;
        }
    }

    public final CacheService getCacheService() {
        if (mCacheService == null) {
            mCacheService = new DefaultCacheServiceImpl();
        }
        return this.mCacheService;
    }

    public void setLogService(LogService service) {
        if (service != null) {
            this.mLogService = service;
        }
    }

    public final LogService getLogService() {
        if (mLogService == null) {
            mLogService = new DefaultLogServiceImpl();
        }
        return this.mLogService;
    }


    /**
     * Replaces the channel on the runtime config after load, turning an empty or null id into
     * "unknown". The tracker is only given the install id again, not the new channel.
     */
    public void setChannel(String channelId) {
        String channel = TextUtils.isEmpty(channelId) ? "unknown" : channelId;
        RuntimeConfig runtimeConfig = getRuntimeContext();
        runtimeConfig.setChannel(channel);
        AnalyticsTrackerUtil.setAppInstallId(runtimeConfig.getInstallId());
    }


}
