/*
 * Builds the home screen list from HomeContentDisplay items, choosing among seven holder classes
 * by each item's itemType: message notifications, a row of menu cells, a scrolling banner, a
 * header, content titles, content entries and dividers. Each holder finds its views once in
 * createViewHolderAction and fills them per position in bindViewHolderAction. The message,
 * content-title and content holders store their bound data as a view tag that their onClick reads
 * back. Clicks go through ActivityRouter for actionType 1 and message groups, or through jumpToUrl
 * and jumpToAuthUrl for actionType 0 and banners, and handled clicks also send a "Home" analytics
 * event.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeContentDisplay;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeData;
import com.alibaba.intl.android.apps.onetouch.partner.view.ScrollBanner;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.StringUtils;

public class AdapterHome extends RecyclerViewBaseAdapter<HomeContentDisplay> {

    /**
     * Number of menu cells per row. It sets both the cell size (screen width divided by this) and
     * how many empty filler cells pad a short row.
     */
    private static int _FEATURE_COLUMN_NUM = 4;

    /**
     * Kept from the constructor for resources, strings and the ActivityParentBase check in the
     * jump methods. The routing calls use getContext() instead.
     */
    private Context mContext;

    @Override
    public int getItemViewType(int position) {
        // A null item maps to type 0. The returned value is what onCreateViewHolder receives as
        // viewType.
        return getItem(position) != null ? getItem(position).itemType : 0;
    }

    public AdapterHome(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Each HomeContentDisplay type constant maps to one layout and one holder class. A
        // viewType that matches none of them leaves holder null.
        switch (viewType) {
            case HomeContentDisplay.HOME_MESSAGE_TYPE:
                holder = new ItemHomeMessageViewHolder(getLayoutInflater().inflate(R.layout.item_home_notification, parent, false));
                break;
            case HomeContentDisplay.HOME_MENU_TYPE:
                holder = new ItemHomeMenuViewHolder(getLayoutInflater().inflate(R.layout.item_home_menu, parent, false));
                break;
            case HomeContentDisplay.HOME_BANNER_TYPE:
                holder = new ItemHomeBannerViewHolder(getLayoutInflater().inflate(R.layout.item_home_banner, parent, false));
                break;
            case HomeContentDisplay.HOME_HEADER_TYPE:
                holder = new ItemHomeHeaderViewHolder(getLayoutInflater().inflate(R.layout.item_home_header, parent, false));
                break;
            case HomeContentDisplay.HOME_CONTENT_TITLE_TYPE:
                holder = new ItemHomeContentTitleViewHolder(getLayoutInflater().inflate(R.layout.item_home_content_title, parent, false));
                break;
            case HomeContentDisplay.HOME_CONTENT_TYPE:
                holder = new ItemHomeContentViewHolder(getLayoutInflater().inflate(R.layout.item_home_content, parent, false));
                break;
            case HomeContentDisplay.HOME_DIVIDER_TYPE:
                holder = new ItemHomeDividerViewHolder(getLayoutInflater().inflate(R.layout.item_home_divider, parent, false));
                break;
            default:
                break;
        }

        return holder;
    }

    class ItemHomeMessageViewHolder extends RecyclerViewBaseAdapter<HomeContentDisplay>.ViewHolder {
        TextView  iv_color_indicator;
        TextView tv_notification_title;
        TextView tv_notification_desc;
        CardView message_card;
        TextView tv_unread_number;
        public ItemHomeMessageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            message_card = (CardView) itemView.findViewById(R.id.message_card);
            message_card.setOnClickListener(this);

            tv_notification_title = (TextView) itemView.findViewById(R.id.tv_notification_title);
            tv_unread_number = (TextView) itemView.findViewById(R.id.tv_unread_number);
            tv_notification_desc = (TextView) itemView.findViewById(R.id.tv_notification_desc);

            // The indicator is a TextView used only for its background colour and visibility,
            // never for text.
            iv_color_indicator = (TextView) itemView.findViewById(R.id.home_notification_color_indicator);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeContentDisplay homeContentDisplay = getItem(position);
            if(homeContentDisplay != null && homeContentDisplay.messageInfo != null){
                HomeData.MessageInfo info = homeContentDisplay.messageInfo;

                tv_notification_title.setText(info.messageGroupName);
                // With unread messages the badge shows the count and the description combines
                // title and content through the home_notification_desc pattern. With none, the
                // badge is hidden and only the content is shown.
                if(homeContentDisplay.messageInfo.unreadCount > 0){
                    tv_unread_number.setVisibility(View.VISIBLE);
                    tv_unread_number.setText(String.valueOf(info.unreadCount));
                    tv_notification_desc.setText(MessageFormat.format(mContext.getString(R.string.home_notification_desc),
                            info.messageTitle, info.messageContent));
                }else{
                    tv_unread_number.setVisibility(View.GONE);
                    tv_notification_desc.setText(info.messageContent);
                }

                if(info.messageGroup != null){
                    // Only the "onetouchTask" and "onetouchService" groups get a coloured
                    // indicator. Any other group, or a null group, hides it, so a recycled row
                    // never keeps a stale colour.
                    if(info.messageGroup.equals("onetouchTask")){
                        iv_color_indicator.setBackgroundResource(R.drawable.bg_item_notification_list_iv_task);
                        iv_color_indicator.setVisibility(View.VISIBLE);
                    }else if(info.messageGroup.equals("onetouchService")){
                        iv_color_indicator.setBackgroundResource(R.drawable.bg_item_notification_list_iv_service);
                        iv_color_indicator.setVisibility(View.VISIBLE);
                    }else{
                        iv_color_indicator.setVisibility(View.GONE);
                    }
                }else{
                    iv_color_indicator.setVisibility(View.GONE);
                }

                // The card's tag carries the MessageInfo to onClick, which only acts when a tag is
                // present.
                message_card.setTag(info);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.message_card:
                    HomeData.MessageInfo messageInfo = (HomeData.MessageInfo)v.getTag();
                    if(messageInfo != null){
                        // Opens the message group by its key and display name, then logs the group
                        // name as the clicked item.
                        ActivityRouter.getInstance().openMessageGroup(mContext, messageInfo.messageGroup, messageInfo.messageGroupName);
                        //send analytics data
                        Map<String, String> properties = new HashMap<String, String>(1);
                        properties.put("item", messageInfo.messageGroupName);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Home", "messageNotification", properties, 0);
                    }
                    break;
            }
        }
    }



    class ItemHomeMenuViewHolder extends RecyclerViewBaseAdapter<HomeContentDisplay>.ViewHolder {
        LinearLayout ll_home_menu;

        public ItemHomeMenuViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Side length in pixels of each square menu cell, computed once per holder. The row's own
         * height uses the same value.
         */
        int height;

        @Override
        protected void createViewHolderAction(View itemView) {
            ll_home_menu = (LinearLayout) itemView.findViewById(R.id.ll_home_menu);
            // The row height equals one column's width, so cells are square. For example, a 1080
            // px wide screen gives 1080 / 4 = 270, and each cell is 270 × 270.
            height = mContext.getResources().getDisplayMetrics().widthPixels / _FEATURE_COLUMN_NUM;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            ll_home_menu.setLayoutParams(params);
        }

        @Override
        public void bindViewHolderAction(int position) {

            HomeContentDisplay contentDisplay = getItem(position);
            if (contentDisplay != null && contentDisplay.menuInfos != null) {
                // Holders are reused, so old cells must be removed before rebinding; otherwise
                // each bind would append another set of cells.
                ll_home_menu.removeAllViews();

                List<HomeData.MenuInfo> menuInfos = contentDisplay.menuInfos;

                int size = menuInfos.size();
                if (size > 0) {
                    // One cell is inflated per MenuInfo, in list order. If there are more than
                    // four items, all of them are still added to the same LinearLayout row.
                    for (final HomeData.MenuInfo menuInfo : menuInfos) {
                        RelativeLayout gridItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_home_feature_grid, (ViewGroup) itemView, false);
                        gridItem.setLayoutParams(new RelativeLayout.LayoutParams(height, height));

                        RelativeLayout rl_featrue = (RelativeLayout) gridItem.findViewById(R.id.rl_featrue);
                        LoadableImageView iv_feature = (LoadableImageView) gridItem.findViewById(R.id.iv_feature);
                        TextView tv_feature = (TextView) gridItem.findViewById(R.id.tv_feature);
                        TextView tv_task_number = (TextView) gridItem.findViewById(R.id.tv_task_number);


                        // A cell without an icon URL hides both the icon and its container. A
                        // missing title leaves the text freshly inflated from the layout, and a
                        // missing subTitle hides the badge.
                        if (menuInfo != null && !TextUtils.isEmpty(menuInfo.iconURL)) {
                            rl_featrue.setVisibility(View.VISIBLE);
                            iv_feature.setVisibility(View.VISIBLE);
                            iv_feature.load(menuInfo.iconURL);
                        } else {
                            iv_feature.setVisibility(View.GONE);
                            rl_featrue.setVisibility(View.GONE);
                        }

                        if (menuInfo != null && !TextUtils.isEmpty(menuInfo.title)) {
                            tv_feature.setText(menuInfo.title);
                        }

                        if (menuInfo != null && !TextUtils.isEmpty(menuInfo.subTitle)) {
                            tv_task_number.setVisibility(View.VISIBLE);
                            tv_task_number.setText(menuInfo.subTitle);
                        } else {
                            tv_task_number.setVisibility(View.GONE);
                        }

                        gridItem.setTag(menuInfo);

                        // Each cell gets its own listener, which captures that cell's menuInfo
                        // directly rather than reading the tag.
                        gridItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (menuInfo != null) {
                                    if (menuInfo.action != null) {
                                        // actionType 1 goes to ActivityRouter, and actionType 0
                                        // goes to the hybrid web jump. A null needAutoLogin counts
                                        // as false. Any other actionType opens nothing but still
                                        // logs the plugin event.
                                        if (menuInfo.actionType == 1) {
                                            ActivityRouter.getInstance().openUrl(getContext(), menuInfo.action);
                                        } else if (menuInfo.actionType == 0) {
                                            if (menuInfo.needAutoLogin != null && menuInfo.needAutoLogin) {
                                                jumpToAuthUrl(menuInfo.action, "");
                                            } else {
                                                jumpToUrl(menuInfo.action, "");
                                            }
                                        }
                                        //send analytics data
                                        Map<String, String> properties = new HashMap<String, String>(1);
                                        properties.put("name", menuInfo.title);
                                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Home", "plugin", properties, 0);
                                    }
                                }
                            }
                        });

                        ll_home_menu.addView(gridItem);
                    }

                    // fill the rest of the row with empty cells
                    if (size < _FEATURE_COLUMN_NUM) {
                        for (int i = size; i < _FEATURE_COLUMN_NUM; i++) {
                            RelativeLayout gridItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_home_feature_grid_null, (ViewGroup) itemView, false);
                            gridItem.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
                            ll_home_menu.addView(gridItem);
                        }
                    }
                }
            }
        }
    }

    class ItemHomeBannerViewHolder extends RecyclerViewBaseAdapter<HomeContentDisplay>.ViewHolder {
        ScrollBanner mScrollBanner;

        public ItemHomeBannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mScrollBanner = (ScrollBanner) itemView.findViewById(R.id.id_item_home_banner);
            // The listener is attached once per holder, not per bind. It jumps only when the
            // banner has a non-empty action.
            mScrollBanner.setOnBannerItemClickListener(new ScrollBanner.OnBannerItemClickListener() {
                @Override
                public void onBannerItemClick(HomeData.BannerInfo bannerInfo, int position) {
                    if (mContext != null) {
                        if (bannerInfo != null && !StringUtils.isEmpty(bannerInfo.action)) {
                            String url = bannerInfo.action;
                            // needAutoLogin selects the token-passing jumpToAuthUrl over the plain
                            // jumpToUrl. Either way, only http or https actions actually open.
                            if(bannerInfo.needAutoLogin){
                                jumpToAuthUrl(url, "");
                            }else{
                                jumpToUrl(url, "");
                            }

                            //send analytics data
                            Map<String, String> properties = new HashMap<String, String>(1);
                            properties.put("action", url);
                            // Two events are recorded for the same click: a tracked "Home" /
                            // "banner" event and a separate committed "banner" event, both keyed
                            // by the action URL.
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Home", "banner", properties, 0);
                            Map<String, String> commitProperties = new HashMap<String, String>(1);
                            commitProperties.put("action", bannerInfo.action);
                            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("banner", commitProperties);

                        }
                    }
                }
            });
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeContentDisplay contentDisplay = getItem(position);
            if (contentDisplay != null && contentDisplay.banner != null) {
                // The banner list is replaced and auto-scrolling restarted on every bind of this
                // position.
                mScrollBanner.setBanners(contentDisplay.banner);
                mScrollBanner.startAutoScrollAction();
            }
        }
    }

    /**
     * The header has no data or clicks; its inflated layout is all it shows.
     */
    class ItemHomeHeaderViewHolder extends RecyclerViewBaseAdapter<HomeContentDisplay>.ViewHolder {
        public ItemHomeHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

        }

        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    class ItemHomeContentTitleViewHolder extends RecyclerViewBaseAdapter<HomeContentDisplay>.ViewHolder {
        RelativeLayout rl_content_title;
        TextView tv_title;

        public ItemHomeContentTitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            rl_content_title = (RelativeLayout) itemView.findViewById(R.id.rl_content_title);
            rl_content_title.setOnClickListener(this);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeContentDisplay contentDisplay = getItem(position);

            // Without a title, neither the text nor the tag is set, so onClick has nothing to act
            // on unless an earlier bind left a tag.
            if (contentDisplay != null && contentDisplay.title != null) {
                tv_title.setText(contentDisplay.title);
                rl_content_title.setTag(contentDisplay);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_content_title:
                    HomeContentDisplay homeContentDisplay = (HomeContentDisplay) v.getTag();
                    if (homeContentDisplay != null) {
                        // Same dispatch as a menu cell: actionType 1 goes to the router, and
                        // actionType 0 goes to the hybrid jump, with or without the account token.
                        // The event is logged whenever action is non-null.
                        if (homeContentDisplay.action != null) {

                            if (homeContentDisplay.actionType == 1) {
                                ActivityRouter.getInstance().openUrl(getContext(), homeContentDisplay.action);
                            } else if (homeContentDisplay.actionType == 0) {


                                if(homeContentDisplay.needAutoLogin){
                                    jumpToAuthUrl(homeContentDisplay.action, "");
                                }else{
                                    jumpToUrl(homeContentDisplay.action, "");
                                }
                            }
                            //send analytics data
                            Map<String, String> properties = new HashMap<String, String>(1);
                            properties.put("name", homeContentDisplay.title);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Home", "contentTitle", properties, 0);
                        }
                    }
                    break;
            }
        }
    }


    class ItemHomeContentViewHolder extends RecyclerViewBaseAdapter<HomeContentDisplay>.ViewHolder {
        RelativeLayout rl_content;
        LoadableImageView iv_content_img;
        TextView tv_content;
        TextView tv_time;
        View divider;

        public ItemHomeContentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            rl_content.setOnClickListener(this);

            iv_content_img = (LoadableImageView) itemView.findViewById(R.id.iv_content_img);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HomeContentDisplay homeContentDisplay = getItem(position);
            // Rows without abstracts are left unbound. An empty thumbnailPic hides the image so
            // the text can take its space.
            if (homeContentDisplay != null && homeContentDisplay.abstracts != null) {
                if (TextUtils.isEmpty(homeContentDisplay.thumbnailPic)) {
                    iv_content_img.setVisibility(View.GONE);
                } else {
                    iv_content_img.setVisibility(View.VISIBLE);
                    iv_content_img.load(homeContentDisplay.thumbnailPic);
                }
                tv_content.setText(homeContentDisplay.abstracts);
                // gmtCreate must hold a decimal long, because Long.parseLong throws
                // NumberFormatException on null or non-numeric text and binding stops there.
                tv_time.setText(TimeUtil.convertDisplayChinaTime(Long.parseLong(homeContentDisplay.gmtCreate)));

                // needDivider lets the data decide which content rows draw a bottom divider.
                if (homeContentDisplay.needDivider) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
                rl_content.setTag(homeContentDisplay);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_content:
                    HomeContentDisplay homeContentDisplay = (HomeContentDisplay) v.getTag();
                    if (homeContentDisplay != null && homeContentDisplay.action != null) {

                        // The routing matches the content-title holder, but the analytics event
                        // carries the item's id as PageId instead of its title.
                        if (homeContentDisplay.actionType == 1) {
                            ActivityRouter.getInstance().openUrl(getContext(), homeContentDisplay.action);
                        } else if (homeContentDisplay.actionType == 0) {


                            if(homeContentDisplay.needAutoLogin){
                                jumpToAuthUrl(homeContentDisplay.action, "");
                            }else{
                                jumpToUrl(homeContentDisplay.action, "");
                            }
                        }
                        Map<String, String> eventDetails = new HashMap<String, String>(1);
                        eventDetails.put("PageId", homeContentDisplay.id);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Home", "content", eventDetails, 0);
                    }
                    break;

            }
        }
    }


    /**
     * The divider row draws only its inflated layout and binds nothing.
     */
    class ItemHomeDividerViewHolder extends RecyclerViewBaseAdapter<HomeContentDisplay>.ViewHolder {

        public ItemHomeDividerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

        }

        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    public void jumpToUrl(String url, String activityId) {
        // Normalizes a null activityId to "". Every caller in this class already passes "".
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http://")
                    || url.toLowerCase().startsWith("https://")) {
                // When the host is an ActivityParentBase, the activity id is recorded on it before
                // the web page opens.
                if (mContext != null
                        && mContext instanceof ActivityParentBase) {
                    ((ActivityParentBase) mContext).saveActivityId(activityId);
                }

                // The PageTrackInfo is named after the URL itself, so analytics for the opened
                // page are keyed by its address.
                HybridFacade.getInstance().jump2Url(getContext(), url, "", new PageTrackInfo(url, activityId), null, true, false, 0, null);
            }
        }
    }

    /**
     * Like jumpToUrl, this opens only http or https URLs, but it also passes the signed-in
     * account's access token into the page.
     */
    public void jumpToAuthUrl(String url, String activityId) {
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http://")
                    || url.toLowerCase().startsWith("https://")) {
                if (mContext != null
                        && mContext instanceof ActivityParentBase) {
                    ((ActivityParentBase) mContext).saveActivityId("");
                }
                // With no current account, nothing opens at all. The caller gets no fallback to
                // the plain jump.
                AccountInfo mAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

                if (mAccountInfo != null) {
                    // HybridAuthUtil gets the URL, the access token and a URL-named PageTrackInfo,
                    // and onPassAuthInfo then carries out the authenticated open.
                    HybridAuthUtil mHybridAuthUtil = new HybridAuthUtil(getContext(), url, mAccountInfo.accessToken, "", new PageTrackInfo(url, ""));
                    mHybridAuthUtil.onPassAuthInfo();
                }
            }
        }
    }
}
