/*
 * Drives the free call screens end to end under Robolectric against a gateway that HermesJobs
 * starts once for the whole class, with a fresh sign-in before each test and a sign-out after it.
 * Each test opens a screen through AliSourcingHermesRouteImpl, types and taps on it, and then
 * checks both the texts on screen and the gateway's stores "hermesVerifiedPhone" and
 * "hermesCallRecords". Taps come after idleFor, which moves the main looper's clock forward. Some
 * tests read values back from the stores instead of hardcoding them, because another test in the
 * class changes the verified phone and the order of tests is not fixed.
 */
package android.alibaba.hermes.freecall;

import static android.alibaba.hermes.HermesJobs.await;
import static android.alibaba.hermes.HermesJobs.gateway;
import static android.alibaba.hermes.HermesJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesJobs;
import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.activity.CallWaitingActivity;
import android.alibaba.hermes.freecall.activity.GetSupportedCountryListActivity;
import android.alibaba.hermes.freecall.activity.GetUserVerifiedPhoneActivity;
import android.alibaba.hermes.freecall.activity.PhoneRecordsActivity;
import android.alibaba.hermes.freecall.activity.PhoneRecordsDetailActivity;
import android.alibaba.hermes.freecall.activity.ReservationActivity;
import android.alibaba.hermes.freecall.activity.VerificationActivity;
import android.alibaba.hermes.freecall.pojo.GetSupportedCountryData;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.base.ctrl.SideBar;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Free call: the partner's phone is verified with the code the gateway's call reads out, then the
 * gateway rings both sides and keeps the call in the records.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCallJobTest {

    /**
     * One gateway serves every test in the class and is stopped only after the last test has run.
     */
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
     * Advances the main looper's clock by the given number of seconds and runs every task that
     * falls due in that time, including delayed posts, which a plain idle() would leave queued.
     */
    private static void idleFor(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /**
     * Follows a whole call: the partner's number and country come in through the route, the caller
     * types their own phone, a wrong code and then the right one are entered, and the result is
     * checked in the gateway's stores, on the waiting screen and in the records list.
     */
    @Test
    public void verifyThePhoneThenCall() throws Exception {
        Activity from = HermesJobs.from();
        // The "49" and "15112345678" given here come back below as the stored record's
        // calledCountryCode and calledNumber; "+86" shown on the next screen is the code of the
        // country passed last.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsVerification(from, "_name_free_call_from_chat", null, "49",
                null, "15112345678", "de1500000004", "1500000004", null, "Jonas", "Weber", "DE", "CN");
        final VerificationActivity verification = HermesJobs.next(from, VerificationActivity.class);
        // the country chooser row shows the partner's country code from the gateway's country list
        await(() -> texts(verification).contains("+86"));
        assertTrue(texts(verification).contains("Get verification code"));
        ((EditText) verification.findViewById(R.id.id_activity_contact_verification_phone_number)).setText("13900139000");
        idleFor(2); // the buttons take a tap a second at most: the clock moves on as the partner types
        verification.findViewById(R.id.id_verification_footer_action_bar).performClick();
        // peek leaves the started intent queued, so it can still be read once the condition holds.
        await(() -> shadowOf(verification).peekNextStartedActivity() != null);
        final ReservationActivity reservation = HermesJobs.next(verification, ReservationActivity.class);
        assertTrue(texts(reservation).toString(), texts(reservation).contains("You will receive a call with the verification code +1 650 555 0100"));

        // a wrong code gets the gateway's message under it; the right one goes on to the call
        EditText code = (EditText) reservation.findViewById(R.id.id_activity_freecall_reservation_number);
        // "1111" is a code the gateway rejects and "4821" one it accepts; the rejection message is
        // written into the code field itself, which is why the wait reads code.getText().
        code.setText("1111");
        idleFor(2);
        reservation.findViewById(R.id.id_reservation_footer_action_bar).performClick();
        await(() -> code.getText().toString().contains("not correct"));
        assertTrue(code.getText().toString(), code.getText().toString().contains("The verification code is not correct"));
        code.setText("4821");
        idleFor(2);
        reservation.findViewById(R.id.id_reservation_footer_action_bar).performClick();
        await(() -> shadowOf(reservation).peekNextStartedActivity() != null);
        // Accepting the code stores the number that was typed on the verification screen as the
        // verified phone.
        assertEquals("13900139000", gateway.getStore("hermesVerifiedPhone").get(0).get("phoneNumber"));

        Intent call = shadowOf(reservation).getNextStartedActivity();
        assertEquals(CallWaitingActivity.class.getName(), call.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the waiting screen
        // is built here from the captured intent.
        final Activity waiting = org.robolectric.Robolectric.buildActivity(CallWaitingActivity.class, call).setup().get();
        final TextView callback = (TextView) waiting.findViewById(R.id.id_activity_contact_callwaiting_callback_number);
        await(() -> callback.getText().toString().contains("+1 650 555 0101"));
        assertTrue(callback.getText().toString(), callback.getText().toString().contains("+1 650 555 0101"));
        // Entry 0 of the records store is read as this call, and its fields must match the route
        // arguments: caller from the typed phone, called number and country code from the partner.
        Map<String, Object> record = gateway.getStore("hermesCallRecords").get(0);
        assertEquals("13900139000", record.get("callerNumber"));
        assertEquals("15112345678", record.get("calledNumber"));
        assertEquals("49", record.get("calledCountryCode"));
        assertNotNull(record.get("callTime"));

        // the records list shows the call with the member's name and number
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://freecall_phonerecords?");
        final PhoneRecordsActivity records = HermesJobs.next(from, PhoneRecordsActivity.class);
        await(() -> texts(records).contains("+49 15112345678"));
        assertTrue(texts(records).toString(), texts(records).contains("+49 15112345678"));
        // A row that joined two absent name parts would print the text "null null"; the row must
        // show the number without it.
        assertFalse(texts(records).toString(), texts(records).contains("null null"));
    }

    /**
     * Building, setting up and destroying the waiting screen must leave the telephony manager's
     * event flags at LISTEN_NONE, meaning no phone state listener is still registered.
     */
    @Test
    public void aClosedWaitingScreenStopsListeningToCalls() {
        CallWaitingActivity waiting = org.robolectric.Robolectric.buildActivity(CallWaitingActivity.class).setup().destroy().get();
        TelephonyManager phone = (TelephonyManager) waiting.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    /**
     * After the screen has been paused, stopped and destroyed, two seconds of looper time must not
     * change the status text.
     */
    @Test
    public void aClosedWaitingScreenStopsUpdatingItsStatus() throws Exception {
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsFromInner(from, "_name_free_call_from_chat", "86", "49",
                "13900139000", "15112345678", "de1500000004", "1500000004", null, "Jonas", "Weber", "DE");
        org.robolectric.android.controller.ActivityController<CallWaitingActivity> waiting =
                org.robolectric.Robolectric.buildActivity(CallWaitingActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        TextView callback = (TextView) waiting.get().findViewById(R.id.id_activity_contact_callwaiting_callback_number);
        await(() -> callback.getText().toString().contains("+1 650 555 0101"));
        TextView status = (TextView) waiting.get().findViewById(R.id.id_activity_contact_callwaiting_failed);
        // The text is captured only after destroy, so any update that was posted before teardown
        // and still runs later would show up as a difference.
        waiting.pause().stop().destroy();
        String shown = status.getText().toString();
        idleFor(2);
        assertEquals(shown, status.getText().toString());
    }

    @Test
    public void aClosedWaitingScreenLeavesNoTimerRunning() {
        // Thread count before and after must match; java.util.Timer names its thread "Timer-"
        // followed by a number, so one left running would raise the count by one.
        long timers = timerThreads();
        org.robolectric.Robolectric.buildActivity(CallWaitingActivity.class).setup().destroy();
        assertEquals(timers, timerThreads());
    }

    /**
     * Takes a snapshot of every thread in the JVM and counts the live ones whose names start with
     * "Timer-".
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /**
     * Reads the signed-in account's records: names, formatted numbers and a free time balance of
     * 45, then the balance detail, then calls a record's number again.
     */
    @Test
    public void callRecordsShowTheCallsAndTimeLeftAndCallAgain() throws Exception {
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://freecall_phonerecords?");
        final PhoneRecordsActivity records = HermesJobs.next(from, PhoneRecordsActivity.class);
        await(() -> texts(records).contains("Emma Clark"));
        List<String> shown = texts(records);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Jonas Weber", "+49 151 1234 5678", "Free call time left", "45")));

        // the time left opens the balance's detail
        idleFor(2);
        records.findViewById(R.id.id_list_activity_hermes_freecall_time_detail_layout).performClick();
        final Activity detail = HermesJobs.next(records, PhoneRecordsDetailActivity.class);
        await(() -> texts(detail).contains("30 minutes left"));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("45", "15 minutes left", "gift")));
        // each balance tells when it ends: its date under the label
        String date = TimeUtil.convertDisplayFreecallTime(1514678400000L);
        // The expected date is formatted with the same TimeUtil call as the screen uses, and
        // either label is accepted because whether the balance has expired depends on the current
        // clock.
        assertTrue(texts(detail).toString(), texts(detail).contains("Valid until\n" + date) || texts(detail).contains("Expired\n" + date));

        // a record calls its number again once the gateway finds the partner's verified phone
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.id_list_activity_hermes_freecall_phonerecords)).getRefreshableView();
        // Header views come first among ListView positions, so the first record's position equals
        // the header count; with one header, the first record is at position 1 and child 1.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        await(() -> shadowOf(records).peekNextStartedActivity() != null);
        Intent call = shadowOf(records).getNextStartedActivity();
        assertEquals(CallWaitingActivity.class.getName(), call.getComponent().getClassName());
        // The caller number is read from the store rather than written out, because the
        // verified-phone test may already have changed it when this test runs.
        assertEquals(gateway.getStore("hermesVerifiedPhone").get(0).get("phoneNumber"), call.getStringExtra("_name_free_call_caller_number"));
        assertEquals("15112345678", call.getStringExtra("_name_free_call_called_number"));
    }

    /**
     * A second account sees only its own records, has no free time left, and gets a dialog instead
     * of a call.
     */
    @Test
    public void anotherAccountListsItsOwnCallsAndIsRefusedWhenItsTimeIsUsedUp() throws Exception {
        HermesJobs.signOut();
        BizMember.getInstance().memberAccountLogin("inspector3@example.com", "third-pass", true);
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://freecall_phonerecords?");
        final PhoneRecordsActivity records = HermesJobs.next(from, PhoneRecordsActivity.class);
        await(() -> texts(records).contains("Lucia Gomez"));
        assertFalse(texts(records).toString(), texts(records).contains("Jonas Weber"));
        // its own free time: none left, and no balance in its detail
        assertEquals("0", ((TextView) records.findViewById(R.id.id_list_activity_hermes_freecall_time_status)).getText().toString());
        idleFor(2);
        records.findViewById(R.id.id_list_activity_hermes_freecall_time_detail_layout).performClick();
        View line = HermesJobs.next(records, PhoneRecordsDetailActivity.class).findViewById(R.id.id_list_activity_hermes_freecall_phonerecords_detail_list_line);
        // With no balance, the detail screen hides the line under its list.
        await(() -> line.getVisibility() == View.GONE);
        assertEquals(View.GONE, line.getVisibility());

        // calling again is refused: its free time is used up
        idleFor(2);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.id_list_activity_hermes_freecall_phonerecords)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        // The refusal arrives as a dialog; getLatestDialog is null until a dialog has been shown,
        // hence the null check before reading its window.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not enough free call time"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not enough free call time"));
    }

    /**
     * The verified phone screen shows the stored number, the update screen saves a new one, and
     * opening the screen again shows the new number.
     */
    @Test
    public void verifiedPhoneIsChangedAndReadAgain() throws Exception {
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsVerifiedPhone(from);
        final GetUserVerifiedPhoneActivity phone = HermesJobs.next(from, GetUserVerifiedPhoneActivity.class);
        final TextView number = (TextView) phone.findViewById(R.id.id_activity_contact_verifiedphone_number);
        final Object stored = gateway.getStore("hermesVerifiedPhone").get(0).get("phoneNumber");
        await(() -> number.getText().toString().contains(String.valueOf(stored)));
        // The country code is wrapped in fullwidth parentheses (U+FF08, U+FF09) and directly
        // followed by the number, with no space.
        assertEquals("\uff08+86\uff09" + stored, number.getText().toString());

        idleFor(2);
        phone.findViewById(R.id.id_update_footer_action_bar).performClick();
        final VerificationActivity update = HermesJobs.next(phone, VerificationActivity.class);
        assertTrue(texts(update).toString(), texts(update).contains("+86"));
        ((EditText) update.findViewById(R.id.id_activity_contact_verification_phone_number)).setText("13700137000");
        idleFor(2);
        update.findViewById(R.id.id_verification_footer_action_bar).performClick();
        // Saving an update finishes the verification screen instead of starting another, so the
        // test waits for isFinishing.
        await(update::isFinishing);
        assertEquals("13700137000", gateway.getStore("hermesVerifiedPhone").get(0).get("phoneNumber"));
        // A new instance of the screen is opened so that the number must be read again, not reused
        // from the first instance.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsVerifiedPhone(from);
        final TextView again = (TextView) HermesJobs.next(from, GetUserVerifiedPhoneActivity.class)
                .findViewById(R.id.id_activity_contact_verifiedphone_number);
        await(() -> again.getText().toString().contains("13700137000"));
        assertEquals("\uff08+86\uff0913700137000", again.getText().toString());
    }

    /**
     * The country chooser lists the gateway's countries, its side bar jumps by letter and its
     * search box filters the list.
     */
    @Test
    public void countryChooserListsTheGatewaysCountries() throws Exception {
        Activity from = HermesJobs.from();
        // "CN" is the country the chooser starts with, which is why "+86" is shown.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsFromSetVerifiedPhone(from, "_from_free_call_setting", "CN");
        final VerificationActivity verification = HermesJobs.next(from, VerificationActivity.class);
        await(() -> texts(verification).contains("+86"));
        idleFor(2);
        verification.findViewById(R.id.id_activity_contact_verification_phone_country_choose).performClick();
        final GetSupportedCountryListActivity countries = HermesJobs.next(verification, GetSupportedCountryListActivity.class);
        await(() -> texts(countries).contains("United States"));
        List<String> shown = texts(countries);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("China", "Germany", "(+49)", "United Kingdom")));

        // on the screen's own window: the side bar's U row scrolls the list down to the U countries, the last ones
        countries.getWindow().getDecorView().requestLayout();
        // The layout requested on the window runs here, so the side bar and search box get real
        // sizes before they are measured and touched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) countries.findViewById(R.id.id_list_fragment_hermes_freecall_country);
        SideBar sideBar = (SideBar) countries.findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        assertTrue(sideBar.isShown() && sideBar.getHeight() > 0);
        assertEquals(0, list.getFirstVisiblePosition());
        // The side bar's height is split into 27 rows; e.g. a height of 540 gives rows of 20
        // pixels.
        int row = sideBar.getHeight() / 27; // A to Z, then #
        // y = row * 20 + row / 2 lands in the middle of row index 20, which is U (A being 0); with
        // 20-pixel rows that is y = 410.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row * 20 + row / 2, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Since the U countries come last, jumping to them scrolls the list until its last item is
        // visible, with the first visible position above 0.
        assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() == list.getCount() - 1);
        // the search box filters it
        EditText search = (EditText) countries.findViewById(R.id.id_search_item_hermes_contacts_header);
        assertTrue(search.isShown() && search.getHeight() > 0);
        // "ger" leaves a single match in the list: Germany.
        search.setText("ger");
        await(() -> list.getCount() == 1);
        assertEquals("Germany", ((GetSupportedCountryData) list.getItemAtPosition(0)).getCountryName());
    }

    @Test
    public void aCallLateYesterdayIsListedAsYesterday() {
        // Moving back one day and then setting 23:30 always gives a time on the previous calendar
        // date, whatever hour the test runs.
        Calendar late = Calendar.getInstance();
        late.add(Calendar.DAY_OF_MONTH, -1);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 30);
        assertEquals("Yesterday", TimeUtil.convertSystemFreecallFormat(late.getTimeInMillis(), HermesJobs.from()));
    }
}
