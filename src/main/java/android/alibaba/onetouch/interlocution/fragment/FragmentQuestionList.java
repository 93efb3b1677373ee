/*
 * Shows a paged list of questions with pull-to-refresh and load-more. Refresh resets mPageIndex to
 * 0, load-more increments it, and both call loadData, which runs QuestionListLoadAsyncTask to
 * fetch page mPageIndex+1 in the background. onPostExecute either binds the page, rolls back a
 * failed load-more, or shows the empty view. mPageIndex, isUpPulling and isLoadFinish are shared
 * between these callbacks and the task, so their order matters: the index changes before a request
 * and is undone when it fails. onResume calls onRefresh, so the list reloads from page 0 on each
 * resume.
 */
package android.alibaba.onetouch.interlocution.fragment;

import android.alibaba.onetouch.interlocution.adapter.AdapterQuestionList;
import android.alibaba.onetouch.interlocution.sdk.biz.BizInterlocution;
import android.alibaba.onetouch.interlocution.sdk.pojo.QuestionList;
import android.alibaba.onetouch.ugc.R;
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

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import unnamed.FragmentAsyncTask;

/**
 * 问题列表
 */
public class FragmentQuestionList extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

    protected RecyclerViewExtended mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based here, but the request sends mPageIndex+1, so index 0 asks the server for page 1.
     */
    public int mPageIndex = 0;
    public int mPageSize = 10;
    /**
     * True while a load-more request is in flight; it blocks repeated load-more and refresh, and
     * tells the failure paths to undo the page increment.
     */
    public boolean isUpPulling = false;
    /**
     * Set once the adapter holds at least totalNumber items; it stops load-more until onRefresh
     * clears it.
     */
    public boolean isLoadFinish = false;
    private View mEmptyView;
    private TextView mEmptyViewText;
    private AdapterQuestionList mAdapterQuestionList;
    private View footView;
    private TextView footViewInfo;
    private View mRootView;

    public static FragmentQuestionList newInstance(){
        FragmentQuestionList fragment = new FragmentQuestionList();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance and attached to the list each time the
        // view is built.
        mAdapterQuestionList = new AdapterQuestionList(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_list, container, false);
        mRootView = view;
        mEmptyView = view.findViewById(R.id.layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.id_question_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapterQuestionList);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);

        //footer view
        footView = inflater.inflate(R.layout.footer_list_load_finish, mRecyclerView, false);
        footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
        footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; onResume runs afterwards and calls onRefresh, which loads page 0 as well.
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Ignores the call while a load-more is pending or after the last page.
        if (!isUpPulling && !isLoadFinish) {
            isUpPulling = true;
            // The index is advanced before loadData because the task reads mPageIndex; the failure
            // paths decrement it again.
            mPageIndex++;
            loadData();
        }
    }

    public void bindData(QuestionList questionList) {
        mEmptyView.setVisibility(View.GONE);
        int itemSize = questionList.resultList.size();
        // Reports the page index, page size and number of received items to the list view.
        mRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, itemSize);

        // Page 0 replaces the list; later pages append to it.
        if (mPageIndex == 0 && mAdapterQuestionList != null) {
            mAdapterQuestionList.removeAll();
        }
        mAdapterQuestionList.addArrayList(questionList.resultList);

        // Cleared only after the items are added, so the next load-more can start.
        isUpPulling = false;
        //已加载完
        if (mAdapterQuestionList != null && mAdapterQuestionList.getArrayList() != null
                && mAdapterQuestionList.getArrayList().size() >= questionList.totalNumber) {
            // Example: totalNumber 25 with pageSize 10 gives 10, 20, then 25 items after pages 0,
            // 1 and 2; at 25 load-more is turned off, the footer is added and isLoadFinish is set.
            mRecyclerView.onLoadCompletedAction(false);
            mRecyclerView.addFooterView(footView);
            isLoadFinish = true;
        }

    }

    /**
     * Clears the list and shows the no-item view. This is reached for a null result, a failed
     * request or an empty page outside load-more.
     */
    private void emptyView() {
        // The no-item view is shown only when the adapter exists.
        if (mAdapterQuestionList != null) {
            mAdapterQuestionList.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        if(isNetworkConnected()) {
            new QuestionListLoadAsyncTask(this).execute(2);
        } else {
            // Undoes the increment from onLoadMore so a retry asks for the same page; for example,
            // 2 goes back to 1 and the error is reported for 1.
            if (isUpPulling) {
                isUpPulling = false;
                mPageIndex--;
                mRecyclerView.onLoadError(mPageIndex);
            }
            // Offline, the refresh spinner still has to be stopped.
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
            // The spinner is hidden after a 200 ms delay, not at once.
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
            // While a load-more is in flight, no second request starts; the spinner stays on until
            // that load's onCompleteLoadAsyncTask hides it.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                // Resets the paging state and removes the footer so bindData can add it again once
                // the list is full.
                mPageIndex = 0;
                isLoadFinish = false;
                mRecyclerView.removeFooterView(footView);
                loadData();
            }
        }
    }

    public void jumpToUrl(String url, String id) {
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        if(!TextUtils.isEmpty(url) &&
                (url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://"))) {
            if (getActivity() != null && getActivity() instanceof ActivityParentBase) {
                ((ActivityParentBase)getActivity()).saveActivityId(id);
            }
            PageTrackInfo ptInfo = new PageTrackInfo(url, id);
            HybridFacade.getInstance().jump2Url(getContext(), url,
                    getResources().getString(R.string.otp_notice_center_detail_title),
                    ptInfo, null, true, false, 0, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 0, unless a load-more is still running.
        onRefresh();
    }

    /**
     * Static nested task; the fragment is passed to each callback instead of being captured as an
     * outer instance.
     */
    public static class QuestionListLoadAsyncTask extends FragmentAsyncTask<FragmentQuestionList, String, Void, QuestionList> {

        public QuestionListLoadAsyncTask(FragmentQuestionList fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(FragmentQuestionList fragment) {
            super.onPreExecute(fragment);
            // The loading control is shown only for a plain load, not during load-more or while
            // the swipe spinner is already showing.
            if (!fragment.isUpPulling && (fragment.mSwipeRefreshLayout == null
                    || !fragment.mSwipeRefreshLayout.isRefreshing())) {
                fragment.showLoadingControl();
            }
        }

        @Override
        protected QuestionList doInBackground(FragmentQuestionList fragment, String... params) {
            QuestionList result = null;
            try {
                // Asks for mPageIndex+1; any exception is printed and yields null, which
                // onPostExecute treats as an empty page.
                result = BizInterlocution.getInstance().getQuestionList(fragment.mPageIndex+1, fragment.mPageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(FragmentQuestionList fragment, QuestionList result) {
            super.onPostExecute(fragment, result);
            // Views are touched only if the activity is available and the fragment is still added.
            if (fragment.isActivityAvaiable()) {
                fragment.dismisLoadingControl();
                if (fragment.isAdded()) {
                    // A non-empty page is bound. A null or empty result rolls back a load-more,
                    // and otherwise clears the list and shows the no-item view, even on page 0.
                    if (result != null && result.resultList != null && result.resultList.size() > 0) {
                        fragment.bindData(result);
                    } else if (fragment.isUpPulling) {
                        fragment.isUpPulling = false;
                        fragment.mPageIndex--;
                        fragment.mRecyclerView.onLoadError(fragment.mPageIndex);
                    } else {
                        fragment.emptyView();
                    }
                    // The spinner is stopped on every path that reaches here.
                    fragment.onCompleteLoadAsyncTask();
                }
            }
        }
    }
}
