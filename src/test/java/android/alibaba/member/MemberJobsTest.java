package android.alibaba.member;

import android.alibaba.member.activity.ActivityMyQRCode;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.biz.BizMember;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The member jobs past sign-in, in the app (its Application) against the gateway stand-in: the
 * contact card, registration, QR login confirm and the token refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    private static GatewayStandIn gateway;

    /** Named before the Application starts, as AppStartTest does. */
    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @After
    public void signOut() {
        BizMember.getInstance().memberAccountLogout();
    }

    /** Runs the main looper until the text view shows the text, up to 5 s. */
    private static String await(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return view.getText().toString();
    }

    @Test
    public void theQrProfileShowsTheContactCardOfTheLoginId() throws Exception {
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("enalibaba://qr_profile?loginId=partner@example.com"));
        ActivityMyQRCode card = Robolectric.buildActivity(ActivityMyQRCode.class, intent).setup().get();
        // the company name shows until the contact card's job title replaces it
        assertEquals("Inspector", await((TextView) card.findViewById(R.id.company), "Inspector"));
        assertEquals("Lei Wang", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // the facade the hermes profile and business card use
        assertEquals("VN", MemberInterface.getInstance().getAccountInfoByRelation("inspector3@example.com").countryAbbr);
    }
}
