/*
 * Shows one inquiry conversation as a paged list of messages, with a header for the subject, an
 * assign link, a charge row and a system notice, and a footer with reply and chat buttons.
 * newInstance packs the identifiers into arguments and onCreate reads them back. onCreateView
 * builds the views and, unless the network-unavailable view is shown, starts the first page load
 * and the assign-info lookup. Pull-down and load-more share mPageIndex and two pulling flags, so a
 * LoadAsyncTask starts only while neither flag is set. That task fetches in the background and
 * applies the result in onProgressUpdate, which stores the chargement that later decides what the
 * footer buttons do.
 */
package android.alibaba.hermes.email.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.InquiryModel;
import android.alibaba.hermes.email.activity.ActivityInquiryAssign;
import android.alibaba.hermes.email.activity.ActivityInquiryReply;
import android.alibaba.hermes.email.adapter.AdapterInquirySessionList;
import android.alibaba.hermes.email.dialog.DialogFailTip;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.Chargement;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.hermes.email.sdk.pojo.Message;
import android.alibaba.hermes.email.sdk.pojo.Owner;
import android.alibaba.hermes.email.sdk.pojo.TAOrderUserAuth;
import android.alibaba.hermes.im.model.IMFeedbackChatMsg;
import android.alibaba.hermes.im.model.IMFeedbackMessageInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

import unnamed.JsonUtil;

public class FragmentInquirySession extends FragmentParentBase implements
        CtrlFooterActionBar.OnFooterBarClickListener, SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

    /**
     * 顶部邮件标题内容
     */
    private TextView mTVSubject;

    /**
     * Header link for assigning the inquiry; it gets a click listener and becomes visible only
     * after AsyncGetAssignInfo reports that the feedback can be assigned.
     */
    private TextView mInquiryAssign;

    /**
     * 列表类控件
     */
    private RecyclerViewExtended mListMessages;

    /**
     * Holds the loaded messages: page 0 replaces its list and later pages append to it; reply
     * reads the first entry and chat reads the last.
     */
    private AdapterInquirySessionList mAdapterMessageList;

    /**
     * Host activity captured in onCreate; used as the context for the adapter and for the intents
     * built here.
     */
    private FragmentActivity mContext;

    /**
     * Identifiers read from the arguments; the encrypted feedback id, encrypted trade id and trade
     * id are passed to every session-detail request.
     */
    private String mEncryFeedbackId;

    private String mEncryTradeId;

    private String mTradeId;

    private String mFeedbackId;

    private String mSubject;

    /**
     * Last result delivered by LoadAsyncTask, null when that load failed; only its sender's
     * display name is read, when the reply screen is opened.
     */
    private ListFeedbackMessagesBySubject mListFeedbackMessagesBySubject;

    /**
     * Both mobile-encrypted ids are only forwarded, to the reply screen and the detail screen.
     */
    private String mMobileEncryFeedbackId;

    private String mMobileEncryTradeId;

    /**
     * Tracking info from the arguments; its page name labels analytics events and fills the
     * fromPage value of the chat URI.
     */
    private PageTrackInfo mPageTrackInfo;

    private View mRootView;

    /**
     * 底部功能体
     */
    private CtrlFooterActionBar mFooterActionBar;

    /**
     * Set only when AsyncGetAssignInfo allows assigning; the assign click handler reads it at
     * click time and forwards it to the assign screen.
     */
    private FeedbackSubAccountInfo mSubAccountInfo;

    /**
     * Request code for the assign screen; a RESULT_OK return makes onActivityResult fetch the
     * assign info again.
     */
    private final int RESULT_FLAG_ASSIGN = 1;

    /**
     * 底部chargement
     */
    private Chargement mChargement;

    /**
     * 下拉加载
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True while a load-more request is in flight; checked together with isDownPulling so
     * pull-down and load-more never overlap.
     */
    private boolean isUpPulling;

    /**
     * True while a pull-down refresh is in flight; both flags are cleared only in
     * LoadAsyncTask.onProgressUpdate.
     */
    private boolean isDownPulling;

    /**
     * 列表当时请求页码
     */
    private int mPageIndex = 0;

    /**
     * Messages per request; the request offset is mPageIndex * mPageSize, so page 2 starts at 40.
     */
    private int mPageSize = 20;

    /**
     * Size of the last received messageList before empty subject entries are removed; it is passed
     * to onLoadCompletedAction.
     */
    private int messageCount = 0;

    private int mPageIndexDown = -1;

    /**
     * Header views bound in addHeadView; the charge row is toggled by displayPayInfo and the
     * system-message row by onProgressUpdate.
     */
    private View mChargeLayout;

    private TextView mChargeView;

    private ImageView mChargeImage;

    private RelativeLayout mSysMessageLayout;

    private TextView mSysMessageContent;

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public static final String _ENCRY_FEEDBACK_ID = "_encry_feedback_id";

    public static final String _FEEDBACK_ID = "_feedback_id";

    public static final String _ENCRY_TRADE_ID = "_encry_trade_id";

    public static final String _TRADE_ID = "_trade_id";

    public static final String _MOBILE_ENCRY_FEEDBACK_ID = "_mobile_encry_feedback_id";

    public static final String _MOBILE_ENCRY_TRADE_ID = "_mobile_encry_trade_id";

    public static final String _ITEM_POSITION = "_item_position";

    /**
     * The tracking info is stored under a literal key that onCreate must read back with the same
     * string.
     */
    public static FragmentInquirySession newInstance(String encryFeedbackId, String encryTradeId,
                                                     String tradeId, String feedbackId, String mobileEncryFeedbackId, String mobileEncryTradeId,
                                                     PageTrackInfo pageTrackInfo) {
        Exist.touch(Exist.isSet() ? 1 : 0);
        FragmentInquirySession fragment = new FragmentInquirySession();
        Bundle args = new Bundle();
        args.putSerializable("_name_page_track_info", pageTrackInfo);
        args.putString(_ENCRY_FEEDBACK_ID, encryFeedbackId);
        args.putString(_ENCRY_TRADE_ID, encryTradeId);
        args.putString(_TRADE_ID, tradeId);
        args.putString(_FEEDBACK_ID, feedbackId);
        args.putString(_MOBILE_ENCRY_FEEDBACK_ID, mobileEncryFeedbackId);
        args.putString(_MOBILE_ENCRY_TRADE_ID, mobileEncryTradeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 构造方法
     */
    public FragmentInquirySession() {
    }

    /**
     * When no arguments are set, every identifier and the tracking info stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Exist.touch(Exist.isSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        /**
         * 接收上个页面传递的参数
         */
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
            mEncryFeedbackId = bundle.getString(_ENCRY_FEEDBACK_ID);
            mEncryTradeId = bundle.getString(_ENCRY_TRADE_ID);
            mTradeId = bundle.getString(_TRADE_ID);
            mFeedbackId = bundle.getString(_FEEDBACK_ID);
            mMobileEncryFeedbackId = bundle.getString(_MOBILE_ENCRY_FEEDBACK_ID);
            mMobileEncryTradeId = bundle.getString(_MOBILE_ENCRY_TRADE_ID);
        }
    }

    /**
     * Name reported to the base class for performance tracking of this page.
     */
    @Override
    public String getPerformancePageName() {
        Exist.touch(Exist.isSet() ? 1 : 0);
        return "FeedbackDetail";
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull-down made while another load runs is ignored; the spinner is then turned off by
        // that running load's onProgressUpdate.
        Exist.touch(Exist.isSet() ? 1 : 0);
        if (!isDownPulling && !isUpPulling) {
            isDownPulling = true;
            // Resetting to page 0 makes onProgressUpdate replace the list instead of appending to
            // it.
            mPageIndex = 0;
            mPageIndexDown = mPageIndex;
            LoadAsyncTask loadAsyncTask = new LoadAsyncTask();
            loadAsyncTask.execute(0);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The page index is incremented before the task starts, so after page 0 the next request
        // begins at offset 20.
        Exist.touch(Exist.isSet() ? 1 : 0);
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            mPageIndex++;
            LoadAsyncTask loadAsyncTask = new LoadAsyncTask();
            loadAsyncTask.execute(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Exist.touch(Exist.isSet() ? 1 : 0);
        // Builds the list, header and footer, then loads only when the base class did not show its
        // network-unavailable view.
        View root = inflater.inflate(R.layout.fragment_messages_list, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        mListMessages = (RecyclerViewExtended) root
                .findViewById(R.id.id_lv_email_item_message_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListMessages.setLayoutManager(layoutManager);

        mAdapterMessageList = new AdapterInquirySessionList(mContext);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListMessages.setOnLoadMoreListener(this);
        mAdapterMessageList.setOnItemClickListener(this);
        // The empty view is inflated without a parent and handed to the list, which shows it when
        // the adapter has no items.
        mListMessages.setEmptyView(LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_empty_pull_lv, null));
        addHeadView(inflater, mListMessages);
        mListMessages.setAdapter(mAdapterMessageList);

        mFooterActionBar = (CtrlFooterActionBar) root.findViewById(R.id.id_footer_action_bar);
        mFooterActionBar.setLeftTextAndBackgroud(R.string.messenger_inquiry_reply, -1);
        mFooterActionBar.setRightTextAndBackgroud(R.string.messenger_inquiry_chatnow, -1);
        mFooterActionBar.setButtonLeftEnable(true);
        mFooterActionBar.setButtonRightEnable(true);
        mFooterActionBar.setOnFooterBarClickedListener(this);

        // This sets the inherited isNetworkDisplayed flag that the next line checks.
        displayNetworkUnavailable(root);
        if (!isNetworkDisplayed) {
            loadFromNet();
            new AsyncGetAssignInfo().execute(0);
        }
        // Kept so onProgressUpdate can re-run the network-unavailable check on the same root after
        // each load.
        mRootView = root;
        return root;
    }

    /**
     * Inflates the header, keeps references to its subject, assign, charge and system-message
     * views, and adds it to the list.
     */
    private void addHeadView(LayoutInflater inflater, RecyclerViewExtended listView) {
        Exist.touch(Exist.isSet() ? 1 : 0);
        View headView = inflater.inflate(R.layout.item_message_detail_header, null);
        mChargeLayout = headView.findViewById(R.id.id_subject_item_charge_detail);
        mTVSubject = (TextView) headView.findViewById(R.id.id_tv_subject_item_message_detail);
        mInquiryAssign = (TextView) headView.findViewById(R.id.id_tv_assign_item_message_detail);
        mChargeView = (TextView) headView.findViewById(R.id.id_subject_item_charge_view);
        mChargeImage = (ImageView) headView.findViewById(R.id.id_subject_item_charge_image);
        mSysMessageLayout = (RelativeLayout) headView
                .findViewById(R.id.id_layout_item_sys_message_layout);
        mSysMessageContent = (TextView) headView.findViewById(R.id.id_content_item_messages);
        listView.addHeaderView(headView);
    }

    @Override
    public boolean isCancelable() {
        Exist.touch(Exist.isSet() ? 1 : 0);
        return true;
    }

    /**
     * 开启
     */
    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        // Lets the base class show its network-unavailable view, which onCreateView checks before
        // loading.
        Exist.touch(Exist.isSet() ? 1 : 0);
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        // Retry from the base class: reset to the first page so loadFromNet goes through onRefresh
        // and replaces the list.
        Exist.touch(Exist.isSet() ? 1 : 0);
        super.onCallRefreshAction();
        mPageIndex = 0;
        loadFromNet();
    }

    /**
     * 首次加载链接
     */
    private void loadFromNet() {
        // Shows the refresh spinner, then starts a refresh when on page 0 or a load-more
        // otherwise.
        Exist.touch(Exist.isSet() ? 1 : 0);
        // setRefreshing is posted to the layout's message queue instead of being called at once.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                Exist.touch(Exist.isSet() ? 1 : 0);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        if (mPageIndex == 0) {
            onRefresh();
        } else {
            onLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from reply or detail with RESULT_OK reloads from page 0; a successful chat
        // login opens the chat; a successful assign refetches the assign info.
        Exist.touch(Exist.isSet() ? 1 : 0);
        // 从回复Email详情页返回
        if (requestCode == HermesConstants.RequestCodeConstants._REQUEST_MESSAGE_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                mPageIndex = 0;
                loadFromNet();
            }
        } else if (requestCode == HermesConstants.RequestCodeConstants._REQUEST_ATM_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                openAtmTalking();
            }
        } else if (requestCode == RESULT_FLAG_ASSIGN) {
            if (resultCode == Activity.RESULT_OK) {
                new AsyncGetAssignInfo().execute(0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFooterActionBarClicked(String title) {
        // The button title is compared with the reply string; any other title is handled as chat
        // now.
        Exist.touch(Exist.isSet() ? 1 : 0);
        if (title.equals(getString(R.string.messenger_inquiry_reply))) {
            onMessageReplyChargeAction(true);
        } else {
            onMessageReplyChargeAction(false);
        }
    }

    /**
     * 回复
     */
    private void onMessageReplyChargeAction(boolean isReply) {
        // Offline shows a toast; otherwise the chargement type decides: 1 and 2 open reply or
        // chat, 4 shows the payment tip dialog, and any other type does nothing.
        Exist.touch(Exist.isSet() ? 1 : 0);
        if (!isNetworkConnected()) {
            showToastMessage(R.string.common_error, 1);
        } else {
            int type = InquiryModel.getChargementType(mChargement);
            switch (type) {
                case 1:
                case 2:
                    if (isReply) {
                        onMessageReplyAction();
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                "Reply", "", 0);
                    } else {
                        openAtmTalking();
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                "Chat_Now", "", 0);
                    }
                    break;
                case 4:
                    DialogFailTip.getInstance(mPageTrackInfo).show(getFragmentManager(), getTag());
                    if (isReply) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                "Pay_Reply", "", 0);
                    } else {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                                "Pay_Chat", "", 0);
                    }
                    break;
            }
        }
    }

    /**
     * 进入回复页面
     */
    private void onMessageReplyAction() {
        // Does nothing while the list is empty; the target type, trade id and feedback id come
        // from the first message in the list.
        Exist.touch(Exist.isSet() ? 1 : 0);
        if (mAdapterMessageList.getArrayList() != null
                && mAdapterMessageList.getArrayList().size() != 0) {
            ArrayList<Message> messages = mAdapterMessageList.getArrayList();
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityInquiryReply.class);
            intent.putExtra("_target_type", messages.get(0).targetType);
            intent.putExtra("_trade_id", messages.get(0).tradeId);
            intent.putExtra("_name_feedback_id", messages.get(0).feedbackId);
            intent.putExtra("_mobile_encry_feedback_id", mMobileEncryFeedbackId);
            intent.putExtra("_mobile_encry_trade_id", mMobileEncryTradeId);

            // The display name is added only when the last load returned a sender.
            if (mListFeedbackMessagesBySubject != null
                    && mListFeedbackMessagesBySubject.sender != null) {
                intent.putExtra("_display_name",
                        mListFeedbackMessagesBySubject.sender.feedbackDisplayName);
            }
            intent.putExtra("_name_subject", mSubject);
            // Uses the detail request code, so a RESULT_OK return from the reply screen reloads
            // page 0.
            startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_MESSAGE_DETAIL);
        }
    }

    private void openAtmTalking() {
        // Opens chat with the counterpart of the last message in the list: its sender when that is
        // not the current user, otherwise its receiver.
        Exist.touch(Exist.isSet() ? 1 : 0);
        if (mAdapterMessageList.getArrayList() != null
                && mAdapterMessageList.getArrayList().size() != 0) {
            onNextPageStart("Chat");
            Message message = (Message) mAdapterMessageList.getArrayList().get(
                    mAdapterMessageList.getArrayList().size() - 1);
            Owner owner;
            if (!message.sender.isMe) {
                owner = message.sender;
            } else {
                owner = message.receiver;
            }

            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("enalibaba://im_chatting");
            uriBuilder.append("?");

            uriBuilder.append("memberId").append("=")
                    .append(owner.loginId);
            uriBuilder.append("&");

            uriBuilder.append("targetName").append("=").append(owner.feedbackDisplayName);
            uriBuilder.append("&");

            uriBuilder.append("fromPage").append("=").append(mPageTrackInfo.getPageName());

            // 增加扩展数据
            IMFeedbackMessageInfo feedbackInfo = new IMFeedbackMessageInfo();
            feedbackInfo.encryFeedbackId = mEncryFeedbackId;
            feedbackInfo.encryTradeId = mEncryTradeId;
            feedbackInfo.latestContent = message.content;
            feedbackInfo.subject = mSubject;
            IMFeedbackChatMsg obj = new IMFeedbackChatMsg(feedbackInfo);

            Intent intent = new Intent();
            // If JSON conversion throws, the intent is sent without _ext_msg and the chat still
            // opens.
            try {
                intent.putExtra("_ext_msg", JsonUtil.toJson(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(getActivity(),
                    uriBuilder.toString(), intent);
        }
    }

    /**
     * 进入feedback detail详情页面
     */
    @Override
    public void onItemClick(View view, int position) {
        // Order items open the order detail page with the message's targetId; every other item
        // opens the inquiry detail page with its position and the current chargement.
        Exist.touch(Exist.isSet() ? 1 : 0);
        Message message = (Message) mAdapterMessageList.getItem(position);
        if (message != null) {
            if (message.onepageBizType != null && message.onepageBizType.equals("order")) {
                if (HermesConstants.isSellerAppStyle()) {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPagePurposeOrderDetail(mContext,
                            message.targetId);
                } else {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPagePurposeOrderDetail(mContext,
                            message.targetId);
                }
            } else {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryDetail(this, position,
                        mSubject, mEncryFeedbackId, mEncryTradeId, mTradeId, mMobileEncryFeedbackId,
                        mMobileEncryTradeId, mChargement, HermesConstants.RequestCodeConstants._REQUEST_MESSAGE_DETAIL);
            }

            // Tracked for any non-null item, whichever page it opens.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Detail_Click",
                    "", 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        Exist.touch(Exist.isSet() ? 1 : 0);
        return false;
    }

    private void displayPayInfo(Chargement chargeInfo) {
        // Type 1 hides the charge row, 2 shows it with the open icon, and 4 shows it with the
        // closed icon; any other type leaves the row as it was.
        Exist.touch(Exist.isSet() ? 1 : 0);
        int type = InquiryModel.getChargementType(chargeInfo);
        switch (type) {
            case 1:
                mChargeLayout.setVisibility(View.GONE);
                break;
            case 2:
                mChargeLayout.setVisibility(View.VISIBLE);
                mChargeImage.setImageResource(R.drawable.ic_inquiry_open);
                break;
            case 4:
                mChargeLayout.setVisibility(View.VISIBLE);
                mChargeImage.setImageResource(R.drawable.ic_inquiry_close);
                break;
        }
    }

    /**
     * Fetches one page and hands the result to the UI through publishProgress; doInBackground
     * always returns null, so onPostExecute gets no data.
     */
    class LoadAsyncTask extends AsyncTask<Void, ListFeedbackMessagesBySubject, TAOrderUserAuth> {

        @Override
        protected void onPreExecute() {
            Exist.touch(Exist.isSet() ? 1 : 0);
            super.onPreExecute();
            onRequestNetStart();
        }

        @Override
        protected TAOrderUserAuth doInBackground(Void... params) {
            Exist.touch(Exist.isSet() ? 1 : 0);
            // Offset of the first message on the requested page, such as 1 * 20 = 20 for the
            // second page.
            int startIndex = mPageIndex * mPageSize;
            ListFeedbackMessagesBySubject listFeedbackMessagesBySubject = null;
            try {
                // Seller-style builds use the seller extension; other builds take the second
                // element of the pair returned by BizMessage.
                if (HermesConstants.isSellerAppStyle()) {
                    listFeedbackMessagesBySubject = HermesSellerExt.getInstance()
                            .getListFeedbackMessage()
                            .getOnePageSessionDetail(mPageSize, startIndex, false, mEncryFeedbackId, mEncryTradeId, mTradeId);
                } else {
                    listFeedbackMessagesBySubject = BizMessage.getInstance().getOnePageSessionDetail(
                            mPageSize, startIndex, false, mEncryFeedbackId, mEncryTradeId, mTradeId).second;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(listFeedbackMessagesBySubject);
            return null;
        }

        @Override
        protected void onPostExecute(TAOrderUserAuth result) {
            Exist.touch(Exist.isSet() ? 1 : 0);
            super.onPostExecute(result);
            if (!isActivityAvaiable()) {
            }
        }

        @Override
        protected void onProgressUpdate(ListFeedbackMessagesBySubject... values) {
            Exist.touch(Exist.isSet() ? 1 : 0);
            super.onProgressUpdate(values);
            // When the activity is gone this returns early, and both pulling flags stay set.
            if (null == values || values.length < 1 || !isActivityAvaiable()) { // Activity销毁后要处理
                return;
            }
            ListFeedbackMessagesBySubject listFeedbackMessagesBySubject = values[0];
            // Stored even when null, which hides the sender name from the next reply screen.
            mListFeedbackMessagesBySubject = listFeedbackMessagesBySubject;
            onRequestNetFinished();
            onRenderStart();
            mSwipeRefreshLayout.setRefreshing(false);
            if (listFeedbackMessagesBySubject != null) {
                mSubject = listFeedbackMessagesBySubject.subject;
                mTVSubject.setText(mSubject);

                mChargement = listFeedbackMessagesBySubject.chargement;

                // The system-message row is only shown here; a later load without a notice does
                // not hide it again.
                if (listFeedbackMessagesBySubject.systemMessage != null) {
                    if (!TextUtils.isEmpty(listFeedbackMessagesBySubject.systemMessage.content)) {
                        mSysMessageLayout.setVisibility(View.VISIBLE);
                        mSysMessageContent
                                .setText(listFeedbackMessagesBySubject.systemMessage.content);
                    }
                }
                // Updates the charge row from the same chargement that the footer actions read
                // through mChargement.
                displayPayInfo(listFeedbackMessagesBySubject.chargement);

                // A missing messageList reports a full page, the same as a null result below.
                if (listFeedbackMessagesBySubject.messageList != null) {
                    messageCount = listFeedbackMessagesBySubject.messageList.size();
                    if (messageCount > 0) {
                        // 此句用于有些会话没有主题消息
                        ArrayList<Message> messages = listFeedbackMessagesBySubject.messageList;
                        // Removes "subject" entries with empty content. messages is the same list
                        // object as messageList. The count reported below is the number received
                        // before removal, e.g. 20 received with one empty subject still gives 20.
                        ArrayList<Message> toRemove = new ArrayList<Message>();
                        for (Message mm : listFeedbackMessagesBySubject.messageList) {
                            if (mm != null && mm.onepageBizType != null
                                    && mm.onepageBizType.equals("subject") && TextUtils.isEmpty(mm.content)) {
                                toRemove.add(mm);
                            }
                        }
                        if (toRemove.size() > 0) {
                            messages.removeAll(toRemove);
                        }

                        // The first page replaces the list and scrolls to the top; later non-empty
                        // pages are appended.
                        if (mPageIndex == 0) {
                            mAdapterMessageList.setArrayList(messages);
                            mListMessages.smoothScrollToPosition(0);
                        } else if (listFeedbackMessagesBySubject.messageList != null
                                && listFeedbackMessagesBySubject.messageList.size() > 0) {
                            mAdapterMessageList.addArrayList(messages);
                        }
                        mAdapterMessageList.notifyDataSetChanged();
                    }
                    // Reports the pre-removal count, so a full page that had an empty subject
                    // entry removed still counts as 20.
                    mListMessages.onLoadCompletedAction(mPageIndex, mPageSize,
                            messageCount);
                } else {
                    mListMessages.onLoadCompletedAction(mPageIndex, mPageSize, mPageSize);
                }
            } else {
                mListMessages.onLoadCompletedAction(mPageIndex, mPageSize, mPageSize);
            }

            // Clearing both flags here is what allows the next refresh or load-more to start.
            isUpPulling = false;
            isDownPulling = false;
            displayNetworkUnavailable(mRootView);
            onRenderFinished();
            onPageLoadFinished();
        }
    }

    /**
     * Asks which sub-account the feedback can be assigned to; any exception yields null and leaves
     * the assign link hidden.
     */
    class AsyncGetAssignInfo extends AsyncTask<Void, Void, FeedbackSubAccountInfo> {

        @Override
        protected FeedbackSubAccountInfo doInBackground(Void... params) {
            Exist.touch(Exist.isSet() ? 1 : 0);
            FeedbackSubAccountInfo info = null;
            try {
                info = BizMessage.getInstance().getFeedbackAssignSubAccount(mEncryFeedbackId, mEncryTradeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        protected void onPostExecute(final FeedbackSubAccountInfo subAccountInfo) {
            Exist.touch(Exist.isSet() ? 1 : 0);
            // Results that arrive after the activity is gone are dropped.
            if (!isActivityAvaiable()) return;

            // The listener and the visibility are only ever set; a later result with
            // canAssignFeedback false does not hide the link.
            if (subAccountInfo != null && subAccountInfo.canAssignFeedback) {
                mInquiryAssign.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Exist.touch(Exist.isSet() ? 1 : 0);
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityInquiryAssign.class);
                        intent.putExtra("_name_feedback_id", mFeedbackId);
                        intent.putExtra("_trade_id", mTradeId);

                        intent.putExtra("_name_encry_feedback_id",
                                mEncryFeedbackId);
                        intent.putExtra("_name_encry_trade_id",
                                mEncryTradeId);

                        intent.putExtra("_name_feedback_assign_sub_account_info",
                                mSubAccountInfo);
                        // A RESULT_OK return with this code refetches the assign info in
                        // onActivityResult.
                        startActivityForResult(intent, RESULT_FLAG_ASSIGN);

                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                                mPageTrackInfo.getPageName(), "EnterIntoAssign", "", 0);
                    }
                });
                mInquiryAssign.setVisibility(View.VISIBLE);
                mSubAccountInfo = subAccountInfo;
            }
        }
    }
}
