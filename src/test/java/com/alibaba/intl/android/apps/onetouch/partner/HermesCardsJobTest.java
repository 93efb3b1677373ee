package com.alibaba.intl.android.apps.onetouch.partner;

import static com.alibaba.intl.android.apps.onetouch.partner.HermesImJobTest.idle;
import static com.alibaba.intl.android.apps.onetouch.partner.HermesImJobTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.ActivityMemberProfile;
import android.alibaba.hermes.im.ActivityTemplateWithIconsCard;
import android.alibaba.hermes.im.ActivityTradeAssuranceCard;
import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member profile, business card and trade-assurance card pages, opened by their routes after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HermesCardsJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStartTest.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        AppStartTest.stopStandIns();
    }

    @Before
    @After
    public void signOut() {
        new HermesImJobTest().signOut();
    }

    private static <T extends Activity> T open(Activity from, Class<T> page) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        T opened = Robolectric.buildActivity(page, next).setup().get();
        idle(2000);
        return opened;
    }

    @Test
    public void theMemberProfileShowsTheMembersCard() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(AppStartTest.awaitImLogin());
        try {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile(home, "inspector2@example.com");
            String shown = texts(open(home, ActivityMemberProfile.class));
            // the member's name, from the contact info the IM user is fetched with
            assertTrue(shown, shown.contains("[Mei Chen][Senior Inspector]") && shown.contains("[Company][Example Inspection Partner Ltd.]")
                    && shown.contains("[Email][inspector2@example.com]") && shown.contains("[Telephone][+86-574-88880002]"));
        } finally {
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void theBusinessCardPageShowsTheCardToSend() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        try {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageNameCard(home, "enaliintpartner@example.com", "enaliintinspector2@example.com");
            String shown = texts(open(home, ActivityTemplateWithIconsCard.class));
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
            AliSourcingHermesRouteImpl.getInstance().jumpToPageAssuranceCardSend(home,
                    new Intent().putExtra("_self_id", "enaliintpartner@example.com").putExtra("_target_id", "enaliintinspector2@example.com"));
            String shown = texts(open(home, ActivityTradeAssuranceCard.class));
            assertTrue(shown, shown.contains("[Trade Assurance][Trade Assurance orders: 12][Covered amount: US $48,000][Send]"));
        } finally {
            AppStartTest.awaitImLogin();
            AppStartTest.imLogout();
        }
    }
}
