/*
 * Shows a paged, pull-to-refresh list of notices and marks a notice read once it is opened.
 * loadData starts NoticeListTask, which reads mPageIndex and mPageSize from the fragment and
 * passes the page it gets to bindData, emptyView or the load-more rollback in finishLoad. The task
 * and the fragment share mPageIndex, isUpPulling and isLoadFinish. Load-more raises the page index
 * before the request, and the offline and empty paths lower it again. A click opens the notice
 * URL, then NoticeReadTask reports the read and noticeRead sets the item's read flag.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.hybird.HybridFacade;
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
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterNoticeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeRead;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.NoticeApi;
import unnamed.FragmentAsyncTask;

public class FragmentNoticeList extends FragmentParentBase implements
        SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener,
        OnItemClickListener {

    private View mRootView;

    private View mEmptyView;

    private TextView mEmptyViewText;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected RecyclerViewExtended mRecyclerView;

    /**
     * Zero-based page number. The request offset is this value times 20, so page 2 asks for items
     * starting at 40.
     */
    public int mPageIndex = 0; // page index starts at 0

    public int mPageSize = 20;

    /**
     * True while a load-more request is running. It blocks a second load-more and stops onRefresh
     * from resetting. It also tells both tasks to skip the loading control and to roll the page
     * back on failure.
     */
    public boolean isUpPulling = false;

    private AdapterNoticeList mAdapterNoticeList;

    /**
     * Set once the adapter holds at least the server's totalCount. onLoadMore does nothing until
     * onRefresh clears it.
     */
    public boolean isLoadFinish = false;

    /**
     * Footer shown after the last page. It is inflated in onCreateView, added by bindData and
     * removed again on refresh.
     */
    private View footView;
    /**
     * The last clicked notice. NoticeReadTask keeps its own reference and puts it back here before
     * noticeRead runs, because a later click can overwrite this field.
     */
    private NoticeList.NoticeListItem clickItem;

    public static FragmentNoticeList newInstance() {
        FragmentNoticeList fragment = new FragmentNoticeList();
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than in onCreateView, so the same adapter is reused if the view
        // is created again, and the fragment gets its item clicks.
        mAdapterNoticeList = new AdapterNoticeList(getActivity());
        mAdapterNoticeList.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notice_list, container, false);

        mRootView = root;
        mEmptyView = root.findViewById(R.id.layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.otp_notice_center_nodata));

        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerViewExtended) root.findViewById(R.id.id_notice_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapterNoticeList);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);

        // Inflated with the list as parent but not attached. bindData adds it only when the last
        // page arrives.
        footView = inflater.inflate(R.layout.footer_list_load_finish, mRecyclerView, false);
        return root;
    }



    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs for page 0 once the activity exists.
        loadData();
    }


    @Override
    public void onItemClick(final View view, final int position) {
        clickItem = mAdapterNoticeList.getItem(position);
        if (clickItem != null) {
            // Navigation happens before the read report and does not depend on it. An empty
            // activity id is passed.
            jumpToUrl(clickItem.url, "");

            if (isNetworkConnected()) {
                // Reports this item's id as read. When offline the notice still opens, but it
                // stays unread in the list.
                new NoticeReadTask(this, String.valueOf(clickItem.itemId)).execute(2, new String[0]);
            } else {
                onCompleteLoadAsyncTask();
                this.displayNetworkUnavailable(mRootView);
            }

            Map<String, String> map = new HashMap<String, String>(1);
            map.put("itemId", clickItem.itemId + "");
            // Logs the click with the item id under this page's tracking name.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick", map, 0);

        }
    }

    /**
     * Called from NoticeReadTask. Only a successful response marks the item read (read = 1), and
     * then the whole list is redrawn.
     */
    public void noticeRead(NoticeRead result) {
        if (result != null && result.success && clickItem != null) {
            clickItem.read = 1;
            mAdapterNoticeList.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(final View view, final int position) {
        return false;
    }

    @Override
    public void onLoadMore() {
        // Determine if you pull up
        if (!this.isUpPulling && !isLoadFinish) {
            // The page is raised before loading. loadData or finishLoad lower it again if the
            // request cannot run or returns nothing.
            this.isUpPulling = true;
            this.mPageIndex++;
            loadData();
        }
    }

    public void bindData(final NoticeList notices) {

        mEmptyView.setVisibility(View.GONE);

        final int loadSize = notices.list.size();
        // Passes the page, the page size and the count received, so the list can decide whether
        // load-more stays available.
        mRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, loadSize);

        // A page-0 result, from the first load or a refresh, replaces the list. Later pages are
        // appended.
        if (mPageIndex == 0 && mAdapterNoticeList != null) {
            mAdapterNoticeList.removeAll();
        }

        mAdapterNoticeList.addArrayList(notices.list);
        this.isUpPulling = false;

        // End test, for example with totalCount 45 and pages of 20: after page index 2 the adapter
        // holds 45 items, so load-more is switched off, the footer is added and isLoadFinish is
        // set.
        if (mAdapterNoticeList != null && mAdapterNoticeList.getArrayList() != null
                && mAdapterNoticeList.getArrayList().size() >= notices.totalCount) {
            mRecyclerView.onLoadCompletedAction(false);
            mRecyclerView.addFooterView(footView);

            isLoadFinish = true;
        }
    }

    /**
     * Clears the list and shows the no-data view. It is reached when a request that is not a
     * load-more returns null or an empty list.
     */
    private void emptyView() {
        if (mAdapterNoticeList != null) {
            this.mAdapterNoticeList.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        if (isNetworkConnected()) {
            new NoticeListTask(this).execute(2, new String[0]);
        } else {
            // Offline during a load-more: undo the page increment from onLoadMore and let the list
            // show a load error for that page.
            if (this.isUpPulling) {
                this.mPageIndex--;
                this.isUpPulling = false;
                this.mRecyclerView.onLoadError(this.mPageIndex);
            }
            // Stops any swipe spinner so an offline refresh does not leave it running.
            onCompleteLoadAsyncTask();
            this.displayNetworkUnavailable(mRootView);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Stops the swipe spinner after 200 ms. It is posted on the refresh layout, so it runs on the
     * UI thread.
     */
    public void onCompleteLoadAsyncTask() {
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    /**
     * Fetches one page of notices. Each callback receives the fragment as an Object from
     * FragmentAsyncTask and casts it back.
     */
    public static class NoticeListTask extends FragmentAsyncTask {

        public NoticeListTask(FragmentNoticeList fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(Object fragment) {
            prepareLoading((FragmentNoticeList) fragment);
        }

        @Override
        protected Object doInBackground(Object fragment, Object[] paras) {
            return fetchNoticeList((FragmentNoticeList) fragment, (String[]) paras);
        }

        @Override
        protected void onPostExecute(Object fragment, Object result) {
            finishLoad((FragmentNoticeList) fragment, (NoticeList) result);
        }

        protected void prepareLoading(FragmentNoticeList fragment) {
            super.onPreExecute(fragment);
            // The loading control appears only for a first load or a refresh that the swipe
            // spinner is not already showing. The empty statement after the if turns the spinning
            // case into a no-op.
            if (!fragment.isUpPulling) {
                if (fragment.mSwipeRefreshLayout != null && fragment.mSwipeRefreshLayout.isRefreshing()) ; // do
                // nothing
                else {
                    fragment.showLoadingControl();
                }
            }
        }

        protected NoticeList fetchNoticeList(FragmentNoticeList fragment, String[] paras) {
            // do network request
            NoticeList noticeList = null;
            try {
                // The offset is the page index times 20 and the limit is mPageSize. Any exception
                // gives null, which finishLoad treats the same as an empty page.
                noticeList = NoticeApi.getInstance().getNoticeList(
                        fragment.mPageIndex* 20, fragment.mPageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return noticeList;
        }

        protected void finishLoad(FragmentNoticeList fragment, NoticeList notices) {
            super.onPostExecute(fragment, notices);
            // bind notices data
            if (!fragment.isActivityAvaiable()) {
                return;
            }
            fragment.dismisLoadingControl();

            if (!fragment.isAdded()) {
                return;
            }

             if (notices != null && notices.list != null && notices.list.size() > 0) {
                fragment.bindData(notices);
            } else if (fragment.isUpPulling) {
                fragment.mPageIndex--;
                fragment.isUpPulling = false;
                fragment.mRecyclerView.onLoadError(fragment.mPageIndex);
            } else {
                fragment.emptyView();
            }

            // Runs on every path that passed the checks above, so the spinner stops after binding,
            // rollback or the empty view.
            fragment.onCompleteLoadAsyncTask();
        }
    }

    /**
     * Reports a clicked notice as read.
     */
    public static class NoticeReadTask extends FragmentAsyncTask {

        /**
         * Id sent to the read API, built as a string from the clicked item's itemId.
         */
        public String itemId;

        /**
         * The notice this task reports, taken from the fragment's clickItem when the task is
         * built.
         */
        private NoticeList.NoticeListItem item;

        public NoticeReadTask(FragmentNoticeList fragment, String itemId) {
            super(fragment);
            this.itemId = itemId;
            this.item = fragment.clickItem;
        }

        @Override
        protected void onPreExecute(Object fragment) {
            prepareLoading((FragmentNoticeList) fragment);
        }

        @Override
        protected Object doInBackground(Object fragment, Object[] paras) {
            return fetchNoticeRead((FragmentNoticeList) fragment, (String[]) paras);
        }

        @Override
        protected void onPostExecute(Object fragment, Object result) {
            finishRead((FragmentNoticeList) fragment, (NoticeRead) result);
        }

        protected void prepareLoading(FragmentNoticeList fragment) {
            super.onPreExecute(fragment);
            // Same rule as NoticeListTask.prepareLoading, so a read report can also show the
            // loading control.
            if (!fragment.isUpPulling) {
                if (fragment.mSwipeRefreshLayout != null
                        && fragment.mSwipeRefreshLayout.isRefreshing()) ; // do
                // nothing
                else {
                    fragment.showLoadingControl();
                }
            }
        }

        protected NoticeRead fetchNoticeRead(FragmentNoticeList fragment, String[] paras) {
            // do network request
            NoticeRead noticeRead = null;

            try {
                // Exceptions are swallowed and give null, and finishRead then leaves the item
                // unread.
                noticeRead = NoticeApi.getInstance().readNotice(itemId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return noticeRead;
        }

        protected void finishRead(FragmentNoticeList fragment, NoticeRead result) {
            super.onPostExecute(fragment, result);
            // bind notices data
            if (!fragment.isActivityAvaiable()) {
                return;
            }

            fragment.dismisLoadingControl();

            if (!fragment.isAdded()) {
                return;
            }

            // Puts this task's notice back before noticeRead, which still checks the success flag.
            if(result != null) {
                fragment.clickItem = item;
                fragment.noticeRead(result);
            }

            fragment.onCompleteLoadAsyncTask();
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // While a load-more is running, a pull only keeps the spinner showing and no refresh
            // starts. Otherwise the list resets to page 0, reopens load-more and drops the end
            // footer before reloading.
            if (mSwipeRefreshLayout != null && this.isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                this.mPageIndex = 0;
                this.isLoadFinish = false;
                mRecyclerView.removeFooterView(footView);
                this.loadData();
            }
        }
    }

    public void jumpToUrl(String url, String activityId) {
        // A null or empty activity id becomes an empty string before it is saved and tracked.
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }

        // Only http and https URLs, matched case-insensitively, are opened. Anything else,
        // including null, is ignored.
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            // The id is stored only when the host activity is an ActivityParentBase.
            if (getActivity() != null && getActivity() instanceof ActivityParentBase) {
                ((ActivityParentBase) getActivity()).saveActivityId(activityId);
            }

            HybridFacade.getInstance().jump2Url(getContext(),
                    url,
                    getResources().getString(R.string.otp_notice_center_detail_title),
                    new PageTrackInfo(url, activityId),
                    null,
                    true,
                    false,
                    0,
                    null);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and then reused. mPageTrackInfo comes from the base class.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("NoticeList", "N01", "");
        }

        return mPageTrackInfo;
    }

}
