/*
 * Shows a list of employee rows, each with an avatar image or avatar text, the loginId, a
 * formatted custCnt value and clrcCnt, and opens ActivityChildDashBoard when a row is tapped. Each
 * holder finds its views once in createViewHolderAction and fills them per position in
 * bindViewHolderAction. The bound EmployeeItem is stored as the row's tag, and onClick reads it
 * back from there. onClick copies its fields into a DashboardData.EmployeeItem for the Intent,
 * starts the activity and logs an ItemClick event under the page name from getPageInfo.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityChildDashBoard;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.EmployeeList.EmployeeOverview.EmployeeItem;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class AdapterEmployeeOverview extends RecyclerViewBaseAdapter<EmployeeItem> {

    /**
     * Created on the first getPageInfo call and then reused, so every click event reports the same
     * page name.
     */
    private PageTrackInfo mPageTrackInfo;

    /**
     * Used to look up strings and to start the dashboard activity. The click path casts it to
     * Activity, so the adapter must be built with an Activity context.
     */
    private Context mContext;

    public AdapterEmployeeOverview(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemEmployeeViewHolder(getLayoutInflater().inflate(R.layout.item_employee_overview, parent, false));
    }

    class ItemEmployeeViewHolder extends ViewHolder {
        CircleImageView iv_face_image;

        TextView tv_face_name;

        TextView tv_name;

        TextView tv_server_count;

        TextView tv_order_count;

        public ItemEmployeeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            iv_face_image = (CircleImageView) itemView.findViewById(R.id.iv_face_image);
            tv_face_name = (TextView) itemView.findViewById(R.id.tv_face_name);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_server_count = (TextView) itemView.findViewById(R.id.tv_server_count);
            tv_order_count = (TextView) itemView.findViewById(R.id.tv_order_count);
        }

        @Override
        public void bindViewHolderAction(int position) {
            EmployeeItem data = getItem(position);
            if (data != null) {
                if (data.faceName != null) {
                    // A faceName containing "http" is treated as an image URL and loaded into the
                    // round image. Any other text, for example "AB", is shown in tv_face_name
                    // instead. Exactly one of the two views is left visible.
                    if (data.faceName.contains("http")) {
                        iv_face_image.load(data.faceName);
                        iv_face_image.setVisibility(View.VISIBLE);
                        tv_face_name.setVisibility(View.GONE);
                    } else {
                        tv_face_name.setText(data.faceName);
                        iv_face_image.setVisibility(View.GONE);
                        tv_face_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null faceName still shows the text view, cleared, so a recycled row keeps
                    // no earlier avatar text.
                    tv_face_name.setText(null);
                    iv_face_image.setVisibility(View.GONE);
                    tv_face_name.setVisibility(View.VISIBLE);
                }
                tv_name.setText(data.loginId);
                // The string resource is used as a MessageFormat pattern, so any {0} in it is
                // replaced by custCnt.
                tv_server_count.setText(MessageFormat.format(mContext.getString(R.string.server_customer_count), data.custCnt));
                tv_order_count.setText(data.clrcCnt);
            }

            // Set even when data is null; onClick then sees a null tag and does nothing.
            itemView.setTag(data);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // The item comes from the clicked view's tag, which bindViewHolderAction sets on
            // itemView, not from the adapter position.
            EmployeeItem employeeItem = (EmployeeItem) v.getTag();
            if (employeeItem != null) {

                // The target activity reads its extra as a DashboardData.EmployeeItem, so the list
                // item's five fields are copied one by one into that type.
                DashboardData.EmployeeItem item = new DashboardData.EmployeeItem();
                item.aliId = employeeItem.aliId;
                item.loginId = employeeItem.loginId;
                item.faceName = employeeItem.faceName;
                item.clrcCnt = employeeItem.clrcCnt;
                item.custCnt = employeeItem.custCnt;

                Intent intent = new Intent();
                intent.setClass(mContext, ActivityChildDashBoard.class);
                intent.putExtra("dashboardSubAccount", item);
                ((Activity) mContext).startActivity(intent);

                //send analytics data
                Map<String, String> properties = new HashMap<String, String>(1);
                properties.put("aliId", employeeItem.aliId);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick", properties, 0);
            }
        }
    }

    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("myEmployee", "M02", "");
        }
        return mPageTrackInfo;
    }
}
