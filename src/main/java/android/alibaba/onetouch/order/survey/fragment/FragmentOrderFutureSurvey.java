/*
 * Shows a survey list of upcoming features that the user can star, loading the list in the
 * background and posting likes optimistically. asyncData starts a ListTask when the network is up
 * and no list task is running. It runs after the activity is created and on refresh, both with a
 * loading indicator, and on each resume without one; the task's result reaches bindData. A star
 * tap from the adapter arrives in onStarClicked, which marks the item liked, raises its count,
 * updates the row and starts a LikeTask, and onStarResult undoes those changes when the server
 * call fails. Both tasks hand their results to the fragment only while isActivityAvaiable returns
 * true.
 */
package android.alibaba.onetouch.order.survey.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.survey.adapter.AdapterOrderFuture;
import android.alibaba.onetouch.order.survey.sdk.biz.BizSurvey;
import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.FragmentAsyncTask;

public class FragmentOrderFutureSurvey extends FragmentParentBase
      implements AdapterOrderFuture.OnStarClickListener {
    
    private View mRootView;
    private AdapterOrderFuture mAdapterOrderFuture;
    private RecyclerViewExtended mRecyclerView;
    private ListTask mListTask;
    
    /**
     * Fetches the feature list off the main thread; mShowLoading decides whether the loading
     * control is shown before the call.
     */
    static class ListTask extends
                          FragmentAsyncTask<FragmentOrderFutureSurvey, String, String, ArrayList<FutureList.FutureInfo>> {

        boolean mShowLoading;

        public ListTask(FragmentOrderFutureSurvey fragmentOrderFutureSurvey, boolean showLoading) {
            super(fragmentOrderFutureSurvey);
            mShowLoading = showLoading;
        }
        
        @Override
        protected void onPreExecute(FragmentOrderFutureSurvey context) {
            super.onPreExecute(context);
            if(mShowLoading) {
                context.showLoadingControl();
            }
        }
        
        @Override
        protected ArrayList<FutureList.FutureInfo> doInBackground(FragmentOrderFutureSurvey context,
                                                                  String... params) {
            // Either exception is printed and the task returns null, so the list already on screen
            // stays as it was.
            try {
                return BizSurvey.getInstance().listOneTouchFutures();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(FragmentOrderFutureSurvey context,
                                     ArrayList<FutureList.FutureInfo> futureInfos) {
            super.onPostExecute(context, futureInfos);
            // The loading control is dismissed even when it was never shown, and before the
            // activity check.
            context.dismisLoadingControl();
            if(context.isActivityAvaiable()) {
                context.bindData(futureInfos);
            }
        }
    }
    
    /**
     * Sends one like for mFutureInfo. The row and star views are held weakly, so a pending request
     * does not keep them from being garbage collected; if they are gone when a like fails,
     * onStarResult refreshes the adapter instead.
     */
    static class LikeTask extends
                          FragmentAsyncTask<FragmentOrderFutureSurvey, String, String, Boolean> {

        private WeakReference<View> mParentViewRef;
        private WeakReference<View> mViewRef;
        private FutureList.FutureInfo mFutureInfo;
        private View.OnClickListener mOnClickListener;

        public LikeTask(FragmentOrderFutureSurvey fragmentOrderFutureSurvey,View parentView,
                        View view,
                        FutureList.FutureInfo futureInfo,View.OnClickListener onClickListener) {
            super(fragmentOrderFutureSurvey);
            mParentViewRef = new WeakReference<View>(parentView);
            mViewRef = new WeakReference<View>(view);
            mFutureInfo = futureInfo;
            mOnClickListener = onClickListener;
        }

        @Override
        protected Boolean doInBackground(FragmentOrderFutureSurvey context,
                                                                  String... params) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            try {
                return BizSurvey.getInstance().likeOneTouchFuture(mFutureInfo.id);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // A null result is treated by onStarResult the same as false, as a failed like.
            return null;
        }

        @Override
        protected void onPostExecute(FragmentOrderFutureSurvey context,
                                     Boolean isSuccess) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            super.onPostExecute(context, isSuccess);
            if(context.isActivityAvaiable()) {
                context.onStarResult(mParentViewRef.get(),mViewRef.get(),mFutureInfo,mOnClickListener,isSuccess);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        mAdapterOrderFuture = new AdapterOrderFuture(getActivity());
        mAdapterOrderFuture.setOnStarClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The root view is built once and kept, so the header is added a single time and later
        // calls return the same view.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_order_future_survey,container,false);
            mRecyclerView = (RecyclerViewExtended)mRootView.findViewById(R.id.id_recycler_view_frag_order_future_survey);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapterOrderFuture);
            mRecyclerView.addHeaderView(inflater.inflate(R.layout.header_order_future_survey,mRecyclerView,false));
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display onActivityCreated and onResume both call asyncData; the second call
        // starts no new task while the first is still RUNNING.
        asyncData(false);
    }

    private void asyncData(boolean showLoading){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(isNetworkConnected()) {
            // A task that has finished or was never started is replaced, so two list requests
            // never run at once.
            if (mListTask == null || mListTask.getStatus() != AsyncTask.Status.RUNNING) {
                mListTask = new ListTask(this, showLoading);
                mListTask.execute(2);
            }
        }else{
            // Offline, no task starts and displayNetworkUnavailable is called on the root view.
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        asyncData(true);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderSurvey", "S01");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        // Reports true only while the adapter holds no items, whether its list is null or empty.
        return mAdapterOrderFuture.getArrayList() == null || mAdapterOrderFuture.getArrayList().isEmpty() ;
    }

    void bindData(ArrayList<FutureList.FutureInfo> futureInfos){
        // A null or empty result leaves the current adapter contents in place.
        if(futureInfos != null && !futureInfos.isEmpty()){
            mAdapterOrderFuture.setArrayList(futureInfos);
        }
    }

    /**
     * Only failures are handled here: a success keeps the optimistic state set by onStarClicked.
     * On failure the item is reverted, for example a count raised from 5 to 6 drops back to 5. If
     * the star view still carries this item as its tag, the row is patched directly and the
     * holder's click listener restored. If the row was recycled for another item or collected,
     * notifyDataSetChanged rebinds the rows from the reverted data.
     */
    void onStarResult(View parentView,View view,FutureList.FutureInfo futureInfo,View.OnClickListener onClickListener,Boolean isSuccess){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(isSuccess == null || !isSuccess) {
            showToastMessage(R.string.severerror, Toast.LENGTH_SHORT);
            futureInfo.liked = false;
            futureInfo.likeCount--;
            if (view != null && view.getTag() == futureInfo) {
                if (parentView != null) {
                    ((TextView) parentView.findViewById(R.id.id_count_item_order_future_survey)).setText(String.valueOf(futureInfo.likeCount));
                    ((ImageView)parentView.findViewById(R.id.id_star_item_order_future_survey)).setImageResource(R.drawable.ic_star_unselected);
                }
                view.setOnClickListener(onClickListener);
            } else {
                mAdapterOrderFuture.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onStarClicked(final View parentView, final View view, final FutureList.FutureInfo model, final View.OnClickListener onClickListener) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The tap is tracked before the network check, so offline taps are counted too.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FutureFavor", "futureName=" + model.futureName, 0);
        if(isNetworkConnected()){
            // Optimistic update: the item and row change at once, and the star's listener is
            // removed so repeated taps cannot send duplicate likes; onStarResult later reverts
            // them if the LikeTask fails.
            model.liked = true;
            model.likeCount++;
            view.setOnClickListener(null);
            ((TextView) parentView.findViewById(R.id.id_count_item_order_future_survey)).setText(String.valueOf(model.likeCount));
            ((ImageView)parentView.findViewById(R.id.id_star_item_order_future_survey)).setImageResource(R.drawable.ic_star_selected);
            new LikeTask(this,parentView,view,model,onClickListener).execute(2);
        }else{
            // Offline taps change nothing apart from this toast.
            showToastMessage(R.string.messenger_networknot,Toast.LENGTH_SHORT);
        }
    }

}
