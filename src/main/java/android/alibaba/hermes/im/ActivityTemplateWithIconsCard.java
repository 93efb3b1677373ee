/*
 * Previews a personal (1), company (2) or product (3) card before it is sent to a conversation
 * partner, and hands the choice back to the calling screen. initRuntimeEnv reads the type and IDs
 * from the launching intent and, for personal cards, starts PrivacyCardTask to decide whether the
 * privacy checkbox appears. Each onResume runs GetCardInfoAsyncTask, which builds a query with
 * addDefaultParams, has either the seller extension or BizChat parse it, and passes the cards to
 * updateUI to fill the header, badges and country. The send button starts SendCardAsyncTask, which
 * contacts the server only while isChecked is true, then finishes with RESULT_OK carrying the same
 * extras. mType, set once from the intent, steers titles, layout, analytics page names and click
 * targets.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.AccountCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 模板化卡片页面.可支持公司名片、产品名片 、个人名片预览。
 */

@RouteScheme(scheme_host = "im_business_card")
public class ActivityTemplateWithIconsCard extends ActivityAtmBase implements View.OnClickListener {

    //卡片类型：分为个人(1),公司(2),产品(3).
    private int mType;

    //卡片头像
    private StateCircleImageView mCircleHeadImage;
    /**
     * Rectangular header image, shown instead of the circular one when the card's type string is
     * neither "BusinessCard" nor "Company".
     */
    private LoadableImageView mHeadImage;

    //卡片的标题
    private TextView mTitleName;
    //卡片子标题
    private TextView mSubTitleName;

    //蓝标买家
    private ImageView mBlueBuyer;
    //信用保障
    private ImageView mTradeAssurance;
    //金标年限
    private ImageView mGoldYear;

    //国旗
    private LoadableImageView mCountryFlag;
    //国家简写代码
    private TextView mCountryCode;

    //卡片类型文案
    private TextView mCardName;

    //分割线
    private ImageView mSeparateLine;

    //checkbox
    private ImageView mCheckBox;

    //授权说明文案
    private TextView mCardAuthInfo;
    //名片信息相关界面
    private View mCardProfileLayout;

    //发送控件
    private Button mSend;

    //右上角图标
    private MenuItem mMenuNotice;

    /**
     * Remembers the wanted visibility of the notice menu item when displayNotice or hideNotice run
     * before onCreateOptionsMenu has created it; onCreateOptionsMenu applies it then.
     */
    private boolean isEditDisplay = false;

    private String mSelfId;
    /**
     * Conversation ID of the receiving side; ImUtils turns it into a user ID for queries, and
     * AccountUtils.getShortUserID turns it into a short ID before sending.
     */
    private String mTargetId;
    /**
     * Kept as the string from the intent and parsed to a long only when the card area is clicked.
     */
    private String mCompanyId;
    /**
     * Only read from the intent for company cards and echoed back in the result intent; nothing
     * else here uses it.
     */
    private String mAliMemberId;

    //产品ＩＤ.
    private String mProductId;

    //隐私权限CheckBox的状态
    private boolean isChecked = true;


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        if (getIntent() != null) {
            // An absent type extra falls back to BusinessCardInfo.NAME_CARD_TYPE; the rest of the
            // class switches on the literal values 1, 2 and 3.
            mType = getIntent().getIntExtra("_name_type_card", BusinessCardInfo.NAME_CARD_TYPE);

            mSelfId = getIntent().getStringExtra("_self_id");
            mTargetId = getIntent().getStringExtra("_target_id");

            // The privacy task is static and holds the activity only weakly, so a slow request
            // does not keep a closed activity from being collected; its callbacks check the
            // reference first.
            WeakReference<ActivityTemplateWithIconsCard> actRef = new WeakReference<ActivityTemplateWithIconsCard>(this);

            switch (mType) {

                //个人名片
                case 1:
                    // Only personal cards ask the server whether the privacy checkbox applies; the
                    // conversation ID is reduced to a user ID first.
                    new PrivacyCardTask(actRef).execute(2, null, null, null, ImUtils.getUserIdByConversationId(mTargetId));
                    break;
                //公司名片
                case 2:
                    // If the extra is missing the ID stays null, and StringBuilder then appends it
                    // as the text null in the card query.
                    if (getIntent().hasExtra("_company_id")) {
                        mCompanyId = getIntent().getStringExtra("_company_id");
                        mAliMemberId = getIntent().getStringExtra("_member_id");
                    }
                    break;
                //产品名片
                case 3:
                    if (getIntent().hasExtra("_product_id")) {
                        mProductId = getIntent().getStringExtra("_product_id");
                    }
                    break;
            }
        }
    }

    @Override
    public String getActivityNavTitle() {
        String title = "";
        switch (mType) {
            case 1:
                title = this.getString(R.string.str_business_card);
                break;

            case 2:
                title = this.getString(R.string.hermes_company_card_preview_title);
                break;

            case 3:
                title = this.getString(R.string.hermes_product_card_preview_title);
                break;

            // Unknown types fall back to the personal card title, the same as type 1.
            default:
                title = this.getString(R.string.str_business_card);
                break;
        }
        return title;
    }

    @Override
    public String getActivityNavTextLeft() {
        return getString(R.string.common_close);
    }

    @Override
    public int getActivityNavIconRight() {
        return R.drawable.ic_notice;
    }

    @Override
    public boolean isNeedNavIconRight() {
        // The notice icon is wanted for every type except company (2) and product (3), including
        // unknown values.
        boolean need = true;
        switch (mType) {
            case 2:
                need = false;
                break;

            case 3:
                need = false;
                break;
        }
        return need;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_business_card;
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
        // Opens the card info page and logs an "info" event under the page name that getPageInfo
        // picks from mType.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageNameCardInfo(this);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "info", "", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In material design the notice is a menu item; its starting visibility comes from
        // isEditDisplay, which updateUI may have set before the menu existed.
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_notice, menu);
            mMenuNotice = menu.findItem(R.id.menu_notice);
            mMenuNotice.setVisible(isEditDisplay);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the menu item through the same handler as the non-material right nav icon, so
        // both styles open the same page and log the same event.
        if (item.getItemId() == R.id.menu_notice) {
            onNavIconRightClickAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideNotice() {
        // Hides the notice in whichever form the current style uses; with no menu yet only the
        // flag changes, taking effect in onCreateOptionsMenu.
        if (isMaterialDesign()) {
            if (mMenuNotice != null) {
                mMenuNotice.setVisible(false);
            } else {
                isEditDisplay = false;
            }
        } else {
            mTextViewRight.setVisibility(View.GONE);
        }
    }

    public void displayNotice() {
        // Counterpart of hideNotice; updateUI calls it for personal cards only.
        if (isMaterialDesign()) {
            if (mMenuNotice != null) {
                mMenuNotice.setVisible(true);
            } else {
                isEditDisplay = true;
            }
        } else {
            mTextViewRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        //头像
        mCircleHeadImage = (StateCircleImageView) findViewById(R.id.id_head_circle_image_view);
        mHeadImage = (LoadableImageView) findViewById(R.id.id_head_image_view);

        //卡片主标题、副标题
        mTitleName = (TextView) findViewById(R.id.id_title_name);
        mSubTitleName = (TextView) findViewById(R.id.id_sub_title_name);

        //蓝标买家、信用保障、金标年限
        mBlueBuyer = (ImageView) findViewById(R.id.id_card_image_view);
        mTradeAssurance = (ImageView) findViewById(R.id.id_trade_assurance_image_view);
        mGoldYear = (ImageView) findViewById(R.id.id_gold_year_item_card_info);

        //国旗、简码
        mCountryFlag = (LoadableImageView) findViewById(R.id.id_country_image_view);
        mCountryCode = (TextView) findViewById(R.id.id_country_code_text);

        //头部卡片类型
        mCardName = (TextView) findViewById(R.id.id_card_name);

        //code分割线
        mSeparateLine = (ImageView) findViewById(R.id.id_line_separate);

        //名片相关信息
        mCardProfileLayout = findViewById(R.id.id_business_card_layout);
        // Clicking the profile area opens the personal profile, product detail or company minisite
        // page depending on mType.
        mCardProfileLayout.setOnClickListener(this);
        //默认为不显示，需待接口返回回来后，再显示
        mCardProfileLayout.setVisibility(View.INVISIBLE);

        //是否是私密模式
        mCheckBox = (ImageView) findViewById(R.id.id_checkbox_business_card);
        //授权说明
        mCardAuthInfo = (TextView) findViewById(R.id.id_business_card_auth_content);

        //发送控件
        mSend = (Button) findViewById(R.id.id_business_card_send);
        mSend.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Card data is fetched again on every resume, so returning from a profile or detail page
        // refreshes the preview; each run shows the loading dialog.
        new GetCardInfoAsyncTask().execute(2);
    }


    /**
     * 更新UI
     */
    private void updateUI(ArrayList<BusinessCardInfo> cardInfos) {
        // A null or empty result, including any request failure swallowed by the task, leaves the
        // profile area invisible as set in initBodyControl.
        if (cardInfos == null || cardInfos.isEmpty()) {
            return;
        }

        //展示名片profile区域
        mCardProfileLayout.setVisibility(View.VISIBLE);

        // Only the first card in the list is shown; any others are ignored.
        BusinessCardInfo info = cardInfos.get(0);

        mCardName.setText(info.getTypeDisplayName());

        int padding = getResources().getDimensionPixelSize(R.dimen.hermes_card_type_text_padding);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.hermes_card_type_text_margin_left);

        switch (mType) {
            case 1:
                displayNotice();
                mSeparateLine.setVisibility(View.VISIBLE);
                mCardName.setBackgroundResource(R.drawable.bg_transparent);
                mCardName.setTextColor(getResources().getColor(R.color.color_value_9));

                // For personal cards the checkbox image mirrors isChecked, which survives repeated
                // updateUI calls from onResume; e.g. after the user unchecks it and comes back,
                // the unselected image is restored.
                mCheckBox.setImageResource(R.drawable.button_check_blue_circle);
                if (!isChecked) {
                    mCheckBox.setImageResource(R.drawable.ic_checkbox_unselect);
                }
                // Only personal cards get a click listener on the checkbox, so the checkbox branch
                // of onClick is reached only for type 1.
                mCheckBox.setOnClickListener(this);

                break;
            case 3:
                hideNotice();
                mSeparateLine.setVisibility(View.GONE);
                mCardName.setBackgroundResource(R.drawable.view_corner_card_name_bg_style);
                mCardName.setTextColor(getResources().getColor(R.color.white));
                mCardName.setPadding(marginLeft, padding, padding, padding);
                mCardAuthInfo.setText(R.string.str_favorite_product_content);

                // For product and company cards the checkbox view becomes a static info icon with
                // no click handling, and isChecked stays at its initial true.
                mCheckBox.setImageResource(R.drawable.hermes_card_notice_info);
                mCheckBox.setOnClickListener(null);

                break;
            case 2:
                hideNotice();
                mSeparateLine.setVisibility(View.GONE);
                mCardName.setBackgroundResource(R.drawable.view_corner_card_name_bg_style);
                mCardName.setTextColor(getResources().getColor(R.color.white));
                mCardName.setPadding(marginLeft, padding, padding, padding);
                mCardAuthInfo.setText(R.string.str_favorite_company_content);

                mCheckBox.setImageResource(R.drawable.hermes_card_notice_info);
                mCheckBox.setOnClickListener(null);
                break;
        }

        if (info.getTemplate() != null) {
            //头像取大图
            String logoUrl = info.getTemplate().getBigImageUrl();
            // The card type string picks the header view: "BusinessCard" and "Company" cards use
            // the circular image, all others the rectangular one.
            if ("BusinessCard".equals(info.getType()) || "Company".equals(info.getType())) {
                mCircleHeadImage.setVisibility(View.VISIBLE);
                mHeadImage.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(logoUrl)) {
                    mCircleHeadImage.load(logoUrl);
                } else {
                    mCircleHeadImage.load(null);
                }
            } else {
                mCircleHeadImage.setVisibility(View.GONE);
                mHeadImage.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(logoUrl)) {
                    mHeadImage.load(logoUrl);
                } else {
                    mHeadImage.load(null);
                }
            }

            String firstTitle = info.getTemplate().getTitle();
            // An empty title leaves the text view's current text unchanged.
            if (!TextUtils.isEmpty(firstTitle)) {
                mTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(firstTitle));
            }
            // The letter drawn in the circular avatar comes from the title view's text after the
            // update above, so with an empty title it uses whatever text was already there.
            mCircleHeadImage.setDrawLetter(mTitleName.getText().toString());


            //副标题
            String subTitle = info.getTemplate().getSubTitle();
            // Unlike the title, the subtitle is set even when it is empty or null.
            mSubTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(subTitle));


            if (info.getExtraData() != null) {
                    /* 买家标签 */
                String mUserTag = info.getExtraData().getUserTag();
                if (!TextUtils.isEmpty(mUserTag)) {
                    // Tag "B" and tag "A" each get their own badge icon; any other non-empty tag
                    // hides the badge.
                    if (mUserTag.equals("B")) {
                        mBlueBuyer.setImageResource(R.drawable.ic_business_card_blue_user);
                        mBlueBuyer.setVisibility(View.VISIBLE);
                    } else if (mUserTag.equals("A")) {
                        mBlueBuyer.setImageResource(R.drawable.ic_blue_buyer_third_auth);
                        mBlueBuyer.setVisibility(View.VISIBLE);
                    } else {
                        mBlueBuyer.setVisibility(View.GONE);
                    }
                } else {
                    mBlueBuyer.setVisibility(View.GONE);
                }

                    /* 信用保障 */
                if (info.getExtraData().isTradeAssurance) {
                    mTradeAssurance.setVisibility(View.VISIBLE);
                } else {
                    mTradeAssurance.setVisibility(View.GONE);
                }

                /* 金牌会员 */
                if (info.getExtraData().getIsGoldSupplier()) {
                    int joiningYears = info.getExtraData().getJoiningYears();
                    if (joiningYears > 0) {
                        mGoldYear.setVisibility(View.VISIBLE);
                        mGoldYear.setImageResource(BusinessCardUtil.getGoldYearIcon(joiningYears));
                    } else {
                        mGoldYear.setVisibility(View.GONE);
                    }
                } else {
                    mGoldYear.setVisibility(View.GONE);
                }

                /* 国旗 */
                String code = info.getExtraData().getCountrySimplifiedName();
                if (!TextUtils.isEmpty(code)) {
                    mCountryFlag.setVisibility(View.VISIBLE);
                    mCountryCode.setVisibility(View.VISIBLE);

                    // The flag is looked up by CountryUtils from the same code that is shown as
                    // text beside it.
                    mCountryFlag.load(CountryUtils.getCountryFlag(code));
                    mCountryCode.setText(code);
                } else {
                    mCountryFlag.setVisibility(View.GONE);
                    mCountryCode.setVisibility(View.GONE);
                }
            } else {
                // Without extra data only the buyer badge and country views are hidden; trade
                // assurance and gold year icons keep their layout state.
                mBlueBuyer.setVisibility(View.GONE);
                mCountryFlag.setVisibility(View.GONE);
                mCountryCode.setVisibility(View.GONE);
            }
        } else {
            // Without a template only the title view is hidden; header image, subtitle and badges
            // are left as they are in the layout.
            mTitleName.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Toggling switches isChecked, which SendCardAsyncTask later reads to decide whether to
        // call the server and which analytics label to log.
        if (id == R.id.id_checkbox_business_card) {
            if (isChecked) {
                mCheckBox.setImageResource(R.drawable.ic_checkbox_unselect);
                isChecked = false;
            } else {
                mCheckBox.setImageResource(R.drawable.ic_checkbox_selected_blue);
                isChecked = true;
            }
        } else if (id == R.id.id_business_card_send) {
            // The send request is started before the send event is logged; sendBusinessCardAction
            // also finishes the activity.
            sendBusinessCardAction();

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "send_button", "", 0);
        } else {
            if (id == R.id.id_business_card_layout) {
                // The three checks are exclusive because mType holds one value; a click with any
                // other type only logs the preview event.
                if (mType == BusinessCardInfo.NAME_CARD_TYPE) {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile4Card(this, mSelfId, isChecked, mTargetId);
                }

                if (mType == BusinessCardInfo.PRODUCT_CARD_TYPE) {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageProductDetail(this, mProductId);
                }

                if (mType == BusinessCardInfo.COMPANY_CARD_TYPE) {
                    // A missing or non-numeric company ID makes parseLong throw, so -1 is passed
                    // to the minisite route; e.g. mCompanyId null gives -1.
                    long compayId = -1l;
                    try {
                        compayId = Long.parseLong(mCompanyId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageCompanyMinisite(this, compayId);
                }
            }
            // Logged for every click that is neither the checkbox nor the send button.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "preview", "", 0);
        }
    }

    /**
     * Inner, non-static task that reads mType, mSelfId, mTargetId, mCompanyId and mProductId
     * directly while it runs in the background.
     */
    class GetCardInfoAsyncTask extends AsyncTask<String, Integer, ArrayList<BusinessCardInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();

        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... params) {
            ArrayList<BusinessCardInfo> list = null;
            try {
                StringBuilder requestParams = new StringBuilder();
                // The query always carries type, from and to; company and product cards add id.
                // For example a company card gives type=2&from=<self>&to=<user>&id=<company>.
                switch (mType) {
                    case 1:

                        requestParams = addDefaultParams(requestParams);

                        break;

                    case 2:
                        requestParams = addDefaultParams(requestParams);
                        requestParams.append("&");
                        requestParams.append("id=");
                        requestParams.append(mCompanyId);
                        break;

                    case 3:
                        requestParams = addDefaultParams(requestParams);
                        requestParams.append("&");
                        requestParams.append("id=");
                        requestParams.append(mProductId);
                        break;
                }

                BusinessCardInfoList cardList = null;
                // Seller and buyer builds hand the same query string to different service objects
                // for parsing.
                if (HermesConstants.isSellerAppStyle()) {
                    cardList = HermesSellerExt.getInstance().parseCardMessages(requestParams.toString());
                } else {
                    cardList = BizChat.getInstance().parseCardMessages(requestParams.toString());
                }
                if (cardList != null) {
                    list = cardList.messageCardInfoList;
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // All failures are printed and swallowed, so the result is null on error and updateUI
            // simply returns.
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> cardInfos) {
            // When the activity is already finishing, the loading dialog is not dismissed and the
            // UI is not touched.
            if (isFinishing()) {
                return;
            }
            dismissDialogLoading();
            updateUI(cardInfos);
            super.onPostExecute(cardInfos);
        }
    }


    /**
     * 发送名片
     *
     */
    public void sendBusinessCardAction() {

        // The server call runs in the background while the activity finishes right away, so the
        // caller's result does not wait for it.
        new SendCardAsyncTask().execute(2);

        // The result echoes the launch extras under the same keys, adding company and member IDs
        // for type 2 and the product ID for type 3.
        Intent intent = new Intent();
        intent.putExtra("_self_id", mSelfId);
        intent.putExtra("_target_id", mTargetId);
        intent.putExtra("_name_type_card", mType);

        switch (mType) {
            case 2:
                intent.putExtra("_company_id", mCompanyId);
                intent.putExtra("_member_id", mAliMemberId);
                break;

            case 3:
                intent.putExtra("_product_id", mProductId);
                break;
        }

        setResult(RESULT_OK, intent);
        finishActivity();
    }

    class SendCardAsyncTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            //增值服务：如果是隐私模式，则调用接口通知服务器
            try {
                // The server is only notified when the privacy checkbox is checked; otherwise no
                // request is made.
                if (isChecked) {
                    String mUserId = AccountUtils.getShortUserID(mTargetId);
                    if (HermesConstants.isSellerAppStyle()) {
                        return HermesSellerExt.getInstance().sendBusinessCard(null, mUserId);
                    } else {
                        return BizChat.getInstance().sendBusinessCard(null, mUserId);
                    }
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when unchecked or on any exception; onPostExecute does not use the returned
            // value.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The event label records the checkbox state at send time, e.g. "havePrivacy=no" when
            // the user unchecked it.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "auth_button", "havePrivacy=" + (isChecked ? "yes" : "no"), 0);
        }
    }


    /**
     * 拼接消息参数.
     */
    private StringBuilder addDefaultParams(StringBuilder builder) {
        // Appends type, from and to in that order to the given builder and returns the same
        // builder, so callers can keep appending.
        builder.append("type=");
        builder.append(mType);
        builder.append("&");
        builder.append("from=");
        builder.append(mSelfId);
        builder.append("&");
        builder.append("to=");
        // The receiver is sent as a user ID derived from the conversation ID, while from uses
        // mSelfId as given.
        builder.append(ImUtils.getUserIdByConversationId(mTargetId));
        return builder;
    }

    /**
     * 显示是否需要勾选.
     */
    protected void onShowPrivacyCheckBox(boolean show) {
        // Called from PrivacyCardTask: when shown, the text asks for authorization; when hidden,
        // it says the card is already authorized.
        mCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mCardAuthInfo.setText(R.string.hermes_business_card_authorize);
        } else {
            mCardAuthInfo.setText(R.string.hermes_business_card_authorized);
        }
    }

    /**
     * 判断是否是私密模式功能.
     */
    static class PrivacyCardTask extends AsyncTask<String, Integer, AccountCardInfo> {

        /**
         * Weak so the task can outlive the activity; both callbacks check get() for null.
         */
        private WeakReference<ActivityTemplateWithIconsCard> actRef;

        public PrivacyCardTask(WeakReference<ActivityTemplateWithIconsCard> actRef) {
            this.actRef = actRef;
        }

        @Override
        protected AccountCardInfo doInBackground(String... params) {
            AccountCardInfo businessCardInfo = null;
            try {
                ActivityTemplateWithIconsCard actObj = actRef.get();
                // When the activity has already been collected, no request is made and null is
                // returned.
                if (actObj != null) {
                    if (HermesConstants.isSellerAppStyle()) {
                        businessCardInfo = HermesSellerExt.getInstance().getAccountCardInfo(params[0], params[1], params[2], params[3]);
                    } else {
                        businessCardInfo = BizChat.getInstance().getAccountCardInfo(params[0], params[1], params[2], params[3]);
                    }
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return businessCardInfo;
        }

        @Override
        protected void onPostExecute(AccountCardInfo accountCardInfo) {
            ActivityTemplateWithIconsCard act = actRef.get();
            boolean showPrivacy = false;
            if (act != null) {
                // The checkbox is shown only when the response exists, has a visibility state
                // whose b2a is false, and sendCard is true; any failure or missing piece hides it.
                if (accountCardInfo != null && accountCardInfo.cardVisibleState != null
                        && !accountCardInfo.cardVisibleState.b2a && accountCardInfo.sendCard) {
                    showPrivacy = true;
                }
                act.onShowPrivacyCheckBox(showPrivacy);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once from mType and cached in the inherited field; types other than 1, 2 and 3
        // leave it null.
        if (mPageTrackInfo == null) {
            switch (mType) {
                case 1:
                    mPageTrackInfo = new PageTrackInfo("send_business_card_confirm");
                    break;
                case 2:
                    mPageTrackInfo = new PageTrackInfo("my_favorite_send_company_card_confirm");
                    break;
                case 3:
                    mPageTrackInfo = new PageTrackInfo("my_favorite_send_product_card_confirm");
                    break;
            }
        }
        return mPageTrackInfo;
    }
}
