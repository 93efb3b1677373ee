/*
 * Shows an order's description. start passes the OrderDetail as a Parcelable extra, initRuntimeEnv
 * reads it back, and initBodyControl hands it to a FragmentOrderDesc placed in the shared order
 * status layout.
 */
package android.alibaba.onetouch.order.detail.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.constants.AnalyticsPageInfoConstants;
import android.alibaba.onetouch.order.detail.fragment.FragmentOrderDesc;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Context;
import android.content.Intent;

public class ActivityOrderDesc extends ActivityParentSecondary {

    public static final String _ORDER_DETAIL = "_order_detail";

    private OrderDetail mOrderDetail;

    public ActivityOrderDesc() {
        super();
    }

    /**
     * Does nothing for a null detail. No new-task flag is added, so the context should be an
     * Activity.
     */
    public static void start(Context context, OrderDetail obj) {
        if (null != obj) {
            Intent intent = new Intent(context, ActivityOrderDesc.class);
            intent.putExtra(_ORDER_DETAIL, obj);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mOrderDetail = getIntent().getParcelableExtra(_ORDER_DETAIL);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Depends on initRuntimeEnv having run first; otherwise the fragment receives a null
        // detail.
        FragmentOrderDesc fragment = FragmentOrderDesc.newInstance(mOrderDetail);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_content_activity_order_status, fragment).commit();
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_order_detail_page_name);
    }

    @Override
    protected int getLayoutContent() {
        // Reuses the status page layout, whose fragment container is the one filled in
        // initBodyControl.
        return R.layout.activity_order_status;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first request and reused afterwards.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ORDER_DETAIL, AnalyticsPageInfoConstants._PAGE_ORDER_DETAIL_ROUTE_ID);
        }
        return mPageTrackInfo;
    }
}
