/*
 * Runs the member profile pages and the card pages end to end under Robolectric. Each test signs
 * in through AppStartTest against the gateway and IM servers that AppStartTest starts once for the
 * class. It opens pages through the route object, then builds the page that call queued from the
 * caller's next started intent. Pages are checked as substrings of the text HermesImJobTest.texts
 * gives. Those servers and the member singletons outlive a test, so every test ends with
 * awaitImLogin then imLogout, and signOut runs before and after each test.
 */
package com.alibaba.intl.android.apps.onetouch.partner;

import static com.alibaba.intl.android.apps.onetouch.partner.HermesImJobTest.idle;
import static com.alibaba.intl.android.apps.onetouch.partner.HermesImJobTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityChatting;
import android.alibaba.hermes.im.ActivityMemberProfile;
import android.alibaba.hermes.im.ActivityModifyProfile;
import android.alibaba.hermes.im.ActivityMyProfile;
import android.alibaba.hermes.im.ActivityTemplateWithIconsCard;
import android.alibaba.hermes.im.ActivityTradeAssuranceCard;
import android.alibaba.hermes.im.ActivityUserActionCard;
import android.alibaba.member.sdk.biz.BizMember;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The member profiles (another's, and one's own with my profile and its name editor) and the card pages, opened by
 * their routes after sign-in; the card pages also from a chat, which sends their card.
 */
@RunWith(RobolectricTestRunner.class)
public class HermesCardsJobTest {

    /**
     * The servers are started once and shared by every test in the class, so data one test
     * changes, such as the profile name, can be seen by the tests after it.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStartTest.startStandIns();
    }

    /**
     * Clears both system properties and stops the IM server and then the gateway, after the last
     * test of the class.
     */
    @AfterClass
    public static void stopStandIns() {
        AppStartTest.stopStandIns();
    }

    /**
     * Carrying both annotations, this runs before each test and again after it, including after a
     * test that failed.
     */
    @Before
    @After
    public void signOut() {
        new HermesImJobTest().signOut();
    }

    /**
     * Takes the next intent that from queued, so each route call must be matched by exactly one
     * open on the same activity; with nothing queued, getNextStartedActivity returns null. The
     * page is built and set up with that intent, and idle(2000) runs before it is returned.
     */
    private static <T extends Activity> T open(Activity from, Class<T> page) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        T opened = Robolectric.buildActivity(page, next).setup().get();
        idle(2000);
        return opened;
    }

    /**
     * Waits for the IM sign-in before opening the profile, since the name shown comes from the
     * contact info fetched with the IM user.
     */
    @Test
    public void theMemberProfileShowsTheMembersCard() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(AppStartTest.awaitImLogin());
        try {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile(home, "inspector2@example.com");
            ActivityMemberProfile profile = open(home, ActivityMemberProfile.class);
            String shown = texts(profile);
            // the member's name, from the contact info the IM user is fetched with
            assertTrue(shown, shown.contains("[Mei Chen][Senior Inspector]") && shown.contains("[Company][Example Inspection Partner Ltd.]")
                    && shown.contains("[Email][inspector2@example.com]") && shown.contains("[Telephone][+86-574-88880002]"));
            // another member's actions, and no Edit
            assertTrue(shown, shown.contains("[Message][More]") && !shown.contains("[Edit]")
                    && !shadowOf(profile).getOptionsMenu().findItem(R.id.menu_edit).isVisible());
        } finally {
            // awaitImLogin first lets a sign-in that is still under way finish. imLogout's loop
            // stops as soon as isLogin is false, so a session that came up after it would outlive
            // the test.
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void theOwnProfileHasOnlyItsEditWhichSavesTheNameAndPhoto() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        try {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile(home, "partner@example.com");
            ActivityMemberProfile profile = open(home, ActivityMemberProfile.class);
            String shown = texts(profile);
            // the menu's Edit only, none of another member's actions
            MenuItem edit = shadowOf(profile).getOptionsMenu().findItem(R.id.menu_edit);
            // indexOf equals lastIndexOf when "[Edit]" appears once or not at all, so together
            // with edit.isVisible() this rules out a second Edit in the page's text.
            assertTrue(shown, shown.contains("[Lei Wang]") && !shown.contains("[Message]") && !shown.contains("[More]")
                    && !shown.contains("[Remove from blacklist]") && edit.isVisible() && shown.indexOf("[Edit]") == shown.lastIndexOf("[Edit]"));
            // Selecting Edit queues ActivityMyProfile as the profile's next started activity,
            // which the next line builds and sets up with that intent.
            profile.onOptionsItemSelected(edit);
            ActivityController<ActivityMyProfile> mine = Robolectric.buildActivity(ActivityMyProfile.class,
                    shadowOf(profile).getNextStartedActivity()).setup();
            idle(1500);
            shown = texts(mine.get());
            assertTrue(shown, shown.contains("[Name][Lei Wang]") && shown.contains("[Telephone][86-57188880001]")
                    && shown.contains("[Fax][86-57188880009]") && !shown.contains("null"));

            // the name row opens the name editor, which saves through its menu only
            mine.get().findViewById(R.id.id_my_profile_name_layout).performClick();
            ActivityModifyProfile modify = open(mine.get(), ActivityModifyProfile.class);
            // The secondary right action must be hidden, which leaves the menu's Save as the only
            // way to save.
            assertFalse(modify.findViewById(R.id.id_right_action_parent_secondary).isShown());
            // an empty first name is not saved
            ((EditText) modify.findViewById(R.id.id_modify_profile_first_name)).setText("");
            // Saving with an empty first name must leave the editor open, and isFinishing staying
            // false is the check.
            modify.onOptionsItemSelected(shadowOf(modify).getOptionsMenu().findItem(R.id.menu_save));
            idle(1500);
            assertFalse(modify.isFinishing());
            ((EditText) modify.findViewById(R.id.id_modify_profile_first_name)).setText("Leo");
            ((EditText) modify.findViewById(R.id.id_modify_profile_last_name)).setText("Wong");
            modify.onOptionsItemSelected(shadowOf(modify).getOptionsMenu().findItem(R.id.menu_save));
            idle(1500);
            // A valid name finishes the editor, and after a pause and resume ActivityMyProfile
            // must show the saved name.
            assertTrue(modify.isFinishing());
            mine.pause().resume();
            assertTrue(texts(mine.get()), texts(mine.get()).contains("[Name][Leo Wong]"));

            // a cropped photo is uploaded and becomes the account's avatar
            File photo = new File(mine.get().getCacheDir(), "avatar.png");
            // A 24 by 24 green PNG written to the cache dir is used as the cropped photo, and its
            // bytes are compared after the upload.
            Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(mine.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The result, request code 2 with the file's URI, is given to every fragment of
            // ActivityMyProfile, because the test calls onActivityResult on the fragments directly
            // rather than through the activity.
            for (Fragment fragment : mine.get().getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
            idle(2000);
            String avatar = BizMember.getInstance().getLoginAccountInfo().portraitPath;
            // The bytes ImPeer.load returns for the account's new portrait path must equal the PNG
            // that was written, and the path itself is used as the failure message.
            assertArrayEquals(avatar, Files.readAllBytes(photo.toPath()), ImPeer.load(avatar));
            // and the name stays
            mine.pause().resume();
            assertTrue(texts(mine.get()), texts(mine.get()).contains("[Name][Leo Wong]"));

            // the own business card reads the new name, and the old one once the editor sets it back
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile(home, "partner@example.com");
            shown = texts(open(home, ActivityMemberProfile.class));
            assertTrue(shown, shown.contains("[Leo Wong]"));
            // The name is set back because the card tests expect the original name on the business
            // card, and the shared servers keep the change across tests.
            mine.get().findViewById(R.id.id_my_profile_name_layout).performClick();
            modify = open(mine.get(), ActivityModifyProfile.class);
            ((EditText) modify.findViewById(R.id.id_modify_profile_first_name)).setText("Lei");
            ((EditText) modify.findViewById(R.id.id_modify_profile_last_name)).setText("Wang");
            modify.onOptionsItemSelected(shadowOf(modify).getOptionsMenu().findItem(R.id.menu_save));
            idle(1500);
            assertTrue(modify.isFinishing());
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile(home, "partner@example.com");
            shown = texts(open(home, ActivityMemberProfile.class));
            assertTrue(shown, shown.contains("[Lei Wang]"));
        } finally {
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void anInspectorsMyProfileShowsHerCardsTelephoneAndJobTitleAndAFax() throws Exception {
        AppStartTest.signIn(StartHelper.start(1500), "inspector2@example.com", "second-pass");
        try {
            // ActivityMyProfile is built here with no intent, so what it shows comes from the
            // account that just signed in.
            String shown = texts(Robolectric.buildActivity(ActivityMyProfile.class).setup().get());
            assertTrue(shown, shown.contains("[Telephone][86-57488880002]") && shown.contains("[Fax][86-57488880008]")
                    && shown.contains("[Mobile][13800000002]") && shown.contains("[Job title][Senior Inspector]") && !shown.contains("null"));
        } finally {
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void eachCardPageShowsTheSendersCardAndTheChatSendsIt() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(AppStartTest.awaitImLogin());
        // This is the receiver's IM id, used as the target in the card intents and in lastSent's
        // history lookup.
        String target = "enaliintinspector2@example.com";
        try {
            ActivityChatting chat = HermesImJobTest.openChat(home, "inspector2@example.com");
            // Each route call below gets its own copy through new Intent(ids), so no two calls
            // share one Intent object.
            Intent ids = new Intent().putExtra("_self_id", ME).putExtra("_target_id", target);
            // as the chat's card tip and card panel open them
            AliSourcingHermesRouteImpl.getInstance().jumpToPageNameCard(chat, ME, target);
            String shown = send(chat, ActivityTemplateWithIconsCard.class, R.id.id_business_card_send);
            assertTrue(shown, shown.contains("[Business card][Lei Wang][Inspector, Example Inspection Partner Ltd.][CN]"));
            // The last message the IM server keeps for this pair must carry the type 1 card link
            // from sender to receiver. Types 4 and 5 follow for the other two cards.
            String card = lastSent(target);
            assertTrue(card, card.contains("?type=1&from=partner@example.com&to=inspector2@example.com&"));
            // get(0) reads the first entry of the gateway's imSentCards store, so this check holds
            // only while this is the first card sent in the class.
            assertEquals("inspector2@example.com", AppStartTest.gateway.getStore("imSentCards").get(0).get("toMemberID"));

            AliSourcingHermesRouteImpl.getInstance().jumpToPageAssuranceCardSend(chat, new Intent(ids));
            shown = send(chat, ActivityTradeAssuranceCard.class, R.id.id_hermes_card_send);
            assertTrue(shown, shown.contains("[Trade Assurance][Trade Assurance orders: 12][Covered amount: US $48,000][Send]"));
            card = lastSent(target);
            assertTrue(card, card.contains("?type=4&from=partner@example.com&to=inspector2@example.com&"));

            AliSourcingHermesRouteImpl.getInstance().jumpToUserActionHistorySend(chat, new Intent(ids));
            shown = send(chat, ActivityUserActionCard.class, R.id.id_business_card_send);
            assertTrue(shown, shown.contains("[Activity][Lei Wang: 12 Trade Assurance orders, a member for 3 years][Send]"));
            card = lastSent(target);
            assertTrue(card, card.contains("?type=5&from=partner@example.com&to=inspector2@example.com&"));

            // Reopening the chat shows the three cards from its history in the sender's view,
            // before the receiver checks its own.
            assertCards(HermesImJobTest.openChat(home, "inspector2@example.com"));
        } finally {
            // The sender's IM session ends before the receiver signs in, so the receiver only gets
            // the cards when it signs in.
            AppStartTest.imLogout();
        }
        // the receiver, offline while they were sent, gets them at its sign-in and shows them as cards too
        home = AppStartTest.signIn(StartHelper.start(1500), "inspector2@example.com", "second-pass");
        assertTrue(AppStartTest.awaitImLogin());
        try {
            assertCards(HermesImJobTest.openChat(home, "partner@example.com"));
        } finally {
            AppStartTest.imLogout();
        }
    }

    @Test
    public void aChatStillDrawsItsSentRowsOnceTheMemberHasSignedOut() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(AppStartTest.awaitImLogin());
        try {
            ActivityChatting chat = HermesImJobTest.openChat(home, "inspector2@example.com");
            ((EditText) chat.findViewById(R.id.id_edit_view_input)).setText("Arriving at nine");
            // The quick send button sends the typed text, and idle(1000) runs before the member
            // signs out.
            chat.findViewById(R.id.quick_send).performClick();
            idle(1000);
            // the member signs out while the chat stays open, and its rows are drawn again
            signOut();
            ((RecyclerView) chat.findViewById(R.id.id_list_view_fragment_hermes_chatting)).getAdapter().notifyDataSetChanged();
            // The text is read after the rows were rebound following the sign-out, and the sent
            // message must still be among them.
            String shown = texts(chat);
            assertTrue(shown, shown.contains("[Arriving at nine]"));
        } finally {
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }

    /** The content of the last message the IM stand-in keeps between the signed-in member and the target. */
    private static String lastSent(String target) {
        // Expects at least one message for the pair: with an empty history the index is -1, and
        // get throws IndexOutOfBoundsException.
        List<Map<String, Object>> sent = AppStartTest.im.getHistory(ME, target);
        return String.valueOf(sent.get(sent.size() - 1).get("content"));
    }

    /** The chat shows the three cards in their templates with the sender's data, not their links (loaded 600 ms after they are asked). */
    private static void assertCards(Activity chat) throws Exception {
        // idleFor moves the main looper's clock on by 600 ms so that the delayed card loads run,
        // before idle(1500) and the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle(1500);
        String shown = texts(chat);
        // sent within one second, they share their time: each shows, in any order
        assertTrue(shown, shown.contains("[Lei Wang][Inspector, Example Inspection Partner Ltd.][CN][Business card]")
                && shown.contains("[Trade Assurance orders: 12][Covered amount: US $48,000][Trade Assurance]")
                && shown.contains("[Lei Wang: 12 Trade Assurance orders, a member for 3 years][Activity]") && !shown.contains("/card?"));
    }

    /**
     * The signed-in member's IM id: the self id in the card intents and the first party in
     * lastSent's history lookup.
     */
    private static final String ME = "enaliintpartner@example.com";

    /** Opens the card page the chat started, taps its send and gives its answer back to the chat: the texts the page showed. */
    private static String send(Activity chat, Class<? extends Activity> page, int sendId) throws Exception {
        // The chat opens card pages for a result, so this takes that request off the chat's queue
        // and builds the page with its intent.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        Activity opened = Robolectric.buildActivity(page, started.intent).setup().get();
        idle(2000);
        String shown = texts(opened);
        // The text is captured before the send button is tapped, so the returned string is what
        // the page showed before the card went out.
        opened.findViewById(sendId).performClick();
        idle(500);
        // Robolectric does not route a result from a separately built activity back to its caller.
        // The page's result code and intent are therefore handed to the chat by hand, keyed by the
        // original request intent.
        shadowOf(chat).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle(1000);
        return shown;
    }

    @Test
    public void theBusinessCardPageShowsTheCardToSend() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        try {
            // Opened from the home page rather than from a chat, with a receiver id used by no
            // other test in this class besides the trade assurance one.
            AliSourcingHermesRouteImpl.getInstance().jumpToPageNameCard(home, "enaliintpartner@example.com", "enaliintinspector3@example.com");
            String shown = texts(open(home, ActivityTemplateWithIconsCard.class));
            // endsWith("[Send]") requires the send button's text to come last in the page's text.
            assertTrue(shown, shown.contains("[Business card][Lei Wang][Inspector, Example Inspection Partner Ltd.][CN]")
                    && shown.endsWith("[Send]"));
        } finally {
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void theTradeAssuranceCardShowsTheCardToSend() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        try {
            // The same check for the trade assurance card, whose self and target ids go in as
            // intent extras rather than as arguments.
            AliSourcingHermesRouteImpl.getInstance().jumpToPageAssuranceCardSend(home,
                    new Intent().putExtra("_self_id", "enaliintpartner@example.com").putExtra("_target_id", "enaliintinspector3@example.com"));
            String shown = texts(open(home, ActivityTradeAssuranceCard.class));
            assertTrue(shown, shown.contains("[Trade Assurance][Trade Assurance orders: 12][Covered amount: US $48,000][Send]"));
        } finally {
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }
}
