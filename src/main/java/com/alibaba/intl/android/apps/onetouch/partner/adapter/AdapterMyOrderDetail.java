/*
 * Lists order states as rows with an icon, a name and a count badge, and opens the order list
 * filtered to a state when its row is tapped. setOrderTypeList copies the given items into the
 * adapter's own list, and getCount and getItem read from that list. getView inflates or reuses
 * item_my_order_detail rows through the OrderTypeViewHolder stored in the view tag. The adapter
 * itself is the click listener: onClick starts ActivityOrderList for the tapped row's stateCode
 * and logs an "ItemClick" event under the page info from getPageInfo.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.MyInfoItem.OrderListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterMyOrderDetail extends BaseAdapter implements View.OnClickListener {

    /**
     * Owned copy of the caller's items. It is created on the first setOrderTypeList and reused
     * afterwards.
     */
    public ArrayList<OrderListItem> mOrderTypeList;

    private PageTrackInfo mPageTrackInfo;
    /**
     * Must be an Activity, since onClick casts it to start the order list for a result.
     */
    private Context mContext;

    public LayoutInflater mInflater;

    public AdapterMyOrderDetail(Context context) {

        mContext = context;

        mInflater = LayoutInflater.from(context);

    }

    public void setOrderTypeList(ArrayList<OrderListItem> orderTypeList) {

        // The list is reused and cleared rather than replaced, so the adapter keeps a single list
        // instance.
        if (mOrderTypeList == null) {
            mOrderTypeList = new ArrayList<OrderListItem>();
        } else {
            mOrderTypeList.clear();
        }

        // Only a non-null argument triggers notifyDataSetChanged. A null argument just empties the
        // stored list.
        if (orderTypeList != null) {
            mOrderTypeList.addAll(orderTypeList);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        // Notifies only when something was actually removed.
        if (mOrderTypeList != null && mOrderTypeList.size() != 0) {
            mOrderTypeList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        return mOrderTypeList == null ? 0 : mOrderTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions beyond the list yield null, which getView skips when binding.
        return position < mOrderTypeList.size() ? mOrderTypeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderTypeViewHolder holder;

        // A recycled view is only reused when its tag holds an OrderTypeViewHolder. Otherwise a
        // fresh row is inflated and tagged.
        if (convertView == null || !(convertView.getTag() instanceof OrderTypeViewHolder)) {

            convertView = mInflater.inflate(R.layout.item_my_order_detail, null);

            holder = new OrderTypeViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.id_rl_order_detail);

            holder.icon = (ImageView) convertView.findViewById(R.id.id_order_type_image);
            holder.label = (TextView) convertView.findViewById(R.id.id_order_type_text);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.id_unread_number);

            convertView.setTag(holder);
        } else {
            holder = (OrderTypeViewHolder) convertView.getTag();
        }

        OrderListItem orderItem = (OrderListItem) getItem(position);
        if (orderItem != null) {
            setItemImage(holder.icon, orderItem);
            holder.label.setText(orderItem.stateName);

            // A null count or "0" hides the badge. Counts above 99 show "···", so "150" displays
            // as "···" and "7" as "7".
            if (orderItem.stateCount != null && !orderItem.stateCount.equals("0")) {
                holder.unreadCount.setVisibility(View.VISIBLE);

                if (Integer.parseInt(orderItem.stateCount) > 99) {
                    holder.unreadCount.setText("···");
                } else {
                    holder.unreadCount.setText(orderItem.stateCount);
                }
            } else {
                holder.unreadCount.setVisibility(View.GONE);
            }
        }

        // The tapped layout carries the item in its tag, which onClick reads back.
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.id_rl_order_detail);
        layout.setTag(orderItem);
        layout.setOnClickListener(this);

        return convertView;
    }

    /**
     * Sets the icon for the three known state codes. Other codes leave the recycled image as it
     * was.
     */
    public void setItemImage(ImageView view, OrderListItem entry) {
        if (entry != null && !TextUtils.isEmpty(entry.stateCode)) {
            switch (entry.stateCode) {
                case "CUSTOMS_CHECKIN":
                    view.setImageResource(R.drawable.ic_my_item_customs_checkin);
                    break;
                case "WAIT_CLEARED":
                    view.setImageResource(R.drawable.ic_my_item_wait_cleared);
                    break;
                case "WAIT_FINISHED":
                    view.setImageResource(R.drawable.ic_my_item_wait_finished);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cached row views, kept in the row's tag so getView skips findViewById on reuse.
     */
    public static class OrderTypeViewHolder {
        RelativeLayout layout;
        ImageView icon;
        TextView label;
        TextView unreadCount;
    }

    @Override
    public void onClick(View v) {
        OrderListItem item = (OrderListItem) v.getTag();
        // Rows without an item or state code do nothing when tapped.
        if (item != null && !TextUtils.isEmpty(item.stateCode)) {
            // Opens the order list filtered by this stateCode in full-screen mode, with request
            // code 123 for the result.
            Intent orderListIntent = new Intent(mContext, ActivityOrderList.class);
            orderListIntent.putExtra("billState", item.stateCode);
            orderListIntent.putExtra("isfullScreen", true);

            ((Activity) mContext).startActivityForResult(orderListIntent, 123);

            Map<String, String> params = new HashMap<String, String>(1);
            params.put("title", item.stateName);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick", params, 0);
        }
    }

    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("myTab", "M01", "");
        }
        return mPageTrackInfo;
    }
}
