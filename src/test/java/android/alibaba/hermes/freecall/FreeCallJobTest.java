package android.alibaba.hermes.freecall;

import static android.alibaba.hermes.HermesJobs.await;
import static android.alibaba.hermes.HermesJobs.gateway;
import static android.alibaba.hermes.HermesJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesJobs;
import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.activity.CallWaitingActivity;
import android.alibaba.hermes.freecall.activity.ReservationActivity;
import android.alibaba.hermes.freecall.activity.VerificationActivity;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Free call: the partner's phone is verified with the code the gateway's call reads out, then the
 * gateway rings both sides and keeps the call in the records.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCallJobTest {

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

    private static void idleFor(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    @Test
    public void verifyThePhoneThenCall() throws Exception {
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsVerification(from, "_name_free_call_from_chat", null, "49",
                null, "15112345678", "de1500000004", "1500000004", null, "Jonas", "Weber", "DE", "CN");
        final VerificationActivity verification = HermesJobs.next(from, VerificationActivity.class);
        // the country chooser row shows the partner's country code from the gateway's country list
        await(() -> texts(verification).contains("+86"));
        assertTrue(texts(verification).contains("Get verification code"));
        ((EditText) verification.findViewById(R.id.id_activity_contact_verification_phone_number)).setText("13900139000");
        idleFor(2); // the buttons take a tap a second at most: the clock moves on as the partner types
        verification.findViewById(R.id.id_verification_footer_action_bar).performClick();
        await(() -> shadowOf(verification).peekNextStartedActivity() != null);
        final ReservationActivity reservation = HermesJobs.next(verification, ReservationActivity.class);
        assertTrue(texts(reservation).toString(), texts(reservation).contains("You will receive a call with the verification code +1 650 555 0100"));

        // a wrong code gets the gateway's message under it; the right one goes on to the call
        EditText code = (EditText) reservation.findViewById(R.id.id_activity_freecall_reservation_number);
        code.setText("1111");
        idleFor(2);
        reservation.findViewById(R.id.id_reservation_footer_action_bar).performClick();
        await(() -> code.getText().toString().contains("not correct"));
        assertTrue(code.getText().toString(), code.getText().toString().contains("The verification code is not correct"));
        code.setText("4821");
        idleFor(2);
        reservation.findViewById(R.id.id_reservation_footer_action_bar).performClick();
        await(() -> shadowOf(reservation).peekNextStartedActivity() != null);
        assertEquals("13900139000", gateway.getStore("hermesVerifiedPhone").get(0).get("phoneNumber"));

        Intent call = shadowOf(reservation).getNextStartedActivity();
        assertEquals(CallWaitingActivity.class.getName(), call.getComponent().getClassName());
        final Activity waiting = org.robolectric.Robolectric.buildActivity(CallWaitingActivity.class, call).setup().get();
        final TextView callback = (TextView) waiting.findViewById(R.id.id_activity_contact_callwaiting_callback_number);
        await(() -> callback.getText().toString().contains("+1 650 555 0101"));
        assertTrue(callback.getText().toString(), callback.getText().toString().contains("+1 650 555 0101"));
        Map<String, Object> record = gateway.getStore("hermesCallRecords").get(0);
        assertEquals("13900139000", record.get("callerNumber"));
        assertEquals("15112345678", record.get("calledNumber"));
        assertEquals("49", record.get("calledCountryCode"));
        assertNotNull(record.get("callTime"));
    }
}
