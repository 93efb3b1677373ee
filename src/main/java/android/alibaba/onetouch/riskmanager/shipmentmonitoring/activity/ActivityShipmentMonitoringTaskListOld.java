/*
 * Shows the monitoring task list as two swipeable tabs, to-do at index 0 and done at index 1, each
 * backed by a FragmentShipmentMonitoringTaskList held in the inner pager adapter. The fragments
 * report totals through the adapter's two callbacks, which store the counts and rewrite the tab
 * titles; the counts survive recreation through the saved-instance bundle. On start, a background
 * check decides whether the add-task menu item is shown. That item opens a popup that either
 * starts a new capture or opens the stash list. A finished task arriving through onActivityResult
 * refreshes both lists and switches to the done tab.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.activity.ActNoOrderGoodsTaskList;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.fragment.FragmentShipmentMonitoringTaskList;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.pageindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 一达通风控列表
 *
 */
@RouteScheme(scheme_host = "task_goods_list")
public class ActivityShipmentMonitoringTaskListOld extends ActivityParentSecondary implements View.OnClickListener {

    public AdapterPagerContent adapter;
    /**
     * Null means the check has not returned a usable answer yet; the menu item stays hidden and a
     * tap retries the fetch.
     */
    Boolean hasAddTaskAbility;
    /**
     * Guards fetchAbility so that only one request runs at a time, and none runs after a non-null
     * answer.
     */
    boolean isFetchingOrFetchedAbility = false;

    //加载背景的flag
    private boolean notFillWindowsBackGrounded = true;
    private PopupWindow mPopupWindow = null;
    private int mPopSize = 0;

    private TabPageIndicator mIndicator;
    private ViewPager mViewPagerTaskList;

    private int mTodoTotalCount = 0;
    private int mDoneTotalCount = 0;


    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // Pager, indicator and adapter must exist before the title setters run; setTodoTitle and
        // setDoneTitle skip the update while mIndicator is null.
        adapter = new AdapterPagerContent(getSupportFragmentManager());
        mViewPagerTaskList = (ViewPager) findViewById(R.id.pager_task_list);
        mViewPagerTaskList.setAdapter(adapter);
        mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator_task_list);
        mIndicator.setViewPager(mViewPagerTaskList);

        //更新未完成和已完成任务的数字
        setTodoTitle(mTodoTotalCount);
        setDoneTitle(mDoneTotalCount);
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);

        //取得添加任务的权限
        fetchAbility();
    }

    /**
     * One-shot: only the first call clears the decor background, and later calls do nothing.
     */
    public void setWindowsBackGroundNull(){
        if(notFillWindowsBackGrounded){
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {

        // Boxed check: null and false both hide the item, so there is no unboxing of a null value.
        if (hasAddTaskAbility == null || !hasAddTaskAbility) {
            menu.findItem(R.id.add_task).setVisible(false);
        } else {
            menu.findItem(R.id.add_task).setVisible(true);
        }

        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * 刷新添加任务菜单
     */
    public void refreshAddTaskV() {
        // Makes the system call onPrepareOptionsPanel again, so the item's visibility follows the
        // latest hasAddTaskAbility.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Returning true for the add item consumes it in all three states: null retries the fetch,
        // true shows the popup, and false does nothing.
        if (R.id.add_task == item.getItemId()) {
            if (hasAddTaskAbility == null) {
                fetchAbility();
            } else if (hasAddTaskAbility) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "showStashPop", "", 0);
                showPopup();
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void onClickAddStash() {

        dismisPopup();

        // If the stash is already at its limit, the user is sent to the stash list instead of
        // starting a new capture.
        if (BizGoodsNoOrderMonitor.getInstance().reachLimited(
                BizGoodsNoOrderMonitor.getInstance().fetchStashSize())) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "newTaskFull", "", 0);
            jumpStashTask();
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "newTaskClick", "", 0);
            jumpToAddTask();
        }
    }

    private void onClickGoStashList() {
        dismisPopup();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                "tasksStashes", "", 0);
        jumpStashTask();
    }

    public void showPopup() {
        if (mPopupWindow == null) {

            mPopupWindow = new PopupWindow(this);
            View conentView = getLayoutInflater().inflate(R.layout.view_task_good_stashes_pop, null);
            conentView.findViewById(R.id.add_task).setOnClickListener(this);
            conentView.findViewById(R.id.show_stashes).setOnClickListener(this);

            // Measuring with 0 (UNSPECIFIED) gives the content's natural width before it is ever
            // laid out.
            conentView.measure(0, 0);
            // mPopSize is the popup width plus a standard margin. It is computed once, because
            // later calls reuse the cached window.
            mPopSize = conentView.getMeasuredWidth() + (int) getResources().getDimension(R.dimen.dimen_standard_s2);

            mPopupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setFocusable(false);
            // With no focus, outside touches enabled and a non-null background, a tap outside the
            // popup closes it.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The x offset right-aligns the popup under the toolbar: a pager 1080 wide with a popSize
        // of 324 gives an offset of 756.
        mPopupWindow.showAsDropDown(getToolbar(), mViewPagerTaskList.getWidth() - mPopSize, 0);
    }

    private void dismisPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * 跳转到无订单的暂存弄任务
     */
    public void jumpStashTask() {
        ActNoOrderGoodsTaskList.start(this);
    }

    /**
     * 跳转到添加任务
     */
    public void jumpToAddTask() {
        ActivityShipmentMonitoringCapture.startForNoOrder(this, "");
    }

    /**
     * 获取添加任务的权限
     */
    public void fetchAbility() {

        if (isFetchingOrFetchedAbility) {
            return;
        }

        // The guard above means the flag was false here, so this always sets it to true.
        isFetchingOrFetchedAbility = !isFetchingOrFetchedAbility;

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return BizShipmentMonitoring.getInstance().validateAblityCreateTask();
            }

            @Override
            protected void onPostExecute(Boolean hasAddTaskAbilityServer) {
                super.onPostExecute(hasAddTaskAbilityServer);

                // If the activity is finishing, the result is dropped and the flag stays true.
                if (isFinishing()) {
                    return;
                }

                hasAddTaskAbility = hasAddTaskAbilityServer;
                // Only a null answer clears the flag, which lets the next menu tap call
                // fetchAbility again; a true or false answer ends all further fetching.
                if (null == hasAddTaskAbility) {
                    isFetchingOrFetchedAbility = false;
                } else {
                    isFetchingOrFetchedAbility = true;
                }

                refreshAddTaskV();

            }
        }.execute(2, new Void[]{});
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_list;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.title_yi_da_tong);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("OneTouchList");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.add_task) {
            onClickAddStash();
        } else if (id == R.id.show_stashes) {
            onClickGoStashList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode, resultCode, data);
    }

    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {

        TaskGoodStatusChangePasser taskResult = ActivityResultHelper.getResultTask(resultCode, data);

        if (null != taskResult) {

            // String.valueOf turns a null state into the text "null", so the switch never gets a
            // null; any value other than "opt_done" is ignored.
            String changeStateTo = String.valueOf(taskResult.changeStateTo);
            switch (changeStateTo) {

                case "opt_done":
                    if (null != adapter) {
                        adapter.onTaskTotalLocalOptCallbackAction();
                    }
                    break;
                default:

                    break;

            }
        }
    }

    /**
     * Returns null until the adapter exists, that is, before initBodyControl has run.
     */
    public FragmentShipmentMonitoringTaskList.OnTaskTotalCountCallback getWaitDoneCallback() {
        return null == adapter ? null : adapter.mWaitDoneCallback;
    }

    public FragmentShipmentMonitoringTaskList.OnTaskTotalCountCallback getAlreadyDoneCallback() {
        return null == adapter ? null : adapter.mAlreadyDoneCallback;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mTodoTotalCount", mTodoTotalCount);
        outState.putInt("mDoneTotalCount", mDoneTotalCount);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored counts change only the fields; the tab titles show them on the next
        // setTodoTitle or setDoneTitle call.
        mTodoTotalCount = savedInstanceState.getInt("mTodoTotalCount");
        mDoneTotalCount = savedInstanceState.getInt("mDoneTotalCount");
    }

    /**
     * 更新待办的总数
     *
     * @param count
     */
    public void setTodoTitle(int count) {
        String strTodo = getString(R.string.title_shipment_task_list_todo, count);
        if (null != mIndicator) {
            // Index 0 is the to-do tab; this must match the order the adapter adds its pages.
            mIndicator.setTitleText(0, strTodo);
        }
    }

    /**
     * 更新已办的总数
     *
     * @param count
     */
    public void setDoneTitle(int count) {
        String strCompleted = getString(R.string.title_shipment_task_list_done, count);
        if (null != mIndicator) {
            mIndicator.setTitleText(1, strCompleted);
        }
    }

    /**
     * Holds the two fragments in a fixed order, to-do then done, and owns the callbacks that feed
     * the counts back to the activity.
     */
    public class AdapterPagerContent extends FragmentPagerAdapter {

        private ArrayList<FragmentPagerContent> mPagerArray;

        private FragmentShipmentMonitoringTaskList fragTaskListTodo;
        private FragmentShipmentMonitoringTaskList fragTaskListCompleted;


        public AdapterPagerContent(FragmentManager fm) {
            super(fm);

            if (null == mPagerArray) {
                mPagerArray = new ArrayList<FragmentPagerContent>();
            }

            // The pages are created eagerly in the constructor; getItem only hands back these
            // instances.
            fragTaskListTodo = FragmentShipmentMonitoringTaskList.getWaitDone();
            mPagerArray.add(new FragmentPagerContent(fragTaskListTodo, getString(R.string.message_todo)));

            fragTaskListCompleted = FragmentShipmentMonitoringTaskList.getAlreadyDone();
            mPagerArray.add(new FragmentPagerContent(fragTaskListCompleted,
                    getString(R.string.message_shipment_task_already_done)));
        }

        /**
         * Reports from the to-do fragment: a total count updates the first tab's title, and a
         * local operation moves the view to the done tab.
         */
        public FragmentShipmentMonitoringTaskList.OnTaskTotalCountCallback mWaitDoneCallback = new FragmentShipmentMonitoringTaskList.OnTaskTotalCountCallback() {
            @Override
            public void onTaskTotalCountCallback(int count) {
                mTodoTotalCount = count;
                setTodoTitle(mTodoTotalCount);
            }

            @Override
            public void onTaskTotalLocalOptCallback() {
                onTaskTotalLocalOptCallbackAction();
            }
        };
        public FragmentShipmentMonitoringTaskList.OnTaskTotalCountCallback mAlreadyDoneCallback = new FragmentShipmentMonitoringTaskList.OnTaskTotalCountCallback() {
            @Override
            public void onTaskTotalCountCallback(int count) {
                mDoneTotalCount = count;
                setDoneTitle(mDoneTotalCount);
            }

            @Override
            public void onTaskTotalLocalOptCallback() {
                //已办列表不需要处理本地操作的回调事件
            }
        };

        /**
         * The order is: refresh the to-do list so the finished task leaves it, switch to tab 1,
         * then refresh the done list so it shows there.
         */
        public void onTaskTotalLocalOptCallbackAction() {
            //移至已办
            if (fragTaskListTodo != null)
                fragTaskListTodo.refreshData();
            if (null != mIndicator) mIndicator.setCurrentItem(1);
            if (fragTaskListCompleted != null)
                fragTaskListCompleted.refreshData();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mPagerArray != null ? mPagerArray.get(position).mPagerTitle : null;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragmentReturn = null;

            if (null != mPagerArray) {
                switch (position) {
                    case 0:
                        // FragmentPagerAdapter calls getItem only when it has no fragment for that
                        // position, so these events fire on first creation, not on every tab
                        // switch.
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                "tabToDo", "", 0);
                        break;
                    case 1:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                "tabDone", "", 0);

                        break;
                }

                fragmentReturn = mPagerArray.get(position).mFragment;
            }

            return fragmentReturn;
        }

        @Override
        public int getCount() {
            return null != mPagerArray ? mPagerArray.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the FragmentManager may return a restored fragment rather than the
            // one built in the constructor. Reassigning here makes refreshData reach the fragment
            // that is actually attached.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof FragmentShipmentMonitoringTaskList) {
                fragTaskListTodo = (FragmentShipmentMonitoringTaskList) item;
            } else if (position == 1 && item instanceof FragmentShipmentMonitoringTaskList) {
                fragTaskListCompleted = (FragmentShipmentMonitoringTaskList) item;
            }
            return item;
        }
    }

    static class FragmentPagerContent {

        private Fragment mFragment;
        private String mPagerTitle;

        public FragmentPagerContent(Fragment f, String title) {
            mFragment = f;
            mPagerTitle = title;
        }

    }


    @Override
    public void onDestroy() {
        // Dismissing here keeps the popup from staying attached to a window of a destroyed
        // activity.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
