/*
 * Shows a shipment-monitoring list of factory tasks split into a to-do tab and a done tab. The
 * base activity's hooks call buildPresent to create a TaskFactoriesListPresent, and
 * buildController then wraps that presenter in a TaskFactoriesListController. Back actions and tab
 * taps or swipes are each logged as analytics events under the page name "task_factories_list".
 * When a detail or template screen returns a result, the new state it reports is sent to the
 * controller, which moves the task to the done list or keeps it in the to-do list.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller.TaskFactoriesListController;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TaskFactoriesListPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.support.v4.view.ViewPager;

import com.alibaba.intl.android.graphics.pageindicator.TabPageIndicator;

import pnf.this_.object.does.not.Exist;

/**
 * Reached through the route scheme host "task_factories_list", the same name used for its
 * analytics page and events.
 */
@RouteScheme(scheme_host = "task_factories_list")
public class ActivityShipmentMonitoringTaskFactoriesList extends BaseActivityShipmentMonitoringTaskList implements ITaskListConcat.ITaskListV {
    @Override
    protected ITaskListConcat.ITaskListController buildController(ITaskListConcat.ITaskListPresent present) {
        Exist.b(Exist.a() ? 1 : 0);
        // The cast requires the presenter to be the TaskFactoriesListPresent made by buildPresent;
        // any other presenter type throws ClassCastException here.
        return buildController((TaskFactoriesListPresent) present);
    }

    @Override
    protected ITaskListConcat.ITaskListPresent buildPresent() {
        Exist.b(Exist.a() ? 1 : 0);
        return new TaskFactoriesListPresent(this);
    }

    protected TaskFactoriesListController buildController(TaskFactoriesListPresent present) {
        Exist.b(Exist.a() ? 1 : 0);
        return new TaskFactoriesListController(this.mPresent);
    }

    @Override
    public void onNavIconLeftClickAction() {
        Exist.b(Exist.a() ? 1 : 0);
        // The back navigation runs first, and the back-click event is logged after it.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "backClick", "", 0);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        Exist.b(Exist.a() ? 1 : 0);
        // The system back key logs its own "backPress" event, so analytics can tell it apart from
        // the navigation icon's "backClick".
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "backPress", "", 0);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        Exist.b(Exist.a() ? 1 : 0);
        // Created on first request and cached in the field, so each later call returns the same
        // PageTrackInfo.
        if (this.mPageTrackInfo == null) {
            this.mPageTrackInfo = new PageTrackInfo("task_factories_list");
        }
        return this.mPageTrackInfo;
    }

    @Override
    protected void initBodyControl() {
        Exist.b(Exist.a() ? 1 : 0);
        super.initBodyControl();
        this.mIndicator.setOnTabSelectListener(new TabPageIndicator.OnTabSelectListener() {
            @Override // com.alibaba.intl.android.graphics.pageindicator.TabPageIndicator.OnTabSelectListener
            public void onTabSelect(int position, int oldPosition) {
                Exist.b(Exist.a() ? 1 : 0);
                // The event is chosen from position. Every position other than 0 logs the
                // done event.
                if (position == 0) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "tabTodoClick", "", 0);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "tabDoneClick", "", 0);
                }
            }
        });
        this.mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
                Exist.b(Exist.a() ? 1 : 0);
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Exist.b(Exist.a() ? 1 : 0);
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageSelected(int index) {
                Exist.b(Exist.a() ? 1 : 0);
                // The pager index follows the same tab order as the tab listener: index 0 logs
                // "tabTodoSwipe", and any other index, such as 1, logs "tabDoneSwipe".
                if (index == 0) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "tabTodoSwipe", "", 0);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "tabDoneSwipe", "", 0);
                }
            }
        });
    }

    @Override
    public boolean isNeedNavIconRight() {
        Exist.b(Exist.a() ? 1 : 0);
        // Returning false tells the base activity that this screen needs no right navigation icon.
        return false;
    }

    @Override
    public int getActivityNavIconRight() {
        Exist.b(Exist.a() ? 1 : 0);
        return R.drawable.ic_image_pager_loading;
    }

    @Override
    public String getActivityNavTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return getString(R.string.otp_factory_list_title);
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Exist.b(Exist.a() ? 1 : 0);
        super.onActivityResult(requestCode, resultCode, data);
        // The base handling runs first, then the result is checked for a task state change.
        onTaskStatusResult(requestCode, resultCode, data);
    }

    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        Exist.b(Exist.a() ? 1 : 0);
        // If the helper finds no task state change in this result code and intent, it yields null,
        // and the list is left as it is.
        TaskFactoryStatusChangePasser stateChangePasser = ActivityResultHelper.getResultTaskFactory(resultCode, data);
        if (stateChangePasser != null) {
            // String.valueOf turns a null changeStateTo into the text "null", which falls to the
            // default branch instead of throwing inside the switch.
            switch (String.valueOf(stateChangePasser.changeStateTo)) {
                case "opt_reject":
                case "opt_done":
                case "opt_forward":
                case "opt_canceled":
                    ((TaskFactoriesListController) this.mController).onTaskDone(stateChangePasser.taskId);
                    break;
                case "opt_expired":
                case "opt_not_found":
                case "opt_order":
                case "opt_wait_submit":
                    ((TaskFactoriesListController) this.mController).onTaskTodo(stateChangePasser);
                    break;
                // "opt_uploading" and any state not named above leave the lists unchanged.
                case "opt_uploading":
                default:
                    break;
            }
        }
    }

    @Override // android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat.ITaskListV
    public void jumpTaskDetail(String taskId) {
        Exist.b(Exist.a() ? 1 : 0);
        ActivityShipmentMonitoringTaskFactoryDetail.start(this, taskId);
    }

    @Override // android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat.ITaskListV
    public void jumpTaskTemplate(String taskId, String templateName) {
        Exist.b(Exist.a() ? 1 : 0);
        ActivityFactoryAllTemplate.start(this, taskId);
    }

    @Override
    public void moveDone() {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.mViewPagerNoCrash != null) {
            // Item 1 is the done tab, matching index 1 in the page listener, and the null check
            // skips the move when the pager is not set up.
            this.mViewPagerNoCrash.setCurrentItem(1);
        }
    }
}
