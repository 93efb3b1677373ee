/*
 * Loads one business flow's detail in the background and shows it as a header row plus a timeline
 * of status steps. The id and type arrive as arguments from newInstance. onActivityCreated,
 * pull-to-refresh and onCallRefreshAction all go through asyncData, which starts a
 * FlowStatusLoadAsyncTask unless one is already running. The task fetches a FlowDetail from
 * BizFlow. bindData then sets the host's title from the first page title, setFlowStatusData turns
 * the detail into display items, and the adapter receives that list; the empty view is shown
 * instead when no detail came back.
 */
package android.alibaba.onetouch.biz.flow.fragment;

import android.alibaba.onetouch.biz.flow.adapter.AdapterFlowStatus;
import android.alibaba.onetouch.biz.flow.constants.AnalyticsPageInfoConstants;
import android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.biz.flow.sdk.biz.BizFlow;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowStatusDisplayItem;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FormElementsBean;
import android.alibaba.onetouch.biz.flow.sdk.pojo.StatusFlowBean;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.TimeUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

import unnamed.FragmentAsyncTask;

public class FragmentFlowStatus extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerViewExtended mRecyclerViewFlowStatus;
    private AdapterFlowStatus mAdapterFlowStatus;


    private String mBizId;

    private String mBizType;


    private View mEmptyView;
    private TextView mEmptyViewText;
    private View mRootView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Last detail accepted by bindData; setFlowStatusData reads this field rather than a
     * parameter, so it must be assigned first.
     */
    private FlowDetail mFlowDetail;

    /**
     * Created on the first load, then cleared and refilled on each later load before being handed
     * to the adapter.
     */
    private ArrayList<FlowStatusDisplayItem> mFlowStatusDisplayItemList;

    /**
     * Latest load task, kept so asyncData can skip a new load while this one is still running.
     */
    private FlowStatusLoadAsyncTask mFlowStatusTask;


    /**
     * Host callback for the title, set by the activity after newInstance; when it is null no title
     * is set.
     */
    private FragmentFlowStatusSupport fragmentFlowStatusSupport;

    public interface FragmentFlowStatusSupport {

        /**
         * set activity's title
         * @param str
         */
        public void setActivityTitle(String str);
    }

    public FragmentFlowStatusSupport getFragmentFlowStatusSupport() {
        return fragmentFlowStatusSupport;
    }

    public void setFragmentFlowStatusSupport(FragmentFlowStatusSupport fragmentFlowStatusSupport) {
        this.fragmentFlowStatusSupport = fragmentFlowStatusSupport;
    }

    /**
     * No-argument constructor for system recreation; newInstance supplies the id and type.
     */
    public FragmentFlowStatus() {
    }

    /**
     * Storing the values as arguments rather than fields keeps them across fragment recreation;
     * onCreate reads them back.
     */
    public static FragmentFlowStatus newInstance(String bizId, String bizType) {
        Bundle args = new Bundle();

        args.putString(IntentExtrasNamesConstants._BIZ_ID, bizId);

        args.putString(IntentExtrasNamesConstants._BIZ_TYPE, bizType);

        FragmentFlowStatus fragmentFlowStatus = new FragmentFlowStatus();
        fragmentFlowStatus.setArguments(args);

        return fragmentFlowStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Without arguments the id and type stay null and are passed to the fetch as null.
        if(bundle != null) {
            mBizId = bundle.getString(IntentExtrasNamesConstants._BIZ_ID);
            mBizType = bundle.getString(IntentExtrasNamesConstants._BIZ_TYPE);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_FLOW_STATUS, AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_FLOW_STATUS_ROUTE_ID);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        asyncData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built only once and cached, so a later call returns the same root, adapter
        // and list without inflating again.
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_status, container, false);
            mEmptyView = mRootView.findViewById(R.id.layout_no_item);

            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The spinner colour follows the app style: one standard colour for the seller style,
            // another for every other style.
            if(AppTypeHelper.isSellerAppStyle()) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
            } else {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            }


            mRecyclerViewFlowStatus = (RecyclerViewExtended) mRootView.findViewById(R.id.id_recycler_view_order_status);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerViewFlowStatus.setLayoutManager(mLayoutManager);
            mAdapterFlowStatus = new AdapterFlowStatus(getActivity());
            mRecyclerViewFlowStatus.setAdapter(mAdapterFlowStatus);
            DefaultItemAnimator mDefaultItemAnimator = new DefaultItemAnimator();
            mRecyclerViewFlowStatus.setItemAnimator(mDefaultItemAnimator);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first load starts here, after onCreateView, because the task's onPreExecute uses
        // mEmptyView.
        super.onActivityCreated(savedInstanceState);
        asyncData();
    }

    private void asyncData(){
        if(isNetworkConnected()){
            // Only a task in the RUNNING state blocks a new load; a PENDING or FINISHED task is
            // replaced by a new one.
            if(mFlowStatusTask == null || mFlowStatusTask.getStatus() != AsyncTask.Status.RUNNING) {
                mFlowStatusTask = new FlowStatusLoadAsyncTask(this);
                mFlowStatusTask.execute(2);
            }
        }else{
            // With no network, no task starts; the base class shows its unavailable state inside
            // mRootView.
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    /**
     * Removes every row and shows the no-item view; does nothing before onCreateView has created
     * the adapter.
     */
    private void emptyView(){
        if(mAdapterFlowStatus != null) {
            mAdapterFlowStatus.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindData(FlowDetail mFlowDetail) {
        // A null detail, from a failed or empty fetch, or an unavailable activity clears the list
        // instead of binding.
        if(mFlowDetail == null || !isActivityAvaiable()) {
            emptyView();
            return;
        }

        this.mFlowDetail = mFlowDetail;

        // Only the first page title is used, and only when the host has set a callback.
        if(fragmentFlowStatusSupport != null && this.mFlowDetail.pageTitles != null && !this.mFlowDetail.pageTitles.isEmpty()){
            fragmentFlowStatusSupport.setActivityTitle(this.mFlowDetail.pageTitles.get(0));
        }

        // setFlowStatusData reads this.mFlowDetail, which is why the field is assigned first.
        // Since that detail is non-null here, the list always exists afterwards and holds at least
        // the header item.
        setFlowStatusData();
        if(mFlowStatusDisplayItemList != null){
            if(mAdapterFlowStatus != null)
                mAdapterFlowStatus.setArrayList(this.mFlowStatusDisplayItemList);
            mEmptyView.setVisibility(View.GONE);
        }else{
            emptyView();
        }

    }


    /**
     * A static nested class has no implicit reference to the fragment; the fragment is passed to
     * the base class and handed back as the first argument of each callback.
     */
    public static class FlowStatusLoadAsyncTask extends FragmentAsyncTask<FragmentFlowStatus,String,Void,FlowDetail> {

        public FlowStatusLoadAsyncTask(FragmentFlowStatus userinfoFragment) {
            super(userinfoFragment);
        }

        @Override
        protected void onPreExecute(FragmentFlowStatus flowStatus) {
            super.onPreExecute(flowStatus);
            // A pull-to-refresh already shows its own spinner, so the empty view is hidden and the
            // loading control shown only for other loads.
            if (flowStatus.mSwipeRefreshLayout == null || !flowStatus.mSwipeRefreshLayout.isRefreshing()) {
                flowStatus.mEmptyView.setVisibility(View.GONE);
                flowStatus.showLoadingControl();
            }
        }

        @Override
        protected FlowDetail doInBackground(FragmentFlowStatus flowStatus, String... params) {
            FlowDetail flowDetail = null;
            try {
                    flowDetail = BizFlow.getInstance().getMOneTouchFlowDetail(flowStatus.mBizId, flowStatus.mBizType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flowDetail;
        }

        @Override
        protected void onPostExecute(FragmentFlowStatus flowStatus, FlowDetail mFlowDetail) {
            super.onPostExecute(flowStatus, mFlowDetail);
            // Returns early when no fragment is supplied, so nothing is touched.
            if(flowStatus == null) {
                return;
            }
            // The order is: hide the loading control, bind the data, then stop the refresh
            // spinner.
            flowStatus.dismisLoadingControl();
            flowStatus.bindData(mFlowDetail);
            flowStatus.onCompleteLoadAsyncTask();
        }
    }

    /**
     * 刷新完毕
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // The spinner is switched off 200 ms after loading completes, not at once.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            },200);
        }
    }

    /**
     * Builds the display list from mFlowDetail: one header item first, then one item per status
     * step, in the order the detail lists them.
     */
    private void setFlowStatusData(){

        if(mFlowDetail != null){
            if(mFlowStatusDisplayItemList == null){
                mFlowStatusDisplayItemList = new ArrayList<>();
            }else{
                mFlowStatusDisplayItemList.clear();
            }

            // The header item is added even without base info, in which case its key and value
            // stay null.
            FlowStatusDisplayItem mFlowStatusDisplayItem1 = new FlowStatusDisplayItem();

            if(mFlowDetail.baseInfo != null && mFlowDetail.baseInfo.formEles != null){
                mFlowStatusDisplayItem1.headerBaseInfoKey = mFlowDetail.baseInfo.name + ":";

                StringBuilder builder = new StringBuilder();
                // Each element adds its name, then its value, then the 、 separator. For elements
                // A/1 and B/2 the builder holds A1、B2、, and the stored value after trimming the
                // last character is A1、B2; an empty element list stores an empty string.
                for(FormElementsBean formEle : mFlowDetail.baseInfo.formEles) {
                    builder.append(formEle.getName());
                    builder.append(formEle.getValue());
                    builder.append("、");
                }

                // drop the trailing separator
                mFlowStatusDisplayItem1.headerBaseInfoValue = builder.length() > 0 ? builder.substring(0,builder.length() - 1).toString() : "";
            }

            mFlowStatusDisplayItemList.add(mFlowStatusDisplayItem1);

            if(mFlowDetail.statusFlow != null){
                int total = mFlowDetail.statusFlow.size();
                if(total >0){
                    int index = 1;
                    for(StatusFlowBean bean : mFlowDetail.statusFlow){
                        FlowStatusDisplayItem mFlowStatusDisplayItem2 = new FlowStatusDisplayItem();
                        // Position decides the row type. With three steps, index 1 is START, 2 is
                        // MIDDLE and 3 is END. With a single step the index 1 check wins, so the
                        // only row is START and there is no END row.
                        if(index == 1){
                            mFlowStatusDisplayItem2.type = FlowStatusDisplayItem.FLOW_STATUS_START;
                        }else if(index == total){
                            mFlowStatusDisplayItem2.type = FlowStatusDisplayItem.FLOW_STATUS_END;
                        }else{
                            mFlowStatusDisplayItem2.type = FlowStatusDisplayItem.FLOW_STATUS_MIDDLE;
                        }

                        mFlowStatusDisplayItem2.eventCode = bean.eventCode;
                        mFlowStatusDisplayItem2.eventDesc = bean.eventDesc;
                        // Date and time come from the same timestamp; the time uses hours and
                        // minutes on a 24-hour clock.
                        mFlowStatusDisplayItem2.eventDate = TimeUtil.convertDisplayFreecallWeekTime(bean.eventTimeStamp);
                        mFlowStatusDisplayItem2.eventTime = TimeUtil.convertLongFormat("HH:mm", bean.eventTimeStamp);
                        mFlowStatusDisplayItem2.eventName = bean.eventName;
                        mFlowStatusDisplayItemList.add(mFlowStatusDisplayItem2);
                        ++index;
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null){
            asyncData();
        }
    }

}
