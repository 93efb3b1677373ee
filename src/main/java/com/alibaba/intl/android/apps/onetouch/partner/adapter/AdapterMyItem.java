/*
 * Shows a tapped list of "my" menu entries and opens each entry's target. The adapter inflates one
 * item_my_info row per InfoListItem, and the holder binds the entry's title, description, unread
 * badge and a menuCode-specific icon. It also picks which dividers show from the row's position.
 * On click, the holder's onClick reads the InfoListItem back from the view tag and routes it.
 * Action type 1 goes through ActivityRouter, and action type 0 goes through jumpToUrl, which opens
 * an http(s) URL either with the current account's access token or through HybridFacade. Every
 * handled click also logs an "ItemClick" event under the lazily built page info from getPageInfo.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.MyInfoItem.InfoListItem;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityRouter;

public class AdapterMyItem extends RecyclerViewBaseAdapter<InfoListItem> {

    /**
     * Built on first use by getPageInfo and then reused for every click event.
     */
    private PageTrackInfo mPageTrackInfo;

    public AdapterMyItem(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyInfoItemViewHolder(getLayoutInflater().inflate(R.layout.item_my_info, parent, false));
    }

    public void jumpToUrl(String url, String activityId, Boolean needAutoLogin) {
        // A missing activity id becomes "" so both saveActivityId and the PageTrackInfo below
        // always get a non-null id.
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                // The activity id is only recorded when the hosting context is an
                // ActivityParentBase.
                if (getContext() != null && getContext() instanceof ActivityParentBase) {
                    ((ActivityParentBase) getContext()).saveActivityId(activityId);
                }
                // With auto-login, the URL is handed to HybridAuthUtil with the account's access
                // token. With no logged-in account, the tap is silently dropped.
                if (needAutoLogin) {
                    AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
                    if (account != null) {
                        new HybridAuthUtil(getContext(), url, account.accessToken, "", new PageTrackInfo(url, ""))
                                .onPassAuthInfo();
                    }
                } else {
                    // Without auto-login, the page is opened directly through HybridFacade,
                    // tracked under the URL and the given activity id.
                    HybridFacade.getInstance().jump2Url(getContext(), url, "", new PageTrackInfo(url, activityId),
                            null, true, false, 0, null);
                }
            }
        }
    }

    /**
     * Binds one menu row and handles its click; the view fields are looked up once in
     * createViewHolderAction and reused on each bind.
     */
    class MyInfoItemViewHolder extends RecyclerViewBaseAdapter<InfoListItem>.ViewHolder {

        ImageView itemImage;
        TextView itemName;
        TextView itemDetail;
        TextView itemUnread;

        View itemDividerTop;
        View itemDividerShort;
        View itemDividerLong;

        public MyInfoItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            itemImage = (ImageView) itemView.findViewById(R.id.id_item_image);
            itemName = (TextView) itemView.findViewById(R.id.id_item_name);
            itemUnread = (TextView) itemView.findViewById(R.id.id_item_unread);
            itemDetail = (TextView) itemView.findViewById(R.id.id_item_detail);

            itemDividerTop = itemView.findViewById(R.id.id_item_divider_top);
            itemDividerShort = itemView.findViewById(R.id.id_item_divider_short);
            itemDividerLong = itemView.findViewById(R.id.id_item_divider_long);
        }

        @Override
        public void bindViewHolderAction(int position) {
            InfoListItem entry = AdapterMyItem.this.getItem(position);
            if (entry != null) {
                // unread is a Boolean, so null counts as not unread and hides the badge.
                if (entry.unread != null && entry.unread) {
                    itemUnread.setVisibility(View.VISIBLE);
                } else {
                    itemUnread.setVisibility(View.GONE);
                }
                setItemImage(entry);
                itemName.setText(entry.title);
                itemDetail.setText(entry.desc);
                // The entry is stored on the row so onClick can read it back from the view's tag.
                itemView.setTag(entry);

                // Divider rule: the first row shows top and short dividers, the last shows only
                // the long one, and rows between show only the short one. For 3 items, rows 0, 1
                // and 2 get top+short, short and long. With a single item, the position-0 branch
                // wins, so it gets top+short.
                if (position == 0) {
                    itemDividerTop.setVisibility(View.VISIBLE);
                    itemDividerShort.setVisibility(View.VISIBLE);
                    itemDividerLong.setVisibility(View.GONE);
                } else if (position == getItemCount() - 1) {
                    itemDividerTop.setVisibility(View.GONE);
                    itemDividerShort.setVisibility(View.GONE);
                    itemDividerLong.setVisibility(View.VISIBLE);
                } else {
                    itemDividerTop.setVisibility(View.GONE);
                    itemDividerShort.setVisibility(View.VISIBLE);
                    itemDividerLong.setVisibility(View.GONE);
                }
            }
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_my_info, (ViewGroup) itemView, false);
            layout.setTag(entry);
            layout.setOnClickListener(this);
        }

        /**
         * Maps a known menuCode to its icon. An unknown or empty code leaves whatever image the
         * recycled view already had.
         */
        public void setItemImage(InfoListItem entry) {
            if (entry != null && !TextUtils.isEmpty(entry.menuCode)) {
                switch (entry.menuCode) {
                    case "GOODS_CHECK":
                        itemImage.setImageResource(R.drawable.ic_my_item_goods_check);
                        break;
                    case "DRAWER_CHECK":
                        itemImage.setImageResource(R.drawable.ic_my_item_factory_check);
                        break;
                    case "MY_QUESTION":
                        itemImage.setImageResource(R.drawable.ic_my_item_qa);
                        break;
                    case "MY_EMPLOYEE":
                        itemImage.setImageResource(R.drawable.ic_my_item_employee);
                        break;
                    case "MY_TOOLS":
                        itemImage.setImageResource(R.drawable.ic_my_item_tools);
                        break;
                    case "MY_SUGGESTION":
                        itemImage.setImageResource(R.drawable.ic_my_item_advice);
                        break;
                    case "MY_SETTINGS":
                        itemImage.setImageResource(R.drawable.ic_my_item_settings);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The tag set in bindViewHolderAction carries the InfoListItem. A view without one is
            // ignored.
            InfoListItem item = (InfoListItem) v.getTag();
            if (item != null) {
                // actionType 1 is a routed in-app URL, and 0 is a web URL. Any other value opens
                // nothing but is still logged below.
                if (item.actionType == 1) {
                    ActivityRouter.getInstance().openUrl(getContext(), item.action);
                } else if (item.actionType == 0) {
                    // A null needAutoLogin is treated as false.
                    if (item.needAutoLogin != null && item.needAutoLogin) {
                        jumpToUrl(item.action, "", true);
                    } else {
                        jumpToUrl(item.action, "", false);
                    }
                }

                // The event carries the item title, so clicks are distinguishable per menu entry.
                Map<String, String> params = new HashMap<String, String>(1);
                params.put("title", item.title);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick", params, 0);
            }
        }
    }


    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("myTab", "M01", "");
        }
        return mPageTrackInfo;
    }


}
