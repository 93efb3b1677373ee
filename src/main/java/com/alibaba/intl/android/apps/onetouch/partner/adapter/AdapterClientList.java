/*
 * Recycler adapter that lists dashboard clients by name and amount and, on a tap, opens
 * ActivityCustomerList for that client. The caller sets periodCode, aliId and listType beforehand,
 * because onClick forwards those fields together with the tapped item's custId and name. Each
 * bound row stores its ClientItem as the item view's tag, and onClick reads it back from the
 * clicked view, so a view without a tag does nothing. Each handled tap is also logged as an
 * ItemClick event carrying the custId.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityCustomerList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterClientList extends RecyclerViewBaseAdapter<DashboardData.ClientItem>{
    private PageTrackInfo mPageTrackInfo;
    /**
     * These public fields stay null until their setters run, and they are passed to
     * ActivityCustomerList as they are.
     */
    public String periodCode;
    public String aliId;
    public String listType;
    public AdapterClientList(Context context) {
        super(context);
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemClientViewHolder(getLayoutInflater().inflate(R.layout.item_dashboard_client_list, parent, false));
    }

    class ItemClientViewHolder extends ViewHolder {
        TextView tv_company_name;
        TextView tv_amount;

        public ItemClientViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parentView) {
            tv_company_name = (TextView) parentView.findViewById(R.id.tv_company_name);
            tv_amount = (TextView) parentView.findViewById(R.id.tv_amount);

            RelativeLayout relativeLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.item_dashboard_client_list,(ViewGroup)itemView, false);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            DashboardData.ClientItem clientItem = getItem(position);
            tv_company_name.setText(clientItem.name);
            tv_amount.setText(clientItem.value);
            // The tag lets onClick recover the item from the view alone, without a position
            // lookup.
            itemView.setTag(clientItem);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            DashboardData.ClientItem clientItem = (DashboardData.ClientItem) v.getTag();
            if (clientItem != null){
                ActivityCustomerList.start(mContext,periodCode,clientItem.custId,aliId, listType,clientItem.name);
                Map<String,String> p = new HashMap<String,String>(1);
                p.put("custId",clientItem.custId);
                // The page name comes from getPageInfo, so every row's tap is logged under the
                // same page.
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick",p, 0);
            }
        }
    }

    /**
     * Created lazily on the first call and shared by all rows.
     */
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("NoticeList","N01","");
        }
        return mPageTrackInfo;
    }


}
