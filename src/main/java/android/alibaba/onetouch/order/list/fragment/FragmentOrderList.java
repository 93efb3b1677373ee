/*
 * Shows a paged list of orders for one status filter, with a status spinner placed in the host
 * activity's toolbar, pull-to-refresh, load-more, and per-row action buttons. A list request runs
 * in OrderListLoadAsyncTask, and bindData turns its result into adapter rows. A status request
 * runs in OrderStatusLoadAsyncTask, and setOrderStatusFilter turns its result into spinner
 * entries. mPageIndex, isUpPulling, isTouched and mBillState are shared between the UI callbacks
 * and the tasks, so a new request starts only when the previous one of the same kind is not
 * running. Remind buttons get countdowns kept in mTimeMap by row position, and these are cancelled
 * on every successful list load and on destroy.
 */
package android.alibaba.onetouch.order.list.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.alibaba.onetouch.order.detail.sdk.biz.BizOrderDetail;
import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.list.activity.ActivitySignLetter;
import android.alibaba.onetouch.order.list.adapter.AdapterOrderList;
import android.alibaba.onetouch.order.list.adapter.AdapterOrderListSpinner;
import android.alibaba.onetouch.order.list.listener.OnOrderClickListener;
import android.alibaba.onetouch.order.list.presenter.OrderListRemindTime;
import android.alibaba.onetouch.order.list.sdk.biz.BizOrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderListDisplayItem;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.FragmentAsyncTask;

/**
 * Acts as the listener for row buttons, swipe refresh, spinner selection, load-more and item
 * clicks, so every user action on the list comes back into this one fragment.
 */
public class FragmentOrderList extends FragmentParentBase implements OnOrderClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemSelectedListener,
        RecyclerViewExtended.OnLoadMoreListener,
        OnItemClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewOrderList;
    private View mRootView;
    private AdapterOrderList mAdapterOrderList;
    /**
     * Zero-based page number; the request offset is mPageIndex * mPageSize, so page 2 with size 20
     * asks for items 40 to 59.
     */
    public int mPageIndex = 0;
    public int mPageSize = 20;
    /**
     * True while a refresh or load-more request is pending; bindData clears it, and so does
     * asyncData when offline. onLoadMore and onRefresh check it so a second request does not
     * start.
     */
    public boolean isUpPulling = false;
    private OrderListLoadAsyncTask mOrderListTask;
    /**
     * Status code sent with every list request; it is replaced by the "billState" argument in
     * onCreate and by spinner selections in onItemSelected.
     */
    private String mBillState = "QUERY_ALL";
    private int role = 1;
    /**
     * Remind countdowns keyed by adapter position; it is replaced by an empty map on each
     * successful list load, after the old timers are cancelled.
     */
    private HashMap<Integer, OrderListRemindTime> mTimeMap;
    private Button mStatusButton;
    private OrderStatusLoadAsyncTask mOrderStatusesTask;
    private ArrayList<OrderStatus> mOrderStatuses;
    /**
     * Backing list of the spinner adapter; it starts with one placeholder entry and is refilled in
     * place from mOrderStatuses, so spinner positions match mOrderStatuses indexes once statuses
     * have loaded.
     */
    private ArrayList<OrderStatus> statusFilter;

    private AdapterOrderListSpinner mAdapterSection;

    private Spinner orderStatusSpinner;
    private TextView mEmptyViewText;

    private RelativeLayout rl_order_status_select;

    /**
     * Spinner position of the active status, set from the arguments match or a user selection;
     * bindData reads it to refresh that spinner entry.
     */
    private int currentStatusIndex = 0;
    /**
     * Set when a spinner selection starts a reload and cleared in bindData, so further selections
     * are ignored until that list result arrives.
     */
    private boolean isTouched = false;
    private View mEmptyView;
    private View mView;
    /**
     * Adapter position of the last row acted on, set by item clicks and status buttons;
     * onActivityResult attaches a countdown to this position.
     */
    private int mPosition;
    /**
     * True when the fragment got arguments, which makes setOrderStatusFilter preselect the spinner
     * entry matching mBillState.
     */
    private Boolean mStateSlect = false;

    public HashMap<Integer,OrderListRemindTime> getTimeMap() {
        return mTimeMap;
    }

    /**
     * role starts at 1 and becomes 0 in the seller app style; nothing sets it back, so once 0 it
     * stays 0. bindData stores it in each row, and onCreateView uses it to choose the refresh
     * colours.
     */
    public int getRole() {

        if (AppTypeHelper.isSellerAppStyle()) {
            role = 0;
        }
        return role;
    }

    private MessgaeNoticeAsyncTask mMessgaeNoticeAsyncTask;

    private Boolean mIsFullScreen = false;

    /**
     * Packs the initial status code and full-screen flag into the arguments, which onCreate reads
     * back and which are kept when the fragment is recreated.
     */
    public static FragmentOrderList newInstance(String billState, Boolean isfullScreen) {
        Bundle args = new Bundle();
        args.putString("billState", billState);
        args.putBoolean("isfullScreen", isfullScreen);
        FragmentOrderList mFragmentOrderList = new FragmentOrderList();
        mFragmentOrderList.setArguments(args);
        return mFragmentOrderList;
    }

    private LayoutInflater mInflater;

    /**
     * Builds the list adapter and the toolbar header with its spinner before any view exists,
     * because the header is added to the activity's toolbar rather than to this fragment's layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mBillState = args.getString("billState");
            mIsFullScreen = args.getBoolean("isfullScreen");
            mStateSlect = true;
        }
        mAdapterOrderList = new AdapterOrderList(getActivity(), this);
        mAdapterOrderList.setOnOrderClickListener(this);
        mInflater = LayoutInflater.from(getActivity());

        rl_order_status_select = (RelativeLayout) mInflater.inflate(R.layout.view_action_bar_list_selector_md, null);

        orderStatusSpinner = (Spinner) rl_order_status_select.findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        if (mAdapterSection == null) {
            mAdapterSection = new AdapterOrderListSpinner(getActivity(), orderStatusSpinner);
        }
        orderStatusSpinner.setAdapter(mAdapterSection);


        // A single placeholder entry, titled with the page name and a count of 0, fills the
        // spinner until the real statuses replace it.
        statusFilter = new ArrayList<>();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.stateName = getResources().getString(R.string.otp_order_list_page_name);
        orderStatus.stateCount = 0;
        statusFilter.add(orderStatus);
        mAdapterSection.setArrayList(statusFilter);
        mTimeMap = new HashMap<Integer, OrderListRemindTime>();

    }

    /**
     * The toolbar header is added on every resume, not once, so it is attached again when the
     * fragment comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    /**
     * A null or empty result keeps the placeholder entry. In both cases the adapter is notified
     * and the selection listener is attached.
     */
    private void setOrderStatusFilter(ArrayList<OrderStatus> orderStatuses) {
        mOrderStatuses = orderStatuses;
        if (mOrderStatuses != null && mOrderStatuses.size() > 0) {
            statusFilter.clear();
            for (OrderStatus orderStatus : mOrderStatuses) {
                statusFilter.add(orderStatus);
            }

            //设置进入的界面状态（默认）
            if(mStateSlect)
            {
                for(int i= 0;i < mOrderStatuses.size() ;i++)
                {
                    if(mOrderStatuses.get(i).stateCode.equals(mBillState))
                    {
                        currentStatusIndex = i;
                        orderStatusSpinner.setSelection(i);
                    }
                }
            }


        }

        mAdapterSection.notifyDataSetChanged();

        orderStatusSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Attaches the spinner header at the left of the toolbar with wrap-content size, and does
     * nothing if there is no toolbar.
     */
    private void initActionBar() {
        try {
            Toolbar.LayoutParams tempLp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.LEFT);

            Toolbar toolbar = getSupportToolbar();
            if (toolbar != null) {
                toolbar.addView(rl_order_status_select, tempLp);
            }
        } catch (Throwable throwable) {
            // Anything thrown while adding the header, for example when it already has a parent
            // from an earlier resume, is printed and ignored.
            throwable.printStackTrace();
        }
    }

    /**
     * The header sits in the activity toolbar, not inside this fragment's view, so it must be
     * hidden and shown here along with the fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (hidden) {
                rl_order_status_select.setVisibility(View.GONE);
            } else {
                rl_order_status_select.setVisibility(View.VISIBLE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * The view tree is built only once and reused, so the listeners, adapter and layout settings
     * below keep their state when the view is requested again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {

            mRootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            mEmptyView = mRootView.findViewById(R.id.layout_no_item);
            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            if (getRole() == 0) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
            } else {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            }

            mRecyclerViewOrderList = (RecyclerViewExtended) mRootView.findViewById(R.id.id_recycler_view_order_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
            mRecyclerViewOrderList.setLayoutManager(layoutManager);
            mRecyclerViewOrderList.setAdapter(mAdapterOrderList);
            mRecyclerViewOrderList.setOnLoadMoreListener(this);
            mRecyclerViewOrderList.setItemAnimator(new DefaultItemAnimator());

            mRecyclerViewOrderList.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);

            // In full-screen mode the root fills its parent with a bottom margin computed from 0
            // dp.
            if (mIsFullScreen) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT);
                    /*设置底部距离*/
                layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 0.0F));

                mRootView.setLayoutParams(layoutParams);
            }

        }
        return mRootView;
    }

    /**
     * Starts the first list load and status load once the activity exists. asyncData also requests
     * statuses, and the running-task check in getOrderStatuses keeps the second call from starting
     * a duplicate.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncData();
        getOrderStatuses();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }


    /**
     * Shows the refresh spinner and runs a refresh only if one is not already shown, so a repeated
     * call does not stack requests.
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        if (!mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Runs only when no list request is pending. It advances one page, so the next request's
     * offset moves forward by mPageSize.
     */
    @Override
    public void onLoadMore() {
        if (!isUpPulling && (mOrderListTask == null || mOrderListTask.getStatus() != AsyncTask.Status.RUNNING)) {
            isUpPulling = true;
            mPageIndex++;
            asyncData();
        }
    }

    /**
     * When a request is already pending, the spinner is just kept showing. Otherwise the list
     * restarts at page 0, and statuses are fetched again only while the filter holds no more than
     * the placeholder.
     */
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (!(mSwipeRefreshLayout != null && isUpPulling)) {
                mPageIndex = 0;
                isUpPulling = true;
                asyncData();
                if (statusFilter != null && statusFilter.size() > 1) {
                } else {
                    getOrderStatuses();
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Online, a new list task starts only when none is running, and a call made while one runs
     * starts nothing. Each started list load also asks for statuses.
     */
    private void asyncData() {
        if (isNetworkConnected()) {
            if (mOrderListTask == null || mOrderListTask.getStatus() != AsyncTask.Status.RUNNING) {
                mOrderListTask = new OrderListLoadAsyncTask(this);
                mOrderListTask.execute(2, new String[0]);
                getOrderStatuses();
            }
        } else {
            // No request runs, so a load-more page step is undone and pulling is cleared.
            if (isUpPulling && mPageIndex > 0) {
                mPageIndex--;
                mRecyclerViewOrderList.onLoadError(mPageIndex);
            }
            isUpPulling = false;
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    /**
     * Skipped when offline or when a status request is still running; the result arrives through
     * setOrderStatusFilter.
     */
    private void getOrderStatuses() {
        if (isNetworkConnected()) {
            if (mOrderStatusesTask == null || mOrderStatusesTask.getStatus() != AsyncTask.Status.RUNNING) {
                mOrderStatusesTask = new OrderStatusLoadAsyncTask(this);
                mOrderStatusesTask.execute(2, new String[0]);
            }
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Hides the refresh indicator 200 ms after a list result is bound, rather than at once.
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    /**
     * A selection acts only after statuses have loaded, when no reload from an earlier selection
     * is pending, and when the status differs from mBillState. It then reloads from page 0 and
     * sends an analytics event with the new code.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mOrderStatuses != null) {
            if (!isTouched) {
                // If the entry at this position is null, only currentStatusIndex changes and no
                // load starts.
                if (mOrderStatuses.get(position) == null || !mBillState.equals(mOrderStatuses.get(position).stateCode)) {
                    currentStatusIndex = position;
                    if (mOrderStatuses.get(position) != null) {
                        mBillState = mOrderStatuses.get(position).stateCode;
                        mPageIndex = 0;
                        isTouched = true;
                        asyncData();
                        Map<String, String> map = new HashMap<>(1);
                        map.put("OrderStatus", mBillState);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "OrderStatus", map, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Creates the tracking info on first use, so every event from this page uses the same page
     * name.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderList", "S02");
        }

        return mPageTrackInfo;
    }

    /**
     * Cancels the remind countdowns before the fragment is destroyed, so no timer keeps a
     * reference to a row button.
     */
    @Override
    public void onDestroy() {
        clearTimer();
        super.onDestroy();
    }

    /**
     * Detaches every countdown from its button and cancels its timer, but leaves the entries in
     * the map.
     */
    private void clearTimer() {
        if (mTimeMap != null) {
            for (OrderListRemindTime remindTime : mTimeMap.values()) {
                remindTime.setButton(null);
                if (remindTime.getDownTimer() != null) {
                    remindTime.getDownTimer().cancel();
                }
            }
        }
    }

    /**
     * 加载模块数据任务
     */
    public static class OrderListLoadAsyncTask extends FragmentAsyncTask<FragmentOrderList, String, Void, OrderList> {
        public OrderListLoadAsyncTask(FragmentOrderList activity) {
            super(activity);
        }

        /**
         * The blocking loading control and hidden empty view are used only for loads that are
         * neither a pull nor a swipe refresh, such as the first load or a spinner change.
         */
        @Override
        protected void onPreExecute(FragmentOrderList context) {
            super.onPreExecute(context);
            if (!context.isUpPulling && !(context.mSwipeRefreshLayout != null && context.mSwipeRefreshLayout.isRefreshing())) {
                context.mEmptyView.setVisibility(View.GONE);
                context.showLoadingControl();
            }
        }

        /**
         * Reads the status and page fields when the task runs, not when it was created. Any
         * exception gives null, which bindData treats like an empty response.
         */
        @Override
        protected OrderList doInBackground(FragmentOrderList context, String... params) {
            OrderList orderList = null;
            try {


                orderList = BizOrderList.getInstance().listOneTouchOrder(
                        context.mBillState,
                        context.mPageIndex * context.mPageSize,
                        context.mPageSize
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderList;
        }

        /**
         * Binds only if the activity is still usable and the fragment still attached; otherwise
         * the result is dropped.
         */
        @Override
        protected void onPostExecute(FragmentOrderList context, OrderList orderList) {
            super.onPostExecute(context, orderList);
            if (context.isActivityAvaiable()) {
                context.dismisLoadingControl();
                if (context.isAdded()) {
                    context.bindData(orderList);
                    context.onCompleteLoadAsyncTask();
                }
            }
        }
    }

    /**
     * Both flags are cleared first, so new selections, pulls and load-more requests are accepted
     * again whatever the result.
     */
    public void bindData(OrderList orderList) {
        //清除状态
        isTouched = false;
        isUpPulling = false;
        // On a failed request the rows already shown stay, and the empty view appears only if
        // there are none. The recycler is told zero items came for this page.
        if (orderList == null) {
            {
                if (mAdapterOrderList.isEmpty()) {
                    emptyView();
                }
                if (mRecyclerViewOrderList != null) {
                    mRecyclerViewOrderList.onLoadCompletedAction(mPageIndex, mPageSize, 0);
                }
            }
        } else {
            // Every successful load, load-more included, cancels all countdowns and starts an
            // empty map.
            clearTimer();
            mTimeMap = new HashMap<Integer, OrderListRemindTime>();
            if (orderList.resultList != null && orderList.resultList.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                int size = orderList.resultList.size();
                mRecyclerViewOrderList.onLoadCompletedAction(mPageIndex, mPageSize, size);
                // Page 0 replaces the list; later pages append to it.
                if (mPageIndex == 0) {
                    if (mAdapterOrderList != null) {
                        mAdapterOrderList.removeAll();
                    }
                }
                ArrayList<OrderListDisplayItem> items = new ArrayList<OrderListDisplayItem>();
                for (OrderList.OrderListItem orderListItem : orderList.resultList) {
                    OrderListDisplayItem displayItem = new OrderListDisplayItem();
                    displayItem.exportTargetCountry = orderListItem.exportTargetCountry;
                    displayItem.stateName = orderListItem.stateName;
                    displayItem.billId = orderListItem.billId;  //加订单ID，点击跳转时使用
                    displayItem.billNumber = orderListItem.billNumber;
                    displayItem.customerCompanyName = orderListItem.customerCompanyName;
                    displayItem.declarationAmount = orderListItem.declarationAmount;
                    displayItem.currency = orderListItem.currency;
                    displayItem.orderTime = orderListItem.orderTime;
                    displayItem.exportPort = orderListItem.exportPort;
                    displayItem.productCount = orderListItem.productCount;
                    displayItem.remindButton = orderListItem.remindButton;
                    displayItem.downloadButton = orderListItem.downloadButton;
                    displayItem.cancelButton = orderListItem.cancelButton;
                    displayItem.signButton = orderListItem.signButton; // 签章
                    displayItem.stateCode = orderListItem.stateCode;
                    displayItem.tips = orderListItem.tips;
                    // The remind time is kept as text and parsed back by getRemindTimeAtPosition
                    // when a remind button is clicked.
                    displayItem.remindTime = "" + orderListItem.remindTime;
                    displayItem.type = getRole();
                    items.add(displayItem);
                }
                mAdapterOrderList.addArrayList(items);
            } else {
                mRecyclerViewOrderList.onLoadCompletedAction(mPageIndex, mPageSize, 0);
                emptyView();
            }

            // For example, with totalNumber 45 and pages of 20, the adapter holds 45 rows after
            // page index 2, and the recycler gets onLoadCompletedAction(false).
            if (mAdapterOrderList != null && mAdapterOrderList.getArrayList() != null && mAdapterOrderList.getArrayList().size() >= orderList.totalNumber) {
                mRecyclerViewOrderList.onLoadCompletedAction(false);
            }

                // Refreshes the spinner when the active entry's name holds no "(".
                if ((currentStatusIndex < statusFilter.size()) && !(statusFilter.get(currentStatusIndex).stateName.contains("("))) {
                    OrderStatus status = statusFilter.get(currentStatusIndex);
                    statusFilter.set(currentStatusIndex, status);
                    mAdapterSection.notifyDataSetChanged();
                }

        }

    }

    /**
     * Does nothing when there is no adapter; otherwise it clears the rows and shows the empty
     * view.
     */
    private void emptyView() {
        if (mAdapterOrderList != null) {
            mAdapterOrderList.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载订单状态列表
     */
    public static class OrderStatusLoadAsyncTask extends FragmentAsyncTask<FragmentOrderList, String, Void, ArrayList<OrderStatus>> {
        public OrderStatusLoadAsyncTask(FragmentOrderList activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute(FragmentOrderList context) {
            super.onPreExecute(context);
        }

        /**
         * Any exception gives null, which setOrderStatusFilter treats as no statuses and keeps the
         * current entries.
         */
        @Override
        protected ArrayList<OrderStatus> doInBackground(FragmentOrderList context, String... params) {
            ArrayList<OrderStatus> orderStatuses = null;
            try {
                orderStatuses = BizOrderList.getInstance().listOneTouchOrderStatuses();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderStatuses;
        }

        /**
         * Rebuilds the spinner only while the fragment is attached and its activity usable.
         */
        @Override
        protected void onPostExecute(FragmentOrderList context, ArrayList<OrderStatus> orderStatuses) {
            super.onPostExecute(context, orderStatuses);
            if (context.isActivityAvaiable() && context.isAdded()) {
                context.setOrderStatusFilter(orderStatuses);
            }
        }
    }

    /**
     * Picks the action by the button's visible text, which may match either of two string
     * resources per action. The button's tag must hold the row's adapter position as an Integer.
     */
    @Override
    public void OnStatusButtonClick(View v) {
        mStatusButton = (Button) v;
        String buttonTitle = mStatusButton.getText().toString();
        if (getString(R.string.otp_order_cancel_title).equals(buttonTitle) ||
                getString(R.string.order_cancel_title).equals(buttonTitle)) {
            mPosition = (Integer) mStatusButton.getTag();
            String billId = getBillIdAtPosition(mPosition);
            // An empty bill id, returned for a position outside the list or a null row, makes the
            // click do nothing.
            if (!TextUtils.isEmpty(billId)) {

                // Opens the order-cancel help page for this bill, with isSeller=1, through
                // jumpToUrl.
                String url = "https://help.example/helpcenter/order_cancel.html?billId=" + billId + "&isSeller=1";
                jumpToUrl(url, "");
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "CancleButtonClick", billId, 0);
            }
        } else if (getString(R.string.otp_order_status_button_sources).equals(buttonTitle) ||
                getString(R.string.order_status_button_sources).equals(buttonTitle)) {
            //获取电子档
            mPosition = (Integer) mStatusButton.getTag();
            String billId = getBillIdAtPosition(mPosition);
            if (!TextUtils.isEmpty(billId)) {
                onSendEmailAction(billId);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SourcesButtonClick", billId, 0);
            }
        } else if (getString(R.string.otp_order_status_button_sign).equals(buttonTitle) ||
                getString(R.string.order_status_button_sign).equals(buttonTitle)) {
            //签章
            mPosition = (Integer) mStatusButton.getTag();
            String billId = getBillIdAtPosition(mPosition);
            if (!TextUtils.isEmpty(billId)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivitySignLetter.class);
                intent.putExtra("billId", billId);
                // The signing screen's result comes back through onActivityResult, where RESULT_OK
                // refreshes the list.
                startActivityForResult(intent, 123);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SignButtonClick", billId, 0);

            }
        }
        //催单提醒按钮
        else if (getString(R.string.otp_order_status_button_remind).equals(buttonTitle) ||
                getString(R.string.otp_order_status_button_remind_partner).equals(buttonTitle) ||
                getString(R.string.order_status_button_remind).equals(buttonTitle) ||
                getString(R.string.order_status_button_remind_partner).equals(buttonTitle)) {
            onRemindButtonClicked();

        }
    }

    /**
     * There are three cases. A row with a running countdown rebinds it to this button and disables
     * the button. A server-given remind time above zero starts a countdown of that length.
     * Otherwise a remind notice is sent.
     */
    private void onRemindButtonClicked() {
        mPosition = (Integer) mStatusButton.getTag();
        if (mTimeMap.get(mPosition) != null) {
            OrderListRemindTime remind = mTimeMap.get(mPosition);
            mStatusButton.setEnabled(false);
            remind.setButton(mStatusButton);
        } else {
            if (getRemindTimeAtPosition(mPosition) > 0) {
                long time = getRemindTimeAtPosition(mPosition);
                OrderListRemindTime remind = new OrderListRemindTime(time, mPosition);
                remind.setButton(mStatusButton);
                mStatusButton.setEnabled(false);
                remind.getDownTimer().start();
                mTimeMap.put(mPosition, remind);
            } else {
                // When offline, or while an earlier notice is still sending, no request starts,
                // but the click is still logged.
                if (isNetworkConnected()) {
                    if (mMessgaeNoticeAsyncTask == null || mMessgaeNoticeAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                        mMessgaeNoticeAsyncTask = new MessgaeNoticeAsyncTask(this, mStatusButton, mPosition);
                        mMessgaeNoticeAsyncTask.execute(2, new String[0]);
                    }
                }
                String billId = getBillIdAtPosition(mPosition);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RemindButtonClick", billId, 0);
            }
        }
    }

    /**
     * Returns "" instead of throwing for a missing adapter or list, a position outside 0 to
     * size-1, or a null row.
     */
    public String getBillIdAtPosition(int position) {
        if (mAdapterOrderList != null && mAdapterOrderList.getArrayList() != null) {
            if (position >= 0 && position < mAdapterOrderList.getArrayList().size()) {
                if (mAdapterOrderList.getArrayList().get(position) != null) {
                    return mAdapterOrderList.getArrayList().get(position).billId;
                }
            }
        }
        return "";
    }

    /**
     * Returns 0 for the same missing cases as getBillIdAtPosition and for text that is not a whole
     * number, so such rows get the send-notice path when reminded.
     */
    public long getRemindTimeAtPosition(int position) {
        if (mAdapterOrderList != null && mAdapterOrderList.getArrayList() != null) {
            if (position >= 0 && position < mAdapterOrderList.getArrayList().size()) {
                if (mAdapterOrderList.getArrayList().get(position) != null) {
                    try {
                        return Long.parseLong(mAdapterOrderList.getArrayList().get(position).remindTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The position is saved so that onActivityResult can attach a countdown to this row when the
     * detail screen returns result code 1.
     */
    @Override
    public void onItemClicked(View v, int position) {
        mPosition = position;
        mView = (View) v.getParent();
        Intent intent = new Intent(getActivity(), ActivityOrderStatus.class);
        intent.putExtra("_bill_id", mAdapterOrderList.getItem(position).billId);
        startActivityForResult(intent, 123);

        Map<String, String> map = new HashMap<>(1);
        map.put("billId", mAdapterOrderList.getItem(position).billId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick", map, 0);

    }

    /**
     * 催单发送结果，此处更改按钮为倒计时按钮
     */
    private void messageSendResult(MessageNotice notice, Button currentButton, int position) {
        dismisLoadingControl();
        if (notice != null) {
            OrderListRemindTime remind;
            Integer tag = (Integer) currentButton.getTag();
            if (tag != null && tag == position) {
                // Uses the same 3600000 countdown length that onActivityResult uses when no start
                // time is given.
                remind = new OrderListRemindTime(3600000L, position);
                remind.setButton(currentButton);
                currentButton.setEnabled(false);
                remind.getDownTimer().start();
                mTimeMap.put(position, remind);
            } else {
                remind = new OrderListRemindTime(3600000L, position);
                remind.getDownTimer().start();
                mTimeMap.put(position, remind);
                mAdapterOrderList.notifyDataSetChanged();
            }

            showToastMessage(R.string.otp_order_remind_success, Toast.LENGTH_SHORT);
        } else {
            // A null notice, from a failed request or an exception, only shows the failure toast
            // and starts no countdown.
            showToastMessage(R.string.otp_order_remind_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 发送消息提示截至到最新的状态
     */
    public static class MessgaeNoticeAsyncTask extends FragmentAsyncTask<FragmentOrderList, String, Void, MessageNotice> {
        /**
         * The button and position are captured at click time and passed to messageSendResult,
         * which compares them to check whether the button still shows that row.
         */
        private Button mCurrentButton;
        private int mCurrentPosition;

        public MessgaeNoticeAsyncTask(FragmentOrderList activity, Button currentButton, int currentPosition) {
            super(activity);
            mCurrentButton = currentButton;
            mCurrentPosition = currentPosition;
        }

        @Override
        protected void onPreExecute(FragmentOrderList context) {
            super.onPreExecute(context);
            context.showLoadingControl();
        }

        @Override
        protected MessageNotice doInBackground(FragmentOrderList context, String... params) {
            MessageNotice messageNotice = null;
            try {
                // The bill id comes from the fragment's mPosition as it stands when this runs.
                String billId = context.getBillIdAtPosition(context.mPosition);
                messageNotice = BizOrderList.getInstance().sendMessageNotice(
                        billId
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageNotice;
        }

        @Override
        protected void onPostExecute(FragmentOrderList context, MessageNotice messageNotice) {
            super.onPostExecute(context, messageNotice);
            if (context.isActivityAvaiable() && context.isAdded()) {
                context.messageSendResult(messageNotice, mCurrentButton, mCurrentPosition);
            }
        }
    }

    /**
     * 点击发送邮件，检测用户是否有邮箱
     */
    protected void onSendEmailAction(final String billId) {
        ArrayList<String> lists = new ArrayList<String>();
        lists.add(getString(R.string.otp_order_isSendMail_yes));
        if (lists.size() > 0) {
            DialogBottomMenu bottomMenu = new DialogBottomMenu(getContext());
            bottomMenu.setItems(lists);
            bottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                @Override
                public void onMenuSelected(DialogBottomMenu bottomMenu, String text, int index) {
                    new CheckUserEmailAsynTask(FragmentOrderList.this, billId).execute(2, new String[0]);
                }

                @Override
                public void onCancel(DialogBottomMenu bottomMenu) {

                }
            });
            bottomMenu.show();
        }
    }

    /**
     * Asks the server whether documents for the bill can be e-mailed, with the loading control
     * shown until onSendEmail dismisses it.
     */
    public static class CheckUserEmailAsynTask extends FragmentAsyncTask<FragmentOrderList, String, Void, CheckEmail> {

        private String mBillId;

        public CheckUserEmailAsynTask(FragmentOrderList context, String billId) {
            super(context);
            mBillId = billId;
        }

        @Override
        protected void onPreExecute(FragmentOrderList context) {
            super.onPreExecute(context);
            context.showLoadingControl();
        }

        /**
         * Any exception gives null, which onSendEmail reports with the no-e-mail dialog.
         */
        @Override
        protected CheckEmail doInBackground(FragmentOrderList context, String... params) {
            CheckEmail checkUserEmail = null;
            try {
                checkUserEmail = BizOrderDetail.getInstance().checkUserEmail(mBillId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return checkUserEmail;
        }

        @Override
        protected void onPostExecute(FragmentOrderList context, CheckEmail result) {
            super.onPostExecute(context, result);
            if (context.isActivityAvaiable() && context.isAdded()) {
                context.onSendEmail(result, mBillId);
            }
        }
    }


    /**
     * "pass" with a non-empty bill id opens the send-email page. "generateDoc" and "notNeed" show
     * their toasts. Any other state, or a null result, shows the dialog. For example, "pass" with
     * an empty bill id matches neither toast, so it shows the dialog.
     */
    public void onSendEmail(CheckEmail result, String currentBillId) {
        dismisLoadingControl();
        if (result != null) {
            if (TextUtils.equals(result.getValidateState(), "pass") && !TextUtils.isEmpty(currentBillId)) {
                String url = "https://help.example/helpcenter/cms_order_send_email.html?billId=" + currentBillId + "&isSeller=1";
                jumpToUrl(url, "");
            } else if (TextUtils.equals(result.getValidateState(), "generateDoc")) {
                showToastMessage(R.string.otp_order_generate_docs_tips, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(result.getValidateState(), "notNeed")) {
                showToastMessage(R.string.otp_order_no_need_get_docs, Toast.LENGTH_LONG);
            } else {
                showSendEmailFailedNotice();
            }
        } else {
            showSendEmailFailedNotice();
        }
    }

    private void showSendEmailFailedNotice() {
        DialogConfirm dialogConfirm = new DialogConfirm(getContext());
        dialogConfirm.setTextContent(getContext().getString(R.string.otp_order_no_email_tips));
        dialogConfirm.setConfirmLabel(getContext().getString(R.string.otp_order_tips_confirm));
        dialogConfirm.show();
    }


    /**
     * A null or empty refer id becomes "". Only http and https URLs, in any letter case, are
     * opened; anything else is ignored without notice.
     */
    public void jumpToUrl(String url, String referActivityId) {
        if (TextUtils.isEmpty(referActivityId)) {
            referActivityId = "";
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                HybridRequest hybridRequest;
                // The refer id is saved on the hosting activity only when it is an
                // ActivityParentBase.
                if (getActivity() != null && getActivity() instanceof ActivityParentBase) {
                    ActivityParentBase activity = (ActivityParentBase) getActivity();
                    activity.saveActivityId(referActivityId);
                }
                // The page opens in the hybrid container with an action bar, not full screen, and
                // view type 0.
                hybridRequest = new HybridRequest(url, "");
                hybridRequest.url = url;
                hybridRequest.referActivityId = referActivityId;
                hybridRequest.showActionBar = true;
                hybridRequest.fullScreen = false;
                hybridRequest.viewType = 0;
                HybridInterface.getInstance().navigate(getContext(), hybridRequest);
            }
        }
    }

    /**
     * RESULT_OK from either launched screen reloads the list from page 0 behind the loading
     * control. Result code 1 starts a remind countdown for mPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            showLoadingControl();
            onRefresh();
        } else {//as count down start time
            if (resultCode == 1) {
                OrderListRemindTime remindTime;
                // For example, a start time 600000 ms ago leaves 3600000 - 600000 = 3000000 ms. A
                // missing or zero start time gives the full 3600000 ms.
                long startTime = data.getLongExtra("startTime", 0);
                long remains;
                if (startTime > 0) {
                    remains = 3600000L - (System.currentTimeMillis() - startTime);
                } else {
                    remains = 3600000L;
                }
                // The countdown has no button; the adapter refresh below lets the rows redraw with
                // it.
                remindTime = new OrderListRemindTime(remains, mPosition);
                remindTime.getDownTimer().start();
                mTimeMap.put(mPosition, remindTime);
                mAdapterOrderList.notifyDataSetChanged();
            }
        }


    }
}
