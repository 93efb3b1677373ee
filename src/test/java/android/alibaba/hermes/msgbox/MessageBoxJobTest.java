/*
 * Drives the message box pages in Robolectric against a gateway shared by the class, checking each
 * step against the gateway's push-message store. The one test opens the box on the Promotions
 * group by scheme URL, checks the group selector and that the section bar fits a 320 px screen,
 * and then marks that group read. It then reopens the box on Notifications, where a tap opens a
 * knock and reads its message, a long tap deletes a message after two dialogs, and "Mark all as
 * read" reads the rest. Each step is awaited before it is checked, because the gateway answers off
 * the main thread.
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
import android.alibaba.hermes.im.ActivityMessageBoxNotification;
import android.alibaba.hermes.msgbox.activity.ActivityKnockMessageDetail;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message box: the partner's pushed messages from the gateway, in every group; a tapped one is
 * read, a deleted one is gone on the next read, "Mark all as read" reads the group shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxJobTest {

    /**
     * The gateway is started once, and the single test runs through all its steps on it in order.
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
     * Signs in before the test so the box loads this account's messages.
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
     * Finds a message in the gateway's push-message store by id and returns null when none
     * matches, which is how a deleted message is checked.
     */
    private static Map<String, Object> stored(String messageId) {
        for (Map<String, Object> message : gateway.getStore("hermesPushMessages")) {
            if (messageId.equals(message.get("messageId"))) {
                return message;
            }
        }
        return null;
    }

    /** On a 320 px wide screen, the bar shows its section name whole beside "Mark all as read" (text widths need native graphics). */
    private static void sectionShowsWhole(Activity page, String section) {
        // Measures and lays out the whole window at exactly 320 by 570 so the text views get real
        // widths and text layouts; without this pass getLayout would have nothing to report.
        android.view.View decor = page.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(570, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 570);
        android.widget.TextView name = (android.widget.TextView) HermesJobs.withText(decor, section);
        android.view.View action = HermesJobs.withText(decor, "Mark all as read");
        // Zero ellipsized characters on the first line means the section name is not cut short.
        assertEquals(0, name.getLayout().getEllipsisCount(0));
        // With native graphics the measured text width is real, so the view must be at least as
        // wide as its text.
        assertTrue(name.getWidth() >= name.getPaint().measureText(section));
        // The action's height must hold its text layout plus top and bottom padding, so its text
        // is not clipped.
        assertTrue(action.getHeight() >= ((android.widget.TextView) action).getLayout().getHeight() + action.getPaddingTop() + action.getPaddingBottom());
    }

    /**
     * Native graphics mode gives the real text measuring that the width checks in
     * sectionShowsWhole rely on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void messagesAreReadAndDeleted() throws Exception {
        // opened on Promotions by the messageBox route, the selector lists every group, and "Mark
        // all as read" reads the Promotions messages only
        Activity from = HermesJobs.from();
        // The type=clc parameter opens the box on the Promotions group.
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://messageBox?type=clc");
        final ActivityMessageBoxNotification promotions = HermesJobs.next(from, ActivityMessageBoxNotification.class);
        await(() -> texts(promotions).contains("Book a factory audit before Dec 31 and save 20%."));
        Spinner groups = HermesJobs.spinner(promotions.getWindow().getDecorView());
        List<Object> titles = new java.util.ArrayList<>();
        // Reads the spinner's items by position so that both the titles and their order are
        // compared.
        for (int i = 0; i < groups.getCount(); i++) {
            titles.add(groups.getItemAtPosition(i));
        }
        assertEquals(java.util.Arrays.asList("Notifications", "Promotions", "Buying requests"), titles);
        // The "Mark all as read" action only shows once the page has loaded, so it is awaited
        // before it is measured and tapped.
        await(() -> HermesJobs.withText(promotions.getWindow().getDecorView(), "Mark all as read") != null);
        sectionShowsWhole(promotions, "Promotions");
        // The tap only opens a confirm dialog; the dialog's positive button is what sends the
        // request.
        HermesJobs.withText(promotions.getWindow().getDecorView(), "Mark all as read").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // pt-8102 turning read while pt-8103 stays unread shows that the action read only the
        // group being shown.
        await(() -> Boolean.TRUE.equals(stored("pt-8102").get("readStatus")));
        assertEquals(Boolean.TRUE, stored("pt-8102").get("readStatus"));
        assertEquals(Boolean.FALSE, stored("pt-8103").get("readStatus"));

        // The notification route opens the box on Notifications, and the texts checked below
        // include messages from the other groups too.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageMessageNotification(from);
        final ActivityMessageBoxNotification page = HermesJobs.next(from, ActivityMessageBoxNotification.class);
        await(() -> texts(page).contains("Your buying request for 5000 cotton gloves is approved."));
        await(() -> HermesJobs.withText(page.getWindow().getDecorView(), "Mark all as read") != null);
        sectionShowsWhole(page, "Notifications");
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Notifications",
                "Anna Berg is interested in Cotton work gloves", "Book a factory audit before Dec 31 and save 20%.")));

        // the quick quotation's message opens its knock, which reads it on the gateway
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyler_view);
        // The first row is the quick quotation's message; tapping it starts the knock detail with
        // 61001 as its "_name_knock_id" extra.
        list.getChildAt(0).performClick();
        assertEquals("61001", HermesJobs.next(page, ActivityKnockMessageDetail.class).getIntent().getStringExtra("_name_knock_id"));
        // Opening the knock is what reads pt-8103 on the gateway.
        await(() -> Boolean.TRUE.equals(stored("pt-8103").get("readStatus")));
        assertEquals(Boolean.TRUE, stored("pt-8103").get("readStatus"));

        // a long tap offers to delete the message; once confirmed it is gone from the gateway and the list
        list.getChildAt(2).performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> !texts(page).contains("Your buying request for 5000 cotton gloves is approved."));
        // stored returns null once the message is removed from the gateway's store.
        assertEquals(null, stored("pt-8101"));
        assertFalse(texts(page).contains("Your buying request for 5000 cotton gloves is approved."));

        // "Mark all as read" reads every message of the box on the gateway
        HermesJobs.withText(page.getWindow().getDecorView(), "Mark all as read").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // pt-8100 was still unread before this step, so its turning read shows that this tap
        // covered the whole box.
        await(() -> Boolean.TRUE.equals(stored("pt-8100").get("readStatus")));
        assertEquals(Boolean.TRUE, stored("pt-8100").get("readStatus"));
    }
}
