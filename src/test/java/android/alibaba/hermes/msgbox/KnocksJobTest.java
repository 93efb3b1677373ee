/*
 * Drives the quick-quotation list and knock detail pages in Robolectric against a gateway that is
 * started once per class through HermesJobs, with each test signing in before and signing out
 * after. The list test routes to the list page by scheme URL and waits for the knocks to load. It
 * then replies to one knock and checks that the filter spinner's counts follow, and selects the
 * not-replied filter to see the list narrow. The detail tests build the detail page from the
 * route's intent, once for a known knock id and once for an id the gateway has no knock for.
 */
package android.alibaba.hermes.msgbox;

import static android.alibaba.hermes.HermesJobs.await;
import static android.alibaba.hermes.HermesJobs.gateway;
import static android.alibaba.hermes.HermesJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesJobs;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.activity.ActivityKnockMessageDetail;
import android.alibaba.hermes.msgbox.activity.ActivityQuickQuotationList;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Quick quotations (knocks): the knocks and their filters' counts, and a knock's detail, from the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class KnocksJobTest {

    /**
     * Runs once for the whole class, so all three tests use the same gateway and its stores.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        HermesJobs.startGateway();
    }

    @AfterClass
    public static void stopGateway() {
        HermesJobs.stopGateway();
    }

    /**
     * Each test starts signed in, and the sign-out after it lets the next one start the same way.
     */
    @Before
    public void signIn() throws Exception {
        HermesJobs.signIn();
    }

    @After
    public void signOut() {
        HermesJobs.signOut();
    }

    /**
     * Builds and fully sets up the detail activity from the intent that the route method returns
     * for the knock id, instead of following a started activity; the third route argument is
     * passed as null.
     */
    private static ActivityKnockMessageDetail detail(String knockId) {
        Activity from = HermesJobs.from();
        return Robolectric.buildActivity(ActivityKnockMessageDetail.class,
                AliSourcingHermesRouteImpl.getInstance().jumpToPageKnockMessageDetail(from, knockId, null)).setup().get();
    }

    @Test
    public void quickQuotationsListTheKnocksWithTheirFilters() throws Exception {
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://quickQuotationList");
        final ActivityQuickQuotationList page = HermesJobs.next(from, ActivityQuickQuotationList.class);
        // await polls until the condition holds, so the checks below run on the loaded list rather
        // than on an empty page.
        await(() -> texts(page).contains("Lucia Gomez"));
        List<String> shown = texts(page);
        // "All(3)" is the first filter's label and carries the total count of knocks.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("All(3)", "Anna Berg", "Omar Haddad")));

        final Spinner filters = HermesJobs.spinner(page.getWindow().getDecorView());
        // Position 1 of the spinner's adapter is the not-replied filter; its row is rendered with
        // a null convert view and its first text is read.
        assertEquals("Not replied(2)", texts(filters.getAdapter().getView(1, null, filters)).get(0));

        // a reply to Omar's knock, sent and told as the chat's reply task does, makes it a replied one:
        // the counts follow the knocks
        assertTrue(BizKnock.getInstance().replyKnockMessage(page, "ae1500000002", "61002"));
        // After the gateway accepts the reply, the presenter is told the knock id was replied to,
        // and the counts are then awaited: not replied drops from 2 to 1 and replied reaches 2.
        KnockPresenter.getInstance().postKnockMessageReply("61002");
        await(() -> "Not replied(1)".equals(texts(filters.getAdapter().getView(1, null, filters)).get(0)));
        assertEquals("Not replied(1)", texts(filters.getAdapter().getView(1, null, filters)).get(0));
        assertEquals("Replied(2)", texts(filters.getAdapter().getView(2, null, filters)).get(0));

        // the filter's spinner asks the gateway for the knocks not replied to
        // On a device the fragment's posted "refreshing" shows before the first reply comes; here the
        // stand-in answers before the page is attached, so the post comes last and stays: take it down
        // as the reply does.
        ((SwipeRefreshLayout) page.findViewById(R.id.fg_quick_quotation_swipe)).setRefreshing(false);
        // Selecting position 1 makes the page ask the gateway again for the not-replied knocks,
        // and the await waits for a replied knock to drop out.
        filters.setSelection(1);
        await(() -> !texts(page).contains("Lucia Gomez"));
        shown = texts(page);
        assertTrue(shown.toString(), shown.contains("Anna Berg"));
        // Both the knock that was already replied to and the one replied to in this test must be
        // gone from the filtered list.
        assertFalse(shown.toString(), shown.contains("Lucia Gomez") || shown.contains("Omar Haddad"));
    }

    @Test
    public void knockDetailShowsTheProductAndTheBuyersActivity() throws Exception {
        // A knock id the gateway holds a detail for.
        final ActivityKnockMessageDetail page = detail("61001");
        await(() -> texts(page).contains("Cotton work gloves"));
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.contains("Anna Berg is interested in your product"));
        assertTrue(shown.toString(), shown.contains("US $0.35 - 0.50 / Pair"));
        // Reads the value shown right after the "Days visited" label, which relies on texts
        // listing the page's texts in layout order.
        assertEquals("9", shown.get(shown.indexOf("Days visited") + 1));
    }

    @Test
    public void unknownKnockGetsTheGatewaysErrorAndShowsNoProduct() throws Exception {
        // A knock id that the gateway has no detail for.
        final ActivityKnockMessageDetail page = detail("99999");
        // First waits for getKnockDetail to show in the gateway's call log, so the checks below
        // run after the error answer rather than before the request.
        await(() -> gateway.getCalls().toString().contains("getKnockDetail"));
        await(() -> page.findViewById(R.id.knock_content).getVisibility() == android.view.View.VISIBLE);
        // On the error the product name stays empty and the page stays open instead of finishing.
        assertEquals("", ((TextView) page.findViewById(R.id.product_name)).getText().toString());
        assertFalse(page.isFinishing());
    }
}
