/*
 * Shows one inquiry conversation as a paged, pull-to-refresh message list and offers reply and
 * chat actions for it. newInstance packs the conversation identifiers into the arguments, and
 * onCreate unpacks them. onCreateView builds the list and footer bar, then starts the first load
 * unless the network-unavailable view is showing. Each load runs LoadAsyncTask, which fetches a
 * page from the seller extension or from BizMessage, filters it, then replaces or appends the
 * adapter data. The isDownPulling and isUpPulling flags let only one load run at a time, and the
 * first kept message of the latest page, together with the latest chargement, drives the footer's
 * reply and chat actions.
 */
package android.alibaba.hermes.email.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.InquiryModel;
import android.alibaba.hermes.email.activity.ActivityInquiryReply;
import android.alibaba.hermes.email.adapter.AdapterMessage;
import android.alibaba.hermes.email.dialog.DialogFailTip;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.Chargement;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.hermes.email.sdk.pojo.Message;
import android.alibaba.hermes.email.sdk.pojo.Owner;
import android.alibaba.hermes.email.sdk.pojo.ProductCardInfo;
import android.alibaba.hermes.im.model.IMFeedbackChatMsg;
import android.alibaba.hermes.im.model.IMFeedbackMessageInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

import unnamed.JsonUtil;

/**
 * 此类为消息详情Fragment类
 */
public class FragmentInquiryDetail extends FragmentParentBase
        implements CtrlFooterActionBar.OnFooterBarClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, RecyclerViewExtended.OnLoadMoreListener {

    public final static String _CHARGEMENT_INFO = "_chargement_info";
    public final static String _SUBJECT_INFO = "_subject_info";    //主题信息
    public final static String _MESSAGE_INFOS = "_message_infos";    //消息
    private PageTrackInfo mPageTrackInfo;
    private Chargement mChargement;
    /**
     * Latest successful response; its sender supplies the display name passed to the reply screen.
     */
    private ListFeedbackMessagesBySubject mListFeedbackMessagesBySubject;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mListMessages;
    private String mMobileEncryFeedbackId;
    private String mMobileEncryTradeId;
    private String mEncryFeedbackId;
    private String mEncryTradeId;
    private String mTradeId;
    /**
     * Offset of the first message to request; doInBackground adds mPageIndex * mPageSize to it.
     */
    private int mPosition;
    private AdapterMessage mAdapterMessageList;
    private View mRootView;
    /**
     * True while a load-more task is in flight; onPostExecute reads it to roll back mPageIndex
     * when that load fails.
     */
    private boolean isUpPulling;
    /**
     * True while a refresh task is in flight; onLoadMore refuses to start while it is set.
     */
    private boolean isDownPulling;
    private String mSubject;
    /**
     * Message the footer actions act on. It stays null until a page with at least one kept message
     * arrives, and until then reply and chat do nothing.
     */
    private Message mMessage;
    /**
     * Zero-based index of the last requested page; 0 selects the refresh path in loadFromNet and
     * replacing rather than appending in onPostExecute.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;
    private int mPageIndexDown = -1;

    /**
     * Each key written here is read back under the same key in onCreate, so renaming only one side
     * leaves that field null. The feedbackId argument is stored under "_feedback_id" and read into
     * mEncryFeedbackId.
     */
    public static FragmentInquiryDetail newInstance(int position, String subject, String feedbackId, String encryTradeId,String tradeId, String mobileEncryFeedbackId, String mobileEncryTradeId, Chargement chargement, PageTrackInfo parent) {
        FragmentInquiryDetail fragmentMessageDetail = new FragmentInquiryDetail();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_name_page_track_info", parent);
        bundle.putInt("_item_position", position);
        bundle.putParcelable(FragmentInquiryDetail._CHARGEMENT_INFO, chargement);
        bundle.putString(FragmentInquiryDetail._SUBJECT_INFO, subject);
        bundle.putString("_mobile_encry_feedback_id", mobileEncryFeedbackId);
        bundle.putString("_mobile_encry_trade_id", mobileEncryTradeId);
        bundle.putString("_feedback_id", feedbackId);
        bundle.putString("_encry_trade_id", encryTradeId);
        bundle.putString("_trade_id", tradeId);
        fragmentMessageDetail.setArguments(bundle);
        return fragmentMessageDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
            this.mPosition = bundle.getInt("_item_position");
            this.mSubject = bundle.getString(FragmentInquiryDetail._SUBJECT_INFO);
            this.mChargement = bundle.getParcelable(FragmentInquiryDetail._CHARGEMENT_INFO);
            this.mMobileEncryFeedbackId = bundle.getString("_mobile_encry_feedback_id");
            this.mMobileEncryTradeId = bundle.getString("_mobile_encry_trade_id");
            this.mEncryFeedbackId = bundle.getString("_feedback_id");
            this.mEncryTradeId = bundle.getString("_encry_trade_id");
            this.mTradeId = bundle.getString("_trade_id");
        }else{
            // Without arguments there are no identifiers to query, so the host activity is
            // finished and the fields keep their defaults.
            finishActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_messages_detail, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListMessages = (RecyclerViewExtended) mRootView.findViewById(R.id.id_list_view_message_detail);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListMessages.setLayoutManager(linearLayoutManager);
        mListMessages.setOnLoadMoreListener(this);

        mAdapterMessageList = new AdapterMessage(getActivity(), mSubject, mChargement, mPageTrackInfo);
        mListMessages.setAdapter(mAdapterMessageList);

        CtrlFooterActionBar ctrlFooterActionBar = (CtrlFooterActionBar) mRootView.findViewById(R.id.id_footer_action_bar_message_detail);
        // The left label text is what onFooterActionBarClicked compares the clicked key against,
        // so changing it here changes which button replies.
        ctrlFooterActionBar.setLeftTextAndBackgroud(R.string.messenger_inquiry_reply, -1);
        ctrlFooterActionBar.setRightTextAndBackgroud(R.string.messenger_inquiry_chatnow, -1);
        ctrlFooterActionBar.setButtonLeftEnable(true);
        ctrlFooterActionBar.setButtonRightEnable(true);
        ctrlFooterActionBar.setOnFooterBarClickedListener(this);

        // The first load is skipped when the base class reports the network-unavailable view as
        // displayed.
        displayNetworkUnavailable(mRootView);
        if (!isNetworkDisplayed) {
            loadFromNet();
        }

        return mRootView;
    }

    /**
     * 点击回复后的页面跳转
     *
     * @param message
     */
    private void onMessageReplyAction(Message message) {
        // A null message, as before any page has loaded or when filtering removed every message,
        // makes the action a no-op.
        if (message != null) {
            if (!isNetworkConnected()) {
                showToastMessage(R.string.common_error, Toast.LENGTH_LONG);
            } else {
                // Only chargement types 1 and 2 open the reply screen; type 4 shows DialogFailTip
                // instead, and any other type does nothing. The type comes from mChargement, which
                // each successful load overwrites.
                switch (InquiryModel.getChargementType(this.mChargement)) {
                    case 1:
                    case 2:
                        onFeedbackMessageReplyAction(message);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "reply", "", 0);
                        break;
                    case 4:
                        DialogFailTip.getInstance(mPageTrackInfo).show(getFragmentManager(), getTag());
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "pay_reply", "", 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 点击回复后的页面跳转
     *
     * @param message
     */
    private void onFeedbackMessageReplyAction(Message message) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ActivityInquiryReply.class);
        if (message != null) {
            intent.putExtra("_target_type", message.targetType);
            intent.putExtra("_trade_id", message.tradeId);
            intent.putExtra("_name_feedback_id", message.feedbackId);
            intent.putExtra("_mobile_encry_feedback_id", mMobileEncryFeedbackId);
            intent.putExtra("_mobile_encry_trade_id", mMobileEncryTradeId);
            // The display name is added only once a response with a sender has loaded.
            if(mListFeedbackMessagesBySubject != null && mListFeedbackMessagesBySubject.sender != null) {
                intent.putExtra("_display_name", mListFeedbackMessagesBySubject.sender.feedbackDisplayName);
            }
            intent.putExtra("_name_subject", this.mSubject);
            // The outcome comes back to onActivityResult under _REQUEST_MESSAGE_DETAIL.
            startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_MESSAGE_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case HermesConstants.RequestCodeConstants._REQUEST_MESSAGE_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful reply ends this screen too, passing RESULT_OK on to whoever
                    // started the host activity.
                    getActivity().setResult(Activity.RESULT_OK,new Intent());
                    finishActivity();
                }
                break;

            case HermesConstants.RequestCodeConstants._REQUEST_ATM_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login the chat is retried with the current mMessage,
                    // going through the same network and chargement checks again.
                    openAtmTalking(mMessage);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFooterActionBarClicked(String key) {
        if (key.equals(getString(R.string.messenger_inquiry_reply))) {
            onMessageReplyAction(mMessage);
        } else {
            openAtmTalking(mMessage);
        }
    }

    /**
     * 打开IM聊天界面
     *
     * @param message
     */
    private void openAtmTalking(Message message) {

        if (message != null) {
            if (!isNetworkConnected()) {
                showToastMessage(R.string.common_error, Toast.LENGTH_LONG);
            } else {
                // Same chargement rules as the reply action: types 1 and 2 proceed, 4 shows the
                // tip dialog, others do nothing.
                switch (InquiryModel.getChargementType(this.mChargement)) {
                    case 1:
                    case 2:
                        onOpenAtmTalkingAction(message);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "chat_now", "", 0);
                        break;
                    case 4:
                        DialogFailTip.getInstance(mPageTrackInfo).show(getFragmentManager(), getTag());
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "pay_chat", "", 0);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 打开IM聊天界面
     *
     * @param message
     */
    private void onOpenAtmTalkingAction(Message message) {
        onNextPageStart("Chat");
        Owner owner;
        // The chat partner is whichever side of the message is not the current user: the sender
        // when isMe is false, otherwise the receiver.
        if (message.sender.isMe == false) {
            owner = message.sender;
        } else {
            owner = message.receiver;
        }
        // Builds the chat route with the partner's login id, display name and this page's name as
        // query parameters.
        StringBuilder stringBuilder = new StringBuilder("enalibaba://im_chatting");
        stringBuilder.append("?");
        stringBuilder.append("memberId=").append(owner.loginId);
        stringBuilder.append("&");
        stringBuilder.append("targetName=").append(owner.feedbackDisplayName);
        stringBuilder.append("&");
        stringBuilder.append("fromPage=").append(mPageTrackInfo.getPageName());

        // The conversation's encrypted ids, latest content and subject travel to the chat page as
        // JSON in the _ext_msg extra.
        IMFeedbackMessageInfo msg = new IMFeedbackMessageInfo();
        msg.encryFeedbackId = message.encryFeedbackId;
        msg.encryTradeId = message.encryTradeId;
        msg.latestContent = message.content;
        msg.subject = mSubject;

        IMFeedbackChatMsg fakemsg = new IMFeedbackChatMsg(msg);
        Intent intent = new Intent();

        try {
            intent.putExtra("_ext_msg", JsonUtil.toJson(fakemsg));
        }catch (Exception e){
            e.printStackTrace();
        }
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(getActivity(), stringBuilder.toString(), intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to ProductCardInfo, so the adapter behind parent must return that type;
        // a null item is ignored.
        ProductCardInfo productCardInfo = (ProductCardInfo) parent.getItemAtPosition(position);
        if (productCardInfo != null) {
            // Seller-style apps open the product's detail URL in a hybrid page; other apps open
            // the native product page by id.
            if (AppTypeHelper.isSellerAppStyle()) {
                AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(getActivity(), productCardInfo.productDetailUrl);
            } else {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageProductDetail(getActivity(), String.valueOf(productCardInfo.productId));
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "product_detail", "product_id=" + productCardInfo.productId, 0);

        }
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Resetting to page 0 makes loadFromNet take the refresh path.
        mPageIndex = 0;
        loadFromNet();
    }

    /**
     * 加载网络数据
     */
    private void loadFromNet() {
        // Posting defers showing the spinner to the view's message queue, so it runs after the
        // current call returns.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Page 0 reloads from the start; any other index goes to onLoadMore, which advances it by
        // one before requesting.
        if (mPageIndex == 0) {
            onRefresh();
        } else {
            onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while any load runs, so a pull during a load-more does not start a second task.
        if (isDownPulling == false && isUpPulling == false) {
            isDownPulling = true;
            mPageIndex = 0;
            mPageIndexDown = mPageIndex;
            new LoadAsyncTask().execute(0);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more waits for both a running load-more and a running refresh; refresh above also
        // waits for both.
        if (isUpPulling == false && isDownPulling == false) {
            isUpPulling = true;
            // The index is advanced before the request so doInBackground computes the next offset;
            // onPostExecute undoes this if the request fails.
            mPageIndex = mPageIndex + 1;
            new LoadAsyncTask().execute(0);
        }
    }

    class LoadAsyncTask extends AsyncTask<Void, Void, ListFeedbackMessagesBySubject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Tells the base class that the network request is starting before the background work
            // runs.
            onRequestNetStart();
        }

        @Override
        protected ListFeedbackMessagesBySubject doInBackground(Void... params) {
            // The first page starts at the item position passed to newInstance; later pages follow
            // on from it, e.g. position 3 and mPageIndex 2 with mPageSize 20 give start 43.
            int start = mPosition + mPageIndex * mPageSize;
            ListFeedbackMessagesBySubject listFeedbackMessagesBySubject = null;
            try {
                // Seller-style apps query through HermesSellerExt; others use BizMessage and keep
                // the second element of the pair it returns. Any exception leaves the result null,
                // which onPostExecute treats as a failed load.
                listFeedbackMessagesBySubject = HermesConstants.isSellerAppStyle()
                        ? HermesSellerExt.getInstance().getListFeedbackMessage().getOnePageSessionDetail(mPageSize, start, true, mEncryFeedbackId, mEncryTradeId, mTradeId)
                        : BizMessage.getInstance().getOnePageSessionDetail(mPageSize, start, true, mEncryFeedbackId, mEncryTradeId, mTradeId).second;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listFeedbackMessagesBySubject;
        }

        @Override
        protected void onPostExecute(ListFeedbackMessagesBySubject listFeedbackMessagesBySubject) {
            super.onPostExecute(listFeedbackMessagesBySubject);

            // A null result and an unavailable activity both take the failure branch, so a
            // response that arrives after the screen is gone is dropped.
            if (listFeedbackMessagesBySubject != null && isActivityAvaiable()) {
                onRequestNetFinished();

                onRenderStart();

                mSwipeRefreshLayout.setRefreshing(false);
                // Keeping the response lets the reply screen read the sender's display name.
                FragmentInquiryDetail.this.mListFeedbackMessagesBySubject = listFeedbackMessagesBySubject;

                if (listFeedbackMessagesBySubject != null) {
                    // The response's subject and chargement replace the ones from the arguments,
                    // so later reply and chat checks use the server's chargement.
                    FragmentInquiryDetail.this.mSubject = listFeedbackMessagesBySubject.subject;
                    FragmentInquiryDetail.this.mChargement = listFeedbackMessagesBySubject.chargement;

                    if (listFeedbackMessagesBySubject.messageList != null) {
                        int received = listFeedbackMessagesBySubject.messageList.size();
                        if (listFeedbackMessagesBySubject.messageList.size() > 0) {

                            ArrayList<Message> messages = listFeedbackMessagesBySubject.messageList;
                            ArrayList<Message> removeMessages = new ArrayList<>();
                            for (Message message : listFeedbackMessagesBySubject.messageList) {
                                // Subject entries with no content and all order entries are
                                // dropped; for example, 20 entries with one empty subject and two
                                // orders leave 17 for the list.
                                if(message != null && message.onepageBizType != null && message.onepageBizType.equals("subject") && TextUtils.isEmpty(message.content)){
                                    removeMessages.add(message);
                                }
                                if(message != null && message.onepageBizType != null && message.onepageBizType.equals("order")){
                                    removeMessages.add(message);
                                }
                            }

                            if(removeMessages.size() > 0) {
                                // Removal works on the response's own list, so messages and
                                // messageList are the same filtered list afterwards.
                                messages.removeAll(removeMessages);
                            }
                            // The first page replaces the adapter contents and scrolls to the top;
                            // later pages are appended.
                            if (mPageIndex == 0) {
                                mAdapterMessageList.setArrayList(messages);
                                mListMessages.smoothScrollToPosition(0);
                            } else {
                                if (listFeedbackMessagesBySubject.messageList != null && listFeedbackMessagesBySubject.messageList.size() > 0) {
                                    mAdapterMessageList.addArrayList(messages);
                                }
                            }
                            if(messages != null && !messages.isEmpty()){
                                // The footer actions follow the first message of the latest page,
                                // so after a load-more they act on that page's first message; a
                                // page left empty by filtering keeps the previous one.
                                mMessage = messages.get(0);
                            }
                            mAdapterMessageList.notifyDataSetChanged();
                        }
                        // The count is taken before filtering, e.g. 20 messages returned with 3
                        // removed still reports 20.
                        mListMessages.onLoadCompletedAction(mPageIndex, mPageSize, received);
                    } else {
                        // With no message list, the full page size is reported as the received
                        // count.
                        mListMessages.onLoadCompletedAction(mPageIndex, mPageSize, mPageSize);
                    }
                } else {
                    mListMessages.onLoadCompletedAction(mPageIndex, mPageSize, mPageSize);
                }

                // Both flags are cleared once the response has been shown.
                isUpPulling = false;
                isDownPulling = false;

                // Updates the network-unavailable view now that a response has arrived.
                displayNetworkUnavailable(mRootView);

                onRenderFinished();

                onPageLoadFinished();
            } else {
                // A failed load-more steps the index back so the same page is requested again; for
                // example, a failure on page 2 returns mPageIndex to 1, and the next onLoadMore
                // asks for page 2 once more.
                if (isUpPulling && mPageIndex > 0) {
                    mPageIndex = mPageIndex - 1;
                }
                isUpPulling = false;
                isDownPulling = false;
                // The list error state, spinner reset and toast are shown only while the activity
                // is still available.
                if (isActivityAvaiable()) {
                    mListMessages.onLoadError(mPageIndex);
                    mSwipeRefreshLayout.setRefreshing(false);
                    showToastMessage(R.string.common_error, Toast.LENGTH_LONG);
                }
            }
        }
    }
    
}
