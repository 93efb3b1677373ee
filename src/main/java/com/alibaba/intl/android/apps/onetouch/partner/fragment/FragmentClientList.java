/*
 * Shows a paged client list from DashboardApi in a RecyclerViewExtended with a fixed header,
 * reloaded by swipe and extended by load-more. The period, list type and aliId come from the
 * arguments built by newInstance and are read in onCreate. They are then passed to the adapter and
 * to every request. loadFromNet starts a ClientListLoadTask whose request reads mPageIndex and
 * mPageSize from the fragment. Its result either binds rows, steps a failed load-more back a page,
 * keeps rows after a failure, or shows the empty view. mPageIndex and isUpPulling are the state
 * shared by the UI callbacks and the task.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterClientList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.ClientList;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import unnamed.DashboardApi;
import unnamed.FragmentAsyncTask;

public class FragmentClientList extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExtended.OnLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyViewText;
    private View mRootView;
    private View mEmptyView;
    private AdapterClientList adapterClientList;
    private String periodCode;
    private String type;
    private String aliId;
    /**
     * Zero-based page to request next; a request asks for mPageSize rows starting at mPageIndex *
     * mPageSize, so page 2 starts at row 40.
     */
    public int mPageIndex = 0;
    public int mPageSize = 20;
    /**
     * True while a load-more request is outstanding; it blocks further load-more calls, keeps the
     * full loading control hidden and makes a swipe only keep the spinner on.
     */
    public boolean isUpPulling = false;
    protected RecyclerViewExtended mPullListView;

    /**
     * Creates a new instance of the Fragment
     */
    public static FragmentClientList newInstance(String dashboardPeriodtime, String listType, String aliId) {
        // The keys written here must match those read back in onCreate; a null argument is stored
        // as null and reaches the adapter and the request as null.
        Bundle args = new Bundle();
        args.putString("dashboardPeriodTime", dashboardPeriodtime);
        args.putString("dashboardClientListType", listType);
        args.putString("dashboardAliId", aliId);
        FragmentClientList fragment = new FragmentClientList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment in onCreate, so a recreated view reuses the same adapter and its
        // rows.
        adapterClientList = new AdapterClientList(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            periodCode = args.getString("dashboardPeriodTime");
            type = args.getString("dashboardClientListType");
            aliId = args.getString("dashboardAliId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        mRootView = view;
        mEmptyView = view.findViewById(R.id.layout_no_item);
        mEmptyViewText = (TextView)mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPullListView = (RecyclerViewExtended)view.findViewById(R.id.id_notification_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mPullListView.setLayoutManager(linearLayoutManager);
        mPullListView.setAdapter(adapterClientList);
        mPullListView.setOnLoadMoreListener(this);
        mPullListView.setItemAnimator(new DefaultItemAnimator());
        mPullListView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
        // Inflated against the list for its layout params but not attached, since addHeaderView
        // adds it.
        View listHeaderView = inflater.inflate(R.layout.header_dashboard_client_list, mPullListView, false);
        mPullListView.addHeaderView(listHeaderView);
        // The adapter gets the same period, aliId and list type that the requests use.
        adapterClientList.setPeriodCode(periodCode);
        adapterClientList.setAliId(aliId);
        adapterClientList.setListType(type);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads with the current mPageIndex, which is 0 on a fresh fragment.
        loadFromNet();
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

    @Override
    public void onLoadMore() {
        // Only one load-more runs at a time; the page is advanced before loading so the task
        // requests the next offset, and failure paths step it back.
        if (!isUpPulling) {
            isUpPulling = true;
            mPageIndex++;
            loadFromNet();
        }
    }

    public void bindData(ClientList clientList) {
        if (clientList != null && clientList.list != null && clientList.list.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            final int count = clientList.list.size();
            // The list view gets this page's index, size and row count to update its load-more
            // state.
            mPullListView.onLoadCompletedAction(mPageIndex, mPageSize, count);
            // Page 0 replaces the rows, so a refresh does not append to the old list; later pages
            // append.
            if (mPageIndex == 0 && adapterClientList != null) {
                adapterClientList.removeAll();
            }
            adapterClientList.addArrayList(clientList.list);
        } else {
            // An empty later page leaves the loaded rows as they are.
            if (mPageIndex == 0) {
                emptyView();
            }
        }
        // Cleared on every outcome so load-more can fire again.
        isUpPulling = false;
    }

    private void emptyView() {
        if (adapterClientList != null) {
            adapterClientList.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one page for the fragment passed to the constructor; each callback gets it back as
     * an untyped target and casts it before calling the typed methods below.
     */
    public static class ClientListLoadTask extends FragmentAsyncTask {

        public ClientListLoadTask(FragmentClientList fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(Object target) {
            showLoadingIfIdle((FragmentClientList)target);
        }

        @Override
        protected Object doInBackground(Object target, Object[] params) {
            return requestClientList((FragmentClientList)target, (String[])params);
        }

        @Override
        protected void onPostExecute(Object target, Object result) {
            handleResult((FragmentClientList)target, (ClientList)result);
        }

        protected void showLoadingIfIdle(FragmentClientList fragment) {
            super.onPreExecute(fragment);
            // The full loading control appears only when neither a load-more nor a running swipe
            // spinner is already showing progress.
            if (!fragment.isUpPulling && (fragment.mSwipeRefreshLayout == null || !fragment.mSwipeRefreshLayout
                    .isRefreshing())) {
                fragment.showLoadingControl();
            }
        }

        protected ClientList requestClientList(FragmentClientList fragment, String... params) {
            ClientList clientList = null;
            try {
                // E.g. page 1 with size 20 asks for rows from offset 20; any exception becomes a
                // null result, which handleResult treats as a failed load.
                clientList = DashboardApi.getInstance().getClientList(fragment.periodCode, fragment.type,
                        fragment.mPageIndex * fragment.mPageSize, fragment.mPageSize, fragment.aliId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return clientList;
        }

        protected void handleResult(FragmentClientList fragment, ClientList clientList) {
            super.onPostExecute(fragment, clientList);
            // The result is dropped unless the activity is still available, and the list is only
            // touched while the fragment is attached.
            if (fragment.isActivityAvaiable()) {
                fragment.dismisLoadingControl();
                if (fragment.isAdded()) {
                    // An empty response goes to emptyView, not bindData, unless it answers a
                    // load-more, which only steps the page back.
                    if (clientList != null && clientList.list != null && clientList.list.size() > 0) {
                        fragment.bindData(clientList);
                    } else if (fragment.isUpPulling) {
                        // Steps back the page advanced in onLoadMore, so the next load-more
                        // retries it.
                        fragment.mPageIndex--;
                        fragment.isUpPulling = false;
                        fragment.mPullListView.onLoadError(fragment.mPageIndex);
                    } else if (clientList == null) {
                        // A failed request keeps the loaded rows, so paging goes on from their last page.
                        fragment.mPageIndex = (fragment.adapterClientList.getItemCount() - 1) / fragment.mPageSize;
                        fragment.showToastMessage(R.string.otp_my_onetouch_load_faild, Toast.LENGTH_SHORT);
                    } else {
                        fragment.emptyView();
                    }
                    fragment.onCompleteLoadAsyncTask();
                }
            }
        }

    }


    public void loadFromNet() {
        if (isNetworkConnected()) {
            // requestClientList ignores the string params and reads everything it needs from the
            // fragment.
            new FragmentClientList.ClientListLoadTask(this).execute(2, new String[0]);
        } else {
            // Offline, a pending load-more is undone as in handleResult, the spinner is stopped,
            // and the network message is shown on the root view.
            if (isUpPulling) {
                mPageIndex--;
                isUpPulling = false;
                mPullListView.onLoadError(mPageIndex);
            }
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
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
                // Otherwise the page resets to 0, so bindData replaces the rows.
                mPageIndex = 0;
                loadFromNet();
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached in the inherited mPageTrackInfo field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ClientList", "CL01", "");
        }
        return mPageTrackInfo;
    }
}
