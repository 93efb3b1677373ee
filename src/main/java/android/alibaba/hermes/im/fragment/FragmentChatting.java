/*
 * Runs one chat screen. It reads the conversation, the target and any attached payload from the
 * fragment arguments, then builds presenters for chat, business cards and translation. Loaded
 * messages go from the chat presenter through the inner ChatMessageView into a RecyclerView
 * adapter. Sends from the input bar come back through callbacks that build text, image, voice or
 * signed card messages. A floating card, a knock reply task, unblock banners and several tip
 * popups sit on top of this, each gated by cached flags. Presenters are created in onCreate and
 * registered as listeners in onCreateView; onDestroyView removes them again.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageForm;
import android.alibaba.hermes.email.sdk.pojo.ProductInfo;
import android.alibaba.hermes.im.adapter.AdapterChat;
import android.alibaba.hermes.im.control.InputView;
import android.alibaba.hermes.im.model.CardParam;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.HermesCustomMessage;
import android.alibaba.hermes.im.model.HookMessage;
import android.alibaba.hermes.im.model.IMFeedbackFloatChatMsg;
import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import android.alibaba.hermes.im.model.impl.TimeChattingItem;
import android.alibaba.hermes.im.presenter.MessageViewAdapter;
import android.alibaba.hermes.im.presenter.PresenterBusinessCard;
import android.alibaba.hermes.im.presenter.PresenterBusinessCardImpl;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterChatImpl;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.ProductContent;
import android.alibaba.hermes.im.util.AudioHelper;
import android.alibaba.hermes.im.util.BusinessCardTipPopupWindow;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.ActionParam;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogInput;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.alibaba.support.base.model.ImQuoteMessage;
import android.alibaba.support.language.LanguageSettingUtil;
import android.alibaba.support.ocean.api.OceanApiUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.SoftInputUtil;
import unnamed.WeakAsyncTask;
import unnamed.JsonUtil;

/**
 * Each implemented interface is an entry point. The input bar calls the send and edit methods, the
 * card presenter calls updateBusinessCard and onGetProductInfo, and the translate presenter calls
 * the translation listeners. Refresh, clicks, layout resizes and list item clicks also arrive
 * here, so nearly all behaviour starts in one of these overrides.
 */
public class FragmentChatting extends FragmentParentBase implements InputView.OnSendCallback,
        PresenterBusinessCard.BusinessCardView, PresenterBusinessCard.ProductCallback,
        PresenterTranslate.OnAutoTranslationStateChangeListener,
        PresenterTranslate.OnTranslateUpdateListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ResizeLinearLayout.OnResizeListener, OnItemClickListener {
    /**
     * App-cache key for the input tip. It reads true by default, so the tip keeps being offered
     * until showInputViewPopNotice stores false after showing it once.
     */
    private static final String FLAG_SHOW_INPUT_POP = "flag_show_input_pop";
    /**
     * These three keys are stored under the "InputView" cache group. TIP turns off the resume-time
     * translation tip once it has shown, TIME holds when a translation tip last showed, and STATE
     * marks that the keyword-triggered tip has fired.
     */
    public static final String FLAG_TRANSLATION_TIP = "_flag_translation_tip";
    public static final String FLAG_TRANSLATION_TIME = "_flag_translation_time";
    public static final String FLAG_TRANSLATION_STATE = "_flat_translation_state";

    private HermesModuleOptions mHermesModuleOptions;
    private BusinessCardTipPopupWindow mBusinessCardTipPopupWindow;
    private String mAppLanguage;

    private PopupWindow mInputViewPop;
    private PopupWindow mTranslationPop;
    /**
     * Both runnables are created lazily and kept. The show task can then post the same dismiss
     * instance, and later calls reuse them instead of building new ones.
     */
    private Runnable mTranslationPopTask;
    private Runnable mTranslationPopDismissTask;

    private ResizeLinearLayout resizeLinearLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended listView;
    private LinearLayoutManager mLinearLayoutManager;
    private InputView inputView;

    private AdapterChat mAdapterChat;
    private MessageViewAdapter mMessageViewAdapter;

    private ResizeLinearLayout resizeListViewHelper;

    /**
     * Set only in OnResize, to true when the root layout shrinks. onResume reads it so it does not
     * raise the keyboard again when it is already up.
     */
    private boolean isInputMethodActive;

    private PresenterChat mPresenterChat;
    private PresenterTranslate mPresenterTranslate;

    private String selfId;
    private String mConversationId;
    /**
     * Prefilled input text. A non-empty value also makes onResume open the soft keyboard.
     */
    private String defaultMsg;
    private String companyId;
    /**
     * JSON payload behind the floating card. sendExtMessageByNewChannel sets it to null after a
     * successful send, so the payload is sent at most once.
     */
    private String extMsg;
    private String mContent;

    /**
     * Filled asynchronously by requestOnlineSelfNameCard and stays null until that callback runs.
     * While it is null, the card tip popup re-requests the card instead of showing.
     */
    private BusinessCardInfo mSelfBusinessCardInfo;

    private String fromPage;//storage information from other application page.

    /**
     * When present, isTargetInBlackList checks this user object rather than the user id taken from
     * the conversation id.
     */
    private ImUser mTargetUser;//如果非空，可以通过userId实例化ImUser,否则为空;有则优先使用;

    private PresenterBusinessCard mPresenterBusinessCard;

    private TextView unblockText;
    private TextView unblockTribeText;
    private View unblockTribeLayout;

    /**
     * Set by onGetProductInfo. It drives the product version of the floating card and the form
     * built in onGetLatestPrice; while it is null, that method opens product selection instead.
     */
    private ProductContent mProductContent;

    /**
     * When arguments are present, initRuntimeEnv creates this as a trade-focus hook whose content
     * is the product id. sendHookMessageByNewChannel consumes it once and then sets it to null.
     */
    private HookMessage hookMessage;

    /**
     * True until the keyboard first opens in buyer style, so that first opening leaves the float
     * layout visible. Later openings hide it.
     */
    boolean mIsFloatBuyFirst = true;
    /**
     * True while the floating card holds an unsent payload. sendFloatCardKnock checks it, and the
     * send or cancel buttons clear it.
     */
    boolean mIsFloatEffective = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. Presenter callbacks post
     * through it so adapter and view updates run on that thread.
     */
    private Handler handler = new Handler();

    LinearLayout mFloatMainLayout;
    LinearLayout mFloatCardLayout;
    LinearLayout mFloatCardCommonLayout;
    ImageView mFloatCardCommonIV;
    TextView mFloatCardCommonTV;
    TextView mFloatCardSendTV;
    RelativeLayout mFloatCardProductLayout;
    LoadableImageView mFloatCardProductLIV;
    TextView mFloatCardProductTitleTV;
    TextView mFloatCardProductContentTV;
    TextView mFloatOtherTV;
    LinearLayout mFloatOtherLayout;

    private View mStartOrderView;
    private TextView mStartOrderButton;

    private ActionParam mActionParam;

    /**
     * Kept so replyKnockMessage can see whether a reply is still running and skip starting a
     * second one.
     */
    private KnockReplyTask mKnockReplyTask;
    /**
     * Cleared by KnockReplyTask after a successful reply, so later sends do not reply to the knock
     * again.
     */
    private String mKnockId;

    private OnLoadCallback onLoadCallback;

    /**
     * Packs every parameter into the argument bundle. The key strings must match those read in
     * initRuntimeEnv. ActionParam and ImUser are stored as Parcelables and rely on the class
     * loader that initRuntimeEnv sets before reading them.
     */
    public static FragmentChatting newInstance(String selfId, String targetId, String targetName, String defaultMsg,
                                               String productId,
                                               String extMsg, boolean autoExt, String fromPage, String knockId, ActionParam actionParam, ImUser targetUser) {
        FragmentChatting execute = new FragmentChatting();
        Bundle args = new Bundle();
        args.putString("_self_id", selfId);
        args.putString("_target_id", targetId);
        args.putString("_target_name", targetName);
        args.putString("_default_msg", defaultMsg);
        args.putString("_product_id", productId);
        args.putString("_ext_msg", extMsg);
        args.putBoolean("_auto_ext", autoExt);
        args.putString("_from_page", fromPage);
        args.putString("_name_knock_id", knockId);
        args.putParcelable("_name_action_param", actionParam);
        args.putParcelable("_im_user_p", targetUser);
        execute.setArguments(args);
        return execute;
    }

    /**
     * May be called before or after the view exists. If the input view is already built, the id is
     * pushed to it now; otherwise initControl passes the stored field on when the view is created.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
        if (inputView != null) {
            inputView.initCompanyId(companyId);
        }
    }

    public void setOnLoadCallback(OnLoadCallback onLoadCallback) {
        this.onLoadCallback = onLoadCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPageReady();
        super.onCreate(savedInstanceState);
        // Must run before the presenters are built, because PresenterChatImpl takes selfId,
        // mConversationId and mTargetUser, which are read here.
        initRuntimeEnv(getArguments());
        mPresenterTranslate = PresenterTranslateImpl.getInstance();
        mPresenterBusinessCard = PresenterBusinessCardImpl.getInstance();
        mMessageViewAdapter = new ChatMessageView(getActivity(), getPageInfo());
        mPresenterChat = new PresenterChatImpl(getActivity(), mMessageViewAdapter, selfId, mConversationId, mTargetUser);
        mAdapterChat = new AdapterChat(getActivity());
        // Automatic translation is switched off each time this fragment is created, so it starts
        // disabled.
        mPresenterTranslate.setEnableAutoTranslation(getActivity(), false);

        onReadCacheStart();
        // Local history loads only when both the member account and the IM session are logged in.
        // A tribe loads only if its receive state is non-zero, a state that initControl does not
        // treat as blocked. A single chat loads only if the target is not blacklisted.
        if (BizMember.getInstance().isAccountLogin() && ImContext.getInstance().isLogin()) {
            if (ImUtils.isTribe(mConversationId)) {
                ImUser imUser = ImContext.getInstance().getImService().getTribe(ImUtils.getUserIdByConversationId(mConversationId));
                //如果是阻止群消息，或者屏蔽群消息，就不加载本地群聊消息
                if (imUser != null && imUser.getType() == ImUser.UserType._TYPE_TRIBE && imUser.getReceiveState() != 0) {
                    mPresenterChat.loadMessage();
                }
            } else if (!isTargetInBlackList()) {
                mPresenterChat.loadMessage();
            }
        }

        // Requested early so mSelfBusinessCardInfo is likely ready before a card tip popup needs
        // it.
        requestOnlineSelfNameCard();

        // The hook content is the product id from the arguments. The presenter answers through
        // onGetProductInfo, which rebuilds the floating card with the product.
        if (hookMessage != null && hookMessage.getType() == HookMessage.TYPE_TRADE_FOCUS) {
            //获取产品详情
            mPresenterBusinessCard.requestProduct(hookMessage.getContent(), ScreenSizeUtil.getDeviceWidth(getActivity()), this);
        }
    }

    @Override
    public String getPerformancePageName() {
        return "Chat";
    }

    /**
     * Defaults to true, so the translation tip is offered on resume until
     * disbaleShowTranslationTips records that it has shown.
     */
    private boolean isNeedShowTranslationTips() {
        return AppCacheSharedPreferences.getCacheBoolean(getActivity(), "InputView", FLAG_TRANSLATION_TIP, true);
    }

    private void disbaleShowTranslationTips() {
        AppCacheSharedPreferences.putCacheBoolean(getActivity(), "InputView", FLAG_TRANSLATION_TIP, false);
    }

    private void persistShowInputViewFlag(Context context, boolean isShowed) {
        AppCacheSharedPreferences.putCacheBoolean(context, FLAG_SHOW_INPUT_POP, isShowed);
    }

    private boolean getShowInputViewFlag(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, FLAG_SHOW_INPUT_POP, true);
    }

    /**
     * Returns true only when all of these hold: business cards are supported, both ids pass
     * ImUtils.isEnAliIntAccount, the cooldown since the cached click time has passed, and the
     * lowercased content contains one of the resource keywords. Example: displayTime 3 and a click
     * two days ago gives 2 days < 3 days, so false. A stored displayTime of 0 makes the cooldown
     * zero, so only the keyword test matters.
     */
    private boolean getShowTipPopViewFlag(Context context, String content) {
        boolean result = false;
        if (HermesSupportCardConfig.getInstance().ifSupportBusiness()) {
            if (ImUtils.isEnAliIntAccount(mConversationId) && ImUtils.isEnAliIntAccount(selfId)) {
                //获取持久化存储的sp_display_time_key,总显示时间
                int displayTime = AppCacheSharedPreferences.getCacheInteger(context, "sp_display_time_key", 0);
                //推荐弹窗时点击时间
                long clickTime = AppCacheSharedPreferences.getCacheLong(context, "sp_pre_time_key");
                // DAY_IN_MILLIS is a long, so the int day count is widened before multiplying and
                // large counts do not overflow int.
                long millsMax = displayTime * DateUtils.DAY_IN_MILLIS;
                if (System.currentTimeMillis() - clickTime >= millsMax && !TextUtils.isEmpty(content)) {
                    //是否含有指定的字符
                    String[] array = getResources().getStringArray(R.array.str_arr_chatting_business_card_tip);
                    List<String> list = Arrays.asList(array);
                    // Only the content is lowercased, not the keywords, so keywords in the string
                    // array must be lowercase to ever match.
                    content = content.toLowerCase();
                    for (String value : list) {
                        if (content.contains(value)) {
                            result = true;
                            return result;
                        } else {
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scans every loaded item and asks the card presenter for details of each business-card
     * message, keyed by message id. Items without data are skipped. Results come back in
     * updateBusinessCard, which refreshes the adapter.
     */
    private void requestBusinessCard(ArrayList<ChattingMultiItem<ImMessage>> chattingMultiItems) {
        if (chattingMultiItems == null || chattingMultiItems.isEmpty()) {
            return;
        }
        int count = chattingMultiItems.size();
        for (int i = 0; i < count; i++) {
            ChattingMultiItem<ImMessage> item = chattingMultiItems.get(i);
            ImMessage imMessage = item.getData();
            if (imMessage != null) {
                String content = imMessage.getMessageElement().content();
                if (BusinessCardUtil.isBusinessCardMessage(content)) {
                    mPresenterBusinessCard.requestBusinessCard(BusinessCardUtil.getBusinessCardParams(content), imMessage.getId());
                }
            }
        }
    }

    /**
     * Without a loaded product, this opens product selection for the supplier's company and for
     * the member id derived from the conversation. With a product, it prefills a feedback form and
     * opens the feedback page. The caller's activity id is passed along only when the host is an
     * ActivityParentBase that reports a non-empty id.
     */
    @Override
    public void onGetLatestPrice() {
        String activityId = "";
        if (getActivity() instanceof ActivityParentBase) {
            activityId = ((ActivityParentBase) getActivity()).getActivityId();
        }
        if (mProductContent == null) {
            Intent intent = new Intent();
            intent.putExtra("fromPage", 9923);
            intent.putExtra("_name_company_id_search_company_product", companyId);
            intent.putExtra("_from_page", "get_latest_price_from_chatting");
            intent.putExtra("_member_id", ImUtils.getUserIdByConversationId(mConversationId));
            if (!TextUtils.isEmpty(activityId)) {
                intent.putExtra("activity_id", activityId);
            }
            AliSourcingHermesRouteImpl.getInstance().jumpToSelectProduct(getActivity(), intent);
        } else {
            try {
                FeedbackMessageForm formData = new FeedbackMessageForm();
                formData.companyId = companyId;
                ProductInfo productInfo = new ProductInfo();
                // Long.parseLong throws on a missing or non-numeric id. The catch below swallows
                // that exception, so no page opens at all.
                productInfo.setId(Long.parseLong(mProductContent.id));
                if (mProductContent.product != null) {
                    productInfo.setSubject(Html.fromHtml(mProductContent.product.getSubject()).toString());
                    if (mProductContent.product.getFitImgUrls() != null && !mProductContent.product.getFitImgUrls().isEmpty()) {
                        productInfo.setSummImagePath(mProductContent.product.getFitImgUrls().get(0).imgUrl);
                    }
                }
                String contactSupplierDefaultContent = getString(R.string.contact_supplier_i_interested_in_your_product);
                // The default text is the interested-in-product string, a space, the subject, then
                // the get-latest-price string. Example: subject "LED Lamp" gives "<interest text>
                // LED Lamp<price text>". A null subject leaves an empty gap after the space.
                contactSupplierDefaultContent += " " + (productInfo.getSubject() == null ? "" : Html.fromHtml(productInfo.getSubject()));
                contactSupplierDefaultContent += getString(R.string.contact_supplier_glp_default_content);
                formData.defaultContent = contactSupplierDefaultContent;
                formData.productInfo = productInfo;
                AliSourcingHermesRouteImpl.getInstance().jumpToPageFeedbackMessageSendFromGLP(getActivity(), formData, ImUtils.getUserIdByConversationId(mConversationId), activityId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 显示输入控制框提示
     */
    private void showInputViewNotice() {
        // Shows nothing while offline or when the activity is gone. The popup is built once.
        // Showing is posted to the input view so the anchor is laid out before showAsDropDown
        // measures it.
        if (!isNetworkConnected() || !isActivityAvaiable()) {
            return;
        }
        if (mInputViewPop == null) {
            mInputViewPop = createInputViewPopupWindow(getString(R.string.str_input_view_window_tip));
        }
        if (inputView != null) {
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    showInputViewPopNotice();
                }
            });
        }
    }

    /**
     * Measures the bubble with AT_MOST 70 percent of the device width and an unspecified height (a
     * spec of 0). Example: a 1080 px wide screen caps the bubble at 756 px. The popup is then
     * sized to exactly the measured width and height.
     */
    private PopupWindow createInputViewPopupWindow(String content) {
        LinearLayout popupWindow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_window_input_view, null);
        ((TextView) popupWindow.findViewById(R.id.text)).setText(content);
        popupWindow.measure(View.MeasureSpec.makeMeasureSpec((int) (ScreenSizeUtil.getDeviceWidth(
                getActivity()) * 0.7f), View.MeasureSpec.AT_MOST), 0);
        final PopupWindow pop = new PopupWindow(popupWindow, popupWindow.getMeasuredWidth(), popupWindow.getMeasuredHeight());
        // A background drawable is set together with outside-touchable so that touches outside the
        // bubble can dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupStyle);
        return pop;
    }

    /**
     * 显示输入框弹窗提示
     */
    private void showInputViewPopNotice() {
        // Dismisses any earlier instance first so two bubbles never stack. The flag is persisted
        // false only after a real show. If ifSupportMorePoP is false, the method returns early and
        // the tip is retried on the next resume.
        dismissInputViewNotice();
        if (!isActivityAvaiable() || !HermesSupportCardConfig.getInstance().ifSupportMorePoP()) {
            return;
        }
        // mInputViewPop is non-null here because showInputViewNotice creates it before posting
        // this call.
        mInputViewPop.showAsDropDown(inputView.findViewById(R.id.id_card_view_input));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "first_tip", "", 0);
        persistShowInputViewFlag(getActivity(), false);
    }

    private void dismissInputViewNotice() {
        if (!isActivityAvaiable()) {
            return;
        }
        if (mInputViewPop != null && mInputViewPop.isShowing()) {
            mInputViewPop.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback from AudioHelper when the screen is destroyed. All three popups are
        // dismissed so none outlives the activity window.
        AudioHelper.getInstance().stopPlay();
        if (mPresenterChat != null) {
            mPresenterChat.onDestroy();
        }
        if (mInputViewPop != null && mInputViewPop.isShowing()) {
            mInputViewPop.dismiss();
        }
        if (mTranslationPop != null && mTranslationPop.isShowing()) {
            mTranslationPop.dismiss();
        }
        if (mBusinessCardTipPopupWindow != null && mBusinessCardTipPopupWindow.isShowing()) {
            mBusinessCardTipPopupWindow.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the input view without filtering by request code. This
        // assumes the view has been created.
        inputView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds all views and hides the start-order bar, whose visibility initControl decides
     * afterwards. initFloatLayout runs after initControl and relies on extMsg and mProductContent,
     * which onCreate has already set up. Listener registration here is undone in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_hermes_im_chatting, container, false);
        resizeLinearLayout = (ResizeLinearLayout) contentView.findViewById(R.id.id_content_fragment_hermes_chatting);
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.id_refresh_view_frag_hermes_chatting);
        resizeListViewHelper = (ResizeLinearLayout) contentView.findViewById(R.id.id_control_helper);
        listView = (RecyclerViewExtended) contentView.findViewById(R.id.id_list_view_fragment_hermes_chatting);
        inputView = (InputView) contentView.findViewById(R.id.id_input_view_fragment_hermes_chatting);
        inputView.setPageTrackInfo(getPageInfo());
        inputView.setPresenterTranslate(mPresenterTranslate);
        unblockText = (TextView) contentView.findViewById(R.id.id_unblock_fragment_hermes_chatting);
        unblockTribeText = (TextView) contentView.findViewById(R.id.id_unblock_tribe_fragment_hermes_chatting);
        unblockTribeLayout = contentView.findViewById(R.id.id_unblock_tribe_fragment_hermes_chatting_layout);

        mFloatMainLayout = (LinearLayout) contentView.findViewById(R.id.id_float_main_layout);
        mFloatCardLayout = (LinearLayout) contentView.findViewById(R.id.id_float_card_layout);
        mFloatCardCommonLayout = (LinearLayout) contentView.findViewById(R.id.id_float_card_common_layout);
        mFloatCardCommonIV = (ImageView) contentView.findViewById(R.id.id_float_card_common_iv);
        mFloatCardCommonTV = (TextView) contentView.findViewById(R.id.id_float_card_common_tv);
        mFloatCardSendTV = (TextView) contentView.findViewById(R.id.id_float_card_click_tv);
        mFloatCardProductLayout = (RelativeLayout) contentView.findViewById(R.id.id_float_card_product_layout);
        mFloatCardProductLIV = (LoadableImageView) contentView.findViewById(R.id.id_float_card_product_liv);
        mFloatCardProductTitleTV = (TextView) contentView.findViewById(R.id.id_float_card_product_title_tv);
        mFloatCardProductContentTV = (TextView) contentView.findViewById(R.id.id_float_card_product_content_tv);
        mFloatOtherTV = (TextView) contentView.findViewById(R.id.id_float_other_tv);
        mFloatOtherLayout = (LinearLayout) contentView.findViewById(R.id.id_float_other_layout);
        // The send and cancel buttons of the floating card, like the other clickable views, are
        // handled in onClick by view id.
        contentView.findViewById(R.id.id_float_card_click_tv).setOnClickListener(this);
        contentView.findViewById(R.id.id_float_card_cancel_iv).setOnClickListener(this);

        mStartOrderView = contentView.findViewById(R.id.id_trade_assurance_layout);
        mStartOrderButton = (TextView) contentView.findViewById(R.id.id_text_view_start_order);
        mStartOrderButton.setOnClickListener(this);
        mStartOrderView.setVisibility(View.GONE);

        initControl();
        initFloatLayout();

        // The translate and card presenters are singletons obtained through getInstance. This
        // fragment must be removed from them in onDestroyView, or they would keep calling a
        // fragment whose views are gone.
        mPresenterTranslate.addAutoTranslationStateChangeListener(this);
        mPresenterTranslate.addTranslateUpdateListener(this);

        mPresenterBusinessCard.addBusinessCardView(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView and before the input view is destroyed, so no
        // presenter callback reaches views that are being torn down.
        mPresenterBusinessCard.removeBusinessCardView(this);
        mPresenterTranslate.removeAutoTranslationStateChangeListener(this);
        mPresenterTranslate.removeTranslateUpdateListener(this);
        inputView.destroy();
        //must invoke super's method
        super.onDestroyView();
    }

    protected void initControl() {
        resizeLinearLayout.setOnResizeListener(this);
        // When the width is unchanged and the height shrinks by more than dimen_standard_s2, the
        // list scrolls to the bottom on the next frame. Example: going from 1600 to 900 px drops
        // 700 px, which passes the threshold, so the list scrolls. Growth, or a drop within the
        // threshold, is ignored.
        resizeListViewHelper.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (w == oldw && !(Math.abs(oldh - h) <= FragmentChatting.this.getResources().getDimension(R.dimen.dimen_standard_s2)) && oldh > h) {
                    inputView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    });
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange));

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLinearLayoutManager);
        listView.setAdapter(mAdapterChat);
        mAdapterChat.setOnItemClickListener(this);
        //listview滚动的时候文字翻译
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputView.hideAllControl();
                    inputView.hideKeyboard();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mPresenterTranslate.isEnableAutoTranslation(getActivity())) {
                        translateVisibleMessages();
                    }
                }
            }
        });

        // The company id may have arrived through setCompanyId before the view existed, so it is
        // pushed to the input view here.
        if (companyId != null) {
            inputView.initCompanyId(companyId);
        }
        inputView.initTargetId(mConversationId);
        inputView.initSelfId(selfId);
        inputView.initDefaultMessage(defaultMsg);
        inputView.setOnSendCallback(this);

        unblockText.setOnClickListener(this);
        unblockTribeText.setOnClickListener(this);
        // Colours the "tap here" part of the tribe banner orange. If the localized sentence does
        // not contain that substring, the plain text is shown.
        String content = getString(R.string.messenger_group_receivedmessage);
        String subStr = getString(R.string.messenger_group_receivedmessagetaphere);
        int subIndex = content.indexOf(subStr);
        if (subIndex != -1) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), subIndex, subIndex + subStr.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            unblockTribeText.setText(spannableStringBuilder);
        } else {
            unblockTribeText.setText(content);
        }

        // A single chat shows the unblock text only when the target is blacklisted. Otherwise the
        // start-order bar is shown when the cached status "_sp_ab_po_status" equals "2" and the
        // app is not seller-styled. A tribe chat shows its banner when the tribe's receive state
        // is 0.
        if (!ImUtils.isTribe(mConversationId)) {
            unblockTribeLayout.setVisibility(View.GONE);
            if (isTargetInBlackList()) { // 是否在黑名单????
                unblockText.setVisibility(View.VISIBLE);
            } else {
                unblockText.setVisibility(View.GONE);
                if ("2".equals(AppCacheSharedPreferences.getCacheString(getActivity(), "_sp_ab_po_status"))) {
                    if (!HermesConstants.isSellerAppStyle()) {
                        mStartOrderView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            unblockText.setVisibility(View.GONE);
            ImUser imUser = ImContext.getInstance().getImService().getTribe(ImUtils.getUserIdByConversationId(mConversationId));
            if (imUser != null && imUser.getType() == ImUser.UserType._TYPE_TRIBE && imUser.getReceiveState() == 0) {
                unblockTribeLayout.setVisibility(View.VISIBLE);
            } else {
                unblockTribeLayout.setVisibility(View.GONE);
            }
        }

        // The popup is created only here. Before the view exists, showBusinessCardTipPopupWindow
        // returns early because this field is still null.
        mBusinessCardTipPopupWindow = new BusinessCardTipPopupWindow(getActivity(), mConversationId, selfId, mPageTrackInfo);
    }

    /**
     * Tribe conversations are converted through ImUtils.getTribeConversationId before being marked
     * read. Single chats use the conversation id as is.
     */
    private void markReaded() {
        String mReadId = mConversationId;
        if (ImUtils.isTribe(mConversationId)) {
            mReadId = ImUtils.getTribeConversationId(mConversationId);
        }
        ImContext.getInstance().getConversationService().markReaded(mReadId);
    }

    /**
     * Repeats the tribe banner check from initControl on every resume, because the receive state
     * can change while the screen is away. The new state is also reported to the load callback.
     */
    private void checkTribeReceiveState() {
        if (ImUtils.isTribe(mConversationId)) {
            ImUser imUser = ImContext.getInstance().getImService().getTribe(ImUtils.getUserIdByConversationId(mConversationId));
            if (imUser != null && imUser.getType() == ImUser.UserType._TYPE_TRIBE && imUser.getReceiveState() == 0) {
                unblockTribeLayout.setVisibility(View.VISIBLE);
            } else {
                unblockTribeLayout.setVisibility(View.GONE);
            }
            if (onLoadCallback != null && imUser != null) onLoadCallback.onTribesMsgFlagChanged(imUser.getReceiveState());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marked read both when the screen starts and when it stops, so messages that arrived
        // while it was visible are also counted as read.
        markReaded();
    }

    @Override
    public void onStop() {
        markReaded();
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        checkTribeReceiveState();
        // At most one tip is offered per resume, and the input tip comes first. The translation
        // tip is considered only after the input tip has been shown once.
        if (getShowInputViewFlag(getActivity())) {
            showInputViewNotice();
        } else if (isNeedShowTranslationTips()) {
            showTranslationTips();
        }

        // Waits 100 ms before raising the keyboard so the input view has settled. This is skipped
        // when OnResize has already seen the keyboard open.
        if (!isInputMethodActive && !TextUtils.isEmpty(defaultMsg)) {
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtil.showKeyboard(getActivity());
                }
            }, 100);
        }
    }

    /**
     * 显示文字翻译提示信息
     */
    private void showTranslationTips() {
        // Builds the popup once and leaves it alone if it is already visible. Both runnables are
        // created before the show task is posted, so mTranslationPopDismissTask is never null when
        // the show task schedules it. The show task records that the tip was shown and when, then
        // dismisses the popup after 3000 ms.
        if (!isActivityAvaiable()) {
            return;
        }
        if (mTranslationPop == null) {
            mTranslationPop = createInputViewPopupWindow(getString(R.string.messenger_translation_guide));
        }
        if (mTranslationPop.isShowing()) {
            return;
        }

        if (mTranslationPopTask == null) {
            mTranslationPopTask = new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAvaiable()) {
                        return;
                    }
                    View contentView = inputView.findViewById(R.id.id_translate_info);
                    if (contentView == null) {
                        return;
                    }
                    // The x offset aligns the popup's right edge with the anchor's right edge.
                    // Example: a 400 px popup and a 60 px anchor give x = -340.
                    mTranslationPop.showAsDropDown(contentView, -mTranslationPop.getWidth() + contentView.getMeasuredWidth(), 0);
                    disbaleShowTranslationTips();
                    //持久化提示时间
                    AppCacheSharedPreferences.putCacheLong(getActivity().getApplicationContext(), "InputView", FragmentChatting.FLAG_TRANSLATION_TIME, System.currentTimeMillis());

                    if (inputView != null) {
                        //三秒后自动消失弹窗
                        inputView.postDelayed(mTranslationPopDismissTask, 3000L);
                    }
                }
            };
        }
        if (mTranslationPopDismissTask == null) {
            mTranslationPopDismissTask = new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAvaiable()) {
                        return;
                    }
                    if (mTranslationPop != null && mTranslationPop.isShowing()) {
                        mTranslationPop.dismiss();
                    }
                }
            };
        }
        if (inputView != null) {
            inputView.post(mTranslationPopTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the input tip is dismissed on pause. The translation and card tips close through
        // their own delayed tasks or in onDestroy.
        dismissInputViewNotice();
    }


    /**
     * Collects the text messages currently on screen and hands them to translateMessages. When
     * first and last visible positions are equal, which covers a single visible row and an empty
     * list (both -1), nothing is translated. Duplicate messages are added only once.
     */
    private void translateVisibleMessages() {
        if (!isActivityAvaiable()) {
            return;
        }
        if (listView == null || mAdapterChat == null) {
            return;
        }
        int firstVisible = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = mLinearLayoutManager.findLastVisibleItemPosition();
        if (firstVisible == lastVisible) {
            return;
        }
        ArrayList<ImMessage> chatting = new ArrayList<>(lastVisible - firstVisible + 1);
        for (int i = firstVisible; i <= lastVisible; i++) {
            ChattingMultiItem<ImMessage> chattingItem = mAdapterChat.getItem(i);
            if (chattingItem != null && chattingItem instanceof TextChattingItem) {
                ImMessage imMessage = ((TextChattingItem) chattingItem).getData();
                if (!chatting.contains(imMessage)) {
                    chatting.add(imMessage);
                }
            }
        }
        translateMessages(chatting);
    }


    @Override
    public void onRefresh() {
        // Asks the presenter for older history. The refresh spinner stops in showChatMessage or in
        // the cloud-password paths.
        mPresenterChat.loadMoreMessage();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Loadhistory", "", 0);
    }

    /**
     * Requests receive state 2 for the tribe. On success the banner is hidden and messages are
     * loaded, since onCreate skipped loading while the tribe was blocked. On failure only the
     * loading indicator is removed.
     */
    private void unblockTribe() {
        showLoadingControl();
        final ImUser user = ImContext.getInstance().getImService().getTribe(mConversationId);
        ImContext.getInstance().getContactsService().updateTribeReceiveState(user, 2, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!isActivityAvaiable()) {
                    return;
                }
                dismisLoadingControl();
                unblockTribeLayout.setVisibility(View.GONE);
                //群聊信息
                mPresenterChat.loadMessage();
            }

            @Override
            public void onError(Throwable exception, String message) {
                if (!isActivityAvaiable()) {
                    return;
                }
                dismisLoadingControl();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Unblocking a single user hides the banner and toasts on success; on failure it only
        // toasts.
        if (v.getId() == R.id.id_unblock_fragment_hermes_chatting) {
            ImUser u = ImContext.getInstance().getImService().getUser(ImUtils.getUserIdByConversationId(mConversationId));
            ImContext.getInstance().getContactsService().unblockUser(u, new ImCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (!isActivityAvaiable()) {
                        return;
                    }
                    unblockText.setVisibility(View.GONE);
                    showToastMessage(R.string.messenger_chat_notice_unblocksucess, 0);
                }

                @Override
                public void onError(Throwable exception, String message) {
                    showToastMessage(R.string.messenger_chatlist_unblockfail, 0);
                }
            });
        } else if (v.getId() == R.id.id_unblock_tribe_fragment_hermes_chatting) {
            // Off Wi-Fi, a confirm dialog about data usage appears first, and only the positive
            // button unblocks.
            if (NetworkUtil.isWifiConnected()) {
                unblockTribe();
            } else {
                DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
                dialogConfirm.setConfirmLabel(getString(R.string.messenger_group_bigdataflowok));
                dialogConfirm.setCancelLabel(getString(R.string.messenger_group_bigdataflowcancel));
                dialogConfirm.setCustomTitle(getString(R.string.messenger_group_bigdataflownote));
                dialogConfirm.setTextContent(getString(R.string.messenger_group_bigdataflow));
                dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int id) {
                        if (id == DialogInterface.BUTTON_POSITIVE) {
                            unblockTribe();
                        }
                    }
                });
                dialogConfirm.show();
            }
        } else if (v.getId() == R.id.id_text_view_start_order) {
            inputView.onStartOrder();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_click_po", "", 0);
        } else if (v.getId() == R.id.id_float_card_click_tv) {
            // Sends the card, then marks it no longer effective and hides it, so
            // sendFloatCardKnock will not send it again.
            sendFloatCard();
            mIsFloatEffective = false;
            mFloatCardLayout.setVisibility(View.GONE);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_click_float_card", "", 0);
        } else if (v.getId() == R.id.id_float_card_cancel_iv) {
            mIsFloatEffective = false;
            mFloatCardLayout.setVisibility(View.GONE);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_click_float_cancel", "", 0);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks and long clicks are delegated to the item itself. A long click is reported as
        // consumed only when an item exists at that position.
        ChattingMultiItem<ImMessage> chattingItem = mAdapterChat.getItem(position);
        if (chattingItem != null) {
            chattingItem.onItemClick(view, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ChattingMultiItem<ImMessage> chatting = mAdapterChat.getItem(position);
        if (chatting != null) {
            chatting.onItemLongClick(view, position);
            return true;
        }
        return false;
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // An old height of 0 means first layout rather than a keyboard change, so it is ignored.
        if (oldh == 0) {
            return;
        }
        // A shrink is taken to mean the keyboard opened. Example: 1800 to 1000 px sets the flag
        // true, and a return to 1800 px sets it false.
        isInputMethodActive = (oldh > h);
        inputView.OnResize(w, h, oldw, oldh);
        // With the keyboard up, the seller style always hides the float layout. The buyer style
        // keeps it visible on the first opening and hides it on later ones. When the keyboard goes
        // down, the float layout is shown again.
        if (isInputMethodActive) {
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    inputView.hideAllControl();
                    if (HermesConstants.isSellerAppStyle()) {
                        mFloatMainLayout.setVisibility(View.GONE);
                    } else {
                        if (mIsFloatBuyFirst) {
                            mIsFloatBuyFirst = false;
                        } else {
                            mFloatMainLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            mFloatMainLayout.post(new Runnable() {
                @Override
                public void run() {
                    mFloatMainLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void initRuntimeEnv(Bundle arg) {
        mHermesModuleOptions = HermesManager.getHermesModuleOptions();
        if (arg != null) {
            // The class loader is set before any read so the ImUser and ActionParam Parcelables
            // can be rebuilt from the bundle.
            arg.setClassLoader(ImUser.class.getClassLoader());
            selfId = arg.getString("_self_id");
            mConversationId = arg.getString("_target_id");
            defaultMsg = arg.getString("_default_msg");
            String productId = arg.getString("_product_id");
            extMsg = arg.getString("_ext_msg");
            // The hook is created whenever arguments exist, even when the product id is null or
            // empty. sendHookMessageByNewChannel only sends a card for non-empty content.
            hookMessage = new HookMessage(HookMessage.TYPE_TRADE_FOCUS, mConversationId, productId);

            arg.getBoolean("_auto_ext");
            fromPage = arg.getString("_from_page");
            mKnockId = arg.getString("_name_knock_id");
            mActionParam = arg.getParcelable("_name_action_param");
            mTargetUser = arg.getParcelable("_im_user_p");
        }
        // Read once here; onSentTrack attaches this language to every send event.
        mAppLanguage = LanguageSettingUtil.getAppLanguageSetting().getLanguage();
    }

    /**
     * Runs from onCreateView and again after product details arrive. Tribes and blacklisted
     * targets never show the card. An extMsg payload takes priority over a product. In knock
     * conversations the "other" area is hidden.
     */
    private void initFloatLayout() {
        if (ImUtils.isTribe(mConversationId) || isTargetInBlackList()) {
            mFloatCardLayout.setVisibility(View.GONE);
            mIsFloatEffective = false;
            return;
        }
        if (!TextUtils.isEmpty(extMsg) || mProductContent != null) {
            mFloatCardLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mKnockId)) {
                mFloatOtherTV.setVisibility(View.GONE);
                mFloatOtherLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(extMsg)) {
                mIsFloatEffective = true;
                mFloatCardCommonLayout.setVisibility(View.VISIBLE);
                mFloatCardProductLayout.setVisibility(View.GONE);
                try {
                    // The title starts as the no-data string and is replaced only when the
                    // matching payload holds a non-empty title, subject or order id.
                    String title = getString(R.string.messenger_public_nodata);
                    final HermesCustomMessage mHermesCustomInfo = JsonUtil.fromJson(extMsg, HermesCustomMessage.class);
                    if (mHermesCustomInfo != null) {
                        final String customInfoTypeFloat = "float";
                        // "float" is appended to the parsed type and compared with each type
                        // constant plus the same suffix, which picks the RFQ, feedback or TA
                        // layout. An unknown type leaves the icon and button text unchanged but
                        // still sets the title.
                        mHermesCustomInfo.customInfoType += customInfoTypeFloat;
                        if (mHermesCustomInfo.customInfoType.equals(HermesCustomMessage.TYPE_RFQ + customInfoTypeFloat)) {
                            ImQuoteMessage msg = JsonUtil.fromJson(extMsg, ImQuoteMessage.class);
                            if (msg != null && msg.getCustomRfqInfo() != null && !TextUtils.isEmpty(msg.getCustomRfqInfo().productTitle)) {
                                title = msg.getCustomRfqInfo().productTitle;
                            }
                            mFloatCardCommonIV.setImageResource(R.drawable.ic_float_quote);
                            mFloatCardSendTV.setText(getString(R.string.chat_attachment_send));
                        } else if (mHermesCustomInfo.customInfoType.equals(HermesCustomMessage.TYPE_MESSAGE + customInfoTypeFloat)) {
                            IMFeedbackFloatChatMsg msg = JsonUtil.fromJson(extMsg, IMFeedbackFloatChatMsg.class);
                            if (msg != null && msg.getCustomFeedbackInfo() != null && !TextUtils.isEmpty(msg.getCustomFeedbackInfo().subject)) {
                                title = msg.getCustomFeedbackInfo().subject;
                            }
                            mFloatCardCommonIV.setImageResource(R.drawable.ic_float_inquiry);
                            mFloatCardSendTV.setText(getString(R.string.chat_attachment_send));
                        } else if (mHermesCustomInfo.customInfoType.equals(HermesCustomMessage.TYPE_TA + customInfoTypeFloat)) {
                            IMTAOrderMessage msg = JsonUtil.fromJson(extMsg, IMTAOrderMessage.class);
                            if (msg != null && msg.getCustomOrderInfo() != null && !TextUtils.isEmpty(msg.getCustomOrderInfo().orderId)) {
                                title = "Example TA Order(No." + msg.getCustomOrderInfo().orderId + ")";
                            }
                            mFloatCardCommonIV.setImageResource(R.drawable.ic_float_ta);
                            mFloatCardSendTV.setText(getString(R.string.chat_card_order_button_title));
                        }
                    }
                    mFloatCardCommonTV.setText(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mProductContent != null) {
                // The product card shows the HTML-stripped subject, the FOB price and the first
                // fitted image. Without product detail, it shows the no-data string.
                mIsFloatEffective = true;
                mFloatCardCommonLayout.setVisibility(View.GONE);
                mFloatCardProductLayout.setVisibility(View.VISIBLE);
                if (mProductContent.product != null) {
                    if (!TextUtils.isEmpty(mProductContent.product.getSubject())) {
                        mFloatCardProductTitleTV.setText(Html.fromHtml(mProductContent.product.getSubject()));
                    }
                    mFloatCardProductContentTV.setText(mProductContent.product.getFob_price());
                    if (mProductContent.product.getFitImgUrls() != null && !mProductContent.product.getFitImgUrls().isEmpty()) {
                        mFloatCardProductLIV.load(mProductContent.product.getFitImgUrls().get(0).imgUrl);
                    }
                } else {
                    mFloatCardProductContentTV.setText(getString(R.string.messenger_public_nodata));
                }
            } else {
                mFloatCardLayout.setVisibility(View.GONE);
            }
        } else {
            mFloatCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The ext payload is sent before the product hook. Each clears its own state when it sends, so
     * calling this again does not resend.
     */
    private void sendFloatCard() {
        sendExtMessageByNewChannel();
        sendHookMessageByNewChannel();
    }

    /**
     * In knock conversations, a still-pending float card is sent automatically just before the
     * user's message, image or voice, and then hidden.
     */
    private void sendFloatCardKnock() {
        if (mIsFloatEffective && !TextUtils.isEmpty(mKnockId)) {
            sendFloatCard();
            mIsFloatEffective = false;
            mFloatCardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetProductInfo(ProductContent product) {
        // A null product is ignored. Otherwise the layout rebuild is posted through the handler so
        // view changes happen on its looper.
        if (!isActivityAvaiable() || product == null) {
            return;
        }
        mProductContent = product;
        handler.post(new Runnable() {
            @Override
            public void run() {
                initFloatLayout();
            }
        });

    }

    @Override
    public void updateBusinessCard(ArrayList<BusinessCardInfo> businessCardInfoList, ArrayList<String> messageIds) {
        if (!isActivityAvaiable()) {
            return;
        }

        // Work is posted to the handler. After refreshing, the list scrolls to the bottom when the
        // next-to-last row is the last visible one. Example: 20 items give a last index of 19; if
        // row 18 is the last visible, 18 + 1 == 19 and the list scrolls.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAdapterChat.notifyDataSetChanged();
                //刷新时，能看到最后一条内容时，加载群名片,自动下滑到底部，以显示名片
                int lastItemPosition = mAdapterChat.getItemCount() - 1;
                if (mLinearLayoutManager.findLastVisibleItemPosition() + 1 == lastItemPosition) {
                    scrollToBottom();
                }
                // 弹窗
                if (businessCardInfoList != null) {
                    showBusinessCardTipPopupWindow(null);
                }
            }
        });
    }

    /**
     * Only text messages are kept. Messages whose author id equals the IM user id and
     * business-card messages are skipped. A message qualifies when it has no translate info or its
     * state is 0. The resulting list is posted to the presenter even when it is empty.
     */
    private void translateMessages(ArrayList<ImMessage> messages) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (mPresenterTranslate.isEnableAutoTranslation(getActivity())) {
            ArrayList<ImMessage> chatting = new ArrayList<>();
            int count = messages.size();
            //非文本消息，不翻译
            for (int i = 0; i < count; i++) {
                ImMessage imMessage = messages.get(i);
                ImMessageElement messageElement = imMessage.getMessageElement();
                if (messageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT) {
                    //不翻译自己的内容
                    if (TextUtils.equals(ImContext.getInstance().getImService().getUserId(), imMessage.getAuthor().getId())) {
                        continue;
                    }
                    //不翻译名片消息
                    if (BusinessCardUtil.isBusinessCardMessage(messageElement.content())) {
                        continue;
                    }
                    TranslateInfo info = mPresenterTranslate.getTranslateState(imMessage);
                    if (info == null || info.getState() == 0) {
                        //新的翻译消息
                        chatting.add(imMessage);
                    }
                }
            }
            mPresenterTranslate.post(chatting);
        }

    }

    /**
     * Uses only the contact service's local block check; no remote lookup is made here.
     */
    private boolean isTargetInBlackList() {
        if (mTargetUser != null) {
            return ImContext.getInstance().getContactsService().isBlockContactInLocal(mTargetUser);
        } else {
            return ImContext.getInstance().getContactsService().isBlockContactInLocal(ImUtils.getUserIdByConversationId(mConversationId));
        }
    }

    /**
     * Prompts for the cloud-message password in a masked text field. Confirming verifies it. The
     * negative button and a back-press cancel both end up in onCancelCloudPassword.
     */
    private void showCloudPwdVerifyDialog(final int exeCnt) {
        if (!isActivityAvaiable()) {
            return;
        }
        new DialogInput(getActivity())
                /**
                 * 输入云消息密码
                 */
                .title(getString(R.string.messenger_chat_combinedmessage) + "\n")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input("", "", new DialogInput.InputCallback() {
                    @Override
                    public void onInput(CharSequence input) {
                        onConfirmCloudPassword(input.toString(), exeCnt);
                    }
                }).setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int id) {
                if (id == DialogInterface.BUTTON_NEGATIVE) {
                    onCancelCloudPassword();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelCloudPassword();
            }
        }).show();
    }

    /**
     * On success, the older-history load is retried. On failure the spinner stops and a toast
     * appears, but the dialog is not reopened, so the user must pull to refresh again.
     */
    protected void onConfirmCloudPassword(String password, int exeCnt) {
        mPresenterChat.verifyCloudPassword(password, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                mPresenterChat.loadMoreMessage();
            }

            @Override
            public void onError(Throwable exception, String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                showToastMessage(R.string.messenger_chat_incorrectpassword, 0);
            }
        });
    }

    /**
     * Stops the spinner and tells the presenter cloud history is not in use, so refreshing does
     * not keep asking for the password.
     */
    protected void onCancelCloudPassword() {
        mSwipeRefreshLayout.setRefreshing(false);
        mPresenterChat.setCloudState(false, null);
    }

    /**
     * Builds one card from extMsg according to its type, with "-1" for any id whose info block is
     * missing. A TA order also sends its optional text through onSendText. Any exception,
     * including a null type in the String switch, is caught before extMsg is cleared, which leaves
     * the payload in place.
     */
    protected void sendExtMessageByNewChannel() {
        if (!TextUtils.isEmpty(extMsg)) {
            try {
                HermesCustomMessage mHermesCustomInfo = JsonUtil.fromJson(extMsg, HermesCustomMessage.class);
                CardParam cardParam = new CardParam();
                switch (mHermesCustomInfo.customInfoType) {
                    case HermesCustomMessage.TYPE_RFQ:
                        ImQuoteMessage imQuoteMessage = JsonUtil.fromJson(extMsg, ImQuoteMessage.class);
                        cardParam.mQuoteId = imQuoteMessage.getCustomRfqInfo() != null ? imQuoteMessage.getCustomRfqInfo().quotationId : "-1";
                        cardParam.mType = BusinessCardInfo.QUOTE_CARD_TYPE;
                        onSendCard(cardParam);
                        break;
                    case HermesCustomMessage.TYPE_MESSAGE:
                        IMFeedbackFloatChatMsg feedbackFloatChatMsg = JsonUtil.fromJson(extMsg, IMFeedbackFloatChatMsg.class);
                        String encryFeedbackId = "-1";
                        String encryTradeId = "-1";
                        if (feedbackFloatChatMsg.getCustomFeedbackInfo() != null) {
                            encryFeedbackId = feedbackFloatChatMsg.getCustomFeedbackInfo().encryFeedbackId;
                            encryTradeId = feedbackFloatChatMsg.getCustomFeedbackInfo().encryTradeId;
                        }
                        cardParam.mEncryFeedbackId = encryFeedbackId;
                        cardParam.mEncryTradeId = encryTradeId;
                        cardParam.mType = BusinessCardInfo.INQUIRY_CARD_TYPE;
                        onSendCard(cardParam);
                        break;
                    case HermesCustomMessage.TYPE_TA:
                        IMTAOrderMessage imTAOrderMessage = JsonUtil.fromJson(extMsg, IMTAOrderMessage.class);
                        String orderId = "-1";
                        boolean onCreation = false;
                        if (imTAOrderMessage.getCustomOrderInfo() != null) {
                            orderId = imTAOrderMessage.getCustomOrderInfo().orderId;
                            onCreation = imTAOrderMessage.getCustomOrderInfo().onCreation;
                        }
                        cardParam.mOrderId = orderId;
                        cardParam.mType = BusinessCardInfo.START_ORDER_CARD_TYPE;
                        cardParam.onCreation = onCreation;
                        onSendCard(cardParam);
                        if (imTAOrderMessage.getCustomOrderInfo() != null && !TextUtils.isEmpty(imTAOrderMessage.getCustomOrderInfo().content)) {
                            onSendText(imTAOrderMessage.getCustomOrderInfo().content);
                        }
                        break;
                    default:
                        //nothing
                        break;
                }
                extMsg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendHookMessageByNewChannel() {
        if (hookMessage != null) {
            // Sends only while messageId is still -1 and the hook targets this conversation.
            // Setting it to 0 first marks it used. The hook is set to null whether or not a card
            // went out.
            if (hookMessage.messageId == -1 && hookMessage.getTargetId().equals(mConversationId)) {
                hookMessage.messageId = 0;
                if (hookMessage.getType() == HookMessage.TYPE_TRADE_FOCUS) {
                    if (!TextUtils.isEmpty(hookMessage.getContent())) {
                        CardParam card = new CardParam();
                        card.mType = BusinessCardInfo.PRODUCT_CARD_TYPE;
                        card.mProductId = hookMessage.getContent();
                        // The knock id makes onSendCard add the knock tag parameters to the card
                        // message.
                        card.mKnockMsgId = mKnockId;
                        onSendCard(card);
                    }
                }
            }
            hookMessage = null;
        }
    }

    /**
     * Sends a plain product card with no knock tag and always reports success.
     */
    @Override
    public boolean onSendProduct(String productId) {
        CardParam card = new CardParam();
        card.mType = BusinessCardInfo.PRODUCT_CARD_TYPE;
        card.mProductId = productId;
        onSendCard(card);
        return true;
    }


    /**
     * Turns a CardParam into a query-style text message: prefix, "?type=", "from=", "to=", then
     * the fields for that card type. Example for a product:
     * "<prefix>?type=<t>&from=<self>&to=<target>&id=42". A knock id adds "&tag=...&knock=1". A
     * signature is appended last, and the result goes out as an ordinary text message.
     */
    @Override
    public boolean onSendCard(CardParam cardParam) {
        StringBuilder sb = new StringBuilder(BusinessCardUtil.getBusinessCardMessagePrefix());
        sb.append("?")
                .append("type=").append(cardParam.mType).append("&")
                .append("from=" + selfId).append("&")
                .append("to=" + (ImUtils.getUserIdByConversationId(mConversationId)));
        if (cardParam.mType == BusinessCardInfo.PRODUCT_CARD_TYPE) {
            sb.append("&").append("id=").append(cardParam.mProductId);
        }
        if (cardParam.mType == BusinessCardInfo.COMPANY_CARD_TYPE) {
            sb.append("&").append("id=").append(cardParam.mCompanyId).append("&").append("aliMemberId=").append(cardParam.mAliMemberId);
        }
        if (cardParam.mType == BusinessCardInfo.INQUIRY_CARD_TYPE) {
            sb.append("&").append("encryTradeId=").append(cardParam.mEncryTradeId).append("&").append("encryFeedbackId=").append(cardParam.mEncryFeedbackId);
        }
        if (cardParam.mType == BusinessCardInfo.QUOTE_CARD_TYPE) {
            sb.append("&").append("id=").append(cardParam.mQuoteId);
        }
        if (cardParam.mType == BusinessCardInfo.START_ORDER_CARD_TYPE) {
            sb.append("&").append("id=").append(cardParam.mOrderId).append("&").append("onCreation=").append(cardParam.onCreation);
        }
        String tagStr = "knock_messsageTag_flashquote";
        String itemKnockMessage = "knock";
        String item1 = "1";
        if (!TextUtils.isEmpty(cardParam.mKnockMsgId)) {
            sb.append("&").append("tag=").append(tagStr);
            sb.append("&").append(itemKnockMessage).append("=").append(item1);
        }
        // The signature covers everything built so far, so any parameter that must be signed has
        // to be appended before this line.
        String signCardStr = sb.toString();
        String appId = "YOUR_SIGN_KEY";
        sb.append("&sign=" + OceanApiUtil.generateSignature(signCardStr, appId));
        String content = sb.toString();
        doSendTextMessage(content);
        onSentTrack(null);
        return true;
    }

    @Override
    public boolean onSendText(CharSequence editText) {
        // Empty text only shows a toast and returns false. Otherwise the pending float card and
        // the knock reply go before the typed text, so the card lands ahead of it.
        if (TextUtils.isEmpty(editText)) {
            showToastMessage(R.string.msg_cannot_empty, 0);
        } else {
            sendFloatCardKnock();
            replyKnockMessage();
            doSendTextMessage(editText.toString());
            onSentTrack(null);
            return true;
        }
        return false;
    }

    /**
     * Creates a text message from the presenter's self user and sends it through the presenter.
     * Success and failure are not handled here.
     */
    private void doSendTextMessage(String content) {
        ImMessage imMessage = ImContext.getInstance().getMessageFactory().createTextMessage(mPresenterChat.getSelfUser(), mConversationId, content);
        mPresenterChat.sendMessage(imMessage, new ImCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(Throwable exception, String message) {

            }
        });
    }

    /**
     * Follows the same order as text: pending float card, knock reply, then the image message
     * built from the source, thumbnail, size and name.
     */
    @Override
    public boolean onSendImage(String src, String thumb, int width, int height, long size, String name) {
        sendFloatCardKnock();
        replyKnockMessage();
        ImMessage imMessage = ImContext.getInstance().getMessageFactory().createImageMessage(mPresenterChat.getSelfUser(), mConversationId, src, thumb, width, height, size, name);
        mPresenterChat.sendMessage(imMessage, new ImCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(Throwable exception, String message) {

            }
        });
        onSentTrack(null);
        return false;
    }

    @Override
    public boolean onSendVoice(File file, int duration, long size, String displayName) {
        sendFloatCardKnock();
        replyKnockMessage();
        // Sends the recording by its absolute path, so the file argument must be non-null.
        ImMessage imMessage = ImContext.getInstance().getMessageFactory().createAudioMessage(mPresenterChat.getSelfUser(), mConversationId, file.getAbsolutePath(), duration, size, displayName);
        mPresenterChat.sendMessage(imMessage, new ImCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(Throwable exception, String message) {

            }
        });
        onSentTrack(null);
        return false;
    }

    /**
     * Builds the "Sent" analytics event. Product id, source page and conversation id are added
     * only when non-empty. The language is always added, and the activity id only when the host
     * activity supplies one. Example: with no product and fromPage "search", the map holds
     * source_page, side_mbr_id and language.
     */
    public void onSentTrack(String extinfo) {
        String prodid_ = "prod_id";
        String sourceisd = "source_page";
        String sidemember = "side_mbr_id";
        String langi = "language";
        HashMap<String, String> param = new HashMap<String, String>();
        if (!TextUtils.isEmpty(extinfo)) {
            param.put(prodid_, extinfo);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            param.put(sourceisd, fromPage);
        }
        if (!TextUtils.isEmpty(mConversationId)) {
            param.put(sidemember, mConversationId);
        }
        param.put(langi, mAppLanguage);
        if (isActivityAvaiable() && getActivity() instanceof ActivityParentBase) {
            String activityIdKey = "activity_id";
            String activityId = ((ActivityParentBase) getActivity()).getActivityId();
            if (!TextUtils.isEmpty(activityId)) {
                param.put(activityIdKey, activityId);
            }
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Sent", param, 0);
    }

    @Override
    public boolean onEditText(String text) {
        // Each edit may raise the card tip when it contains a card keyword, and the translation
        // tip when it contains a translation keyword.
        showBusinessCardTipPopupWindow(text);
        notifyTranslationTips(text);
        return false;
    }

    private void replyKnockMessage() {
        if (!TextUtils.isEmpty(mKnockId)) {
            // Starts a reply only for a knock conversation and only when no earlier task is still
            // running. After a successful reply mKnockId is cleared, so this becomes a no-op.
            if (mKnockReplyTask == null || mKnockReplyTask.getStatus() != AsyncTask.Status.RUNNING) {
                mKnockReplyTask = new KnockReplyTask(this, mActionParam, mKnockId, ImUtils.getUserIdByConversationId(mConversationId));
                mKnockReplyTask.execute(2);
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment. The fragment goes to
     * WeakAsyncTask's constructor and is handed back to each callback.
     */
    public static class KnockReplyTask extends WeakAsyncTask<Void, String, Boolean, FragmentChatting> {
        ActionParam mActionParam;
        String mKnockId;
        String mLoginId;

        public KnockReplyTask(FragmentChatting object, ActionParam actionParam, String knockId, String loginId) {
            super(object);
            mActionParam = actionParam;
            mKnockId = knockId;
            mLoginId = loginId;
        }

        @Override
        protected Boolean doInBackground(FragmentChatting object, String... params) {
            Boolean result = false;

            if (object != null && object.getActivity() != null) {
                try {
                    result = BizKnock.getInstance().replyKnockMessage(object.getActivity(), mLoginId, mKnockId);
                } catch (InvokeException e) {
                    e.printStackTrace();
                    result = null;
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                    result = null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(FragmentChatting object, Boolean result) {
            super.onPostExecute(object, result);
            // Only a true result clears the fragment's knock id and posts the reply to
            // KnockPresenter. The task's own copy of the id is used, because the fragment field
            // has just been cleared.
            if (result != null && result) {
                object.mKnockId = null;
                KnockPresenter.getInstance().postKnockMessageReply(mKnockId);
            }
        }
    }

    /**
     * 显示群名片提示信息
     *
     * @param contentText inputView TextWatch内容
     */
    private void showBusinessCardTipPopupWindow(String contentText) {

        if (!isActivityAvaiable()) {
            return;
        }

        if (!getShowTipPopViewFlag(getActivity(), contentText)) {
            return;
        }

        if (mBusinessCardTipPopupWindow == null) {
            return;
        }
        if (mInputViewPop != null && mInputViewPop.isShowing()) {
            return;
        }
        if (mBusinessCardTipPopupWindow.isShowing()) {
            mBusinessCardTipPopupWindow.dismiss();
        }

        if (mSelfBusinessCardInfo == null) {
            requestOnlineSelfNameCard();
        } else {
            mBusinessCardTipPopupWindow.updateUI(mSelfBusinessCardInfo);
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    mBusinessCardTipPopupWindow.showAsDropDown(inputView.findViewById(R.id.id_card_view_input));
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "self_popup", "", 0);
                }
            });
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBusinessCardTipPopupWindow != null) {
                        if (mBusinessCardTipPopupWindow.isShowing()) {
                            mBusinessCardTipPopupWindow.dismiss();
                        }
                    }
                }
            }, 6000);
        }
    }

    /**
     * 关键词提示
     */
    private void notifyTranslationTips(String content) {
        // Fires at most once in total, since STATE is stored true after showing. A missing
        // timestamp (below 1) counts as now, so the tip waits a full day after the last recorded
        // tip. Example: a tip at T and a keyword at T+25h gives 25h ≥ 24h, so it shows.
        if (!isHitKeyword(content)) {
            return;
        }
        boolean isShowed = AppCacheSharedPreferences.getCacheBoolean(getActivity(), "InputView", FragmentChatting.FLAG_TRANSLATION_STATE, false);
        if (!isShowed) {
            //显示过提示，未过24小时，不提示
            long clickTime = AppCacheSharedPreferences.getCacheLong(getActivity(), "InputView", FragmentChatting.FLAG_TRANSLATION_TIME);
            if (clickTime < 1) {
                clickTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - clickTime >= DateUtils.DAY_IN_MILLIS)) {
                showTranslationTips();
                AppCacheSharedPreferences.putCacheBoolean(getActivity(), "InputView", FragmentChatting.FLAG_TRANSLATION_STATE, true);
            }
        }
    }

    /**
     * 关键字
     */
    private boolean isHitKeyword(String content) {
        boolean result = false;
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        String[] array = getResources().getStringArray(R.array.str_translation_keywords);
        content = content.toLowerCase();
        for (String value : array) {
            if (content.contains(value)) {
                result = true;
                break;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Asks for the self business card in the context of the chat target. The callback stores
     * whatever comes back, including null.
     */
    private void requestOnlineSelfNameCard() {
        mPresenterBusinessCard.requestSelfNameCard(selfId, ImUtils.getUserIdByConversationId(mConversationId), new PresenterBusinessCard.SelfNameCardCallback() {
            @Override
            public void onSelfNameCard(BusinessCardInfo result) {
                mSelfBusinessCardInfo = result;
            }
        });
    }

    /**
     * Waits 50 ms so items added by a pending adapter update are counted before scrolling to the
     * last position.
     */
    public void scrollToBottom() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLinearLayoutManager.scrollToPosition(mAdapterChat.getItemCount() - 1);
            }
        }, 50);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily because onCreate uses it to build ChatMessageView before any view exists.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat", "Z06");
        }
        return mPageTrackInfo;
    }

    /**
     * Non-static inner class that routes chat-presenter events into this fragment's adapter, views
     * and callbacks. It also exposes the fragment's presenters and options to the presenter side.
     */
    public class ChatMessageView extends MessageViewAdapter {

        public ChatMessageView(Context context, PageTrackInfo isTarget) {
            super(context, isTarget);
        }

        @Override
        public void updateMessage(List<ImMessage> messages) {
            // An empty or null batch does not refresh the adapter.
            if (messages != null && !messages.isEmpty()) {
                mAdapterChat.notifyDataSetChanged();
            }
        }

        @Override
        public void updateTargetProfile(ImUser imUser) {
            if (!isActivityAvaiable()) {
                return;
            }
            if (imUser == null) {
                return;
            }
            // The profile goes to the host's load callback only when the activity is alive and a
            // user was given.
            if (onLoadCallback != null) {
                onLoadCallback.onLoadTargetProfile(imUser);
            }
        }

        @Override
        public void showInputCloudPassword() {
            if (!isActivityAvaiable()) {
                return;
            }
            // Called by the presenter when cloud history needs a password. It opens the prompt,
            // whose result returns through onConfirmCloudPassword or onCancelCloudPassword.
            showCloudPwdVerifyDialog(0);
        }

        @Override
        public void onTribeDismiss(ImUser target) {
            // A dismissed tribe, and likewise blocking or deletion of the target, closes the whole
            // chat activity.
            finishActivity();
        }

        @Override
        public void onKickTribe(ImUser target) {
            // Reacts only when the removed member is the current user. It shows a notice whose
            // dismissal closes the activity.
            if (TextUtils.equals(target.getId(), mPresenterChat.getSelfUser().getId())) {
                DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
                dialogConfirm.setTextContent(getString(R.string.messenger_tribe_youbeenremoved));
                dialogConfirm.setCancelLabel("");
                dialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishActivity();
                    }
                });
                dialogConfirm.show();
            }
        }

        @Override
        public void updateTribeInfo(ImUser target) {

        }

        @Override
        public void onBlocked(ImUser target) {
            finishActivity();
        }

        @Override
        public void onUnblocked(ImUser target) {
            // Hides the banner after an unblock from anywhere, not just from this screen's button.
            unblockText.setVisibility(View.GONE);
        }

        @Override
        public void onAdded(ImUser target) {
            //nothing
        }

        @Override
        public void onDeleted(ImUser target) {
            finishActivity();
        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenterChat;
        }

        @Override
        public PresenterBusinessCard getPresenterBusinessCard() {
            return mPresenterBusinessCard;
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mPresenterTranslate;
        }

        @Override
        public HermesModuleOptions getHermesModuleOptions() {
            return mHermesModuleOptions;
        }

        @Override
        public ImMessage getPrevMessage() {
            // Returns the data of the last adapter item, or null when the adapter or its list is
            // missing or empty.
            if (mAdapterChat == null) {
                return null;
            }
            if (mAdapterChat.getArrayList() == null || mAdapterChat.getArrayList().isEmpty()) {
                return null;
            }
            ArrayList<ChattingMultiItem<ImMessage>> chattingMultiItems = mAdapterChat.getArrayList();
            ChattingMultiItem<ImMessage> last = chattingMultiItems.get(mAdapterChat.getItemCount() - 1);
            return last.getData();
        }

        @Override
        public void showChatMessage(ArrayList<ChattingMultiItem<ImMessage>> chatting) {
            if (!isActivityAvaiable()) {
                return;
            }
            // Stops the refresh spinner even when the batch is empty.
            mSwipeRefreshLayout.setRefreshing(false);
            if (chatting != null && !chatting.isEmpty()) {
                //刷新首页，当前的size
                int size = -1;
                if (mAdapterChat.getArrayList() != null) {
                    //非第一次刷新UI
                    size = mAdapterChat.getItemCount();
                } else {
                    // First load only: if the newest message is text from someone else, its
                    // content is checked for card keywords after 1500 ms.
                    final ImMessage message = chatting.get(chatting.size() - 1).getData();
                    if (message != null) {
                        //最后一条消息是消息对方发的，那么显示群名片提示
                        if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT) {
                            if (!TextUtils.equals(ImContext.getInstance().getImService().getUserId(), message.getAuthor().getId())) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBusinessCardTipPopupWindow(message.getMessageElement().content());
                                    }
                                }, 1500);
                            }
                        }
                    }
                }
                mAdapterChat.setArrayList(chatting);
                if (size > 0) {
                    listView.scrollToPosition(mAdapterChat.getItemCount() - size);
                }
                // Business cards are requested for the whole replaced list, and the conversation
                // is marked read once the messages are shown.
                requestBusinessCard(chatting);
                markReaded();
            }
        }

        @Override
        public void appendChatMessage(ArrayList<ChattingMultiItem<ImMessage>> chatting, boolean remote) {
            // New messages are added to the end and the list follows them to the bottom.
            mAdapterChat.addArrayList(chatting);
            scrollToBottom();
        }
    }

    /**
     * Implemented by the host to receive the target profile and the tribe receive state, which
     * checkTribeReceiveState reports on each resume.
     */
    public interface OnLoadCallback {
        void onLoadTargetProfile(ImUser user);

        void onTribesMsgFlagChanged(int type);
    }

    @Override
    public void onAutoTranslationStateChanged(boolean enable) {
        // Turning translation on translates the visible messages at once. Turning it off does
        // nothing here.
        if (enable) {
            translateVisibleMessages();
        }
    }

    /**
     * For each translated message, the first non-time item with the same id is replaced by a newly
     * converted item, keeping the old item's avatar flag. A null conversion leaves the old item in
     * place. Time items are skipped. The adapter is refreshed once after all replacements.
     */
    @Override
    public void onTranslateUpdated(ArrayList<ImMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (mAdapterChat == null || mAdapterChat.getArrayList() == null || mAdapterChat.getArrayList().isEmpty()) {
            return;
        }
        ArrayList<ChattingMultiItem<ImMessage>> array = mAdapterChat.getArrayList();
        int count = array.size();
        int msgCount = messages.size();
        for (int i = 0; i < msgCount; i++) {
            ImMessage msg = messages.get(i);
            for (int j = 0; j < count; j++) {
                ChattingMultiItem<ImMessage> item = array.get(j);
                if (item instanceof TimeChattingItem) {
                    continue;
                }
                ImMessage data = item.getData();
                if (TextUtils.equals(msg.getId(), data.getId())) {
                    ChattingMultiItem new_ = mMessageViewAdapter.convertMessageToItem(data, true);
                    if (new_ != null) {
                        array.set(j, new_);
                        boolean needShowAvatar = false;
                        if (item instanceof ContactsChattingItem) {
                            needShowAvatar = ((ContactsChattingItem) item).isNeedShowAvatar();
                        }
                        if (new_ instanceof ContactsChattingItem) {
                            ((ContactsChattingItem) new_).setNeedShowAvatar(needShowAvatar);
                        }
                    }
                    break;
                }
            }
        }
        mAdapterChat.notifyDataSetChanged();
    }

}
