/*
 * Shows a member's business card inside an ActivityMemberProfile host, which it casts to directly
 * to show or hide the edit button. After the view exists it checks the member login, starts a
 * background profile fetch and loads the IM contact, either from the passed argument or from the
 * contacts service. Each source, when it arrives, calls dealInfoAndData. That method rebuilds
 * every header field, contact row, privacy label and action button through updateUI, using the
 * shared fields mContactInfo, mContactData and mPrivacyContent and the mIsSelf, mIsFriend and
 * mIsInBlacklist flags. Friend, delete and block actions go through PresenterRelationImpl, whose
 * view callbacks update those flags and then redraw the operation bar and tag row. Phone rows open
 * either a paid dial confirmation or a free-call authorisation flow, and the seller app style
 * changes layout, menus and data sources throughout.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityBusinessCardTag;
import android.alibaba.hermes.im.ActivityChatting;
import android.alibaba.hermes.im.ActivityMemberProfile;
import android.alibaba.hermes.im.ActivityMyProfile;
import android.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.hermes.im.presenter.PresenterRelationImpl;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.hermes.im.view.BusinessCardItemView;
import android.alibaba.member.FreecallAuthUtil;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImContact;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.CountryUtils;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;

import pnf.this_.object.does.not.Exist;

/**
 * 个人名片页面Fragment
 */
public class FragmentBusinessCard extends FragmentParentBase implements
        PresenterRelationImpl.IRelationView,
        CtrlFooterActionBar.OnFooterBarClickListener,
        DialogBottomMenu.OnMenuSelectListener,
        View.OnClickListener {

    public static final String TAG = "FragmentBusinessCard";
    /**
     * Request codes for screens started for a result. onActivityResult reloads after login success
     * or profile edit and closes the host when login is not completed; the tag screen is started
     * with the group-tag code.
     */
    private final int REQUEST_CODE_LOGIN = 701;
    private final int REQUEST_CODE_GROUPS_TAG = 702;
    private final int REQUEST_CODE_EDIT_PROFILE = 703;
    /**
     * Values for mDialogType: delete contact is 1 and add to black list is 1 shifted left once,
     * that is 2. They are compared by equality, not as bit flags.
     */
    public static final int DIALOG_DELETE_CONTACT = 1;
    public static final int DIALOG_ADD_TO_BLACK_LIST = DIALOG_DELETE_CONTACT << 1;
    /**
     * Set by onMenuSelected just before a confirmation is shown and read when the user confirms.
     * The starting value 0 matches neither constant, so a confirm before any menu choice does
     * nothing.
     */
    private int mDialogType = 0;
    /**
     * Inflated in onCreateView. bindTV and bindBCIV search inside it, so view binding has to run
     * after inflation.
     */
    private View rootView;
    private LoadableImageView mHeaderCountryLIV;
    private TextView mHeaderCountryNameTV;
    private StateCircleImageView mHeaderSCIV;
    private TextView mHeaderNameTV;
    private TextView mHeaderJobTV;
    private ImageView mHeaderCertifyIV;
    private ImageView mHeaderGsYearIV;
    /**
     * Operation bar views; updateOpView picks which of them are visible from mIsSelf,
     * mIsInBlacklist and mIsFriend.
     */
    private LinearLayout mOpLayoutLL;
    private TextView mOpFriendTV;
    private TextView mOpMsgTV;
    private TextView mOpMoreTV;
    private TextView mOpLineTV;
    private TextView mOpBlackTV;
    /**
     * Card rows. Their titles are set in initData, their content and visibility in updateUI, and
     * in seller style their title widths are aligned by the two format methods.
     */
    private BusinessCardItemView mTagBCIV;
    private BusinessCardItemView mCompBCIV;
    private BusinessCardItemView mLocationBCIV;
    private BusinessCardItemView mLocalTimeBCIV;
    private BusinessCardItemView mOrderHisBCIV;
    /**
     * Privacy label block, always made visible by updateUI, which picks a lock or unlock icon and
     * text. The request button inside it is shown only in the locked state that still allows a
     * request.
     */
    private TextView mVercifyLabelLineTV;
    private RelativeLayout mVercifyLabelLL;

    private ImageView mVercifyLabelIV;
    private TextView mVercifyLabelTV;
    private TextView mVercifyLaeblClickTV;

    private BusinessCardItemView mEmailBCIV;
    private BusinessCardItemView mTelBCIV;
    private BusinessCardItemView mMobileBCIV;
    private BusinessCardItemView mFaxBCIV;
    /**
     * Behaviour row. It is clickable only when the profile allows viewing action data or the card
     * is the user's own; otherwise its question icon opens showSimpleDialog.
     */
    private BusinessCardItemView m90ActionBCIV;
    /**
     * Divider lines and spacers used by the seller style; initSellerView makes them visible.
     */
    private TextView mNoMDLineTV_1;
    private TextView mNoMDLineTV_2;
    private ScrollView mScrollView;
    private LinearLayout mNoMDSpaceLL_3;
    private LinearLayout mNoMDSpaceLL_4;
    /**
     * Block shown only when mTargetId starts with "enaliint" (see initData).
     */
    private LinearLayout mAliLayouLL;

    /**
     * Profile returned by ProfileAsyncTask. It stays null until the first successful fetch, so
     * click handlers and the free-call menu check it before use.
     */
    private ContactInfo   mContactInfo;
    /**
     * IM user for the target, taken from mImContact or fetched by loadContactProfile. It supplies
     * the default avatar and name, and in seller style the company row needs it to become
     * clickable.
     */
    private ImUser        mContactData;
    /**
     * Group name of the friend, set by initRelationShip or replaced by onQueryTags. updateTagView
     * shows it only while mIsFriend is true.
     */
    private String        mGroupName;
    /**
     * Target conversation id. ImUtils.getUserIdByConversationId and AccountUtils.getShortUserID
     * derive the shorter user ids from it for lookups and order history.
     */
    private String        mTargetId;
    /**
     * Used as the order-history id when viewing one's own card and as the id for the privacy query
     * when a card is being sent.
     */
    private String        mSendTagetId;
    /**
     * Compared with the logged-in login id to set mIsSelf, and passed to the profile and
     * card-request tasks.
     */
    private String        mAccountId;
    /**
     * Avatar URL chosen on the last render; it is forwarded to the free-call pages.
     */
    private String        mPortraitPath;
    /**
     * Display name from the last render. The behaviour page and free call use it; when it is
     * empty, free call falls back to the profile's first and last names.
     */
    private String        mTargetName;
    /**
     * Rebuilt from the profile on every render that has a ContactInfo. While it is null, updateUI
     * hides the email, telephone, mobile and fax rows.
     */
    private PrivacyContent          mPrivacyContent;
    /**
     * Created in initData and released and nulled in onDestroy, so every caller null-checks it.
     */
    private PresenterRelationImpl   mPresenterRelationImpl;
    /**
     * Contact passed in the arguments. When present, loadContactProfile uses it instead of
     * fetching, and initRelationShip checks block state by its id.
     */
    private ImUser                  mImContact;
    /**
     * Relationship flags, reset to false in initData. mIsSelf is decided by requestOnlineAccount;
     * the other two are decided by initRelationShip and the presenter callbacks, and updateOpView
     * and updateTagView read all three.
     */
    private boolean mIsSelf;
    private boolean mIsFriend;
    private boolean mIsInBlacklist;
    private boolean mIsAddFriendAfterRemoveBlackList;

    /**
     * Last accepted tap time, shared by every call-menu item. A tap counts only if more than
     * MIN_CLICK_DELAY_TIME ms have passed: taps at 5000 and 5800 ms differ by 800, so the second
     * is ignored.
     */
    private long mLastClickTime;//解决多次点击回调的问题
    private static final int MIN_CLICK_DELAY_TIME = 1000;//时间
    /**
     * 是否是带着字段去请求 true为带着
     */
    private boolean mIsSendCard = false;

    /**
     * Result code that, together with request code 10, triggers refreshFriendRelationUI in
     * onActivityResult.
     */
    public static final int ANSWER_RESULT_RESULT_SUCCESS = 100;

    /**
     * 加入黑名单成功
     */
    private static final int ADD_BLACK_LIST_SUCCESS = 0x0;
    /**
     * 加入黑名单时出现错误
     */
    private static final int ADD_BLACK_LIST_FAILED = 0x0 + 0x1;
    /**
     * 删除黑名单联系人成功
     */
    private static final int REMOVE_BLACK_LIST_SUCCESS = 0x0 + 0x2;
    /**
     * 删除黑名单联系人时出现错误
     */
    private static final int REMOVE_BLACK_LIST_FAILED = 0x0 + 0x3;
    /**
     * 删除联系人+删除黑名单联系人+添加联系人时，删除黑名单联系人成功
     */
    private static final int DEL_BLACK_FOR_FRIEND_SUCCESS = 0x0 + 0x4;
    /**
     * 删除联系人+删除黑名单联系人+添加联系人时，删除黑名单联系人失败
     */
    private static final int DEL_BLACK_FOR_FRIEND_FAILED = 0x0 + 0x5;

    /**
     * Message codes for the accept flow. On mBlackListHandler the success code clears
     * mIsInBlacklist just like DEL_BLACK_FOR_FRIEND_SUCCESS.
     */
    private static final int DEL_BLACK_FOR_ACCEPT_SUCCESS = 0x0 + 0x6;

    private static final int DEL_BLACK_FOR_ACCEPT_FAILED = 0x0 + 0x7;
    /**
     * 是否是验证成功之后发送的
     */
    private boolean mIsVercifySend = false;

    /**
     * Built at field initialisation with Handler(Callback), so each of these three handlers is
     * bound to the looper of the thread that creates the fragment. A message on this one reloads
     * the account while the activity is alive.
     */
    private Handler mAddHandler = new Handler(getServiceAckCallback());

    private Handler mDelHandler = new Handler(deleteFriendServiceCallback());

    private Handler mBlackListHandler = new Handler(getBlackListCallback());

    /**
     * Bound to the main looper, so dealInfoAndData from the IM fetch callback runs on the UI
     * thread whichever thread delivers the result.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /********************************************* Open Api Start *********************************************/
    public static FragmentBusinessCard newInstance(String targetId, String accountId, boolean isSendCard, boolean isVercifySend, String sendTargetId, ImUser imContact) {
        // Packs ids and flags into the arguments under the keys onCreate reads back. Any change to
        // a key must be made in both places.
        FragmentBusinessCard fragment = new FragmentBusinessCard();
        Bundle args = new Bundle();
        args.putString("_target_id", targetId);
        args.putString("_account_id", accountId);
        args.putString("_send_target_id", sendTargetId);
        args.putBoolean("_name_business_card_send", isSendCard);
        args.putBoolean("_name_business_card_send_ver", isVercifySend);
        args.putParcelable("_im_user_p", imContact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The Bundle needs ImUser's class loader to unmarshal the parcelable contact read just
            // below.
            getArguments().setClassLoader(ImUser.class.getClassLoader());
            mTargetId = getArguments().getString("_target_id");
            mImContact = getArguments().getParcelable("_im_user_p");
            mSendTagetId = getArguments().getString("_send_target_id");
            mAccountId = getArguments().getString("_account_id");
            mIsSendCard = getArguments().getBoolean("_name_business_card_send", false);
            mIsVercifySend = getArguments().getBoolean("_name_business_card_send_ver", false);
        }
        // Both the target id and the account id are required; if either is empty the host activity
        // is finished.
        if (TextUtils.isEmpty(mTargetId) || TextUtils.isEmpty(mAccountId)) {
            finishActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached to the container here.
        rootView = inflater.inflate(R.layout.fragment_hermes_im_business_card, null);
        // Views must be bound before initData, which configures them and creates the presenter.
        initBindView();
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, because every result callback writes into
        // these views.
        requestOnlineAccount();
    }

    /**
     * Resets the relationship flags, applies the seller style first when it is active, then sets
     * row titles and icons and creates the presenter.
     */
    private void initData() {
        mIsSelf = false;
        mIsFriend = false;
        mIsInBlacklist = false;

        mHeaderCertifyIV.setVisibility(View.GONE);
        mHeaderGsYearIV.setVisibility(View.GONE);

        if (HermesConstants.isSellerAppStyle()) {
            initSellerView();
        }

        mTagBCIV.setTilte(getString(R.string.hermes_business_card_tag));
        mTagBCIV.hideIcon();
        mCompBCIV.setTilte(getString(R.string.hermes_business_card_company));

        mLocationBCIV.hideIcon();
        mLocationBCIV.setClickable(false);
        mLocationBCIV.setTilte(getString(R.string.messenger_businesscard_location));

        mLocalTimeBCIV.hideIcon();
        mLocalTimeBCIV.setClickable(false);
        mLocalTimeBCIV.setTilte(getString(R.string.messenger_businesscard_localtime));

        mOrderHisBCIV.setTilte(getString(R.string.hermes_business_card_order_history));
        mOrderHisBCIV.hideContent();

        mEmailBCIV.setTilte(getString(R.string.hermes_business_card_email));
        mEmailBCIV.hideIcon();
        mEmailBCIV.setClickable(false);
        mTelBCIV.setTilte(getString(R.string.hermes_business_card_telephone));
        mTelBCIV.setIcon(R.drawable.ic_business_card_phone);
        // The phone icon is set and then hidden, so dealTelOrMobileView can later call displayIcon
        // and show it without setting it again.
        mTelBCIV.hideIcon();
        mMobileBCIV.setTilte(getString(R.string.hermes_business_card_mobile));
        mMobileBCIV.setIcon(R.drawable.ic_business_card_phone);
        mMobileBCIV.hideIcon();
        mFaxBCIV.setTilte(getString(R.string.hermes_business_card_fax));
        mFaxBCIV.hideIcon();
        mFaxBCIV.setClickable(false);
        m90ActionBCIV.setTilte(getString(R.string.messenger_chatlist_lastactiontrace));
        m90ActionBCIV.hideContent();

        // A null or empty target id also hides the block.
        if (TextUtils.isEmpty(mTargetId) || !mTargetId.startsWith("enaliint")) {
            mAliLayouLL.setVisibility(View.GONE);
        } else {
            mAliLayouLL.setVisibility(View.VISIBLE);
        }
        // The presenter is tied to this view and to the target id; its results come back through
        // the IRelationView callbacks below.
        mPresenterRelationImpl = new PresenterRelationImpl(getActivity(), this, mTargetId);
    }

    /**
     * Looks up every view and routes clicks for the header, operation bar, tag, company, order
     * history, behaviour row, unblock and request button to onClick. The telephone and mobile rows
     * get their own listeners later in dealTelOrMobileView.
     */
    private void initBindView() {
        mHeaderSCIV = (StateCircleImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_sciv);
        mHeaderNameTV = bindTV(R.id.fg_hermes_im_business_card_header_user_name_tv);
        mHeaderJobTV = bindTV(R.id.fg_hermes_im_business_card_header_user_job_tv);
        mHeaderCertifyIV = (ImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_certify_iv);
        mHeaderGsYearIV = (ImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_gs_year_iv);
        mHeaderCountryLIV = (LoadableImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_country_liv);
        mHeaderCountryNameTV = bindTV(R.id.fg_hermes_im_business_card_header_country_name_tv);

        mOpLayoutLL = (LinearLayout) rootView.findViewById(R.id.fg_hermes_im_business_card_op_ll);
        mOpFriendTV = bindTV(R.id.fg_hermes_im_business_card_op_friend_tv);
        mOpMsgTV = bindTV(R.id.fg_hermes_im_business_card_op_message_tv);
        mOpMoreTV = bindTV(R.id.fg_hermes_im_business_card_op_more_tv);
        mOpLineTV = bindTV(R.id.fg_hermes_im_business_card_op_line);
        mOpBlackTV = bindTV(R.id.fg_hermes_im_business_card_op_black_tv);
        mTagBCIV = bindBCIV(R.id.business_card_tag_bciv);
        mCompBCIV = bindBCIV(R.id.business_card_comporation_bciv);
        mLocationBCIV = bindBCIV(R.id.business_card_location_bciv);
        mLocalTimeBCIV = bindBCIV(R.id.business_card_local_time_bciv);
        mOrderHisBCIV = bindBCIV(R.id.business_card_order_history_bciv);
        mVercifyLabelLineTV = bindTV(R.id.business_card_competence_line);
        mVercifyLabelLL = (RelativeLayout) rootView.findViewById(R.id.business_card_competence_rl);
        mVercifyLabelIV = (ImageView) rootView.findViewById(R.id.business_card_cercity_icon_iv);
        mVercifyLabelTV = bindTV(R.id.business_card_vertify_label_tv);
        mVercifyLaeblClickTV = bindTV(R.id.business_card_vertify_label_click_tv);
        mEmailBCIV = bindBCIV(R.id.business_card_email_bciv);
        mTelBCIV = bindBCIV(R.id.business_card_tel_bciv);
        mMobileBCIV = bindBCIV(R.id.business_card_mobile_bciv);
        mFaxBCIV = bindBCIV(R.id.business_card_fax_bciv);
        m90ActionBCIV = bindBCIV(R.id.business_card_90_action_bciv);
        mNoMDLineTV_1 = bindTV(R.id.business_card_no_md_line_1);
        mNoMDLineTV_2 = bindTV(R.id.business_card_no_md_line_2);
        mScrollView = (ScrollView) rootView.findViewById(R.id.fg_hermes_im_business_card_sl);
        mNoMDSpaceLL_3 = (LinearLayout) rootView.findViewById(R.id.business_card_no_md_space_3_ll);
        mNoMDSpaceLL_4 = (LinearLayout) rootView.findViewById(R.id.business_card_no_md_space_4_ll);
        mAliLayouLL = (LinearLayout) rootView.findViewById(R.id.business_card_ali_ll);

        mHeaderSCIV.setOnClickListener(this);
        mOpFriendTV.setOnClickListener(this);
        mOpMsgTV.setOnClickListener(this);
        mOpMoreTV.setOnClickListener(this);
        mTagBCIV.setOnClickListener(this);
        mCompBCIV.setOnClickListener(this);
        mOrderHisBCIV.setOnClickListener(this);
        m90ActionBCIV.setOnClickListener(this);
        mOpBlackTV.setOnClickListener(this);
        mVercifyLaeblClickTV.setOnClickListener(this);
    }

    /**
     * Seller style: flat background, visible spacers and divider lines, rows without the material
     * style, the last row of each group without its extra line, and arrow icons on the navigable
     * rows.
     */
    private void initSellerView() {
        mScrollView.setBackgroundResource(R.color.color_window_bg);
        mNoMDSpaceLL_3.setVisibility(View.VISIBLE);
        mNoMDSpaceLL_4.setVisibility(View.VISIBLE);

        mTagBCIV.setMdStyleAble(false);
        mCompBCIV.setMdStyleAble(false);
        mLocationBCIV.setMdStyleAble(false);
        mLocalTimeBCIV.setMdStyleAble(false);
        mOrderHisBCIV.setMdStyleAble(false);
        mEmailBCIV.setMdStyleAble(false);
        mTelBCIV.setMdStyleAble(false);
        mMobileBCIV.setMdStyleAble(false);
        mFaxBCIV.setMdStyleAble(false);
        m90ActionBCIV.setMdStyleAble(false);

        mNoMDLineTV_1.setVisibility(View.VISIBLE);
        mNoMDLineTV_2.setVisibility(View.VISIBLE);

        mOrderHisBCIV.hideOtherLine();
        mFaxBCIV.hideOtherLine();
        m90ActionBCIV.hideOtherLine();

        mTagBCIV.setIcon(R.drawable.next);
        mCompBCIV.setIcon(R.drawable.next);
        mOrderHisBCIV.setIcon(R.drawable.next);
        m90ActionBCIV.setIcon(R.drawable.next);
    }

    /**
     * Casts the child with the given id to TextView; the cast fails if the layout uses another
     * view type for that id.
     */
    private TextView bindTV(int resId) {
        return (TextView) rootView.findViewById(resId);
    }

    private BusinessCardItemView bindBCIV(int resId) {
        return (BusinessCardItemView) rootView.findViewById(resId);
    }

    /********************************************* Request/callback Start *********************************************/

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so one listener serves every registered view.
        int viewId = v.getId();
        if (viewId == R.id.fg_hermes_im_business_card_header_sciv) {
            // Opens a one-image gallery at index 0, preferring the original portrait over the
            // normal portrait. Before the profile arrives the CacheFile is passed without a uri.
            ArrayList<CacheFile> listRD = new ArrayList<CacheFile>();
            CacheFile cacheRD = new CacheFile();
            if(mContactInfo != null) {
                if(mContactInfo.originalPortraitPath != null)
                {
                    cacheRD.setUri(mContactInfo.originalPortraitPath);
                }
                else {
                    cacheRD.setUri(mContactInfo.portraitPath);
                }
            }
            listRD.add(cacheRD);
            AliSourcingHermesRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt(getActivity(), listRD, 0);
        } else if (viewId == R.id.fg_hermes_im_business_card_op_friend_tv) {
            // The friend button acts only when the target is not yet a friend; for friends it only
            // shows the state.
            if (!mIsFriend) {// 加好友
                opAddContact();
            }
        } else if (viewId == R.id.fg_hermes_im_business_card_op_message_tv) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Chat", "", 0);
            onNextPageStart("Chat");
            // CLEAR_TOP makes an existing chat activity in the task come forward with the
            // activities above it closed.
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityChatting.class);
            intent.putExtra("_target_id", mTargetId);
            intent.putExtra("_from_page", getPageInfo().getPageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (viewId == R.id.fg_hermes_im_business_card_op_more_tv) {
            onMoreDialog();
        } else if (viewId == R.id.business_card_tag_bciv) {
            // The tag screen gets the target id and is started for a result under the group-tag
            // code.
            Intent it = new Intent(getActivity(), ActivityBusinessCardTag.class);
            it.putExtra("_target_id", mTargetId);
            startActivityForResult(it, REQUEST_CODE_GROUPS_TAG);
        } else if (viewId == R.id.business_card_comporation_bciv) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Minisite", "", 0);
            // Buyer style opens the company minisite only when the profile is loaded and its
            // company is enabled.
            if (!HermesConstants.isSellerAppStyle()) {
                if (mContactInfo != null && mContactInfo.isCompanyEnabled) {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageCompanyMinisite(getActivity(), mContactInfo.companyId);
                }
            } else {
                if (mContactData != null && mContactInfo != null) {
                    if (mContactInfo.isCompanyEnabled) {
                    }
                }
            }
        } else if (viewId == R.id.business_card_order_history_bciv) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Orderhistory", "", 0);
            // Viewing one's own card with a send target lists that target's orders; otherwise the
            // short user id derived from mTargetId is used.
            if (mIsSelf && !TextUtils.isEmpty(mSendTagetId)) {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageHistoryList(getActivity(), mSendTagetId);
            } else {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageHistoryList(getActivity(), AccountUtils.getShortUserID(mTargetId));
            }
        } else if (viewId == R.id.business_card_fax_bciv) {
        } else if (viewId == R.id.business_card_90_action_bciv) {
            // Passes the privacy data and name from the last render. updateUI makes this row
            // clickable only when action data may be viewed.
            AliSourcingHermesRouteImpl.getInstance().jumpToPagePrivacyBehaivor(getActivity(), mPrivacyContent, mTargetName);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "BehaviorInfo", "", 0);
        } else if (viewId == R.id.fg_hermes_im_business_card_op_black_tv) {
            opRemoveBlockList();
        } else if (viewId == R.id.business_card_vertify_label_click_tv) {
            requestOnlineVercify();
        }
    }

    /**
     * Main load path. With no member login it opens sign-in for a result, whose outcome either
     * repeats this call or closes the host. Otherwise it decides mIsSelf, shows the edit button,
     * starts the profile fetch and, the first time only, loads the IM contact. Later calls after a
     * card request, a profile edit or a seller edit resume refresh only the profile.
     */
    private void requestOnlineAccount() {
        if (!isActivityAvaiable()) {
            return;
        }
        if (MemberApiDelegate.getInstance() == null) {
            return;
        }
        AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
        if (accountInfo == null || accountInfo.loginId == null) {
            Intent intent = new Intent(getActivity(), ActivityMemberSignIn.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            // The card is the user's own when the login id equals the account id. The edit button
            // is shown only then, and only for "enaliint" targets.
            if (accountInfo.loginId.equals(this.mAccountId)) {
                mIsSelf = true;
                if (mTargetId.startsWith("enaliint")) {
                    ((ActivityMemberProfile) getActivity()).displayEdit();
                } else {
                    ((ActivityMemberProfile) getActivity()).hideEdit();
                }
            } else {
                mIsSelf = false;
                ((ActivityMemberProfile) getActivity()).hideEdit();
            }
            // Paired with onRequestNetFinished in ProfileAsyncTask.onPostExecute.
            onRequestNetStart();

            // doInBackground reads params[0], so the account id in this array is the value the
            // task queries.
            new FragmentBusinessCard.ProfileAsyncTask().execute(2, new String[]{mAccountId});

            // The IM contact is loaded only while none is held, so a reload does not fetch it
            // again.
            if (mContactData == null) {
                loadContactProfile();
            }
        }
    }

    /**
     * Sends a card request after checking the member login. On success VercifyAsyncTask shows a
     * toast and reloads, which redraws the privacy label.
     */
    private void requestOnlineVercify() {
        if (!isActivityAvaiable()) {
            return;
        }
        AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
        if (accountInfo == null || accountInfo.loginId == null) {
            Intent intent = new Intent(getActivity(), ActivityMemberSignIn.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            // The account id in the array becomes the task's params[0] and goes to
            // requestBusinessCard along with mAccountId.
            new FragmentBusinessCard.VercifyAsyncTask().execute(2, new String[]{mAccountId});
        }
    }

    /**
     * Runs only when a card is being sent and a send target exists. It asks whether the send
     * target's behaviour data may be viewed and, if so, unlocks the behaviour row.
     */
    private void requestOnlinePrivate() {
        if (mIsSendCard && !TextUtils.isEmpty(mSendTagetId)) {
            if (!isActivityAvaiable()) {
                return;
            }
            AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
            if (accountInfo == null || accountInfo.loginId == null) {
                Intent intent = new Intent(getActivity(), ActivityMemberSignIn.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            } else {
                new FragmentBusinessCard.PrivateAsyncTask().execute(2, new String[]{mSendTagetId});
            }
        }
    }

    /**
     * Fetches the profile off the UI thread, from HermesSellerExt in seller style and from
     * BizMember otherwise. Server or invocation errors are logged and give null, which leaves the
     * previous profile and UI as they were.
     */
    class ProfileAsyncTask extends AsyncTask<String, Void, ContactInfo> {

        @Override
        protected ContactInfo doInBackground(String... params) {
            ContactInfo ci = null;
            if (params != null && params.length > 0) {
                String accountId = params[0];
                if (HermesConstants.isSellerAppStyle()) {
                    ci = HermesSellerExt.getInstance().getAccountProfile(accountId);
                } else {
                    try {
                        ci = BizMember.getInstance().getAccountInfoByRelation(accountId);
                    } catch (ServerStatusException e) {
                        e.printStackTrace();
                    } catch (InvokeException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ci;
        }

        @Override
        protected void onPostExecute(ContactInfo ci) {
            super.onPostExecute(ci);
            // Stops before touching views if the page has gone away; the network-finished marker
            // is then skipped as well.
            if (!isActivityAvaiable()) {
                return;
            }
            onRequestNetFinished();
            if (ci != null) {
                // Renders with whatever IM data is held now; mContactData may still be null if the
                // IM fetch has not returned, and it renders again when it does.
                mContactInfo = ci;
                dealInfoAndData(mContactInfo, mContactData);
            }
        }
    }

    /**
     * Requests the card through HermesSellerExt or BizChat. Any exception leaves the result false,
     * so a failure shows nothing and does not reload.
     */
    class VercifyAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            if (params != null && params.length > 0) {
                String resultStr = params[0];
                try {
                    if (HermesConstants.isSellerAppStyle()) {
                        result = HermesSellerExt.getInstance().requestBusinessCard(resultStr, mAccountId);
                    } else {
                        result = BizChat.getInstance().requestBusinessCard(resultStr, mAccountId);
                    }
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                } catch (InvokeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!isActivityAvaiable()) {
                return;
            }
            if (result) {
                showToastMessage(R.string.hermes_business_card_send_ok, Toast.LENGTH_SHORT);
                requestOnlineAccount();
            }
        }
    }

    /**
     * Reads the b2a flag of the send target's privacy data. Any exception, including a null in the
     * call chain, gives false, which leaves the behaviour row locked as updateUI set it.
     */
    class PrivateAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                if (HermesConstants.isSellerAppStyle()) {
                    result = HermesSellerExt.getInstance().getAccountPrivacyInfo(mSendTagetId).getCanViewActionData().b2a;
                } else {
                    result = BizChat.getInstance().getAccountPrivacyInfo(mSendTagetId).getCanViewActionData().b2a;
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Unlocking mirrors updateUI's viewable state: the row becomes clickable, the extra
            // info is hidden, the icon matches the app style and the question-dialog listener is
            // removed.
            if (result) {
                m90ActionBCIV.setClickable(true);
                m90ActionBCIV.hideOtherInfo();
                if (HermesConstants.isSellerAppStyle()) {
                    m90ActionBCIV.setIcon(R.drawable.next);
                } else {
                    m90ActionBCIV.setIcon(R.drawable.ic_more_black);
                }
                m90ActionBCIV.setIconOnClickListener(null);
            }
        }
    }

    /**
     * Only runs while IM is logged in. A passed contact is used at once; otherwise the user is
     * fetched by short id, the first result is kept, the relationship is computed and rendering is
     * posted to the main thread. On error no IM data is rendered and the card keeps what the
     * profile task showed.
     */
    private void loadContactProfile() {
        if(ImContext.getInstance().isLogin()) {
            if(mImContact != null) {
                mContactData = mImContact;
                // Relationship flags must be set before rendering, because updateUI ends with
                // updateOpView and updateTagView, which read them.
                initRelationShip();
                dealInfoAndData(mContactInfo, mContactData);
            } else {
                ImUser imUser = getImUser4ShortUserId();
                ImContext.getInstance().getContactsService().fetchImUser(imUser, new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(List<ImUser> results) {
                        if((results != null) && (results.size() > 0)) {
                            mContactData = results.get(0);
                            // The relationship is computed on the callback's thread; only the view
                            // work is posted.
                            FragmentBusinessCard.this.initRelationShip();
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentBusinessCard.this.dealInfoAndData(mContactInfo, mContactData);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable error, String errMsg) {

                    }
                });
            }
        }
    }

    /**
     * The three checks are independent, so one result can match only the block for its own request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10
                && resultCode == ANSWER_RESULT_RESULT_SUCCESS) {
            refreshFriendRelationUI();
        }

        // A completed login repeats the load; a cancelled or failed login closes the host, since
        // the card cannot load without an account.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                requestOnlineAccount();
            } else {
                finishActivity();
            }
        }

        // Any result from the profile editor reloads, so saved edits appear.
        if (requestCode == REQUEST_CODE_EDIT_PROFILE) {
            requestOnlineAccount();
        }
    }

    /**
     * Matches the clicked label against localized strings. Chat follows the same path as the
     * message button, add contact requires IM login like opAddContact, and the blocked-list label
     * unblocks.
     */
    @Override
    public void onFooterActionBarClicked(String actionLabel) {
        if (getString(R.string.messenger_businesscard_chatbtn).equals(actionLabel)) {// 聊天
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Chat", "", 0);
            onNextPageStart("Chat");
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivityChatting.class);
            intent.putExtra("_target_id", mTargetId);
            intent.putExtra("_from_page", getPageInfo().getPageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (getString(R.string.messenger_businesscard_addcontact).equals(actionLabel)) {// 添加联系人
            if (checkIfLoggedIn()) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Addcontact", "", 0);
                if (mPresenterRelationImpl != null) {
                    mPresenterRelationImpl.addFriend(mTargetId);
                }
            }
        } else if (getString(R.string.messenger_businesscard_tips_blockedlist).equals(actionLabel)) {
            opRemoveBlockList();
        }
    }

    /**
     * The index is ignored; routing depends only on the item text matching a localized string.
     */
    @Override
    public void onMenuSelected(DialogBottomMenu dm, String value, int tag) {
        onMenuSelected(value);
    }

    @Override
    public String getPerformancePageName() {
        return "BusinessCard";
    }

    @Override
    public void onCancel(DialogBottomMenu dm) {

    }

    /********************************************* Common Method Start *********************************************/

    private void dealInfoAndData(ContactInfo ci, ImUser cd) {
        // Merges the ContactInfo and the ImUser into display values and renders them with
        // updateUI. Either argument may be null. IM data gives the defaults, and the profile
        // overrides name and avatar only for one's own card.
        onRenderStart();

        String headImgUrl = null;
        String showName = null;

        String jobTitle = null;
        String company = null;
        String address = null;
        String phone = null;

        String countryFlagUrl = null;
        String countryName = null;
        boolean canViewActionData = false;
        boolean visibility = false;
        int certifyIcon = 0;
        int goldYearIcon = -1;
        boolean isGoldSupplier = false;
        // The IM profile supplies the avatar and full name shown for other members.
        if(cd != null && cd.getUserProfile() != null) {
            headImgUrl = cd.getUserProfile().getAvatar();
            showName = cd.getUserProfile().getFullName();
        }

        if (ci != null) {
            // For one's own card the name is built from the profile: first "Ana" and last "Li"
            // give "Ana Li"; with only a last name the result " Li" is trimmed later in updateUI.
            if (mIsSelf) {
                showName = "";
                if (!TextUtils.isEmpty(ci.firstName)) {
                    showName += ci.firstName;
                }
                if (!TextUtils.isEmpty(ci.lastName)) {
                    showName += " " + ci.lastName;
                }
                headImgUrl = ci.portraitPath;
            }
            String sex = ci.gender;

            jobTitle = ci.jobTitle;
            company = ci.companyName;

            // Joins the non-empty address parts with spaces: "12 Main St", city "Springfield",
            // country "US" give "12 Main St Springfield US". An empty street leaves a leading
            // space, which is shown as is.
            address = "";
            if (!TextUtils.isEmpty(ci.companyAddress)) {
                address += ci.companyAddress;
            }
            if (!TextUtils.isEmpty(ci.companyAddressCity)) {
                address += " " + ci.companyAddressCity;
            }
            if (!TextUtils.isEmpty(ci.companyAddressProvince)) {
                address += " " + ci.companyAddressProvince;
            }
            if (!TextUtils.isEmpty(ci.companyAddressCountry)) {
                address += " " + ci.companyAddressCountry;
            }

            // The phone is built only when a number exists: number "5550100", area "571", country
            // "86" give "+86-571-5550100". Area and country alone give no phone.
            if (!TextUtils.isEmpty(ci.phoneNumber)) {
                phone = ci.phoneNumber;
                if (!TextUtils.isEmpty(ci.phoneArea)) {
                    phone = ci.phoneArea + "-" + phone;
                }
                if (!TextUtils.isEmpty(ci.phoneCountry)) {
                    phone = "+" + ci.phoneCountry + "-" + phone;
                }
            }

            // A new privacy object on every profile render replaces the previous one, so fields
            // missing from the new profile do not keep old values.
            mPrivacyContent = new PrivacyContent();
            mPrivacyContent.email = ci.email;
            mPrivacyContent.tel = phone;
            mPrivacyContent.fax = ci.fax;
            mPrivacyContent.address = address;
            mPrivacyContent.zipcode = ci.zipCode;

            // With no country code the raw mobile is used; with country "86" and mobile
            // "13800000000" it becomes "+86-13800000000". With a country code but no mobile, the
            // mobile stays unset.
            if (TextUtils.isEmpty(ci.phoneCountry)) {
                mPrivacyContent.mobile = ci.mobileNo;
            } else if (!TextUtils.isEmpty(ci.mobileNo)) {
                mPrivacyContent.mobile = "+" + ci.phoneCountry + "-" + ci.mobileNo;
            }

            mPrivacyContent.setBehaivorData(ci.userActionData);
            mPrivacyContent.setMoreContactsData(ci.moreContactList);

            // A profile flag image is used unless a country abbreviation exists, in which case
            // CountryUtils supplies the flag.
            if (ci.countryFlagImg != null && !TextUtils.isEmpty(ci.countryFlagImg.imgUrl)) {
                countryFlagUrl = ci.countryFlagImg.imgUrl;
            }

            countryName = ci.countryAbbr;

            if (!TextUtils.isEmpty(countryName)) {
                countryFlagUrl = CountryUtils.getCountryFlag(countryName);
            }

            // This visibility decides whether email, fax, telephone and mobile are shown or masked
            // in updateUI.
            visibility = ci.cardVisibleState;

            // Tags A, B and C map to 1, 2 and 3, and anything else to 0. updateUI has branches for
            // 0, 1 and 2; for 3 the icon keeps its earlier state.
            if ("A".equalsIgnoreCase(ci.userTag)) {
                certifyIcon = 1;
            } else if ("B".equalsIgnoreCase(ci.userTag)) {
                certifyIcon = 2;
            } else if ("C".equalsIgnoreCase(ci.userTag)) {
                certifyIcon = 3;
            }

            int gsYear = ci.joiningYears;
            isGoldSupplier = ci.isGoldSupplier;

            // The gold-year icon from BusinessCardUtil is used only when the member is a gold
            // supplier and the id is positive; the default -1 hides it.
            goldYearIcon = BusinessCardUtil.getGoldYearIcon(gsYear);
            // Both callers pass mContactInfo as the ContactInfo argument, so this reads the same
            // object.
            canViewActionData = mContactInfo.canViewActionData;

        } else {
            // Without a profile the header keeps only the IM avatar and name, and the contact rows
            // stay as they were because mPrivacyContent is not rebuilt.
            jobTitle = null;
            company = null;
            phone = null;
            visibility = false;
            countryFlagUrl = null;
        }
        // Kept for the behaviour page and the free-call pages.
        mTargetName = showName;
        // 保存图片路径
        mPortraitPath = headImgUrl;
        // Local time is passed as null, so that row is hidden.
        updateUI(headImgUrl, showName, jobTitle, company, phone, visibility, countryFlagUrl, certifyIcon, goldYearIcon, isGoldSupplier, countryName, canViewActionData, address, null);

        // Closes the render and page-load markers opened at the start of this method.
        onRenderFinished();
        onPageLoadFinished();
    }

    /**
     * Applies one render pass to every view in a fixed order. Row visibility is set before the
     * seller width alignment, which skips hidden rows, and the flag-driven views are redrawn last.
     * It returns early once the activity is gone or finishing.
     */
    private void updateUI(String headImgUrl, String showName, String jobTitle,
                          String company, String phone, final boolean visibility,
                          String countryFlagUrl, int certifyIcon, int goldYearIcon,
                          boolean isGoldSupplier, String countryName,
                          boolean canViewActionData, String mLacation, String LocalTime) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mIsSelf) {
            if (mTargetId.startsWith("enaliint")) {
                ((ActivityMemberProfile) activity).displayEdit();
            } else {
                ((ActivityMemberProfile) activity).hideEdit();
            }
        } else {
            ((ActivityMemberProfile) activity).hideEdit();
        }
        // Order history is shown for one's own card with a send target, or when the cached
        // has_order_permission flag is true and a profile is loaded.
        if (mIsSelf && !TextUtils.isEmpty(mSendTagetId)) {
            mOrderHisBCIV.setVisibility(View.VISIBLE);
        } else if (AppCacheSharedPreferences.getCacheBoolean(getActivity(), "has_order_permission", false) && mContactInfo != null) {
            mOrderHisBCIV.setVisibility(View.VISIBLE);
        } else {
            mOrderHisBCIV.setVisibility(View.GONE);
        }

        // 位置
        if(!TextUtils.isEmpty(mLacation)) {
            // The location row shows the address joined in dealInfoAndData and is hidden when that
            // is empty.
            mLocationBCIV.setVisibility(View.VISIBLE);
            mLocationBCIV.setContent(mLacation);
        } else {
            mLocationBCIV.setVisibility(View.GONE);
        }

        // 当地时间
        if(!TextUtils.isEmpty(LocalTime)) {
            mLocalTimeBCIV.setVisibility(View.VISIBLE);
            mLocalTimeBCIV.setContent(LocalTime);
        } else {
            mLocalTimeBCIV.setVisibility(View.GONE);
        }

        // Avatar order: a URL is loaded; otherwise a letter from the trimmed name is drawn after
        // load(null) clears any earlier image; otherwise the default icon is used. A name of
        // spaces counts as empty.
        if (!TextUtils.isEmpty(headImgUrl)) {
            mHeaderSCIV.load(headImgUrl);
        } else {
            if(!TextUtils.isEmpty(showName) && !TextUtils.isEmpty(showName.trim())) {
                mHeaderSCIV.load(null);
                mHeaderSCIV.setDrawLetter(showName.trim());
            } else {
                mHeaderSCIV.setImageResource(R.drawable.ic_avatar_defaulta_icon);
            }

        }

        if (TextUtils.isEmpty(showName) || TextUtils.isEmpty(showName.trim())) {
            mHeaderNameTV.setText(null);
        } else {
            mHeaderNameTV.setText(showName.trim());
        }

        if (TextUtils.isEmpty(jobTitle) || TextUtils.isEmpty(jobTitle.trim())) {
            mHeaderJobTV.setText(null);
        } else {
            mHeaderJobTV.setText(jobTitle.trim());
        }

        // Certification icon 1 is the third-party buyer badge and 2 the verified user badge; 0
        // hides the icon.
        if (certifyIcon == 0) {
            mHeaderCertifyIV.setVisibility(View.GONE);
        } else if (certifyIcon == 1) {// 蓝色三方认证买家
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_blue_buyer_third_auth);
        } else if (certifyIcon == 2) {// 蓝色认证用户
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_business_card_blue_user);
        }

        if (isGoldSupplier && goldYearIcon > 0) {
            mHeaderGsYearIV.setVisibility(View.VISIBLE);
            mHeaderGsYearIV.setImageResource(goldYearIcon);
        } else {
            mHeaderGsYearIV.setVisibility(View.GONE);
        }

        // The country name is shown only together with a flag; without a flag both are cleared.
        if (!TextUtils.isEmpty(countryFlagUrl)) {
            mHeaderCountryLIV.setVisibility(View.VISIBLE);
            mHeaderCountryLIV.load(countryFlagUrl);

            mHeaderCountryNameTV.setText(countryName);
        } else {
            mHeaderCountryLIV.setVisibility(View.GONE);
            mHeaderCountryNameTV.setText("");
        }

        if (!TextUtils.isEmpty(company)) {
            mCompBCIV.setContent(company.trim());
        } else {
            mCompBCIV.setContent("");
        }

        // In seller style the company row keeps its lower line only when order history, location
        // or local time is visible below it.
        if(HermesConstants.isSellerAppStyle() && ((mOrderHisBCIV.getVisibility() == View.VISIBLE) || (mLocationBCIV.getVisibility() == View.VISIBLE) || (mLocalTimeBCIV.getVisibility() == View.VISIBLE))) {
            mCompBCIV.displayOtherLine();
        } else {
            mCompBCIV.hideOtherLine();
        }

        // Buyer style makes the company row navigable only with a positive company id and an
        // enabled company. Seller style also needs the IM data.
        if (!HermesConstants.isSellerAppStyle()) {
            if (mContactInfo != null
                    && mContactInfo.companyId > 0
                    && mContactInfo != null
                    && mContactInfo.isCompanyEnabled) {
                mCompBCIV.setClickable(true);
                mCompBCIV.displayIcon();
            } else {
                mCompBCIV.setClickable(false);
                mCompBCIV.hideIcon();
            }
        } else {
            if (mContactData == null || mContactInfo == null) {
                mCompBCIV.setClickable(false);
                mCompBCIV.hideIcon();
            } else {
                if (mContactInfo.isCompanyEnabled) {
                    mCompBCIV.setClickable(true);
                    mCompBCIV.displayIcon();
                } else {
                    mCompBCIV.setClickable(false);
                    mCompBCIV.hideIcon();
                }
            }
        }
        // Must run after the rows above have their final visibility, because hidden rows do not
        // count toward the shared title width.
        formatSellerCommonLayout();
        mVercifyLabelLineTV.setVisibility(View.VISIBLE);
        mVercifyLabelLL.setVisibility(View.VISIBLE);
        // When a card is being sent, the label shows unlocked if the send was verified and locked
        // otherwise, and there is no request button.
        if (mIsSendCard) {
            mVercifyLaeblClickTV.setVisibility(View.GONE);
            if (mIsVercifySend) {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_send_private_open));
            } else {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_lock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_send_private_close));
            }

        } else {
            // Otherwise the states are checked in order: own card, card already visible, request
            // pending, then locked with a request button that calls requestOnlineVercify.
            if (mIsSelf) {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_self_private_self));
                mVercifyLaeblClickTV.setVisibility(View.GONE);
            } else if (mContactInfo != null && mContactInfo.cardVisibleState) {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_private_open));
                mVercifyLaeblClickTV.setVisibility(View.GONE);
            } else if (mContactInfo != null && mContactInfo.isCardRequestSentWait) {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_lock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_private_wait));
                mVercifyLaeblClickTV.setVisibility(View.GONE);
            } else {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_lock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_private_close));
                mVercifyLaeblClickTV.setVisibility(View.VISIBLE);
            }
        }

        // Contact rows are shown only when they have data.
        if (mPrivacyContent == null) {
            mTelBCIV.setVisibility(View.GONE);
            mMobileBCIV.setVisibility(View.GONE);
            mEmailBCIV.setVisibility(View.GONE);
            mFaxBCIV.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mPrivacyContent.email)) {
                mEmailBCIV.setVisibility(View.GONE);
            } else {
                mEmailBCIV.setVisibility(View.VISIBLE);
                // Email is masked when a card is sent without verification or the card is not
                // visible. For example, a sent card with mIsVercifySend false is masked even when
                // visibility is true.
                if ((mIsSendCard && !mIsVercifySend) || !visibility) {
                    mEmailBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                } else {
                    mEmailBCIV.setContent(mPrivacyContent.email);
                }
            }

            if (TextUtils.isEmpty(mPrivacyContent.fax)) {
                mFaxBCIV.setVisibility(View.GONE);
            } else {
                mFaxBCIV.setVisibility(View.VISIBLE);
                if ((mIsSendCard && !mIsVercifySend) || !visibility) {
                    mFaxBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                } else {
                    mFaxBCIV.setContent(mPrivacyContent.fax);
                }
            }

            // The same rules apply to telephone and mobile, with the flag selecting which number
            // free call dials.
            dealTelOrMobileView(mTelBCIV, mPrivacyContent.tel, visibility, false);
            dealTelOrMobileView(mMobileBCIV, mPrivacyContent.mobile, visibility, true);

        }

        // An unverified sent card shows the question icon; seller style also writes the hidden
        // text beside it.
        if (mIsSendCard && !mIsVercifySend) {
            m90ActionBCIV.setIcon(R.drawable.ic_business_card_question);
            if (HermesConstants.isSellerAppStyle()) {
                m90ActionBCIV.setOtherInfo(getString(R.string.hermes_business_card_hidden));
            } else {
                m90ActionBCIV.hideOtherInfo();
            }
        }

        // For a sent card the row starts locked with the question dialog, and each render that has
        // a profile re-runs the privacy query that may unlock it.
        if (mIsSendCard) {
            m90ActionBCIV.setClickable(false);
            m90ActionBCIV.setIcon(R.drawable.ic_business_card_question);
            m90ActionBCIV.setIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSimpleDialog();
                }
            });
            if (mContactInfo != null) {
                requestOnlinePrivate();
            }
        } else {
            // Viewable behaviour data or one's own card gives a clickable row with a navigation
            // icon and no question dialog.
            if (canViewActionData || mIsSelf) {
                m90ActionBCIV.setClickable(true);
                if (HermesConstants.isSellerAppStyle()) {
                    m90ActionBCIV.setIcon(R.drawable.next);
                } else {
                    m90ActionBCIV.setIcon(R.drawable.ic_more_black);
                }
                m90ActionBCIV.setIconOnClickListener(null);

            } else {// 去除icon 点击查询卖家隐私设置
                m90ActionBCIV.setClickable(false);
                m90ActionBCIV.setIcon(R.drawable.ic_business_card_question);
                m90ActionBCIV.setIconOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showSimpleDialog();
                    }
                });

            }
        }

        // Aligns the contact rows only after their visibility has been decided above.
        formatSellerVerLayout();
        // 调用更新操作界面
        updateOpView();

        // The tag row depends on the flags and the group name, which may have changed since the
        // last render.
        updateTagView();
    }

    /**
     * Seller style only. It takes the widest title area among the visible rows and applies it to
     * all five rows, so the contents line up. Widths 80, 120 and a hidden 150 give 120. If no
     * visible row is wider than 0, nothing changes.
     */
    private void formatSellerCommonLayout() {
        if (HermesConstants.isSellerAppStyle()) {
            int maxTagOtherWidth = 0;
            maxTagOtherWidth = compareMaxWidth(mTagBCIV, maxTagOtherWidth);
            maxTagOtherWidth = compareMaxWidth(mCompBCIV, maxTagOtherWidth);
            maxTagOtherWidth = compareMaxWidth(mOrderHisBCIV, maxTagOtherWidth);
            maxTagOtherWidth = compareMaxWidth(mLocationBCIV, maxTagOtherWidth);
            maxTagOtherWidth = compareMaxWidth(mLocalTimeBCIV, maxTagOtherWidth);

            if (maxTagOtherWidth > 0) {
                mTagBCIV.setTitleOtherWidth(maxTagOtherWidth);
                mCompBCIV.setTitleOtherWidth(maxTagOtherWidth);
                mOrderHisBCIV.setTitleOtherWidth(maxTagOtherWidth);
                mLocationBCIV.setTitleOtherWidth(maxTagOtherWidth);
                mLocalTimeBCIV.setTitleOtherWidth(maxTagOtherWidth);
            }
        }
    }

    /**
     * Same alignment as formatSellerCommonLayout, applied to the email, telephone, mobile and fax
     * rows.
     */
    private void formatSellerVerLayout() {
        if (HermesConstants.isSellerAppStyle()) {
            int maxVerOtherWidth = 0;
            maxVerOtherWidth = compareMaxWidth(mEmailBCIV, maxVerOtherWidth);
            maxVerOtherWidth = compareMaxWidth(mTelBCIV, maxVerOtherWidth);
            maxVerOtherWidth = compareMaxWidth(mMobileBCIV, maxVerOtherWidth);
            maxVerOtherWidth = compareMaxWidth(mFaxBCIV, maxVerOtherWidth);

            if (maxVerOtherWidth > 0) {
                mEmailBCIV.setTitleOtherWidth(maxVerOtherWidth);
                mTelBCIV.setTitleOtherWidth(maxVerOtherWidth);
                mMobileBCIV.setTitleOtherWidth(maxVerOtherWidth);
                mFaxBCIV.setTitleOtherWidth(maxVerOtherWidth);
            }
        }
    }

    /**
     * Returns the row's title width if the row is visible and wider than cmp, otherwise cmp. A
     * visible 90 against 60 gives 90; a hidden 200 against 60 gives 60.
     */
    private int compareMaxWidth(BusinessCardItemView otherLine, int cmp) {
        if (otherLine.getVisibility() == View.VISIBLE && otherLine.getTitleOtherWidth() > cmp) {
            return otherLine.getTitleOtherWidth();
        }
        return cmp;
    }

    /**
     * Sets up a telephone or mobile row. The row starts unclickable and is hidden without a
     * number. One's own unsent card shows the number in grey. A visible card, not sent or sent and
     * verified, shows it in blue and clickable. Every other case shows the masked text.
     */
    private void dealTelOrMobileView(BusinessCardItemView bci, String tel,
                                     boolean visibility, final boolean isPhoneMobile) {
        bci.setClickable(false);
        if (!TextUtils.isEmpty(tel)) {
            bci.setContent(tel);
            bci.setVisibility(View.VISIBLE);
            if (mIsSelf && !mIsSendCard) {
                bci.hideIcon();
                bci.setContentColor(R.color.color_value_9);
            } else {
                // The icon appears only in buyer style and is hidden again for a verified sent
                // card.
                if (visibility && (!mIsSendCard || mIsVercifySend)) {
                    bci.setClickable(true);
                    if (!HermesConstants.isSellerAppStyle()) {
                        bci.displayIcon();
                    }
                    if (mIsSendCard && mIsVercifySend) {
                        bci.hideIcon();
                    }
                    bci.setContentColor(R.color.color_free_call_blue);
                    String callUrl = AppCacheSharedPreferences.getCacheString(getActivity(), "businessCard");
                    // The cached businessCard flag chooses free calling when it equals "y" in any
                    // letter case, and a paid dial confirmation otherwise.
                    if ("y".equalsIgnoreCase(callUrl)) {// 免费电话
                        bci.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "alicall", "", 0);
                                showFreeCallDailog(isPhoneMobile);
                            }
                        });

                    } else {// 收费电话
                        // Dashes are removed for dialing: "+86-571-5550100" becomes
                        // "+865715550100".
                        final String mobileNo = tel.replace("-", "");
                        bci.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCommonCallDialog(mobileNo);
                            }
                        });
                    }
                } else {
                    bci.setContentColor(R.color.color_value_9);
                    bci.setContent(getString(R.string.hermes_business_card_hidden));
                    bci.hideIcon();
                }
            }
        } else {
            bci.setVisibility(View.GONE);
        }
    }


    /**
     * 点击"?"弹出单按钮Dialog
     */
    private void showSimpleDialog() {
        // One's own card and another member's card get different explanations of the hidden
        // behaviour data.
        String action = mIsSelf ? getString(R.string.hermes_business_card_action_self) : getString(R.string.hermes_business_card_action_private);
        DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
        dialogConfirm.setTextContent(action);
        dialogConfirm.setConfirmLabel(getString(R.string.hermes_business_card_action_know));
        dialogConfirm.show();
    }

    /**
     * Builds the More menu: delete contact only for friends, then add to black list. Seller style
     * uses a bottom menu and buyer style a context menu, and both route the chosen text to
     * onMenuSelected.
     */
    private void onMoreDialog() {
        ArrayList<String> menu = new ArrayList<String>();
        ArrayList<Integer> menuStyle = new ArrayList<Integer>();
        if (mIsFriend) {// 删除好友
            menu.add(getString(R.string.messenger_businesscard_delete));
            menuStyle.add(new Integer(R.style.BusinessCardPopColor));
        }
        // 添加黑名单
        menu.add(getString(R.string.messenger_businesscard_block));
        menuStyle.add(new Integer(R.style.BusinessCardPopColor));

        if (HermesConstants.isSellerAppStyle()) {
            new DialogBottomMenu(getActivity()).setItems(menu).setStyleResources(menuStyle)
                    .setOnMenuSelectListener(this).show();
        } else {
            showDialogContextMenu(null, menu);
        }
    }

    /**
     * The menu text at the tapped position is routed to onMenuSelected(String); cancelling is only
     * tracked.
     */
    private void showDialogContextMenu(String title, final ArrayList<String> items) {
        final DialogContextMenu mDialogContextMenu = new DialogContextMenu(getActivity());
        mDialogContextMenu.setTitleLabel(title);
        mDialogContextMenu.setMenuArray(items).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String value = mDialogContextMenu.getItem(pos);
                onMenuSelected(value);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "", 0);
            }
        }).show();
    }

    /**
     * Acts only when the positive button is pressed and IM is logged in, then dispatches on
     * mDialogType set by the menu choice.
     */
    private void showDialogConfirm(String title, String message) {
        DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
        if (!TextUtils.isEmpty(title)) {
            dialogConfirm.setCustomTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialogConfirm.setTextContent(message);
        }
        dialogConfirm.setConfirmLabel(getString(R.string.messenger_businesscard_tips_confirm));
        dialogConfirm.setCancelLabel(getString(R.string.messenger_businesscard_tips_cancel));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int action) {
                if (action == DialogInterface.BUTTON_POSITIVE && checkIfLoggedIn()) {
                    if (mDialogType == DIALOG_ADD_TO_BLACK_LIST) {

                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Block", "", 0);

                        mBlackListHandler.obtainMessage(ADD_BLACK_LIST_SUCCESS, mTargetId);

                        mBlackListHandler.obtainMessage(ADD_BLACK_LIST_FAILED, mTargetId);

                        if (mPresenterRelationImpl != null) {
                            // Blocking runs in the presenter, which reports back through
                            // blockUserSuccess.
                            mPresenterRelationImpl.blockBlack(mTargetId);
                        }

                    } else if (mDialogType == DIALOG_DELETE_CONTACT) {

                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Deletecontact", "", 0);

                        if (mPresenterRelationImpl != null) {
                            // Deleting runs in the presenter, which reports back through
                            // delUserSuccess.
                            mPresenterRelationImpl.deleteUser(mTargetId);
                        }

                    }
                }
            }
        });
        dialogConfirm.show();

    }

    /**
     * 删除联系人
     * 加入黑名单
     */
    private void onMenuSelected(String value) {
        // Two-step flow. Choosing block or delete records mDialogType and asks for confirmation:
        // seller style shows a bottom menu whose confirm cell re-enters this method with the
        // confirm text, buyer style uses showDialogConfirm. The confirm branch then acts on the
        // recorded type.
        if (getString(R.string.messenger_businesscard_block).equals(value)) {// 加入黑名单
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<Integer> styles = new ArrayList<Integer>();
            ArrayList<Boolean> isCellDisabledList = new ArrayList<Boolean>();

            items.add(getString(R.string.messenger_businesscard_tips_addblockedlist));
            items.add(getString(R.string.messenger_businesscard_tips_confirm));
            styles.add(new Integer(R.style.dialog_bottom_menu_grey));
            styles.add(new Integer(R.style.dialog_bottom_menu_red));
            // The notice cell is disabled, so only the red confirm cell can be chosen.
            isCellDisabledList.add(Boolean.valueOf(true));
            isCellDisabledList.add(Boolean.valueOf(false));

            mDialogType = DIALOG_ADD_TO_BLACK_LIST;

            if (HermesConstants.isSellerAppStyle()) {
                new DialogBottomMenu(getActivity()).setItems(items).setStyleResources(styles)
                        .setCellDisabled(isCellDisabledList).setOnMenuSelectListener(this).show();
            } else {
                showDialogConfirm(null, getString(R.string.messenger_businesscard_tips_addblockedlist));
            }
        } else if (getString(R.string.messenger_businesscard_tips_confirm).equals(value)) {// 确认加入黑名单或删除联系人
            // Without IM login the login screen opens and nothing is changed.
            if (checkIfLoggedIn()) {
                if (mDialogType == DIALOG_ADD_TO_BLACK_LIST) {

                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Block", "", 0);

                    mBlackListHandler.obtainMessage(ADD_BLACK_LIST_SUCCESS, mTargetId);

                    mBlackListHandler.obtainMessage(ADD_BLACK_LIST_FAILED, mTargetId);

                    if (mPresenterRelationImpl != null) {
                        mPresenterRelationImpl.blockBlack(mTargetId);
                    }

                } else if (mDialogType == DIALOG_DELETE_CONTACT) {

                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Deletecontact", "", 0);

                    if (mPresenterRelationImpl != null) {
                        mPresenterRelationImpl.deleteUser(mTargetId);
                    }

                }
            }
        } else if (getString(R.string.messenger_businesscard_tips_blockedlist).equals(value)) {//删除黑名单
            // The blocked-list text unblocks directly, without confirmation.
            opRemoveBlockList();
        } else if (getString(R.string.messenger_businesscard_delete).equals(value)) {//删除联系人
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<Integer> styles = new ArrayList<Integer>();
            ArrayList<Boolean> isCellDisabledList = new ArrayList<Boolean>();

            items.add(getString(R.string.messenger_businesscard_tips_deletenotice));
            items.add(getString(R.string.messenger_businesscard_tips_confirm));
            styles.add(new Integer(R.style.dialog_bottom_menu_grey));
            styles.add(new Integer(R.style.dialog_bottom_menu_red));
            isCellDisabledList.add(Boolean.valueOf(true));
            isCellDisabledList.add(Boolean.valueOf(false));

            mDialogType = DIALOG_DELETE_CONTACT;

            if (HermesConstants.isSellerAppStyle()) {
                new DialogBottomMenu(getActivity()).setItems(items).setStyleResources(styles)
                        .setCellDisabled(isCellDisabledList).setOnMenuSelectListener(this).show();
            } else {
                showDialogConfirm(null, getString(R.string.messenger_businesscard_tips_deletenotice));
            }

        }
    }

    /**
     * Looks up the IM user by the full target id.
     */
    private ImUser getImUser4UserId() {
        return ImContext.getInstance().getImService().getUser(mTargetId);
    }

    /**
     * Looks up the IM user by the short id taken from the conversation id; loadContactProfile
     * fetches with this user.
     */
    private ImUser getImUser4ShortUserId() {
        return ImContext.getInstance().getImService().getUser(ImUtils.getUserIdByConversationId(mTargetId));
    }

    /**
     * 拨打电话
     *
     * @param isMobile 是否是手机
     */
    private void showFreeCallDailog(final boolean isMobile) {

        // Builds the call menu. Seller style puts the free-call title first, then one formatted
        // number. phoneNumbers gets at most one dialable number without the country code, which is
        // passed separately. With no number the method returns and shows nothing.
        final ArrayList<String> items = new ArrayList<>();
        final ArrayList<Integer> styles = new ArrayList<Integer>();
        if (HermesConstants.isSellerAppStyle()) {
            items.add(getString(R.string.ta_orderdetail_freecall));
            styles.add(new Integer(R.style.freecall_bottom_menu));
        }
        final List<String> phoneNumbers = new ArrayList<String>();
        if (mContactInfo != null) {
            if (isMobile) {
                if (!TextUtils.isEmpty(mContactInfo.mobileNo)) {
                    if (!TextUtils.isEmpty(mContactInfo.phoneCountry)) {
                        items.add("+" + mContactInfo.phoneCountry + "-" + mContactInfo.mobileNo);
                    } else {
                        items.add(mContactInfo.mobileNo);
                    }
                    // The mobile is passed without formatting; the country code goes to
                    // FreecallAuthUtil separately.
                    phoneNumbers.add(mContactInfo.mobileNo);

                }
            } else {
                if (!TextUtils.isEmpty(mContactInfo.phoneNumber)) {
                    if (!TextUtils.isEmpty(mContactInfo.phoneCountry)) {
                        if (!TextUtils.isEmpty(mContactInfo.phoneArea)) {
                            items.add("+" + mContactInfo.phoneCountry + "-" + mContactInfo.phoneArea
                                    + "-" + mContactInfo.phoneNumber);
                        } else {
                            items.add("+" + mContactInfo.phoneCountry + "-"
                                    + mContactInfo.phoneNumber);
                        }

                    } else {
                        if (!TextUtils.isEmpty(mContactInfo.phoneArea)) {
                            items.add(mContactInfo.phoneArea + "-" + mContactInfo.phoneNumber);
                        } else {
                            items.add(mContactInfo.phoneNumber);
                        }
                    }
                    // The dialable landline joins area and number with no separator: "571" and
                    // "5550100" give "5715550100".
                    phoneNumbers.add((TextUtils.isEmpty(mContactInfo.phoneArea) ? "" : mContactInfo.phoneArea) + mContactInfo.phoneNumber);

                }
            }
        }
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {// 没电话，屏蔽呼叫入口
            return;
        }
        if (HermesConstants.isSellerAppStyle()) {
            new DialogBottomMenu(getActivity()).setItems(items).setStyleResources(styles)
                    .setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {

                        @Override
                        public void onMenuSelected(DialogBottomMenu dm, String item, int position) {
                            // In seller style index 0 is the title, so position 1 is the number
                            // row.
                            switch (position) {
                                case 1:
                                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PhoneCall", "", 0);
                                    long currentTime = System.currentTimeMillis();
                                    // Ignores a repeat tap within MIN_CLICK_DELAY_TIME of the last
                                    // accepted one, so one tap starts one authorisation.
                                    if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                                        mLastClickTime = currentTime;
                                        if (phoneNumbers.size() > 1) {
                                            freecallDialogBottomMenu(phoneNumbers.get(1));
                                        } else {
                                            freecallDialogBottomMenu(phoneNumbers.get(0));
                                        }
                                    }

                                    break;
                                case 2:
                                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Tel", "", 0);
                                    long currentsecondTime = System.currentTimeMillis();
                                    if (currentsecondTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                                        mLastClickTime = currentsecondTime;
                                        freecallDialogBottomMenu(phoneNumbers.get(0));
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }

                        @Override
                        public void onCancel(DialogBottomMenu arg0) {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "", 0);
                        }
                    }).show();
        } else {
            new DialogContextMenu(getActivity()).
                    setTitleLabel(getString(R.string.messenger_businesscard_freecall)).
                            setMenuArray(items).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // The buyer menu has no title item, so position 0 is the number row.
                            switch (pos) {
                                case 0:
                                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PhoneCall", "", 0);
                                    long currentTime = System.currentTimeMillis();
                                    if ((currentTime - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
                                        mLastClickTime = currentTime;
                                        if (phoneNumbers.size() > 1) {
                                            freecallDialogBottomMenu(phoneNumbers.get(1));
                                        } else {
                                            freecallDialogBottomMenu(phoneNumbers.get(0));
                                        }
                                    }
                                    break;
                                case 1:
                                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Tel", "", 0);
                                    long currentsecondTime = System.currentTimeMillis();
                                    if ((currentsecondTime - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
                                        mLastClickTime = currentsecondTime;
                                        freecallDialogBottomMenu(phoneNumbers.get(0));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).
                            setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "", 0);
                                }
                            }).
                            show();
        }
    }

    private void freecallDialogBottomMenu(final String phoneNumberResult) {
        // Needs mContactInfo, which holds here because the menu that leads here has a number only
        // when the profile exists. The listener shows loading on start and dismisses it on every
        // outcome after checking the activity.
        FreecallAuthUtil authUtil = new FreecallAuthUtil(phoneNumberResult, mContactInfo.phoneCountry);
        authUtil.setOnAuthResultListener(new FreecallAuthUtil.OnAuthResultListener() {
            @Override
            public void onSuccessed(FreecallAuthUtil auth, int code, String cid, String key, String callerId) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismisLoadingControl();
                // Code 200 opens the free-call page; any other success code opens the verification
                // page with the caller id. Both use mTargetName with an empty last name, or the
                // profile's first and last names when it is empty.
                if (code == 200) {
                    if (!TextUtils.isEmpty(mTargetName)) {
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsFromInner
                                (getActivity(), "_name_free_call_from_chat", cid,
                                        mContactInfo.phoneCountry, key, phoneNumberResult,
                                        mContactInfo.loginId,
                                        mContactInfo.memberSeq, mPortraitPath,
                                        mTargetName, "", mContactInfo.countryAbbr);
                    } else {
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsFromInner
                                (getActivity(), "_name_free_call_from_chat", cid,
                                        mContactInfo.phoneCountry, key, phoneNumberResult,
                                        mContactInfo.loginId,
                                        mContactInfo.memberSeq, mPortraitPath,
                                        mContactInfo.firstName, mContactInfo.lastName, mContactInfo.countryAbbr);
                    }
                } else {
                    if (!TextUtils.isEmpty(mTargetName)) {
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsVerification(getActivity(), "_name_free_call_from_chat", cid, mContactInfo.phoneCountry, key, phoneNumberResult,
                                mContactInfo.loginId,
                                mContactInfo.memberSeq, mPortraitPath,
                                mTargetName, "", mContactInfo.countryAbbr, callerId);
                    } else {
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsVerification(getActivity(), "_name_free_call_from_chat", cid, mContactInfo.phoneCountry, key, phoneNumberResult,
                                mContactInfo.loginId,
                                mContactInfo.memberSeq, mPortraitPath,
                                mContactInfo.firstName, mContactInfo.lastName, mContactInfo.countryAbbr, callerId);
                    }

                }
            }
            @Override
            public void onStart(FreecallAuthUtil auth) {
                showLoadingControl();
            }

            @Override
            public void onFailed(FreecallAuthUtil auth, String msg, int code) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismisLoadingControl();
                // Code 1307 offers a normal dial of the same number; any other failure shows the
                // server message.
                if (code == 1307) {// 免费时长不足
                    freecallNoTime(phoneNumberResult);
                } else {
                    showToastMessage(msg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(FreecallAuthUtil auth) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismisLoadingControl();
                FragmentBusinessCard.this.showToastMessage(FragmentBusinessCard.this.getString(R.string.messenger_businesscard_networkerror), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Offers a normal dial. In seller style tag 1 is the confirm item and anything else cancels;
     * buyer style uses a confirm dialog. ACTION_DIAL only opens the dialer, and resolveActivity
     * avoids starting it when no app can handle the intent.
     */
    private void freecallNoTime(final String phoneNumberResult) {
        if (HermesConstants.isSellerAppStyle()) {
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<Integer> styles = new ArrayList<Integer>();

            items.add(getString(R.string.messenger_businesscard_freetimenotenough));
            items.add(getString(R.string.messenger_businesscard_confirm));
            styles.add(new Integer(R.style.freecall_bottom_menu));
            new DialogBottomMenu(getActivity()).setItems(items).setStyleResources(styles)
                    .setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {

                        @Override
                        public void onMenuSelected(DialogBottomMenu dm, String value, int tag) {

                            switch (tag) {
                                case 1:// 确定
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + phoneNumberResult);
                                    intent.setData(data);
                                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                    break;
                                default:// 取消
                                    break;
                            }
                        }

                        @Override
                        public void onCancel(DialogBottomMenu arg0) {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "", 0);
                        }
                    }).show();
        } else {
            new DialogConfirm(getActivity()).
                    setTextContent(getString(R.string.messenger_businesscard_freetimenotenough)).
                    setConfirmLabel(getString(R.string.common_confirm)).
                    setCancelLabel(getString(R.string.common_cancel)).
                    setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int action) {
                            if (action == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phoneNumberResult);
                                intent.setData(data);
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "", 0);
                }
            }).show();
        }
    }

    /**
     * Asks before a paid call and opens the dialer with the number only on the positive button;
     * the number is not called directly.
     */
    private void showCommonCallDialog(final String mobileNo) {
        DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
        dialogConfirm.setTextContent(getString(R.string.alicall_businesscard_chargedcall));
        dialogConfirm.setCancelLabel(getString(R.string.alicall_businesscard_chargecallno));
        dialogConfirm.setConfirmLabel(getString(R.string.alicall_businesscard_chargedcallyes));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int action) {
                if (action == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + mobileNo);
                    intent.setData(data);
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        dialogConfirm.show();
    }

    /********************************************* Page GA Start *********************************************/

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first use and reused after that.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Businesscard");
        }
        return mPageTrackInfo;
    }

    /********************************************* Profile Start *********************************************/

    private void addFriendShowError(String tips, int resultCode) {
        String.format(tips, resultCode);
    }

    private Handler.Callback getServiceCallback() {
        Handler.Callback handler = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        };

        return handler;

    }

    /**
     * Any message on mAddHandler reloads the account while the activity is alive.
     */
    private Handler.Callback getServiceAckCallback() {
        Handler.Callback handler = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    requestOnlineAccount();
                }
                return true;
            }
        };
        return handler;
    }

    /**
     * 黑名单操作结果回调
     */
    private Handler.Callback getBlackListCallback() {
        // Handles black-list results posted to mBlackListHandler. Successful removals in the
        // friend and accept flows clear the blocked flag and redraw the operation bar and tag row.
        Handler.Callback handler = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case ADD_BLACK_LIST_SUCCESS:
                    case ADD_BLACK_LIST_FAILED:
                    case REMOVE_BLACK_LIST_SUCCESS:
                    case REMOVE_BLACK_LIST_FAILED:
                    case DEL_BLACK_FOR_FRIEND_FAILED:
                    case DEL_BLACK_FOR_ACCEPT_FAILED:
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            new Intent();
                        }
                        break;
                    case DEL_BLACK_FOR_FRIEND_SUCCESS:
                    case DEL_BLACK_FOR_ACCEPT_SUCCESS:
                        mIsInBlacklist = false;
                        refreshFriendRelationUI();

                        updateOpView();

                        updateTagView();
                        break;
                    default:
                        break;
                }

                return true;
            }
        };
        return handler;
    }

    /**
     * Shows the message resource as a short toast.
     */
    public void showToastImageAndText(Activity activity, final boolean isCorrect, int message) {
        int iid = message;
        if (isCorrect) {
            iid = R.drawable.white_successful;
        } else {
            iid = R.drawable.white_failure;
        }
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    private Handler.Callback deleteFriendServiceCallback() {
        Handler.Callback handler = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    int what = msg.what;
                }
                return true;
            }
        };

        return handler;
    }

    /**
     * Computes the relationship from local IM data. Block state is checked by the passed contact's
     * id, or else by the short id from mTargetId. Friendship comes from scanning the person
     * contacts for the short id, stopping at the first match, and the group name comes from that
     * contact's group.
     */
    private void initRelationShip() {
        // 本地黑名单状态
        mIsInBlacklist = mImContact != null ?
                ImContext.getInstance().getContactsService().isBlockContactInLocal(mImContact.getId())
                        : ImContext.getInstance().getContactsService().isBlockContactInLocal(ImUtils.getUserIdByConversationId(mTargetId));

        mIsFriend = false;
        List<ImUser> tmps = ImContext.getInstance().getContactsService().listAll(ImUser.UserType._TYPE_PERSON, null);
        if (tmps != null && tmps.size() > 0) {
            for (ImUser contact : tmps) {
                if (TextUtils.equals(contact.getId(), ImUtils.getUserIdByConversationId(mTargetId))) {
                    mIsFriend = true;
                    // A failure here, such as a contact that is not an ImContact, is swallowed;
                    // mIsFriend stays true and mGroupName keeps its earlier value.
                    try {
                        String groupId = ((ImContact) contact).getGroupId();
                        if (!TextUtils.isEmpty(groupId)) {
                            List<ImGroup> groups = ImContext.getInstance().getContactsService().getGroupList();
                            if (groups != null) {
                                for (ImGroup group : groups) {
                                    if (group.getId().equals(groupId)) {
                                        // The stored default-group name is replaced by its
                                        // localized text; other group names are shown as stored.
                                        if (TextUtils.equals(group.getName(), "未分组好友")) {
                                            mGroupName = getResources().getString(R.string.ungrouped_friends);
                                        } else {
                                            mGroupName = group.getName();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    break;
                }
            }
        }
    }

    private void refreshFriendRelationUI() {
    }

    /**
     * Own card: the bar and its line are hidden. Blocked: only unblock is shown. Otherwise
     * add-friend, message and more are shown, and the friend button's text, icon and colour
     * reflect mIsFriend.
     */
    public void updateOpView() {
        if (mIsSelf) {
            mOpLayoutLL.setVisibility(View.GONE);
            mOpLineTV.setVisibility(View.GONE);
        } else {
            mOpLayoutLL.setVisibility(View.VISIBLE);
            mOpLineTV.setVisibility(View.VISIBLE);

            if (mIsInBlacklist) {// 黑名单关系UI
                mOpBlackTV.setVisibility(View.VISIBLE);
                mOpFriendTV.setVisibility(View.GONE);
                mOpMsgTV.setVisibility(View.GONE);
                mOpMoreTV.setVisibility(View.GONE);
            } else {// 非黑名单关系UI
                mOpBlackTV.setVisibility(View.GONE);
                mOpFriendTV.setVisibility(View.VISIBLE);
                mOpMsgTV.setVisibility(View.VISIBLE);
                mOpMoreTV.setVisibility(View.VISIBLE);

                if (mIsFriend) {
                    mOpFriendTV.setText(getString(R.string.hermes_business_card_friend));
                    mOpFriendTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_business_card_is_friend, 0, 0);
                    mOpFriendTV.setTextColor(getResources().getColor(R.color.color_value_3));
                } else {
                    mOpFriendTV.setText(getString(R.string.hermes_business_card_add_friend));
                    mOpFriendTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_business_card_add_friend, 0, 0);
                    mOpFriendTV.setTextColor(getResources().getColor(R.color.bg_business_card_blue));
                }
            }

        }
    }

    /**
     * 添加联系人
     */
    public void opAddContact() {
        // Requires IM login; the presenter reports success through addFriendSuccess.
        if (checkIfLoggedIn()) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Addcontact", "", 0);
            if (mPresenterRelationImpl != null) {
                mPresenterRelationImpl.addFriend(mTargetId);
            }
        }
    }

    /**
     * 去除黑名单
     */
    public void opRemoveBlockList() {
        // Requires IM login; the presenter reports success through unblockSuccess.
        if (checkIfLoggedIn()) {
            if (mPresenterRelationImpl != null) {
                mPresenterRelationImpl.unblockBlack(mTargetId);
            }
        }
    }

    /**
     * 检查是否需要登录
     */
    private boolean checkIfLoggedIn() {
        // Checks the IM login, not the member login checked by requestOnlineAccount. When logged
        // out it opens login and returns false.
        if (!ImContext.getInstance().isLogin()) {// 未登录
            AliSourcingHermesRouteImpl.getInstance().startLoginActivity(getActivity(), false);
            return false;
        }
        return true;
    }

    /**
     * Own card hides the row. A blocked target shows the black-list text. A friend with a group
     * name shows the name. In all shown cases the row is not clickable and has no icon.
     */
    private void updateTagView() {
        if (mIsSelf) {// 如果是自己
            mTagBCIV.setVisibility(View.GONE);
        } else {
            if (mIsInBlacklist) {
                mTagBCIV.setClickable(false);
                mTagBCIV.hideIcon();
                mTagBCIV.setVisibility(View.VISIBLE);
                mTagBCIV.setContent(getString(R.string.black_list));
            } else {
                if (!TextUtils.isEmpty(mGroupName) && mIsFriend) {
                    mTagBCIV.setVisibility(View.VISIBLE);
                    mTagBCIV.setContent(mGroupName);
                    mTagBCIV.setClickable(false);
                    mTagBCIV.hideIcon();
                } else {
                    mTagBCIV.setVisibility(View.GONE);
                }
            }
        }
    }


    /********************************************* Edit actionBar Start *********************************************/
    private boolean isClickSellerEdit = false;

    /**
     * Opens the profile editor for one's own card only. Seller style also sets isClickSellerEdit
     * so the next onResume reloads, in addition to the reload from onActivityResult.
     */
    public void onNavIconRightClickAction() {

        if (mIsSelf) {
            if (HermesConstants.isSellerAppStyle()) {
                isClickSellerEdit = true;
                Intent intent = new Intent(getActivity(), ActivityMyProfile.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
            } else {
                Intent intent = new Intent(getActivity(), ActivityMyProfile.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so only the first resume after the editor reloads.
        if (isClickSellerEdit) {
            isClickSellerEdit = false;
            requestOnlineAccount();
        }
    }

    /********************************************* PresenterBusinessCard View Start *********************************************/

    public void onQueryTags(List<Tag> tags) {
        // The tag names, in their stored order, take the place of the group name on the tag row.
        if (isActivityAvaiable() && tags != null && !tags.isEmpty()) {
            // Tags "Buyer" and "VIP" give "Buyer, VIP". A null or empty list keeps the previous
            // group name, and the row still shows only for friends.
            StringBuilder names = new StringBuilder();
            for (Tag tag : tags) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(tag.getTagName());
            }
            mGroupName = names.toString();
            updateTagView();
        }
    }

    /**
     * Shown only while the activity is available.
     */
    public void onRequestMergeToContact() {
        if (isActivityAvaiable()) {
            showToastMessage(getString(R.string.ascmi_friends_already), Toast.LENGTH_SHORT);
        }
    }

    public void onRequestDeleteFromContact() {
        if (isActivityAvaiable()) {
            showToastMessage(R.string.im_pro_delete_contact_success, Toast.LENGTH_SHORT);
        }
    }

    /********************************************* PresenterRelationImpl View Start *********************************************/

    @Override
    public void addFriendSuccess() {
        // Recomputes the relationship after setting the friend flag, so the group name and block
        // state are refreshed before the bar and tag row are redrawn.
        if (isActivityAvaiable()) {
            showToastMessage(getString(R.string.ascmi_friends_already), Toast.LENGTH_LONG);
            mIsFriend = true;
            refreshFriendRelationUI();
            initRelationShip();
            updateOpView();

            updateTagView();

        }
    }

    @Override
    public void delUserSuccess() {
        if (isActivityAvaiable()) {
            // The group name is kept, but updateTagView hides it because the target is no longer a
            // friend.
            mIsFriend = false;
            updateOpView();

            updateTagView();
            showToastMessage(R.string.im_pro_delete_contact_success, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void blockUserSuccess() {
        if (isActivityAvaiable()) {
            // The blocked flag makes the bar show only unblock and the tag row show the black-list
            // text.
            mIsInBlacklist = true;
            updateOpView();

            updateTagView();
            showToastImageAndText(getActivity(), true, R.string.messenger_chatlist_block);
        }
    }

    @Override
    public void unblockSuccess() {
        if (isActivityAvaiable()) {
            // Clearing the flag restores the normal operation bar and the friend-dependent tag
            // row.
            mIsInBlacklist = false;
            updateOpView();

            updateTagView();
            showToastImageAndText(getActivity(), true, R.string.messenger_chat_notice_unblocksucess);
        }
    }

    @Override
    public void showToast(String toastString) {
        // Both showToast overloads show a short toast; this one takes ready text and the other a
        // string resource.
        showToastMessage(toastString, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int resId) {
        showToastMessage(getString(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment is torn down and nulled, so later calls
        // that null-check it do nothing.
        if (mPresenterRelationImpl != null) {
            mPresenterRelationImpl.onDestroy();
            mPresenterRelationImpl = null;
        }
        super.onDestroy();
    }
}
