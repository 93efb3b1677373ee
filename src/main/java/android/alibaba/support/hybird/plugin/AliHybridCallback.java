/*
 * Host-side hooks for a hybrid page: finishing the activity, custom actions, toggling
 * pull-to-refresh, title bar setup from string parameters, URL loading and page analytics
 * tracking.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;

public interface AliHybridCallback {
    void finishActivity();
    void doCustomAction(String action);
    void onSetPullRefreshEnabled(boolean pullRefreshEnabled);
    boolean setTitleBar(String param);
    boolean setTitle(String param);
    boolean setShareButtonOnTitleBar(String param);
    void loadWebUrl(String url);
    void restorePageTracker(String trackerName);
    AnalyticsTrackerUtil.PageAnalyticsTracker getPageAnalyticsTracker();
}
