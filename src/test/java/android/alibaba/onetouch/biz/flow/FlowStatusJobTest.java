/*
 * Robolectric tests open the flow status page through AliOneTouchFlowRouteImpl for a partner who
 * was signed in during setUp. setUp fixes the default time zone to UTC, starts the gateway, points
 * the API layer at it, initialises the helpers and signs in; tearDown undoes this in reverse
 * order. open() takes the intent the route started and builds the page from it. It then polls
 * until the list has rows or the empty view shows, and lays the list out at a fixed size so that
 * text() can read bound rows by position.
 */
package android.alibaba.onetouch.biz.flow;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.biz.flow.activity.ActivityFlowStatus;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.ClassPathMap;
import unnamed.NetworkEnvInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-touch flow status page, opened through its route for a signed-in partner: the business's
 * base info and its status timeline come from the gateway; an unknown business shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationAliSourcingSupport.class)
public class FlowStatusJobTest {

    /**
     * Started fresh per test; its recorded calls show which gateway APIs the page used.
     */
    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        // The date and time shown on timeline rows depend on the default zone; with UTC the
        // expected strings in the test hold on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        gateway = GatewayStandIn.start(0, null);
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        AppApiConfig._APP_KEY_PROXY_SET = 170336;
        NetworkEnvInitializer.getInstance().init(app);
        AppContextHolder.getInstance().init(app);
        SecurityManager.getInstance().init(app);
        ClassPathMap.loadClassPathFromManifest(app);
        BizMember.getInstance().initContext(app);
        // The page loads data for a signed-in partner, so the login happens before any test opens
        // it; tearDown signs out again.
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
    }

    @After
    public void tearDown() {
        // Signing out first keeps the account from leaking into the next test, which begins by
        // signing in again.
        BizMember.getInstance().memberAccountLogout();
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    /**
     * Goes from route to intent to activity the way a tap would, then waits for the gateway's
     * answer.
     */
    private static ActivityFlowStatus open(String bizId) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliOneTouchFlowRouteImpl.getInstance().jumpToFlowStatusPage(from, bizId, "forex");
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityFlowStatus page = Robolectric.buildActivity(ActivityFlowStatus.class, next).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recycler_view_order_status);
        View empty = page.findViewById(R.id.layout_no_item);
        // Up to 100 rounds of 50 ms (5 s). The loop ends on either outcome, rows arriving or the
        // empty view becoming visible, so the same helper serves both tests.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs work posted in the same pass as the last update, such as the adapter
        // notifying its observers.
        ShadowLooper.idleMainLooper();
        // A RecyclerView creates and binds child views only during layout; without measuring and
        // laying it out, findViewByPosition returns null and text() would fail. A height of 4000
        // px leaves room for all four rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return page;
    }

    /**
     * Works only for positions that were laid out by open(); the cast assumes the id belongs to a
     * TextView in that row.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theRouteOpensTheBusinessWithItsTimeline() throws Exception {
        ActivityFlowStatus page = open("fx-7001");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recycler_view_order_status);

        // Four items: position 0 is the base-info row and positions 1 to 3 are timeline entries.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Forex settlement", page.getActivityNavTitle());
        assertEquals("Remittance:", text(list, 0, R.id.tv_base_info_title));
        assertEquals("Amount USD 12,000.00、Payer Example Trading LLC", text(list, 0, R.id.tv_base_info_value));
        assertEquals("Payment received", text(list, 1, R.id.tv_order_status_title));
        assertEquals("2017-12-16", text(list, 1, R.id.tv_order_status_date));
        assertEquals("00:00", text(list, 1, R.id.tv_order_status_time));
        assertEquals("Settled", text(list, 3, R.id.tv_order_status_title));
        // the order page's buttons have no place here
        assertEquals(View.GONE, page.findViewById(R.id.layout_bottom).getVisibility());
        // The contents must have come from the gateway's detail call, not from anything cached on
        // the device.
        assertTrue(gateway.getCalls().toString().contains("getMonetouchDetail"));
    }

    @Test
    public void anUnknownBusinessShowsTheEmptyView() throws Exception {
        // For a business the gateway does not know, the list stays empty and the empty view is
        // shown instead.
        ActivityFlowStatus page = open("fx-0000");
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_no_item).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.id_recycler_view_order_status)).getAdapter().getItemCount());
    }
}
