/*
 * Recycler adapter that lists a customer's orders, each row showing the bill label and number,
 * port and country as a label/value pair, and the declared amount. A tap opens ActivityOrderStatus
 * for the row's billId through startActivityForResult, so the context given to the constructor
 * must be an Activity, or the cast in onClick throws ClassCastException. Each handled tap is
 * logged as an ItemClick event with the billId under the ClientOrderList page. Rows find their
 * item through the item view's tag, which binding sets.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.app.Activity;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.CustomerList;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterCustomerList extends RecyclerViewBaseAdapter<CustomerList.CustomerListItem> {
    private PageTrackInfo mPageTrackInfo;

    public AdapterCustomerList(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemClientViewHolder(getLayoutInflater().inflate(R.layout.item_customer_list, parent, false));
    }

    class ItemClientViewHolder extends ViewHolder {

        TextView orderNumberNameTv;
        TextView orderNumberContentTv;
        TextView destinationNameTv;
        TextView destinationContentTv;
        TextView priceNameTv;
        TextView priceContentTv;

        public ItemClientViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parentView) {
            orderNumberNameTv = (TextView) parentView.findViewById(R.id.customer_order_item_order_number);
            orderNumberContentTv = (TextView) parentView.findViewById(R.id.customer_order_item_order_number_content);
            destinationNameTv = (TextView) parentView.findViewById(R.id.customer_order_item_order_destination);
            destinationContentTv = (TextView) parentView.findViewById(R.id.customer_order_item_order_destination_content);
            priceNameTv = (TextView) parentView.findViewById(R.id.customer_order_item_order_price);
            priceContentTv = (TextView) parentView.findViewById(R.id.customer_order_item_order_price_content);

            RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_customer_list, (ViewGroup) itemView, false);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            CustomerList.CustomerListItem customerListItem = getItem(position);

            // A null item skips every setter and the tag, so a recycled row keeps the values and
            // tag of its previous binding.
            if (customerListItem != null) {
                orderNumberNameTv.setText(customerListItem.billName);
                orderNumberContentTv.setText(customerListItem.billNumber);
                // Joins the two labels with a slash and the two values with a dash; for example,
                // names "Port" and "Country" give "Port/Country", and values "A" and "B" give
                // "A-B". A null field appears as the text "null".
                destinationNameTv.setText(customerListItem.exportPortName+"/"+customerListItem.exportTargetCountryName);
                destinationContentTv.setText(customerListItem.exportPort+"-"+customerListItem.exportTargetCountry);
                priceNameTv.setText(customerListItem.declarationAmountName);
                priceContentTv.setText(customerListItem.declarationAmount);
                itemView.setTag(customerListItem);
            }

        }

        @Override
        public void onClick(View v) {
            // The item comes from the tag set in bindViewHolderAction; an untagged view is
            // ignored.
            CustomerList.CustomerListItem customerListItem = (CustomerList.CustomerListItem) v.getTag();
            if (customerListItem != null) {
                Intent intent = new Intent(AdapterCustomerList.this.getContext(), ActivityOrderStatus.class);
                // Request code 123 lets the hosting Activity's onActivityResult recognise the
                // result of this order screen.
                intent.putExtra("_bill_id", customerListItem.billId);
                ((Activity) AdapterCustomerList.this.getContext()).startActivityForResult(intent,123);
                Map<String,String> p = new HashMap<String,String>(1);
                p.put("billId",customerListItem.billId);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick", p, 0);
            }
        }
    }

    /**
     * Created once on first use and reused for every tap event.
     */
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ClientOrderList", "COL01", "");
        }
        return mPageTrackInfo;
    }
}
