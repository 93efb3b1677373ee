/*
 * Secondary activity that shows the order-list layout and logs a back-press analytics event under
 * its own page info.
 */
package android.alibaba.onetouch.order.detail.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

public class ActivityOrderList extends ActivityParentSecondary {

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_order_list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the default back handling, with the page name from getPageInfo, action
        // "Back", an empty label and value 0.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"Back","", 0);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first use as page "OrderList" with id "S02", then reused so every event from
        // this activity shares it.
        if (null == this.mPageTrackInfo) {
            this.mPageTrackInfo = new PageTrackInfo("OrderList", "S02");
        }

        return this.mPageTrackInfo;
    }
}
