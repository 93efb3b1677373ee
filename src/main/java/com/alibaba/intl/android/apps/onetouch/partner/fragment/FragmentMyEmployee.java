/*
 * Lists employees page by page in a RecyclerViewExtended with pull-down refresh and pull-up
 * load-more. mPageIndex and isUpPulling hold the shared paging state: onRefresh resets to page 0,
 * onLoadMore advances one page, and loadData starts an EmployeeListLoadTask that fetches that page
 * in doInBackground. The result goes to bindData, which replaces the adapter's rows on page 0 and
 * appends them on later pages, or to emptyView or a load error when nothing came back. Offline or
 * empty load-more attempts step mPageIndex back so the same page is requested again next time.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterEmployeeOverview;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.EmployeeList;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import unnamed.MyOneTouchManager;
import unnamed.FragmentAsyncTask;

/**
 * 我的员工类.
 *
 */
public class FragmentMyEmployee extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

    /** 分页，用于记录当前列表页数 */
    public int                             mPageIndex              = 0;

    /** 分页，默认一次取20条 */
    public int                             mPageSize               = 20;

    /** 上拉加载状态 */
    public boolean                         isUpPulling             = false;

    /** 是否完成拉取 */
    public boolean                         isLoadFinish            = false;

    public View                            mRootView;

    public View                            mEmptyView;

    /** 无列表数据时需要显示此字段*/
    public TextView                        mEmptyViewText;

    /** 列表尾部视图.*/
    public View                            footView;

    /** 列表尾部文本视图. */
    public TextView                        footViewInfo;

    /** 下拉刷新布局.*/
    private SwipeRefreshLayout             mSwipeRefreshLayout;

    protected RecyclerViewExtended         mEmployeeListRecyclerView;

    private AdapterEmployeeOverview        mAdapterEmployeeOverview;

    /** 列表头部视图. */
    public View                            headerView;

    public static FragmentMyEmployee newInstance() {
        FragmentMyEmployee fragment = new FragmentMyEmployee();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so one adapter instance serves every view
        // the fragment inflates.
        mAdapterEmployeeOverview = new AdapterEmployeeOverview(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_employee_list, container, false);

        this.mRootView = view;

        // The empty layout's title is set once here; emptyView and bindData only toggle its
        // visibility.
        mEmptyView = view.findViewById(R.id.customer_list_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.employee_list_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mEmployeeListRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.id_employee_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // vertical列表
        mEmployeeListRecyclerView.setLayoutManager(layoutManager);
        mEmployeeListRecyclerView.setAdapter(mAdapterEmployeeOverview);

        // 上拉加载更多事件.
        mEmployeeListRecyclerView.setOnLoadMoreListener(this);

        mEmployeeListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mEmployeeListRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);

        // 列表底部提示视图.
        footView = inflater.inflate(R.layout.footer_list_load_finish, mEmployeeListRecyclerView, false);
        footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
        footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));

        // 我的员工头部文案提示.
        headerView = inflater.inflate(R.layout.header_employee_list_tip, mEmployeeListRecyclerView, false);
        // Added before the first load so the tip sits above the rows from the start.
        mEmployeeListRecyclerView.addHeaderView(headerView);

        //添加好footView和headerView后.
        loadData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 显示空视图，用于数据为空时调用.
     */
    private void emptyView() {
        // Clears all rows and shows the empty layout; does nothing if the adapter is missing.
        if(null != mAdapterEmployeeOverview){
            mAdapterEmployeeOverview.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Only starts a reload when no spinner is showing, and turns the spinner on by hand
        // because setRefreshing does not call onRefresh.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    public void onCompleteLoadAsyncTask() {
        if (null != mSwipeRefreshLayout) {
            // 多等待200毫秒后关闭加载进度
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    /** 下拉刷新事件
     * */
    @Override
    public void onRefresh() {
        if(null != mSwipeRefreshLayout){
            // While a load-more is pending, the pull only keeps the spinner visible and starts no
            // second request; the pending task's onCompleteLoadAsyncTask stops it.
            if (mSwipeRefreshLayout != null && isUpPulling) { // 上拉加载时不执行下拉事件
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                // A real refresh restarts paging at page 0, clears the finished flag and hides the
                // footer until new data is bound.
                mPageIndex = 0;
                isLoadFinish = false;
                mEmployeeListRecyclerView.removeFooterView(footView);
                loadData();
            }
        }
    }

    /** 上拉加载事件
     * */
    @Override
    public void onLoadMore() {
        // Ignored while a load-more is pending or once the list is marked finished; otherwise it
        // moves to the next page, e.g. from 1 to 2, before loading.
        if (!isUpPulling && !isLoadFinish) {

            isUpPulling = true;
            mPageIndex++;

            loadData();
        }
    }

    public void loadData(){
        if(isNetworkConnected()){
            new EmployeeListLoadTask(this).execute(2);
        }else{
            // Offline, a pending load-more is undone: the index returns to the last loaded page,
            // the flag is cleared and onLoadError receives that page.
            if (isUpPulling) {
                mPageIndex--;
                isUpPulling = false;
                mEmployeeListRecyclerView.onLoadError(mPageIndex);
            }
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView);
        }
    }

    /**
     * 绑定我的员工详细数据.
     */
    public void bindData(EmployeeList data) {
        // Only a non-empty list counts as data; a null or empty response shows the empty view.
        if(null != data && null != data.employeeOverview && null != data.employeeOverview.list && data.employeeOverview.list.size() >0){

            mEmptyView.setVisibility(View.GONE);
            int loadCount = data.employeeOverview.list.size();
            // Gives the list the page index, page size and received count, e.g. 0, 20 and 12,
            // before the rows are added.
            mEmployeeListRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, loadCount);
            // Page 0 replaces the rows and later pages append, so a refresh followed by two
            // load-mores shows pages 0, 1 and 2 in order.
            if (mPageIndex == 0 && null != mAdapterEmployeeOverview) {
                mAdapterEmployeeOverview.removeAll();
            }

            if(null != mAdapterEmployeeOverview) {
                mAdapterEmployeeOverview.addArrayList(data.employeeOverview.list);
            }

        }else{
            emptyView();
        }
        // Cleared in both branches so later pull-ups are accepted again.
        isUpPulling = false;

        mEmployeeListRecyclerView.addFooterView(footView);
    }

    /**
     * 加载我的员工列表数据.
     ***/
    public static class EmployeeListLoadTask extends FragmentAsyncTask<FragmentMyEmployee, String, Void, EmployeeList> {

        public EmployeeListLoadTask(FragmentMyEmployee fragmentOverview) {
            super(fragmentOverview);
        }

        /** 获取我的员工列表数据*/
        protected EmployeeList fetchEmployeeList(FragmentMyEmployee fragment, String... param) {

            EmployeeList resultModel = null;
            try {
                // The offset is mPageIndex times 20 and the count is mPageSize, so page 2 asks for
                // 20 rows starting at 40; exceptions are printed and null is returned.
                resultModel = MyOneTouchManager.getInstance().fetchEmployees(fragment.mPageIndex * 20, fragment.mPageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultModel;
        }

        /** 处理我的员工列表数据，如记录信息、显示信息等. */
        protected void handleEmployeeList(FragmentMyEmployee fragment, EmployeeList result) {
            // Calls the base onPostExecute directly, not this class's override.
            super.onPostExecute(fragment, result);
            // Nothing is touched once the activity is gone.
            if (!fragment.isActivityAvaiable()) {
                return;
            }

            fragment.dismisLoadingControl();
            if (fragment.isAdded()) {
                // A null or empty result goes to emptyView instead of bindData, or only steps the
                // page back when it answers a load-more.
                if(null != result && null != result.employeeOverview && null != result.employeeOverview.list && result.employeeOverview.list.size() > 0){
                    fragment.bindData(result);
                }else if(fragment.isUpPulling){
                    fragment.mPageIndex--;
                    fragment.isUpPulling = false;
                    fragment.mEmployeeListRecyclerView.onLoadError(fragment.mPageIndex);
                }else{
                    fragment.emptyView();
                }
                fragment.onCompleteLoadAsyncTask();
            }
        }

        /** 显示正在加载状态. */
        protected void showLoading(FragmentMyEmployee fragment) {
            super.onPreExecute(fragment);
            // The blocking control is skipped for load-more requests and when the swipe spinner is
            // already showing.
            if (!fragment.isUpPulling && (fragment.mSwipeRefreshLayout == null || !fragment.mSwipeRefreshLayout.isRefreshing())) {
                fragment.showLoadingControl();
            }
        }

        @Override
        protected void onPreExecute(FragmentMyEmployee fragment) {
            showLoading(fragment);
        }

        @Override
        protected EmployeeList doInBackground(FragmentMyEmployee fragment, String... param) {
            return fetchEmployeeList(fragment, param);
        }

        @Override
        protected void onPostExecute(FragmentMyEmployee fragment, EmployeeList result) {
            handleEmployeeList(fragment, result);
        }

    }


}
