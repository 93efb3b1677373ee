/*
 * Order status page, reachable by a direct intent or by the oneTouchOrderStatus scheme. It
 * resolves a bill id, hosts a FragmentOrderStatus for that id, and listens for the member id the
 * fragment reports. That id controls a contact menu item, which opens a chat page through
 * RouteBus. A new intent reruns the same setup and replaces the fragment.
 */
package android.alibaba.onetouch.order.detail.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.constants.AnalyticsPageInfoConstants;
import android.alibaba.onetouch.order.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.order.detail.fragment.FragmentOrderStatus;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.AppTypeHelper;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

@RouteScheme(scheme_host = "oneTouchOrderStatus")
public class ActivityOrderStatus extends ActivityParentSecondary implements FragmentOrderStatus.listener {

    private String billId;
    private String memberId;
    private MenuItem action_contact_us;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that initRuntimeEnv reads the new intent rather than the
        // one that created the page.
        setIntent(intent);

        initRuntimeEnv();
        initBodyControl();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        try {
            //支持直接跳转以及scheme跳转
            if (getIntent().hasExtra(IntentExtrasNamesConstants._BILL_ID)) {
                billId = getIntent().getStringExtra(IntentExtrasNamesConstants._BILL_ID);
            } else {
                billId = getIntent().getData().getQueryParameter("billId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        FragmentOrderStatus fragment = FragmentOrderStatus.newInstance(billId);
        // The fragment reports the counterpart member id back through onMemberId.
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_content_activity_order_status, fragment).commit();
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_order_status_page_name);
    }

    @Override
    protected void setNavigationCloseIcon() {
        super.setNavigationCloseIcon();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_order_status;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ORDER_STATUS, AnalyticsPageInfoConstants._PAGE_ORDER_STATUS_ROUTE_ID);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contrat_us, menu);
        action_contact_us = menu.findItem(R.id.contrat_us);
        // The item stays hidden while no member id has been received.
        if (TextUtils.isEmpty(memberId)) {
            action_contact_us.setVisible(false);
        } else {
            action_contact_us.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.contrat_us == item.getItemId()) {
            // The chat route is built as im_chatting?memberId=<id>, so for id 42 the query is
            // memberId=42. The click is consumed even when no id is known.
            if (memberId != null) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                StringBuilder scheme = new StringBuilder("enalibaba://im_chatting");
                scheme.append("?");
                scheme.append("memberId=").append(memberId);
                RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(this, scheme.toString(), intent);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void closeOptionsMenu() {
        super.closeOptionsMenu();
    }

    @Override
    public void onMemberId(String memberId) {
        // Ignored until the menu exists, so an id reported before that is not stored. An empty id
        // hides the item but keeps any earlier id. The seller app style always hides the item.
        if (action_contact_us != null) {
            if (TextUtils.isEmpty(memberId)) {
                action_contact_us.setVisible(false);
            } else {
                action_contact_us.setVisible(true);
                this.memberId = memberId;
            }
            if (AppTypeHelper.isSellerAppStyle()) {
                action_contact_us.setVisible(false);
            }
        }
    }
}
