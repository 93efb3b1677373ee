/*
 * Drives the Trade Assurance notice list and the promotion list in Robolectric against a gateway
 * shared by the class, and each test signs in first. Each test opens its page through the route
 * facade from a starting activity and waits for the gateway's items to show. The promotion test
 * then taps the first item below the list headers, and checks both that the gateway stored it as
 * read and that the next started activity carries its landing page link.
 */
package android.alibaba.hermes.msgbox;

import static android.alibaba.hermes.HermesJobs.await;
import static android.alibaba.hermes.HermesJobs.gateway;
import static android.alibaba.hermes.HermesJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesJobs;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.activity.ActNotificationList;
import android.alibaba.hermes.msgbox.activity.ActNotificationTradeAssuranceList;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message box's notices: Trade Assurance notices and promotions, each list from the gateway;
 * a tapped promotion is read on the gateway and opens its landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesJobTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        HermesJobs.startGateway();
    }

    @AfterClass
    public static void stopGateway() {
        HermesJobs.stopGateway();
    }

    @Before
    public void signIn() throws Exception {
        HermesJobs.signIn();
    }

    @After
    public void signOut() {
        HermesJobs.signOut();
    }

    /**
     * Only checks that the orders' notices loaded from the gateway are shown, with titles and body
     * text.
     */
    @Test
    public void tradeAssuranceNoticesListTheOrders() throws Exception {
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageTradeAssuranceList(from);
        final Activity page = HermesJobs.next(from, ActNotificationTradeAssuranceList.class);
        await(() -> texts(page).contains("Order 7100022950 is shipped"));
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.contains("Order 7100023001 is paid"));
        assertTrue(shown.toString(), shown.contains("The shipment of order 7100022950 left the port."));
    }

    @Test
    public void tappedPromotionIsReadAndOpensItsLandingPage() throws Exception {
        Activity from = HermesJobs.from();
        // Opens the promotion list, which is a pull-to-refresh list.
        AliSourcingHermesRouteImpl.getInstance().jumpToPagePromotionList(from);
        final Activity page = HermesJobs.next(from, ActNotificationList.class);
        await(() -> texts(page).contains("New: video inspection reports"));
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.id_lv_activity_msg_notification)).getRefreshableView();
        // The pull-to-refresh list puts headers first, so the header count is both the position
        // and the child index of the first promotion.
        int first = list.getHeaderViewsCount();
        // The first promotion row shows the title that is expected first.
        assertEquals("Inspection week: 20% off factory audits", texts(list.getChildAt(first)).get(0));
        // Clicks the row with its position and id both set to that index.
        list.performItemClick(list.getChildAt(first), first, first);
        // The row tapped corresponds to the first entry of the gateway's promotions store, which
        // turns read.
        await(() -> Boolean.TRUE.equals(gateway.getStore("hermesPromotions").get(0).get("readStatus")));
        assertEquals(Boolean.TRUE, gateway.getStore("hermesPromotions").get(0).get("readStatus"));
        // The landing page is not built here; its intent is read from the page's next started
        // activity and its URL extra is checked.
        Intent landing = shadowOf(page).getNextStartedActivity();
        assertEquals("https://activities.example/promo/inspection-week", landing.getStringExtra("_extra_url"));
    }
}
