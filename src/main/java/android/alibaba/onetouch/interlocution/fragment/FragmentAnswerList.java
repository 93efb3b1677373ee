/*
 * Shows a paged list of answers with pull-to-refresh and load-more. loadData starts an
 * AnswerListLoadAsyncTask that fetches one page for the current mPageIndex. A non-empty result
 * goes to bindData, which replaces the rows on page 0 and appends them otherwise; an empty result
 * either clears the list or rolls back a load-more. mPageIndex, isUpPulling and isLoadFinish are
 * shared by these paths, and onRefresh, which every onResume also calls, returns to page 0 and
 * clears isLoadFinish.
 */
package android.alibaba.onetouch.interlocution.fragment;

import android.alibaba.onetouch.interlocution.adapter.AdapterAnswerList;
import android.alibaba.onetouch.interlocution.sdk.biz.BizInterlocution;
import android.alibaba.onetouch.interlocution.sdk.pojo.AnswerList;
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

public class FragmentAnswerList extends FragmentParentBase implements
		SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

	private View mRootView;

	private AdapterAnswerList mAdapterAnswerList;
	protected RecyclerViewExtended mRecyclerView;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Zero-based page index. The request sends mPageIndex + 1, so page 0 is fetched as page 1.
	 */
	public int mPageIndex = 0;
	public int mPageSize = 10;
	/**
	 * True while a load-more request is running. It blocks a second load-more, keeps a
	 * pull-to-refresh from starting a new load, and tells the error paths to roll back mPageIndex.
	 */
	public boolean isUpPulling = false;
	/**
	 * Set once the adapter holds totalNumber items, and stops onLoadMore until a refresh clears
	 * it.
	 */
	public boolean isLoadFinish = false;
	private View mEmptyView;
	private TextView mEmptyViewText;
	
	private View footView;
	private TextView footViewInfo;

	public static FragmentAnswerList newInstance() {
		FragmentAnswerList fragmentAnswerList = new FragmentAnswerList();
		return fragmentAnswerList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapterAnswerList = new AdapterAnswerList(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_answer_list, container,
				false);
		mRootView = view;
		mEmptyView = mRootView.findViewById(R.id.layout_no_item); 
		mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
		mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.id_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.id_answer_list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(mAdapterAnswerList);
		mRecyclerView.setOnLoadMoreListener(this);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
		
		// Inflated once. It is added as the footer only after the last page arrives, and onRefresh
		// removes it again.
		footView = inflater.inflate(R.layout.footer_list_load_finish, mRecyclerView, false);
		footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
		footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before loadData so the task fetches the next page. The offline and
		// empty-result paths decrement it again.
		if (!isUpPulling&&!isLoadFinish) {
			isUpPulling = true;
			mPageIndex++;
			loadData();
		}
	}

	public void bindData(AnswerList data) {
		mEmptyView.setVisibility(View.GONE);
		int answerCount = data.resultList.size();
		mRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, answerCount);
		// Page 0 comes from a first load or a refresh, so the old rows are dropped before the new
		// ones are added.
		if (mPageIndex == 0 && mAdapterAnswerList != null) {
			mAdapterAnswerList.removeAll();
		}
		mAdapterAnswerList.addArrayList(data.resultList);
		isUpPulling = false;
		// With totalNumber 25 and a page size of 10, the pages bring 10, 10 and 5 rows. After the
		// third page the adapter holds 25 ≥ 25, so load-more is switched off and the no-more-data
		// footer is shown.
		if (mAdapterAnswerList != null && mAdapterAnswerList.getArrayList() != null && mAdapterAnswerList.getArrayList().size() >= data.totalNumber) {
			mRecyclerView.onLoadCompletedAction(false);
			mRecyclerView.addFooterView(footView);
			isLoadFinish = true;
		}
	}

	private void emptyView() {
		if (mAdapterAnswerList != null) {
			mAdapterAnswerList.removeAll();
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载回答列表
	 */
	public void loadData() {
		if (isNetworkConnected()) {
			new AnswerListLoadAsyncTask(this).execute(2);
		} else {
			// An offline load-more undoes the page increment from onLoadMore and reports the error
			// for that page.
			if (isUpPulling) {
				mPageIndex--;
				isUpPulling = false;
				mRecyclerView.onLoadError(mPageIndex);
			}
			onCompleteLoadAsyncTask();
			displayNetworkUnavailable(mRootView);
		}
	}

	@Override
	public boolean isNeedDisplayNetworkUnavailable() {
		return true;
	}

	/**
	 * 加载回答列表AsyncTask
	 */
	public static class AnswerListLoadAsyncTask extends
			FragmentAsyncTask<FragmentAnswerList, String, Void, AnswerList> {

		public AnswerListLoadAsyncTask(FragmentAnswerList activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute(FragmentAnswerList activity) {
			super.onPreExecute(activity);
			// The loading control shows only for a request that is not load-more and only when the
			// swipe spinner is not already visible.
			if (!activity.isUpPulling
					&& (activity.mSwipeRefreshLayout == null || (activity.mSwipeRefreshLayout != null && !activity.mSwipeRefreshLayout
							.isRefreshing()))) {
				activity.showLoadingControl();
			}
		}

		@Override
		protected AnswerList doInBackground(
				FragmentAnswerList activity, String... params) {
			AnswerList rt = null;
			// Any exception is printed and leaves rt null, which onPostExecute handles the same as
			// an empty page.
			try {
				rt = BizInterlocution.getInstance().getAnswerList(activity.mPageIndex + 1, activity.mPageSize);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return rt;
		}

		@Override
		protected void onPostExecute(FragmentAnswerList activity,
				AnswerList result) {
			super.onPostExecute(activity, result);
			// Returns before dismissing anything when isActivityAvaiable reports false.
			if (!activity.isActivityAvaiable()) {
				return;
			}
			activity.dismisLoadingControl();
			if (activity.isAdded()) {
				if (result != null && result.resultList != null
						&& result.resultList.size() > 0) {
					activity.bindData(result);
				} else if (activity.isUpPulling) {
					activity.mPageIndex--;
					activity.isUpPulling = false;
					activity.mRecyclerView.onLoadError(activity.mPageIndex);
				} else {
					// A null or empty result outside load-more clears the whole list and shows the
					// empty view.
					activity.emptyView();
				}
				activity.onCompleteLoadAsyncTask();
			}
		}
	}

	public void onCompleteLoadAsyncTask() {
		if (mSwipeRefreshLayout != null) {
			// The spinner is turned off 200 ms later, not at once.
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
		if (mSwipeRefreshLayout != null)
		{
			// During a load-more, the pull gesture starts no new request. The spinner stays on
			// until the running task completes and calls onCompleteLoadAsyncTask.
			if (mSwipeRefreshLayout != null && isUpPulling) {
				mSwipeRefreshLayout.setRefreshing(true);
			} else {
				mPageIndex = 0;
				isLoadFinish = false;
				mRecyclerView.removeFooterView(footView);
				loadData();
			}
		}
	}

	/**
	 * 跳转到网页详情
	 * 
	 * @param url
	 * @param activityId
	 */
	public void jumpToUrl(String url, String activityId) {
		// Uses the same http/https filter and activityId handling as the adapter's jumpToUrl, but
		// always opens the URL directly through HybridFacade, with a title read from resources.
		if (TextUtils.isEmpty(activityId)) {
			activityId = "";
		}
		if (!TextUtils.isEmpty(url)
				&& (url.toLowerCase().startsWith("http://") || url
						.toLowerCase().startsWith("https://"))) {
			if (getActivity() != null
					&& getActivity() instanceof ActivityParentBase) {
				((ActivityParentBase) getActivity()).saveActivityId(activityId);
			}
			HybridFacade
					.getInstance()
					.jump2Url(
							getContext(),
							url,
							getResources().getString(
									R.string.otp_notice_center_detail_title),
							new PageTrackInfo(url, activityId), null, true,
							false, 0, null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the list from the first page, unless a load-more is running.
		onRefresh();
	}

}
