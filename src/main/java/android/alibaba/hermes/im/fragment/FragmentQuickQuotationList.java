/*
 * Shows a paged list of knock items in a RecyclerView with pull-to-refresh and load-more. Each
 * page is fetched by a background GetKnockList task from BizKnock and handed back to
 * onRequestQuickQuotationList on the main thread. The shared fields mStartRow, isLoadingMore and
 * isDownPulling let only one request run at a time and decide whether a page replaces or extends
 * the adapter list. Every request also asks the host ActivityQuickQuotationList to reload its
 * filter. KnockPresenter callbacks update read and reply flags on items already shown, and a tap
 * opens the detail page.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.activity.ActivityQuickQuotationList;
import android.alibaba.hermes.msgbox.adapter.AdapterQuickQuotation;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class FragmentQuickQuotationList extends FragmentParentBase implements KnockPresenter.OnKnockMessageStateChangeListener, SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {
    /**
     * Sent as the row count of every request and used as the step for mStartRow.
     */
    private final int PAGE_SIZE = 10 ;
    private SwipeRefreshLayout mSwipeRefreshLayout ;
    private RecyclerViewExtended mRecyclerViewExtended ;
    /**
     * Row offset of the page being requested: 0 means the result replaces the adapter list, any
     * larger value means it is appended.
     */
    private int mStartRow ;
    private AdapterQuickQuotation mQuickQuotationAdapter ;
    /**
     * While true, onRefresh and onLoadMore both ignore new requests; cleared when the result
     * arrives.
     */
    private boolean isLoadingMore ;
    /**
     * Same role as isLoadingMore, but for a reload from the first row.
     */
    private boolean isDownPulling ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static FragmentQuickQuotationList newInstance(){
        FragmentQuickQuotationList fragment = new FragmentQuickQuotationList() ;
        Bundle args = new Bundle() ;
        fragment.setArguments(args);
        return fragment ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mCurrentView = inflater.inflate(R.layout.fragment_quick_quotation, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout)mCurrentView.findViewById(R.id.fg_quick_quotation_swipe) ;
        mRecyclerViewExtended = (RecyclerViewExtended)mCurrentView.findViewById(R.id.fg_quick_quotation_rv) ;
        LinearLayoutManager llm = new LinearLayoutManager(getActivity()) ;
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewExtended.setLayoutManager(llm);
        mQuickQuotationAdapter = new AdapterQuickQuotation(getActivity()) ;
        mRecyclerViewExtended.setAdapter(mQuickQuotationAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerViewExtended.setOnLoadMoreListener(this);
        mQuickQuotationAdapter.setOnItemClickListener(this);

        // The KnockPresenter singleton keeps this listener until onDestroyView removes it, so
        // callbacks only reach a fragment that has views.
        KnockPresenter.getInstance().addKnockMessageStateChangeListener(this);
        return mCurrentView ;
    }

    @Override
    public void onDestroyView() {
        KnockPresenter.getInstance().removeKnockMessageStateChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks the spinner colour to match the app style.
        if(HermesConstants.isSellerAppStyle()) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.md_material_blue_800);
        }else {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        }
        // Posting lets setRefreshing run once the layout is attached, while the first request
        // starts at once below.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // First load, starting from row 0.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // Skipped while either kind of request is in flight, so pages cannot arrive out of order
        // or twice.
        if(!isLoadingMore && !isDownPulling) {
            isDownPulling = true ;
            // Reset to the first page, so the result replaces whatever the adapter holds.
            mStartRow = 0 ;
            requestQuickQuotationList();
            refreshTitleType();
        }
    }

    /**
     * Reloads from the first row with the spinner shown, but only when the activity is alive and
     * no refresh spinner is already showing.
     */
    public void switchTitleRefresh(){
        if(null != getActivity() && !getActivity().isFinishing()) {
            if (null != mSwipeRefreshLayout && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if(!isLoadingMore && !isDownPulling) {
            isLoadingMore = true ;
            // Moves to the next page before requesting, e.g. 0 becomes 10, so rows 10 to 19 are
            // asked for.
            mStartRow += PAGE_SIZE ;
            requestQuickQuotationList();
            refreshTitleType();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the detail page for the tapped item's knock id as a string, then logs an
        // item_click event.
        KnockListBean knockListBean = mQuickQuotationAdapter.getItem(position) ;
        if(null != knockListBean && null != mQuickQuotationAdapter) {
            Intent intent = AliSourcingHermesRouteImpl.getInstance().jumpToPageKnockMessageDetail(getActivity(), String.valueOf(knockListBean.getKnockId()), null) ;
            startActivity(intent);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "item_click", "", 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * Starts a new GetKnockList each call; it reads mStartRow when it runs in the background.
     */
    public void requestQuickQuotationList(){
        new GetKnockList().execute(2) ;
    }

    /**
     * Ignored once the activity is gone or finishing; otherwise it ends the request by hiding the
     * spinner and clearing both flags.
     */
    public void onRequestQuickQuotationList(ArrayList<KnockListBean> arrayList) {
        if(null != getActivity() && !getActivity().isFinishing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            isLoadingMore = false;
            isDownPulling = false;
            // A null list means the request failed, an empty one means no more rows.
            if (null == arrayList || arrayList.size() == 0) {
                // A later page with no rows rolls the offset back, e.g. 10 to 0, so the next
                // load-more asks for the same rows again.
                if (mStartRow > 0) {
                    mStartRow -= PAGE_SIZE ;
                } else if (null != arrayList) {
                    mQuickQuotationAdapter.setArrayList(arrayList);
                }
                return;
            }

            if (mStartRow == 0) {
                mQuickQuotationAdapter.setArrayList(arrayList);
            } else {
                mQuickQuotationAdapter.addArrayList(arrayList);
            }

            // Lets the list decide from offset, page size and returned count whether more rows
            // remain.
            mRecyclerViewExtended.onLoadCompletedAction(mStartRow, PAGE_SIZE, arrayList.size());
        }
    }

    @Override
    public void onKnockMessageRead(String knockId) {
        refreshTitleType();
        boolean needNotify = false ;
        int size = mQuickQuotationAdapter.getArrayList().size() ;
        for(KnockListBean knockListBean : mQuickQuotationAdapter.getArrayList()) {
            if(String.valueOf(knockListBean.getKnockId()).equals(knockId)) {
                needNotify = true ;
                knockListBean.setReadStatus(true);
                break ;
            }
        }

        if(needNotify) {
            mQuickQuotationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKnockMessageReply(String knockId) {
        refreshTitleType();
        boolean needNotify = false ;
        int size = mQuickQuotationAdapter.getArrayList().size() ;
        for(KnockListBean knockListBean : mQuickQuotationAdapter.getArrayList()) {
            if(String.valueOf(knockListBean.getKnockId()).equals(knockId)) {
                needNotify = true ;
                knockListBean.setReplyStatus(true);
                break ;
            }
        }

        if(needNotify) {
            mQuickQuotationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("QuickQuotaionList") ;
        }
        return mPageTrackInfo ;
    }

    /**
	 *	获取报价请求列表的异步Task
	 *
	 */
	class GetKnockList extends AsyncTask<Void, Void, ArrayList<KnockListBean>> {

		/**
		 * Any exception, including a failed cast of the host activity, is printed and yields null,
		 * which the result handler treats as a failed request.
		 */
		@Override
		protected ArrayList<KnockListBean> doInBackground(Void... arg0) {
			ArrayList<KnockListBean> arrayList = null;
			try {
				arrayList = BizKnock.getInstance().getKnockList(getActivity(), ((ActivityQuickQuotationList)getActivity()).getType(), String.valueOf(mStartRow), String.valueOf(PAGE_SIZE)) ;
			} catch (InvokeException e) {
				e.printStackTrace();
			} catch (ServerStatusException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return arrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<KnockListBean> arrayList) {
			super.onPostExecute(arrayList);
			onRequestQuickQuotationList(arrayList);
		}
	}

    /**
     * Does nothing unless the fragment is attached to an ActivityQuickQuotationList.
     */
    private void refreshTitleType(){
        if(null != getActivity() && getActivity() instanceof ActivityQuickQuotationList) {
            ((ActivityQuickQuotationList) getActivity()).requestGetKnockListFilter();

        }
    }

}
