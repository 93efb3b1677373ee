/*
 * Shows the status page for one order chosen by a bill id. A background task loads the order
 * detail. The detail becomes a header row plus one timeline row per state-flow event for the
 * recycler adapter. Up to two bottom buttons are laid out from four server-sent button
 * descriptors. Taps on those buttons are routed by label to cancel (hybrid web page), sign
 * (separate activity), documents (email check, then web page) or remind (message task, then
 * countdown). mOrderDetail, the button fields and the single countdown field are shared by
 * binding, click handling and the task callbacks, so a detail must be bound before the buttons
 * act.
 */
package android.alibaba.onetouch.order.detail.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderDesc;
import android.alibaba.onetouch.order.detail.adapter.AdapterOrderStatus;
import android.alibaba.onetouch.order.detail.sdk.biz.BizOrderDetail;
import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderStatusDisplayItem;
import android.alibaba.onetouch.order.list.activity.ActivitySignLetter;
import android.alibaba.onetouch.order.list.sdk.biz.BizOrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.ButtonInfo;
import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.FragmentAsyncTask;
import unnamed.StringUtils;

/**
 * The fragment is its own refresh listener and click listener for the bottom buttons and for the
 * adapter rows, so onClick is the single entry point for every tap.
 */
public class FragmentOrderStatus extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener , View.OnClickListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewOrderStatus;
    private AdapterOrderStatus mAdapterOrderStatus;
    private View mEmptyView;
    /**
     * Strong-style right button; it holds a strong descriptor chosen by loadButtonText and is
     * hidden when initButtonText uses the normal right button instead.
     */
    private Button buttonRight;
    private Button buttonRightNormal;
    /**
     * Secondary slot; it shows the next shown descriptor after the one placed on the right, or is
     * hidden when none is left.
     */
    private Button buttonLeft;
    private ViewGroup buttonView;
    private Button contact_partner;
    private TextView mEmptyViewText;
    private View mRootView;
    private OrderDetail mOrderDetail;
    private Intent mIntent;
    private ArrayList<OrderStatusDisplayItem> mOrderStatusDisplayItemList;
    /**
     * The only countdown the fragment keeps; clearCountDownTimer cancels whichever timer this
     * field points to.
     */
    private OrderStatusCountTime mOrderStatusCountTime;
    private OrderDetailLoadAsyncTask mOrderDetailTask;
    private MessageSendAsynTask mMessageSendAsynTask;
    /**
     * Remembers the button that sent the remind request, so messageSendResult can re-enable it or
     * run the countdown on it.
     */
    private Button mRmindTimeButton;
    private CheckEmailAsynTask mCheckEmailAsynTask;
    /**
     * Set only in seller style by setContactPhone; when both contacts are empty it keeps whatever
     * value it held before.
     */
    private String partner_consultant_phone;
    /**
     * Starts at 0 and becomes 1 once getRole runs in seller style; nothing sets it back.
     */
    private int role = 0;
    /**
     * Set when the cancel page is opened, not when the cancel is confirmed; onResume and
     * loadButtonText read it.
     */
    private boolean isCancelSuccess;
    private boolean isSignSuccess;

    /**
     * Read from the arguments in onCreate; every task sends it to the server, and the click
     * handlers use it as a guard.
     */
    String mBillId;

    private static final String KEY_BILL_ID = "_bill_id";

    public FragmentOrderStatus() {}

    /**
     * Passes the bill id through the arguments bundle rather than a constructor, so onCreate can
     * read it again whenever the fragment is created.
     */
    public static FragmentOrderStatus newInstance(String billId) {
        Bundle args = new Bundle();
        args.putString(KEY_BILL_ID, billId);

        FragmentOrderStatus fragment = new FragmentOrderStatus();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCancelSuccess = false;
        isSignSuccess = false;
        Bundle args = getArguments();
        if (args != null) {
            mBillId = args.getString(KEY_BILL_ID);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderStatus", "S03");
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
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_status, container, false);
            mEmptyView = mRootView.findViewById(R.id.layout_no_item);
            mEmptyViewText = (TextView)mEmptyView.findViewById(R.id.id_title);
            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

            mSwipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The refresh spinner colour follows the app style; the same check picks the button
            // set below.
            if (AppTypeHelper.isSellerAppStyle()){
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
            } else {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            }

            mRecyclerViewOrderStatus = (RecyclerViewExtended)mRootView.findViewById(R.id.id_recycler_view_order_status);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerViewOrderStatus.setLayoutManager(layoutManager);
            mAdapterOrderStatus = new AdapterOrderStatus(getActivity());
            // Description and telephone rows in the adapter call back into onClick, which tells
            // them apart by view id.
            mAdapterOrderStatus.setDescListener(this);
            mAdapterOrderStatus.setTelListener(this);
            mRecyclerViewOrderStatus.setAdapter(mAdapterOrderStatus);
            mRecyclerViewOrderStatus.setItemAnimator(new DefaultItemAnimator());
            buttonRight = (Button) mRootView.findViewById(R.id.tv_button_right);
            buttonRightNormal = (Button) mRootView.findViewById(R.id.tv_button_right_normal);
            buttonLeft = (Button) mRootView.findViewById(R.id.tv_button_left);
            buttonView = (RelativeLayout) mRootView.findViewById(R.id.layout_bottom);

            // In seller style the four references are replaced by the seller views, so only the
            // seller set gets the listeners and visibility set below.
            if (AppTypeHelper.isSellerAppStyle()){
                buttonRight = (Button) mRootView.findViewById(R.id.tv_button_right_seller);
                buttonRightNormal = (Button) mRootView.findViewById(R.id.tv_button_right_normal_seller);
                buttonLeft = (Button) mRootView.findViewById(R.id.tv_button_left_seller);
                buttonView = (RelativeLayout) mRootView.findViewById(R.id.layout_bottom_seller);
            }

            // The bar and its two main buttons start hidden; loadButtonText shows them once a
            // detail with a visible button arrives.
            buttonRight.setOnClickListener(this);
            buttonRight.setVisibility(View.GONE);
            buttonRightNormal.setOnClickListener(this);
            buttonLeft.setOnClickListener(this);
            buttonLeft.setVisibility(View.GONE);
            buttonView.setVisibility(View.GONE);
        }
        return mRootView;
    }

    /**
     * The result becomes the header row's item type in setOrderStatusData.
     */
    public int getRole() {
        if (AppTypeHelper.isSellerAppStyle()) {
            role = 1;
        }
        return role;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncData();
    }

    /**
     * A new load starts only when no load is running; a finished or never-started task is
     * replaced. When offline, the network-unavailable view is shown instead.
     */
    private void asyncData() {
        if (isNetworkConnected()) {
            // Pull-to-refresh and onResume can both call this method, and this check keeps them
            // from starting two loads together.
            if (mOrderDetailTask == null || mOrderDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
                mOrderDetailTask = new OrderDetailLoadAsyncTask(this);
                mOrderDetailTask.execute(2, new String[0]);
            }
        }else {
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    /**
     * Does nothing before onCreateView has built the adapter, since mEmptyView is set up at the
     * same time.
     */
    private void emptyView() {
        if (mAdapterOrderStatus != null) {
            mAdapterOrderStatus.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown before destruction so it stops writing to a button of a view that
        // is gone.
        clearCountDownTimer();
        super.onDestroy();
    }

    /**
     * timeButton is cleared before cancel, so any tick still queued finds null in onTick and
     * changes nothing.
     */
    private void clearCountDownTimer() {
        if (mOrderStatusCountTime != null) {
            mOrderStatusCountTime.timeButton = null;
            mOrderStatusCountTime.cancel();
            mOrderStatusCountTime = null;
        }
    }

    /**
     * A null detail, or an activity that is no longer available, leaves an empty list. Otherwise
     * the old timer is stopped first, because loadButtonText may start a new one for the new
     * detail.
     */
    private void bindData(OrderDetail orderDetail) {
        if (orderDetail == null || !isActivityAvaiable()) {
            emptyView();
        } else {
            clearCountDownTimer();
            mOrderDetail = orderDetail;
            setOrderStatusData();
            if (mOrderStatusDisplayItemList != null) {
                if (mAdapterOrderStatus != null) {
                    mAdapterOrderStatus.setArrayList(mOrderStatusDisplayItemList);
                }
                mEmptyView.setVisibility(View.GONE);
                setContactPhone();
            } else {
                emptyView();
            }
            // Runs for every non-null detail, whether or not the list had rows, so the bottom bar
            // always matches the newest detail.
            loadButtonText();

        }
    }
    /**
     * Missing descriptors are replaced by hidden, non-strong placeholders so the checks below need
     * no null tests. A shown strong remind, then download, then sign button takes the strong right
     * slot. Without one, the first shown of remind, download, sign, cancel goes to the normal
     * right slot through initButtonText.
     */
    private void loadButtonText(){
        if(mOrderDetail.remindButton == null){
            mOrderDetail.remindButton = new ButtonInfo();
            mOrderDetail.remindButton.show = false;
            mOrderDetail.remindButton.strong = false;
        }
        if(mOrderDetail.cancelButton == null){
            mOrderDetail.cancelButton = new ButtonInfo();
            mOrderDetail.cancelButton.show = false;
            mOrderDetail.cancelButton.strong = false;
        }
        if(mOrderDetail.downloadButton == null){
            mOrderDetail.downloadButton = new ButtonInfo();
            mOrderDetail.downloadButton.show = false;
            mOrderDetail.downloadButton.strong = false;
        }
        if(mOrderDetail.signButton == null){
            mOrderDetail.signButton = new ButtonInfo();
            mOrderDetail.signButton.show = false;
            mOrderDetail.signButton.strong = false;
        }
        // Reports RESULT_OK once a reload after a cancel or sign shows that button gone. For
        // example, cancel is tapped, onResume reloads, the server sends no cancelButton, the
        // placeholder has show false, and the result is set.
        if ((isCancelSuccess && !mOrderDetail.cancelButton.show) || (isSignSuccess && !mOrderDetail.signButton.show)) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        // The bar is shown only if at least one of the four descriptors is shown.
        if ((mOrderDetail.remindButton.show || mOrderDetail.cancelButton.show || mOrderDetail.downloadButton.show || mOrderDetail.signButton.show)) {

            // In seller style, new layout params with a 50 dp bottom margin replace those of the
            // refresh layout while the bar is visible. Any exception is printed and the bar is
            // still shown.
            if (AppTypeHelper.isSellerAppStyle()) {
                try {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 50));
                    mSwipeRefreshLayout.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The strong layout is set first; each branch below hides the left button when it has
            // nothing to put there.
            buttonView.setVisibility(View.VISIBLE);
            buttonRight.setVisibility(View.VISIBLE);
            buttonLeft.setVisibility(View.VISIBLE);
            buttonRightNormal.setVisibility(View.GONE);


            // With a strong remind button, the left slot offers cancel, then download; sign is not
            // offered as the left button in this branch.
            if (mOrderDetail.remindButton.show && mOrderDetail.remindButton.strong) {
                buttonRight.setText(mOrderDetail.remindButton.name);
                // remindTime is used as the countdown length in milliseconds, ticking each second;
                // zero means no countdown, and the server label stays.
                if (mOrderDetail.remindTime != 0) {
                    mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime,
                            1000, buttonRight);
                    mOrderStatusCountTime.start();
                }
                if (mOrderDetail.cancelButton.show) {
                    buttonLeft.setText(mOrderDetail.cancelButton.name);
                } else if(mOrderDetail.downloadButton.show){
                    buttonLeft.setText(mOrderDetail.downloadButton.name);
                }else {
                    buttonLeft.setVisibility(View.GONE);
                }
                // Each branch returns so that later, weaker branches cannot overwrite the labels
                // just set.
                return;
            }

            // With a strong download button, the left slot offers cancel, then remind, and a
            // remind on the left gets the countdown.
            if (mOrderDetail.downloadButton.show && mOrderDetail.downloadButton.strong) {
                buttonRight.setText(mOrderDetail.downloadButton.name);
                if (mOrderDetail.cancelButton.show) {
                    buttonLeft.setText(mOrderDetail.cancelButton.name);
                }else if(mOrderDetail.remindButton.show){
                    buttonLeft.setText(mOrderDetail.remindButton.name);
                    if (mOrderDetail.remindTime != 0) {
                        mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime,
                                1000, buttonLeft);
                        mOrderStatusCountTime.start();
                    }
                } else {
                    buttonLeft.setVisibility(View.GONE);
                }
                return;
            }

            // With a strong sign button, the left slot falls back the same way as for download:
            // cancel, then remind.
            if (mOrderDetail.signButton.show && mOrderDetail.signButton.strong) {
                buttonRight.setText(mOrderDetail.signButton.name);
                if (mOrderDetail.cancelButton.show) {
                    buttonLeft.setText(mOrderDetail.cancelButton.name);
                }else if(mOrderDetail.remindButton.show){
                    buttonLeft.setText(mOrderDetail.remindButton.name);
                    if (mOrderDetail.remindTime != 0) {
                        mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime,
                                1000, buttonLeft);
                        mOrderStatusCountTime.start();
                    }
                } else {
                    buttonLeft.setVisibility(View.GONE);
                }
                return;
            }

            // No shown descriptor is strong. For example, if remind and cancel are shown and
            // neither is strong, remind lands on the normal right button and cancel on the left.
            if (mOrderDetail.remindButton.show) {
                initButtonText(mOrderDetail.remindButton, mOrderDetail.cancelButton, mOrderDetail.downloadButton,mOrderDetail.signButton);
                return;
            }
            if (mOrderDetail.downloadButton.show){
                initButtonText(mOrderDetail.downloadButton, mOrderDetail.remindButton, mOrderDetail.cancelButton, mOrderDetail.signButton);
                return;
            }
            if (mOrderDetail.signButton.show){
                initButtonText(mOrderDetail.signButton, mOrderDetail.remindButton, mOrderDetail.cancelButton, mOrderDetail.downloadButton);
                return;
            }
            if (mOrderDetail.cancelButton.show){
                initButtonText(mOrderDetail.cancelButton, mOrderDetail.remindButton, mOrderDetail.downloadButton,mOrderDetail.signButton);
                return;
            }
        } else {
            // No descriptor is shown, so the whole bar is hidden, including after an earlier bind
            // that showed it.
            buttonView.setVisibility(View.GONE);
            buttonLeft.setVisibility(View.GONE);
            buttonRight.setVisibility(View.GONE);
        }
    }

    /**
     * button1 goes on the normal right button. The strong right button is GONE in seller style and
     * INVISIBLE otherwise, so there it still takes up its space. The left button gets the first
     * shown of button2, button3, button4. Every caller passes a button1 whose show is true.
     */
    private void initButtonText(ButtonInfo button1, ButtonInfo button2, ButtonInfo button3, ButtonInfo button4) {

        if (button1.show) {
            if (AppTypeHelper.isSellerAppStyle()) {
                buttonRight.setVisibility(View.GONE);
            } else {
                buttonRight.setVisibility(View.INVISIBLE);
            }
            buttonRightNormal.setVisibility(View.VISIBLE);
            buttonRightNormal.setText(button1.name);
            isRemindButton(button1, buttonRightNormal);
            if (button2.show) {
                buttonLeft.setText(button2.name);
                isRemindButton(button2, buttonLeft);
            } else if (button3.show) {
                buttonLeft.setText(button3.name);
                isRemindButton(button3, buttonLeft);
            } else if (button4.show) {
                buttonLeft.setText(button4.name);
                isRemindButton(button4, buttonLeft);
            } else {
                buttonLeft.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Compares by reference with the current detail's remind descriptor, so only that object
     * starts a countdown. The new timer is stored in mOrderStatusCountTime.
     */
    private void isRemindButton(ButtonInfo remindButton, Button button) {
        if (remindButton == mOrderDetail.remindButton) {
            if (mOrderDetail.remindTime != 0) {
                mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime,
                        1000, button);
                mOrderStatusCountTime.start();
            }
        }
    }
    /**
     * Only the seller style fills the partner phone; the partner contact wins over the consultant
     * contact.
     */
    private void setContactPhone() {

        if (AppTypeHelper.isSellerAppStyle()) {
            if (!TextUtils.isEmpty(mOrderDetail.partnerContact)) {
                partner_consultant_phone = mOrderDetail.partnerContact;
            } else if (!TextUtils.isEmpty(mOrderDetail.consultantContact)) {
                partner_consultant_phone = mOrderDetail.consultantContact;
            }
        }
    }


    /**
     * Stops the pull-to-refresh spinner 200 ms later, posted on the refresh layout itself.
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
    }

    /**
     * Rebuilds the shared list in place: one header row whose type is the role (0 or 1), then one
     * row per state-flow event. For example, three events become START, MIDDLE, END; one event
     * becomes START only, because the first check wins when index equals size.
     */
    private void setOrderStatusData() {
        if (mOrderDetail == null) {
            return;
        }
        if (mOrderStatusDisplayItemList == null) {
            mOrderStatusDisplayItemList = new ArrayList<>();
        } else {
            mOrderStatusDisplayItemList.clear();
        }
        OrderStatusDisplayItem displayItem = new OrderStatusDisplayItem();
        displayItem.billNumber = mOrderDetail.billNumber;
        displayItem.customerName = mOrderDetail.customerName;
        displayItem.customerContact = mOrderDetail.customerContact;
        displayItem.partnerContact = mOrderDetail.partnerContact;
        displayItem.consultantContact = mOrderDetail.consultantContact;

        // When both the customer and partner contacts are empty, the contact-person field shows a
        // hint string instead of the name.
        if (StringUtils.isEmpty(mOrderDetail.customerContact) && StringUtils.isEmpty(mOrderDetail.partnerContact)) {
            displayItem.customerContactPerson = getResources().getString(R.string.otp_order_no_customer_contact_phone_hint);
        } else {
            displayItem.customerContactPerson = mOrderDetail.customerContactPerson;
        }
        displayItem.type = getRole();
        mOrderStatusDisplayItemList.add(displayItem);
        if (mOrderDetail.stateFlow != null) {
            int size = mOrderDetail.stateFlow.size();
            if (size > 0) {
                int index = 1;
                for (OrderDetail.StateFlowBean stateFlowBean : mOrderDetail.stateFlow) {
                    displayItem = new OrderStatusDisplayItem();
                    // item types: 2 = first, 4 = last, 3 = in between
                    if (index == 1) {
                        displayItem.type = OrderStatusDisplayItem.ORDER_STATUS_START;
                    } else if (index == size) {
                        displayItem.type = OrderStatusDisplayItem.ORDER_STATUS_END;
                    } else {
                        displayItem.type = OrderStatusDisplayItem.ORDER_STATUS_MIDDLE;
                    }
                    displayItem.eventCode = stateFlowBean.eventCode;
                    displayItem.eventDesc = stateFlowBean.eventDesc;
                    // With no timestamp, the event row keeps an empty date and time rather than
                    // failing.
                    if (stateFlowBean.eventTimeStamp != null) {
                        displayItem.eventDate = TimeUtil.convertDisplayFreecallWeekTime(stateFlowBean.eventTimeStamp);
                        displayItem.eventTime = TimeUtil.convertLongFormat("HH:mm", stateFlowBean.eventTimeStamp);
                    }
                    displayItem.eventName = stateFlowBean.eventName;
                    mOrderStatusDisplayItemList.add(displayItem);
                    index++;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            asyncData();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_order_status_abstract) {
            ActivityOrderDesc.start(getContext(), mOrderDetail);
            Map<String, String> args = new HashMap<>(1);
            // The bill id is sent as a one-entry map of parameters with the analytics event.
            args.put("billId", String.valueOf(mOrderDetail.billId));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "OrderDetail", args, 0);
        } else if (viewId == R.id.rl_customer_tel) {
            if (mOrderDetail != null) {
                onCallPhoneAction(mOrderDetail.customerContact);
                Map<String, String> args = new HashMap<>(1);
                args.put("billId", String.valueOf(mOrderDetail.billId));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "CustomerPhone", args, 0);
            }
        } else if (viewId == R.id.custmor_contact_partner_tel) {
            // The call is offered only if setContactPhone found a number, which happens only in
            // seller style.
            if (mOrderDetail != null && !TextUtils.isEmpty(partner_consultant_phone)) {
                onCallPhoneAction(partner_consultant_phone);
                Map<String, String> args = new HashMap<>(1);
                args.put("billId", String.valueOf(mOrderDetail.billId));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Partner_Consultant", args, 0);
            }
        } else {
            // bottom buttons are told apart by their label
            String name = ((Button) view).getText().toString();
            // Each action accepts two label resources. While a countdown runs, the remind button
            // shows a time such as 59'59" and matches no label; onFinish sets its remind label
            // back.
            if (getString(R.string.otp_order_cancel_title).equals(name) || getString(R.string.order_cancel_title).equals(name)) {
                // The check is on mBillId, but the page address is built from mOrderDetail.billId.
                if (!TextUtils.isEmpty(mBillId)) {
                    // Set before leaving, so onResume reloads the detail when the user returns
                    // from the web page.
                    isCancelSuccess = true;
                    jumpToUrl("https://activity.orders.example/helpcenter/order_cancel.html?billId=" + mOrderDetail.billId
                            + "&isSeller=1", "");
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "CancleButtonClick", mBillId, 0);
                }
            } else if (getString(R.string.otp_order_status_button_sign).equals(name)|| getString(R.string.order_status_button_sign).equals(name)) {
                if (!TextUtils.isEmpty(mBillId)) {
                    isSignSuccess = true;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivitySignLetter.class);
                    intent.putExtra("billId", mBillId);
                    startActivity(intent);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SignButtonClick", mBillId, 0);
                }
            } else if (getString(R.string.otp_order_status_button_sources).equals(name) || getString(R.string.order_status_button_sources).equals(name)) {
                if (!TextUtils.isEmpty(mBillId)) {
                    onSendEmailAction();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SourcesButtonClick", mBillId, 0);
                }
            } else if (getString(R.string.otp_order_status_button_remind).equals(name) || getString(R.string.otp_order_status_button_remind_partner).equals(name)
                    || getString(R.string.order_status_button_remind).equals(name) || getString(R.string.order_status_button_remind_partner).equals(name)) {
                // Stored before the network check, so the result handler knows which of the two
                // buttons to update.
                mRmindTimeButton = ((Button) view);
                // When offline, or when a remind request is already running, nothing is sent, but
                // the click is still sent to analytics below.
                if (isNetworkConnected()) {
                    if(mMessageSendAsynTask==null||mMessageSendAsynTask.getStatus()!=AsyncTask.Status.RUNNING) {
                        mMessageSendAsynTask = new MessageSendAsynTask(this);
                        mMessageSendAsynTask.execute(2, new String[0]);
                    }
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RemindButtonClick", mBillId, 0);
            }
        }
    }

    /**
     * Shows a one-item bottom menu as confirmation. Choosing it starts an email check, and
     * cancelling does nothing.
     */
    protected void onSendEmailAction() {
        ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.otp_order_isSendMail_yes));
        if (menuItems.size() > 0) {
            DialogBottomMenu menuDialog = new DialogBottomMenu(getContext());
            menuDialog.setItems(menuItems);
            menuDialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                @Override
                public void onMenuSelected(DialogBottomMenu dialog, String menuItem, int index) {
                    // A new task is created for each choice; it is not stored in
                    // mCheckEmailAsynTask, so nothing stops two checks from running at once.
                    new CheckEmailAsynTask(FragmentOrderStatus.this).execute(2, new String[0]);
                }

                @Override
                public void onCancel(DialogBottomMenu dialog) {
                }
            });
            menuDialog.show();
        }
    }

    /**
     * Keeps only non-empty, all-digit numbers. For example, "0571123" stays, while "+86 571" and
     * "123-45" are dropped. With nothing left, no menu is shown.
     */
    protected void onCallPhoneAction(String... phoneNo) {
        if (phoneNo != null) {
            ArrayList<String> menuItems = new ArrayList<>();
            for (int i = 0; i < phoneNo.length; ++i) {
                if (StringUtils.isNotEmpty(phoneNo[i]) && TextUtils.isDigitsOnly(phoneNo[i])) {
                    menuItems.add(phoneNo[i]);
                }
            }
            if (menuItems.size() > 0) {
                DialogBottomMenu menuDialog = new DialogBottomMenu(getContext());
                menuDialog.setItems(menuItems);
                menuDialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(DialogBottomMenu dialog, String menuItem, int index) {
                        onMakePhoneCallAction(menuItem);
                    }

                    @Override
                    public void onCancel(DialogBottomMenu dialog) {
                    }
                });
                menuDialog.show();
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; if no app handles it, the
     * exception is printed and nothing happens.
     */
    private void onMakePhoneCallAction(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens only http or https addresses, matched in any case, through the hybrid layer. A null or
     * empty activityId becomes "", and the host activity saves it when it is an
     * ActivityParentBase.
     */
    public void jumpToUrl(String url, String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            if (getActivity() != null && getActivity() instanceof ActivityParentBase) {
                ((ActivityParentBase) getActivity()).saveActivityId(activityId);
            }
            HybridRequest request = new HybridRequest(url, "");
            request.pageName = url;
            request.pageTrackId = activityId;
            request.enableAnimation = true;
            request.ignoreDefaultExtParams = false;
            request.menuFlag = 0;
            HybridInterface.getInstance().openRequest(getContext(), request);
        }
    }

    /**
     * "pass", when a bill id is present, opens the send-email page. "generateDoc" and "notNeed"
     * show long toasts. Any other state, or a null result, opens the failure dialog.
     */
    public void onSendEmail(CheckEmail checkEmail) {
        dismisLoadingControl();
        if (checkEmail != null) {
            if (TextUtils.equals(checkEmail.getValidateState(), "pass") && !TextUtils.isEmpty(mBillId)) {
                jumpToUrl("https://activity.orders.example/helpcenter/cms_order_send_email.html?billId="
                        + mOrderDetail.billId + "&isSeller=1", "");
            }else if (TextUtils.equals(checkEmail.getValidateState(), "generateDoc")) {
                showToastMessage(R.string.otp_order_generate_docs_tips, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(checkEmail.getValidateState(), "notNeed")) {
                showToastMessage(R.string.otp_order_no_need_get_docs, Toast.LENGTH_LONG);
            } else {
                showSendEmailFailedNotice();
            }
        } else {
            showSendEmailFailedNotice();
        }
    }

    private void showSendEmailFailedNotice() {
        DialogConfirm dialog = new DialogConfirm(getContext());
        dialog.setTextContent(getContext().getString(R.string.otp_order_no_email_tips));
        dialog.setConfirmLabel(getContext().getString(R.string.otp_order_tips_confirm));
        dialog.show();
    }

    /**
     * The listener receives partnerConsultantWw after each detail load in which it is non-empty.
     */
    public void setListener(listener listener) {
        this.memberIdListener = listener;
    }

    public interface listener {
        void onMemberId(String memberId);
    }
    private listener memberIdListener;

    /**
     * On failure the remembered button is enabled again. On success a countdown starts on it,
     * using remindTime or 3600000 ms when that is zero, so the first tick reads about 60'00". The
     * host then gets RESULT_FIRST_USER with the current time as startTime.
     */
    private void messageSendResult(MessageNotice result) {
        dismisLoadingControl();
        if (result == null || !result.getSuccess()) {
            mRmindTimeButton.setEnabled(true);
            showToastMessage(R.string.otp_order_remind_fail, Toast.LENGTH_SHORT);
        } else {
            long total = 0l;
            if (mOrderDetail.remindTime == 0){
                total = 3600000l;
            }else {
                total = Long.valueOf(mOrderDetail.remindTime);
            }
            // The new timer replaces the reference in mOrderStatusCountTime without cancelling an
            // earlier one.
            mOrderStatusCountTime = new OrderStatusCountTime(total, 1000, mRmindTimeButton);
            mOrderStatusCountTime.start();
            showToastMessage(R.string.otp_order_remind_success, Toast.LENGTH_SHORT);

            long newStartTime = System.currentTimeMillis();

            Intent intent = new Intent();
            intent.putExtra("startTime", newStartTime);
            getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after a cancel or sign was launched; the shown code never clears the flags, so
        // every later resume also reloads.
        if (isSignSuccess || isCancelSuccess) {
            onCallRefreshAction();
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the fragment is handed to each
     * step as a parameter.
     */
    public static class OrderDetailLoadAsyncTask extends FragmentAsyncTask<FragmentOrderStatus, String, Void, OrderDetail> {

        public OrderDetailLoadAsyncTask(FragmentOrderStatus fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(FragmentOrderStatus fragment) {
            super.onPreExecute(fragment);
            if (fragment.mSwipeRefreshLayout == null
                    || !fragment.mSwipeRefreshLayout.isRefreshing()) {
                fragment.mEmptyView.setVisibility(View.GONE);
                fragment.showLoadingControl();
            }
        }

        @Override
        protected OrderDetail doInBackground(FragmentOrderStatus fragment, String... args) {
            OrderDetail orderDetail = null;
            try {
                orderDetail = BizOrderDetail.getInstance().getOneTouchOrderDetail(fragment.mBillId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderDetail;
        }

        @Override
        protected void onPostExecute(FragmentOrderStatus fragment, OrderDetail aVoid) {
            super.onPostExecute(fragment, aVoid);
            if (fragment != null) {
                fragment.dismisLoadingControl();
                fragment.bindData(aVoid);
                fragment.onCompleteLoadAsyncTask();
                if (fragment.memberIdListener != null && aVoid != null && !TextUtils.isEmpty(aVoid.partnerConsultantWw)) {
                    fragment.memberIdListener.onMemberId(aVoid.partnerConsultantWw);
                }
            }
        }
    }


    /**
     * Sends the remind message for the bill in the background; the loading overlay shows while it
     * runs.
     */
    public static class MessageSendAsynTask extends FragmentAsyncTask<FragmentOrderStatus, String, Void, MessageNotice> {

        public MessageSendAsynTask(FragmentOrderStatus callbacks) {
            super(callbacks);
        }

        @Override
        protected void onPreExecute(FragmentOrderStatus mFragment) {
            super.onPreExecute(mFragment);
            mFragment.showLoadingControl();
        }

        @Override
        protected MessageNotice doInBackground(FragmentOrderStatus callbacks, String... strings) {
            MessageNotice messageNotice = null;
            try {
                messageNotice = BizOrderList.getInstance().sendMessageNotice(callbacks.mBillId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageNotice;
        }

        @Override
        protected void onPostExecute(FragmentOrderStatus fragment, MessageNotice messageNotices) {
            super.onPostExecute(fragment, messageNotices);
            // The result is dropped once the fragment is detached or its activity is unavailable.
            if (fragment.isActivityAvaiable() && fragment.isAdded()) {
                fragment.messageSendResult(messageNotices);
            }
        }
    }


    /**
     * Asks the server whether the documents email can be sent for this bill, with the loading
     * overlay shown.
     */
    public static class CheckEmailAsynTask extends FragmentAsyncTask<FragmentOrderStatus, String, Void, CheckEmail> {

        public CheckEmailAsynTask(FragmentOrderStatus callbacks) {
            super(callbacks);
        }

        @Override
        protected void onPreExecute(FragmentOrderStatus mFragment) {
            super.onPreExecute(mFragment);
            mFragment.showLoadingControl();
        }

        @Override
        protected CheckEmail doInBackground(FragmentOrderStatus fragment, String... strings) {
            CheckEmail CheckEmail = null;
            try {
                // An exception leaves the result null, which onSendEmail treats as a failure.
                CheckEmail = BizOrderDetail.getInstance().checkUserEmail(fragment.mBillId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return CheckEmail;
        }

        @Override
        protected void onPostExecute(FragmentOrderStatus fragment, CheckEmail CheckEmail) {
            super.onPostExecute(fragment, CheckEmail);
            // The result is delivered only while the fragment is still attached to a live
            // activity.
            if (fragment.isActivityAvaiable() && fragment.isAdded()) {
                fragment.onSendEmail(CheckEmail);
            }
        }
    }


    /**
     * Inner class bound to this fragment so it can reach the string resources. Each tick shows the
     * time left as minutes'seconds" and keeps the button disabled; for example, 125000 ms gives
     * 02'05". Minutes are not capped, so 3600000 ms shows 60'00".
     */
    public class OrderStatusCountTime extends CountDownTimer {
        /**
         * Cleared by clearCountDownTimer, which turns later ticks and the finish into no-ops.
         */
        private Button timeButton;

        public OrderStatusCountTime(long millisInFuture, long countDownInterval, Button timeButton) {
            super(millisInFuture, countDownInterval);
            this.timeButton = timeButton;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timeButton != null) {
                DecimalFormat fnum = new DecimalFormat("00");
                long millionMillis = 1000 * 60;
                long minus = millisUntilFinished / millionMillis;
                long sec = (millisUntilFinished % millionMillis) / 1000;
                timeButton.setText(fnum.format(minus) + "\'" + fnum.format(sec) + "\"");
                timeButton.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            // Always sets the remind label and re-enables the button, whatever text it had before
            // the countdown.
            if (timeButton != null) {
                timeButton.setText(R.string.otp_order_status_button_remind);
                timeButton.setEnabled(true);
            }
        }
    }

}
