/*
 * Defines what a task-monitoring page offers its component views: the host activity, task
 * identity, tracking info and load timestamps, plus calls to save data, report a changed
 * component, request focus and ask whether a component is locked; the nested callback mirrors the
 * save, change and focus events.
 */
package android.alibaba.onetouch.riskmanager.base;

import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.view.View;

public interface TaskMonitorContext {

    public Activity getPageActivity();
    public String getTaskIdentity();
    public PageTrackInfo getPageInfo();

    public long getServerTimestampLoaded();

    public long getLocalTimestampLoaded();

    public void focusSaveData();

    public void onComponentViewChanged(ComponentView componentView);

    public void requestFocus(View view);

    public boolean isComponentViewNeedLocked(final ComponentView componentView);

    public interface TaskMonitorCallback {
        public void onFocusSaveData();

        public void onComponentViewChanged(ComponentView componentView);

        public void onRequestFocus(View view);
    }
}
