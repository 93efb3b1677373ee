/*
 * Shows a popup that previews a business card and records each tap on it. The constructor inflates
 * the layout, binds the views and sizes the window to the content's measured size. updateUI then
 * fills those views from a BusinessCardInfo, showing or hiding the avatar, badges and country by
 * card type and extra data. A tap on the OK text or on the card dismisses the window and logs an
 * analytics event, and a card tap also opens the name-card page for the two user ids. Every
 * handled click then stores the current time and adds one to a counter in app cache preferences,
 * under the two public key constants.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Business card tips popup window
 */
public class BusinessCardTipPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used for inflation, for the name-card navigation and for the preference writes in onClick.
     */
    private Context mContext;

    /**
     * The two ids are passed to the name-card navigation in the order mSelfId, mTargetId.
     */
    private String mTargetId;

    private String mSelfId;

    /**
     * The views below are bound once in onCreateView and later filled or hidden by updateUI.
     */
    private TextView mCardName;
    private StateCircleImageView mCircleHeadImage;
    private TextView mTitleName;
    private TextView mSubTitleName;
    private ImageView mBlueBuyer;
    private View mGoldSupplier;
    private ImageView mGoldYear;
    private LoadableImageView mCountryFlag;
    private TextView mCountryCode;
    private View mBusinessCardView;

    /**
     * The OK text; tapping it only dismisses and logs, without navigating.
     */
    private TextView mOKTV;

    /**
     * Showing time length
     */
    public static final int SHOW_TIME_LENGTH = 6000;

    /**
     * Cache to record the last user click showing time stamp
     */
    public static final String SP_PRE_TIME_KEY = "sp_pre_time_key";


    /**
     * The cache record show info times
     */
    public static final String SP_DISPLAY_TIME_KEY = "sp_display_time_key";

    /**
     * Its page name is read in onClick without a null check, so it must be non-null before any
     * tap.
     */
    private PageTrackInfo mPageTrackInfo;

    private BusinessCardTipPopupWindow mPopupWindow;


    public BusinessCardTipPopupWindow(Context context, String targetId, String selfId, PageTrackInfo pageTrackInfo) {
        super(context);
        this.mContext = context;
        this.mTargetId = targetId;
        this.mSelfId = selfId;
        this.mPageTrackInfo = pageTrackInfo;
        // The content view has to exist before the window can be styled and measured, and its
        // views must be bound before updateUI is called.
        setPopupWindowStyle(onCreateView(mContext));
    }


    /**
     * Set popupWindow style
     *
     * @param popupView showing view
     */
    private void setPopupWindowStyle(View popupView) {

        // A background plus setOutsideTouchable lets a touch outside the popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupStyle);
        setContentView(popupView);
        // measure(0, 0) passes unspecified specs, so the measured size is the content's natural
        // size; it is taken once here, before updateUI sets any text.
        popupView.measure(0, 0);
        setWidth(popupView.getMeasuredWidth());
        setHeight(popupView.getMeasuredHeight());
    }

    private View onCreateView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_hermes_business_card_pop_window, null);
        mOKTV = (TextView) rootView.findViewById(R.id.id_business_card_tv);
        // The OK text and the card layout share this listener; onClick tells them apart by view
        // id.
        mOKTV.setOnClickListener(this);

        mBusinessCardView = rootView.findViewById(R.id.id_business_card_info_layout);
        mBusinessCardView.setOnClickListener(this);
        mCircleHeadImage = (StateCircleImageView) rootView.findViewById(R.id.id_head_circle_image_view);
        mTitleName = (TextView) rootView.findViewById(R.id.id_title_name);
        mSubTitleName = (TextView) rootView.findViewById(R.id.id_sub_title_name);
        mBlueBuyer = (ImageView) rootView.findViewById(R.id.id_card_image_view);
        mGoldSupplier = rootView.findViewById(R.id.id_layout_gold_supplier);
        mGoldYear = (ImageView) rootView.findViewById(R.id.id_gold_year_item_card_info);
        mCountryFlag = (LoadableImageView) rootView.findViewById(R.id.id_country_image_view);
        mCountryCode = (TextView) rootView.findViewById(R.id.id_country_code_text);
        mCardName = (TextView) rootView.findViewById(R.id.id_card_name);

        return rootView;
    }

    /**
     * A null info hides only the card name, and a null template leaves every view except the card
     * name untouched; other views keep whatever state they had.
     */
    public void updateUI(BusinessCardInfo info) {
        if (null != info) {
            mCardName.setText(info.getTypeDisplayName());
            if (null != info.getTemplate()) {
                String url = info.getTemplate().getBigImageUrl();
                // 对于个人或者企业名片才能有头像
                if ("BusinessCard".equals(info.getType()) || "Company".equals(info.getType())) {
                    mCircleHeadImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(url)) {
                        mCircleHeadImage.load(url);
                    } else {
                        mCircleHeadImage.load(null);
                    }
                } else {
                    mCircleHeadImage.setVisibility(View.GONE);
                }

                String title = info.getTemplate().getTitle();
                mTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(title));

                String subTitle = info.getTemplate().getSubTitle();
                mSubTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(subTitle));

                if (null != info.getExtraData()) {
                    String userTag = info.getExtraData().getUserTag();
                    if (!TextUtils.isEmpty(userTag)) {
                        // Tag "B" shows the blue user icon and "A" the third-party-auth icon; any
                        // other tag, or an empty one, hides the badge.
                        if (userTag.equals("B")) {
                            mBlueBuyer.setImageResource(R.drawable.ic_business_card_blue_user);
                            mBlueBuyer.setVisibility(View.VISIBLE);
                        } else if (userTag.equals("A")) {
                            mBlueBuyer.setImageResource(R.drawable.ic_blue_buyer_third_auth);
                            mBlueBuyer.setVisibility(View.VISIBLE);
                        } else {
                            mBlueBuyer.setVisibility(View.GONE);
                        }
                    } else {
                        mBlueBuyer.setVisibility(View.GONE);
                    }
                    // 是否展示金招标签
                    if (info.getExtraData().getIsGoldSupplier()) {
                        // With 3 joining years the year-3 icon shows beside the gold layout; with
                        // 0 the year icon is hidden but the gold layout still shows.
                        int goldSupplierYear = info.getExtraData().getJoiningYears();
                        if (goldSupplierYear > 0) {
                            mGoldYear.setVisibility(View.VISIBLE);
                            mGoldYear.setImageResource(BusinessCardUtil.getGoldYearIcon(goldSupplierYear));
                        } else {
                            mGoldYear.setVisibility(View.GONE);
                        }
                        mGoldSupplier.setVisibility(View.VISIBLE);
                    } else {
                        mGoldSupplier.setVisibility(View.GONE);
                    }
                    String shortCountry = info.getExtraData().getCountrySimplifiedName();
                    if (!TextUtils.isEmpty(shortCountry)) {
                        mCountryFlag.setVisibility(View.VISIBLE);
                        mCountryCode.setVisibility(View.VISIBLE);
                        // The flag is looked up from the short country name, which is also shown
                        // as text.
                        mCountryFlag.load(CountryUtils.getCountryFlag(shortCountry));
                        mCountryCode.setText(shortCountry);
                    } else {
                        mCountryFlag.setVisibility(View.GONE);
                        mCountryCode.setVisibility(View.GONE);
                    }
                } else {
                    // Without extra data, all badge and country views are hidden.
                    mBlueBuyer.setVisibility(View.GONE);
                    mGoldSupplier.setVisibility(View.GONE);
                    mCountryFlag.setVisibility(View.GONE);
                    mCountryCode.setVisibility(View.GONE);
                }
            }
        } else {
            mCardName.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_business_card_tv) {
            dismiss();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "iknown", "", 0);
        } else if (view.getId() == R.id.id_business_card_info_layout) {
            dismiss();
            AliSourcingHermesRouteImpl.getInstance().jumpToPageNameCard(mContext, mSelfId, mTargetId);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "popup_preview", "", 0);
        }

        // Runs after either branch; with a stored count of 2 it becomes 3, and with no stored
        // count the default 0 becomes 1.
        long currentTime = System.currentTimeMillis();
        // record the current time
        AppCacheSharedPreferences.putCacheLong(mContext, SP_PRE_TIME_KEY, currentTime);
        int currentTimes = AppCacheSharedPreferences.getCacheInteger(mContext, SP_DISPLAY_TIME_KEY, 0);
        // record the current user show number, plus the current click will plus once
        currentTimes = currentTimes + 1;
        AppCacheSharedPreferences.putCacheInteger(mContext, SP_DISPLAY_TIME_KEY, currentTimes);
    }
}
