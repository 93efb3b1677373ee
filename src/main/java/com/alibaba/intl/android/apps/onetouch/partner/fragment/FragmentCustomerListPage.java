/*
 * Shows a paged customer list for the client named in the arguments. It is fetched from
 * DashboardApi, with a header carrying the client name and a total, and a footer once every row is
 * loaded. Period, customer id, aliId, list type and client name come from newInstance's arguments
 * and are read in onCreate. loadData starts a CustomerListLoadTask whose request reads mPageIndex
 * and mPageSize from the fragment. Its result either goes to bindData, steps a failed load-more
 * back a page, or clears the list. mPageIndex, isUpPulling and isLoadFinish are shared by the
 * swipe and load-more callbacks and the task, and a swipe refresh resets the page and the finished
 * state.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterCustomerList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.CustomerList;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import unnamed.DashboardApi;
import unnamed.FragmentAsyncTask;

public class FragmentCustomerListPage extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExtended.OnLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public View mRootView;
    public View mEmptyView;
    public View footView;
    public TextView mEmptyViewText;
    public TextView headTextView;
    public TextView nameTextView;
    private AdapterCustomerList mAdapterCustomerList;
    private String periodCode;
    private String custId;
    private String aliId;
    private String listType;
    private String clientName;
    public int mPageIndex = 0;
    /**
     * Ten rows per request, so page 3 starts at offset 30.
     */
    public int mPageSize = 10;
    /**
     * True while a load-more request is outstanding; it blocks further load-more calls and the
     * full loading control, and makes a swipe only keep the spinner on.
     */
    public boolean isUpPulling = false;
    /**
     * Set once the adapter holds at least totalCount rows; it stops load-more until a swipe
     * refresh clears it.
     */
    public boolean isLoadFinish = false;
    protected RecyclerViewExtended mCustomerListRecyclerView;

    public static FragmentCustomerListPage newInstance(String dashboardPeriodTime, String custId, String aliId,
                                                       String listType, String clientName) {
        // Keys must match those read in onCreate; clientName is shown in the header as given here,
        // not taken from the response.
        Bundle args = new Bundle();
        args.putString("dashboardPeriodTime", dashboardPeriodTime);
        args.putString("custId", custId);
        args.putString("dashboardAliId", aliId);
        args.putString("dashboardClientListType", listType);
        args.putString("clientName", clientName);
        FragmentCustomerListPage fragment = new FragmentCustomerListPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment in onCreate, so a recreated view reuses the same adapter and its
        // rows.
        mAdapterCustomerList = new AdapterCustomerList(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            periodCode = args.getString("dashboardPeriodTime");
            custId = args.getString("custId");
            aliId = args.getString("dashboardAliId");
            listType = args.getString("dashboardClientListType");
            clientName = args.getString("clientName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_customer_list, container, false);
        mRootView = view;
        mEmptyView = view.findViewById(R.id.customer_list_layout_no_item);
        mEmptyViewText = (TextView)mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.customer_list_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCustomerListRecyclerView = (RecyclerViewExtended)view.findViewById(R.id.customer_list_notification_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mCustomerListRecyclerView.setLayoutManager(linearLayoutManager);
        mCustomerListRecyclerView.setAdapter(mAdapterCustomerList);
        mCustomerListRecyclerView.setOnLoadMoreListener(this);
        mCustomerListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCustomerListRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
        // The header's text views are kept in fields so bindData can fill or hide them for each
        // response.
        View listHeaderView = inflater.inflate(R.layout.header_customer_list, mCustomerListRecyclerView, false);
        nameTextView = (TextView)listHeaderView.findViewById(R.id.customer_list_client_name);
        headTextView = (TextView)listHeaderView.findViewById(R.id.customer_list_head_text);
        mCustomerListRecyclerView.addHeaderView(listHeaderView);
        // Inflated once but attached only when the list is complete; onRefresh detaches it again.
        footView = inflater.inflate(R.layout.footer_list_load_finish, mCustomerListRecyclerView, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads with the current mPageIndex, which is 0 on a fresh fragment.
        loadData();
    }


    /**
     * Fetches one page for the fragment passed to the constructor; each callback gets it back as
     * an untyped target and casts it before calling the typed methods below.
     */
    public static class CustomerListLoadTask extends FragmentAsyncTask {

        public CustomerListLoadTask(FragmentCustomerListPage fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(Object target) {
            showLoadingIfIdle((FragmentCustomerListPage)target);
        }

        @Override
        protected Object doInBackground(Object target, Object[] params) {
            return requestCustomerList((FragmentCustomerListPage)target, (String[])params);
        }

        @Override
        protected void onPostExecute(Object target, Object result) {
            handleResult((FragmentCustomerListPage)target, (CustomerList)result);
        }

        protected void showLoadingIfIdle(FragmentCustomerListPage fragment) {
            super.onPreExecute(fragment);
            // The full loading control appears only when neither a load-more nor a running swipe
            // spinner is already showing progress.
            if (!fragment.isUpPulling && (fragment.mSwipeRefreshLayout == null || !fragment.mSwipeRefreshLayout.isRefreshing())) {
                fragment.showLoadingControl();
            }
        }

        protected CustomerList requestCustomerList(FragmentCustomerListPage fragment, String... params) {
            CustomerList customerList = null;
            try {
                // Offset is mPageIndex * mPageSize, e.g. page 2 starts at 20; any exception yields
                // null, which handleResult handles like an empty page.
                customerList = DashboardApi.getInstance().getCustomerList(fragment.periodCode,
                        fragment.mPageIndex * fragment.mPageSize, fragment.mPageSize, fragment.custId, fragment
                                .aliId, fragment.listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return customerList;
        }

        protected void handleResult(FragmentCustomerListPage fragment, CustomerList customerList) {
            super.onPostExecute(fragment, customerList);
            // The result is dropped unless the activity is still available, and the list is only
            // touched while the fragment is attached.
            if (fragment.isActivityAvaiable()) {
                fragment.dismisLoadingControl();
                if (fragment.isAdded()) {
                    // A null or empty response goes to emptyView, or only steps the page back when
                    // it answers a load-more, so bindData gets only a non-empty list from here.
                    if (customerList != null && customerList.resultList != null && customerList.resultList.size() > 0) {
                        fragment.bindData(customerList);
                    } else if (fragment.isUpPulling) {
                        // Steps back the page advanced in onLoadMore, so the next load-more
                        // retries it.
                        fragment.mPageIndex--;
                        fragment.isUpPulling = false;
                        fragment.mCustomerListRecyclerView.onLoadError(fragment.mPageIndex);
                    } else {
                        fragment.emptyView();
                    }
                    fragment.onCompleteLoadAsyncTask();
                }
            }
        }

    }

    private void emptyView() {
        if (mAdapterCustomerList != null) {
            mAdapterCustomerList.removeAll();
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
        // A programmatic refresh is skipped while a swipe refresh is running; otherwise the
        // spinner is turned on by hand, because setRefreshing does not fire onRefresh.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }


    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // The spinner is switched off 200 ms later through the layout's message queue rather
            // than at once.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // While a load-more is running, a swipe starts no second request and only keeps the
            // spinner on; that load-more's completion turns it off.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                // A refresh starts over at page 0 with load-more enabled again, and the footer is
                // removed so it can be attached again when the new list completes.
                mPageIndex = 0;
                isLoadFinish = false;
                mCustomerListRecyclerView.removeFooterView(footView);
                loadData();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while one is running or after the last row has arrived; the page
        // advances before loading, and failure paths step it back.
        if (!isUpPulling && !isLoadFinish) {
            isUpPulling = true;
            mPageIndex++;
            loadData();
        }
    }

    public void loadData() {
        if (isNetworkConnected()) {
            // requestCustomerList ignores the string params and reads everything it needs from the
            // fragment.
            new FragmentCustomerListPage.CustomerListLoadTask(this).execute(2, new String[0]);
        } else {
            // Offline, a pending load-more is undone as in handleResult, the spinner is stopped,
            // and the network message is shown on the root view.
            if (isUpPulling) {
                mPageIndex--;
                isUpPulling = false;
                mCustomerListRecyclerView.onLoadError(mPageIndex);
            }
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView);
        }
    }

    public void bindData(CustomerList customerList) {
        if (customerList != null && customerList.resultList != null && customerList.resultList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            final int count = customerList.resultList.size();
            // The list view gets this page's index, size and row count to update its load-more
            // state.
            mCustomerListRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, count);
            // Page 0 replaces the rows, so a refresh does not append to the old list; later pages
            // append.
            if (mPageIndex == 0 && mAdapterCustomerList != null) {
                mAdapterCustomerList.removeAll();
            }
            if (mAdapterCustomerList != null) {
                mAdapterCustomerList.addArrayList(customerList.resultList);
            }

            // Both header lines show only when name and currency are both present. The summary
            // joins name, currency, a separator, the order-count label, a colon and totalCount,
            // while the name line uses clientName from the arguments.
            if (TextUtils.isEmpty(customerList.name) || TextUtils.isEmpty(customerList.currency)) {
                headTextView.setVisibility(View.GONE);
                nameTextView.setVisibility(View.GONE);
            } else {
                nameTextView.setVisibility(View.VISIBLE);
                headTextView.setVisibility(View.VISIBLE);
                nameTextView.setText(clientName);
                headTextView.setText(customerList.name + customerList.currency + "  |  " + getResources()
                        .getString(R.string.otp_customer_list_order_count) + "：" + customerList.totalCount);
            }
        } else {
            emptyView();
        }
        // Cleared before the completion check, so load-more can fire again unless the list turns
        // out complete.
        isUpPulling = false;
        // Compares rows held against totalCount. E.g. with totalCount 25, pages of 10, 10 and 5
        // give 10, then 20, then 25 ≥ 25. That last step disables load-more, attaches the footer
        // and sets isLoadFinish.
        if (mAdapterCustomerList != null && mAdapterCustomerList.getArrayList() != null &&
                mAdapterCustomerList.getArrayList().size() >= customerList.totalCount) {
            mCustomerListRecyclerView.onLoadCompletedAction(false);
            mCustomerListRecyclerView.addFooterView(footView);
            isLoadFinish = true;
        }
    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached in the inherited mPageTrackInfo field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ClientOrderList", "COL01", "");
        }

        return mPageTrackInfo;
    }
}
