/*
 * Shows one message-box category as a paged list with pull-to-refresh and routes taps on rows to
 * matching screens. The category string from the fragment arguments goes, with the page index, to
 * the seller or buyer message-box backend inside LoadMsgBoxConversationAsyncTask; the seller-style
 * flag picks the backend. Refresh and load-more share mPageIndex and two pulling flags that let
 * only one load start at a time, and the task clears both flags when it applies its result. A long
 * press deletes a row through a menu, a confirm dialog and a background delete task. Knock read
 * and reply events from KnockPresenter update rows in place while the view exists.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityMessageBoxNotification;
import android.alibaba.hermes.im.adapter.AdapterCardNotification;
import android.alibaba.hermes.im.adapter.AdapterNotification;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.ActionParam;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * Implements the four listener types so the fragment itself receives knock state changes, swipe
 * refreshes, load-more requests and row clicks.
 */
public class FragmentMessageBoxNotification extends FragmentParentBase implements KnockPresenter.OnKnockMessageStateChangeListener, SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

    /**
     * Argument key for the message box category; onCreate reads its value into mStatus.
     */
    public static final String MESSAGE_BOX_TYPE = "message_box_type";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewExtended;
    /**
     * Holds one of two adapter types, chosen in initBodyControl; the click, delete and knock
     * handlers read and change its list directly.
     */
    public RecyclerViewBaseAdapter mAdapterNotification;
    private View rootView;
    /**
     * Shared by the load task's background and result steps: refresh sets it to 0, load-more adds
     * one, and a failed load on a later page takes it back by one.
     */
    private int mPageIndex;//页码，从0开始
    /**
     * While either pulling flag is set, onLoadMore, onRefresh and onCallRefreshAction start
     * nothing.
     */
    private boolean isUpPulling;//向上拉取
    private boolean isDownPulling;//向下拉取
    private LinearLayout mEmptyView;
    /**
     * Category sent with every list request, or empty when there are no arguments; the value
     * knock_seller also turns on the page-timing callbacks in the load task.
     */
    private String mStatus;

    /**
     * Packs the category and page-tracking info into the arguments bundle so onCreate can read
     * them back, including when the system recreates the fragment.
     */
    public static FragmentMessageBoxNotification newInstance(String messageBoxType, PageTrackInfo pageTrackInfo) {
        FragmentMessageBoxNotification fragment = new FragmentMessageBoxNotification();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_name_page_track_info", pageTrackInfo);
        bundle.putString(MESSAGE_BOX_TYPE, messageBoxType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one written in newInstance.
            mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
            mStatus = bundle.getString(MESSAGE_BOX_TYPE);
        } else {
            mStatus = "";
        }
        onPageReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hermes_notification, container, false);
        // Must run before the first load so the swipe layout, list, adapter and empty view exist
        // when the task posts its result.
        initBodyControl(rootView);
        // When displayNetworkUnavailable returns true, no first load is started here.
        if(!displayNetworkUnavailable(rootView)) {
            // The spinner is turned on through post so it takes effect after the layout is
            // attached; onRefresh itself never shows it.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            onRefresh();
        }

        // Paired with the removal in onDestroyView, so knock events reach this fragment only while
        // its view exists.
        KnockPresenter.getInstance().addKnockMessageStateChangeListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so the listener added in onCreateView is not
        // called after the views are gone.
        KnockPresenter.getInstance().removeKnockMessageStateChangeListener(this);
        super.onDestroyView();
    }

    /**
     * Finds the views in the inflated layout and registers this fragment as refresh, load-more and
     * item-click listener.
     */
    protected void initBodyControl(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended) view.findViewById(R.id.recyler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewExtended.setLayoutManager(layoutManager);
        mRecyclerViewExtended.setOnLoadMoreListener(this);

        //适配seller版本的样式
        if (HermesConstants.isSellerAppStyle()) {
            mAdapterNotification = new AdapterNotification(getActivity());
        } else {
            mAdapterNotification = new AdapterCardNotification(getActivity());
        }
        mAdapterNotification.setOnItemClickListener(this);
        mRecyclerViewExtended.setAdapter(mAdapterNotification);

        // Shown by the load task in place of the list when no rows remain.
        mEmptyView = (LinearLayout)view.findViewById(R.id.id_empty_view_single_type_fragment_notification);
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        if (isUpPulling || isDownPulling) {
            return;
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Like onRefresh, this sets the pulling flag and restarts from page 0, so the result
        // replaces the list.
        isDownPulling = true;
        mPageIndex = 0;
        // Starts the same load task as onRefresh, but without the analytics event that onRefresh
        // sends.
        new LoadMsgBoxConversationAsyncTask().execute(2, new Void[]{});
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Looks the row up by adapter position; a null item ends the click with no action.
        MessageInfo messageInfo = (MessageInfo) mAdapterNotification.getItem(position);
        if (messageInfo != null) {
            //敲门消息直接处理，不标记已读
            switch (messageInfo.agooMessageType) {
                // The four knock types return here, so they never reach the read marking or the
                // routing below.
                case "icbu_sc_knock_send":
                case "icbu_sc_knock_reply":
                case "message_seller_knock_send":
                case "message_seller_knock_reply":
                    onHandleKnockMessage(messageInfo.actionParam, messageInfo.messageId, messageInfo.agooMessageType);
                    return;
                default:
                    break;
            }
            //此处的是挂件消息，点击后跳转挂件中的所有消息列表，因此要将未读消息标记为已读。
            if (!messageInfo.readStatus) {
                // Changes the item inside the adapter's list and redraws only that row, without a
                // reload.
                messageInfo.readStatus = true;
                mAdapterNotification.notifyItemChanged(position);
            }
            if (HermesConstants.isSellerAppStyle()) {
                // In seller style, the plugin detail opens by the action id; any exception from
                // the jump is printed and the click ends.
                try {
                    if (messageInfo.actionParam != null) {
                        HermesSellerExt.getInstance().jump2PluginDetail(messageInfo.actionParam.id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In buyer style, rows without an action parameter do nothing; the msgId and
                // msgType extras travel with each route that takes the intent.
                if (messageInfo.actionParam != null) {

                    Intent intent = new Intent();
                    intent.putExtra("msgId", messageInfo.messageId);
                    intent.putExtra("msgType", messageInfo.agooMessageType);
                    switch (messageInfo.agooMessageType) {
                        case "icbu_sc_knock_send":
                        case "icbu_sc_knock_reply":
                        case "message_seller_knock_send":
                        case "message_seller_knock_reply":
                            onHandleKnockMessage(messageInfo.actionParam, messageInfo.messageId, messageInfo.agooMessageType);
                            break;
                        // Each case routes by message type, mostly by actionParam.tid, then logs a
                        // click event named for the type; the two RFQ cases skip the jump when tid
                        // is empty but still log the event.
                        case "icbu_sc_quotation_msg_push"://RFQ Quotation Received
                            if (!TextUtils.isEmpty(messageInfo.actionParam.tid)) {
                                AliSourcingHermesRouteImpl.getInstance().jumpToPageBuyingRequestQuotationDetail(getActivity(),
                                        messageInfo.actionParam.tid, intent);
                            }
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickBuyingRequest", "", 0);
                            break;
                        case "icbu_sc_rfqReject_push"://RFQ rejected By Seller
                            if (!TextUtils.isEmpty(messageInfo.actionParam.tid)) {
                                AliSourcingHermesRouteImpl.getInstance().jumpToPageBuyingRequestDetail(getActivity(), messageInfo.actionParam.tid);
                            }
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickRFQRejected", "", 0);
                            break;
                        case "icbu_sc_wholesale_buyer"://Representative Order；buyer端的  代表订单
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageWholesaleOrderDetail(getActivity(), messageInfo.actionParam.tid, intent);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickWholesale", "", 0);
                            break;
                        case "icbu_sc_trade_push"://Alibaba Trade Order Status Change，seller端的  交易保障订单
                            AliSourcingHermesRouteImpl.getInstance().jumpToPagePurposeOrderDetail(getActivity(), messageInfo.actionParam.tid);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickTradeAssurance", "", 0);
                            break;
                        case "icbu_sc_market_push"://第三方活动
                            // Passes the action URL, the group display name and tid to the
                            // promotion page.
                            AliSourcingHermesRouteImpl.getInstance().jumpToPagePromotionDetail(getActivity(), messageInfo.actionParam.surl,
                                    messageInfo.messagGroupDisplayName, messageInfo.actionParam.tid, intent);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickPromotionEvent", "", 0);
                            break;
                        case "icbu_sc_feedback_msg_push"://新的消息
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryList(getActivity(), intent);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickInquiry", "", 0);
                            break;
                        default://挂件跳链接
                            // Any other type opens its landing URL in the hybrid container with
                            // the group display name, tagging the intent with push_id "app" and
                            // page name "plug_in"; with no URL, only the event is logged.
                            String landingUrl = messageInfo.landingPageUrl;
                            if (!TextUtils.isEmpty(landingUrl)) {
                                intent.putExtra("push_id", "app");
                                HybridRequest request = new HybridRequest(landingUrl, messageInfo.messagGroupDisplayName);
                                request.extIntent = intent;
                                request.pageName = "plug_in";
                                HybridInterface.getInstance().openRequest(getActivity(), request);
                            }
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "PULG_IN", "", 0);
                            break;
                    }
                }
            }
        }
    }

    private void onHandleKnockMessage(ActionParam actionParam, String messageId, String messageType) {
        if (actionParam == null) return;
        if (actionParam.re > 0) {
            StringBuilder target = new StringBuilder("enalibaba://im_chatting");
            target.append("?");
            target.append("memberId=").append(actionParam.clid);
            target.append("&");
            // Reads the page name from mPageTrackInfo, which onCreate takes from the arguments.
            target.append("fromPage=").append(mPageTrackInfo.getPageName());
            AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(getActivity(), target.toString(), new Intent());
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "KnockMsg", "replied=Y", 0);
        } else {
            // The route helper returns an Intent instead of starting it, so the message id and
            // type are added here before the fragment starts it.
            Intent goToPageDetailIntent = AliSourcingHermesRouteImpl.getInstance().jumpToPageKnockMessageDetail(getActivity(), actionParam.tid, actionParam);
            goToPageDetailIntent.putExtra("msgId", messageId);
            goToPageDetailIntent.putExtra("msgType", messageType);
            startActivity(goToPageDetailIntent);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "KnockMsg", "replied=N", 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Reads the row straight from the adapter's list; returning true consumes the long press.
        final MessageInfo messageInfo = (MessageInfo) mAdapterNotification.getArrayList().get(position);
        if (messageInfo != null) {
            showDialogContextMenu(messageInfo);
        }
        return true;
    }

    /**
     * Builds a one-item menu; the click handler identifies the choice by comparing its label with
     * the same string resource.
     */
    private void showDialogContextMenu(final MessageInfo messageInfo) {
        final DialogContextMenu dialogContextMenu = new DialogContextMenu(getActivity());
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.messenger_plugin_deletenotification));
        dialogContextMenu.setMenuArray(list);
        dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The menu is dismissed before the confirm dialog opens, so only one dialog shows
                // at a time.
                dialogContextMenu.dismiss();
                final String string = dialogContextMenu.getItem(i);
                if (string.equals(getString(R.string.messenger_plugin_deletenotification))) {
                    showDialogConfirm(messageInfo);//弹出删除消息框
                }
            }
        });
        dialogContextMenu.show();
    }

    private void showDialogConfirm(final MessageInfo messageInfo) {
        DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
        dialogConfirm.setTextContent(getString(R.string.messenger_plugin_deletenotificationtoast));
        // Not cancelable, so only its buttons close it.
        dialogConfirm.setCancelable(false);
        dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
        dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                //-1 为确认按钮
                if (which == -1) {
                    deleteConversationAction(messageInfo);
                }

            }
        });
        dialogConfirm.show();
    }

    /**
     * 删除会话动作
     */
    private void deleteConversationAction(final MessageInfo messageInfo) {
        // A null message ends here with no event logged and no delete run.
        if (messageInfo != null) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "DeleteNotification", "", 0);
            // The delete runs off the main thread; the row leaves the list only after the backend
            // answers.
            new DeletePushMessageTraceAsyncTask(messageInfo).execute(2);
        }
    }

    /**
     * Deletes one message on the backend that matches the app style, and removes it from the shown
     * list only when the backend reports success.
     */
    public class DeletePushMessageTraceAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private MessageInfo messageInfo;

        public DeletePushMessageTraceAsyncTask(MessageInfo messageInfo) {
            this.messageInfo = messageInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator shown here is dismissed in onPostExecute.
            showLoadingControl();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts false, so an exception from either backend ends as a failure and shows the
            // toast.
            boolean isDeleteOk = false;
            try {
                String messageId = messageInfo.messageId;
                String messageType = messageInfo.agooMessageType;
                if (HermesConstants.isSellerAppStyle()) {
                    isDeleteOk = HermesSellerExt.getInstance().deletePushMessageTrace(messageId, messageType);
                } else {
                    isDeleteOk = BizMessageBox.getInstance().deletePushMessageTrace(messageId, messageType);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return isDeleteOk;
        }


        @Override
        protected void onPostExecute(Boolean isDeleteOk) {
            // Returns before touching any view when the activity is not available.
            if (!isActivityAvaiable()) return;
            dismisLoadingControl();
            if (isDeleteOk) {
                // Removes the same MessageInfo object from the adapter's list and redraws the
                // whole list.
                mAdapterNotification.getArrayList().remove(messageInfo);
                mAdapterNotification.notifyDataSetChanged();
            } else {
                showToastMessage(R.string.messenger_plugin_deletefailed, 1);
            }
        }

    }


    @Override
    public void onLoadMore() {
        //请求loadMore
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            mPageIndex += 1;
            new LoadMsgBoxConversationAsyncTask().execute(2);
        }

    }

    @Override
    public void onRefresh() {
        //请求refresh
        if (!isUpPulling && !isDownPulling) {
            isDownPulling = true;
            mPageIndex = 0;
            new LoadMsgBoxConversationAsyncTask().execute(2);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickListAllNotifications", "", 0);
        }
    }

    //查询拉取的notification列表

    public class LoadMsgBoxConversationAsyncTask extends AsyncTask<Void, Void, ArrayList<MessageInfo>> {

        /**
         * The page-timing hooks run only for the knock_seller category.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ("knock_seller".equals(mStatus)) {
                onRequestNetStart();
            }

        }

        @Override
        protected ArrayList<MessageInfo> doInBackground(Void... params) {
            // Reads mPageIndex and mStatus in the background; the pulling flags stop the refresh
            // and load-more paths from changing the index meanwhile. A thrown exception or a null
            // MessageList returns null, which onPostExecute treats as a load error.
            ArrayList<MessageInfo> messageInfoList = null;
            try {
                MessageList messageList = null;
                if (HermesConstants.isSellerAppStyle()) {
                    messageList = HermesSellerExt.getInstance().getPushedMessageTraceList(mPageIndex, mStatus);
                } else {
                    messageList = BizMessageBox.getInstance().getPushedMessageTraceList(mPageIndex, mStatus);
                }
                if (messageList != null) {
                    messageInfoList = messageList.messageList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageInfoList;
        }

        @Override
        protected void onPostExecute(ArrayList<MessageInfo> messageInfos) {
            // Does nothing when the activity is no longer available.
            if(!isActivityAvaiable()) return;
            if ("knock_seller".equals(mStatus)) {
                onRequestNetFinished();
                onRenderStart();
            }
            // The spinner is stopped for every outcome, whether error, empty or filled.
            mSwipeRefreshLayout.setRefreshing(false);
            // Error: the list reports the failed page, and a later page steps back so the next
            // load-more asks for it again. Example: index 2 fails, becomes 1, and the next
            // load-more requests 2 once more.
            if (messageInfos == null) {
                mRecyclerViewExtended.onLoadError(mPageIndex);
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
            } else if (messageInfos.isEmpty()) {
                mRecyclerViewExtended.onLoadCompletedAction(mPageIndex, 20, messageInfos.size());
                if (mPageIndex == 0) {
                    mAdapterNotification.setArrayList(messageInfos);
                }
            } else {
                // Page 0 replaces the list and later pages are appended, so a refresh never mixes
                // with old rows.
                mRecyclerViewExtended.onLoadCompletedAction(mPageIndex, 20, messageInfos.size());
                if (mPageIndex == 0) {
                    mAdapterNotification.setArrayList(messageInfos);
                } else {
                    mAdapterNotification.addArrayList(messageInfos);
                }
            }
            // Both flags are cleared only after the result is applied, so the next refresh or
            // load-more can start.
            isUpPulling = false;
            isDownPulling = false;

            // With no rows, the empty view replaces the list and the activity's right button is
            // hidden, unless the network-unavailable display is shown; with rows, the list and the
            // button come back. The cast requires the host activity to be
            // ActivityMessageBoxNotification.
            if(mAdapterNotification.getItemCount() <1){
                if (!displayNetworkUnavailable(rootView)){
                    mEmptyView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    ((ActivityMessageBoxNotification)getActivity()).setRightBtnVisible(false);
                }
            }else{
                mEmptyView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                ((ActivityMessageBoxNotification)getActivity()).setRightBtnVisible(true);
            }

            // Closes the timing sequence that onPreExecute opened for the knock_seller category.
            if ("knock_seller".equals(mStatus)) {
                onRenderFinished();
                onPageLoadFinished();
            }
        }
    }

    @Override
    public void onKnockMessageRead(String traceid) {
        if (mAdapterNotification == null || mAdapterNotification.getItemCount() == 0){
            return;
        }
        boolean update = false;
        ArrayList<MessageInfo> messageInfos = mAdapterNotification.getArrayList();
        int size = messageInfos.size();
        for (int i = 0; i < size; i++) {
            MessageInfo messageInfo = messageInfos.get(i);
            if (messageInfo.actionParam == null) continue;
            if (TextUtils.equals(traceid, messageInfo.actionParam.tid)) {//某一条敲门消息已读
                messageInfo.readStatus = true;
                update = true;
                break;
            }
        }
        if (update) {
            mAdapterNotification.notifyDataSetChanged();
        }
    }

    @Override
    public void onKnockMessageReply(String traceid) {
        if (mAdapterNotification == null || mAdapterNotification.getItemCount() == 0){
            return;
        }
        boolean update = false;
        ArrayList<MessageInfo> messageInfos = mAdapterNotification.getArrayList();
        int size = messageInfos.size();
        for (int i = 0; i < size; i++) {
            MessageInfo messageInfo = messageInfos.get(i);
            if (messageInfo.actionParam == null) continue;
            if (TextUtils.equals(traceid, messageInfo.actionParam.tid)) {//某一条敲门消息已回复
                messageInfo.actionParam.re = 1;
                update = true;
            }
        }
        if (update) {
            mAdapterNotification.notifyDataSetChanged();
        }
    }


}
