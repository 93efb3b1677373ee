/*
 * Runs member flows past sign-in in Robolectric, with the app's API environment pointed at a
 * gateway that records every call and keeps stores the tests read. The tests cover the QR
 * profile's contact card, scanned QR sign-in codes, the token refresh on a refused access token,
 * and registration in China and abroad. Progress is tracked by counting an operation's name in the
 * gateway's call log (awaitCall) and then running the main looper so the answers' callbacks run.
 * Tests sign in or register themselves, and every test signs out after.
 */
package android.alibaba.member;

import android.alibaba.member.activity.ActivityAutoMemberSignIn;
import android.alibaba.member.activity.ActivityMemberRegister;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.activity.ActivityMyQRCode;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.alibaba.member.widgets.NoCaptchaView;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.RouteBus;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member jobs past sign-in, in the app (its Application) against the gateway stand-in: the
 * contact card, registration, QR login confirm and the token refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * Held statically so the helpers can read its call log and stores.
     */
    private static GatewayStandIn gateway;

    /** Named before the Application starts, as AppStartTest does. */
    @BeforeClass
    public static void startGateway() throws Exception {
        // The address goes into a system property before any test builds an activity, so the app's
        // API environment points at this gateway.
        gateway = GatewayStandIn.start(0, null);
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    @AfterClass
    public static void stopGateway() {
        // The property is cleared before the gateway stops, so later classes do not inherit the
        // address.
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @After
    public void signOut() {
        // Tests sign in on their own, and this sign-out keeps one test's account out of the next.
        BizMember.getInstance().memberAccountLogout();
    }

    /** Runs the main looper until the text view shows the text, up to 5 s. */
    private static String await(TextView view, String text) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep and a main looper run, about 5 s in all; it returns
        // whatever text shows last, so the caller's assertEquals reports the wrong text on a
        // timeout.
        for (int i = 0; i < 100 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return view.getText().toString();
    }

    @Test
    public void theQrProfileShowsTheContactCardOfTheLoginId() throws Exception {
        // Signs in as the account whose login id the QR profile URL below names.
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("enalibaba://qr_profile?loginId=partner@example.com"));
        ActivityMyQRCode card = Robolectric.buildActivity(ActivityMyQRCode.class, intent).setup().get();
        // the company name shows until the contact card's job title replaces it
        assertEquals("Inspector", await((TextView) card.findViewById(R.id.company), "Inspector"));
        assertEquals("Lei Wang", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // the facade the hermes profile and business card use
        assertEquals("VN", MemberInterface.getInstance().getAccountInfoByRelation("inspector3@example.com").countryAbbr);
    }

    /** The scanned sign-in code's page, as the scanner's result routes to it (FragmentAboutUs.onScanResult). */
    private static ActivityAutoMemberSignIn scanned(String codeKey) throws InterruptedException {
        // A bare activity serves only as the origin for the route, whose started intent then
        // builds the sign-in page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://autoSignIn?codeKey=" + codeKey);
        ActivityAutoMemberSignIn page = Robolectric.buildActivity(ActivityAutoMemberSignIn.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Setting up the page reports the scan to the gateway, so the helper waits for that call;
        // the count of 1 only fits the first scan of a test.
        awaitCall("scanedQrCode", 1);
        return page;
    }

    /** Waits until the stand-in has served the op n times, then runs the main looper. */
    private static void awaitCall(String op, int n) throws InterruptedException {
        // Splitting the call log's text on " op " gives one more piece than the op's occurrences,
        // so the loop runs while fewer than n calls are logged; with n = 1 it stops at 2 pieces,
        // one call. It gives up after about 5 s.
        for (int i = 0; i < 100 && gateway.getCalls().toString().split(" " + op + " ").length <= n; i++) {
            Thread.sleep(50);
        }
        // The extra sleep and looper run let the answer's callback reach the page before the
        // caller checks it.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Describes a sign-in code's state as "<state> by <account>", and returns null when the
     * gateway holds no code with the key.
     */
    private static String state(String key) {
        for (Map<String, Object> code : gateway.getStore("qrSignInCodes")) {
            if (key.equals(code.get("key"))) {
                return code.get("state") + " by " + code.get("account");
            }
        }
        return null;
    }

    @Test
    public void qrSignInIsConfirmedOrCancelledAndAnExpiredCodeSaysSo() throws Exception {
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
        ActivityAutoMemberSignIn page = scanned("6f1c2a9e-qr-0001");
        assertEquals("scanned by partner@example.com", state("6f1c2a9e-qr-0001"));
        // The page's prompt ends with the signed-in account's login id and a period.
        assertTrue(((TextView) page.findViewById(R.id.auto_sign_in_text)).getText().toString().contains(" partner@example.com."));
        page.findViewById(R.id.auto_sign_in_confirm).performClick();
        awaitCall("confirmedQrCode", 1);
        assertEquals("confirmed by partner@example.com", state("6f1c2a9e-qr-0001"));
        assertEquals(page.getString(R.string.scan_sign_in_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        // A second code checks the cancel path, and the page finishes without confirming.
        page = scanned("6f1c2a9e-qr-0002");
        page.findViewById(R.id.auto_sign_in_cancel).performClick();
        awaitCall("canceledQrCode", 1);
        assertEquals("canceled by partner@example.com", state("6f1c2a9e-qr-0002"));
        assertTrue(page.isFinishing());

        // The gateway reports this third code as expired, which the page shows as a toast.
        page = scanned("6f1c2a9e-qr-0003");
        assertEquals(page.getString(R.string.scan_qr_code_expired), ShadowToast.getTextOfLatestToast());
        // not notified: confirm asks again instead of confirming
        page.findViewById(R.id.auto_sign_in_confirm).performClick();
        // The confirm tap after the expired answer scans again, which makes four scanedQrCode
        // calls in this test, while confirmedQrCode stays at the one call from the first code.
        awaitCall("scanedQrCode", 4);
        assertEquals(1, gateway.getCalls().toString().split(" confirmedQrCode ").length - 1);
    }

    @Test
    public void aRefusedAccessTokenIsRefreshedAndTheCallRetriedEachTime() throws Exception {
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
        MemberInterface member = MemberInterface.getInstance();
        for (String loginId : new String[]{"inspector2@example.com", "inspector3@example.com"}) {
            // Each round marks the current access token expired on the gateway, and the lookup
            // must still return the right account after a refresh.
            gateway.expire(member.getCurrentAccountAccessToken());
            assertEquals(loginId, member.getAccountInfoByRelation(loginId).loginId);
        }
        assertTrue(member.hasAccountLogin());
        // The count of occurrences is the split length minus 1; two rounds must give exactly two
        // getAccessToken calls.
        assertEquals(2, gateway.getCalls().toString().split(" getAccessToken ").length - 1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the button, waits for the op's next call and says whether the page shows the op's message. */
    private static boolean clickShows(Activity page, int button, String op, String message) throws InterruptedException {
        // n is the op's occurrences plus 1, so awaitCall(op, n) waits for exactly one new call
        // from this click.
        int n = gateway.getCalls().toString().split(" " + op + " ").length;
        page.findViewById(button).performClick();
        awaitCall(op, n);
        // Uses the text search helper from MemberSignInTest on the whole window.
        return MemberSignInTest.showsText(page.getWindow().getDecorView(), message);
    }

    /** Picks the country of the abbreviation in the picker the form's country row opens. */
    private static void pickCountry(ActivityMemberRegister register, String abbr) throws InterruptedException {
        // The country row starts the picker, and the picker is built from that started intent.
        register.findViewById(R.id.id_layout_country_select).performClick();
        Intent pick = shadowOf(register).getNextStartedActivity();
        ActivityRegisterCountryList picker = Robolectric.buildActivity(ActivityRegisterCountryList.class, pick).setup().get();
        ListView countries = (ListView) picker.findViewById(R.id.id_list_fragment_hermes_freecall_country);
        // Waits for one more country search than the log already held when this line ran.
        awaitCall("getCountrysInfoByInputedPartialCountryName", gateway.getCalls().toString().split(" getCountrysInfoByInputedPartialCountryName ").length);
        for (int i = 0; i < countries.getCount(); i++) {
            Object item = countries.getItemAtPosition(i);
            if (item instanceof RegisterCountryData && abbr.equals(((RegisterCountryData) item).getCountryAbbr())) {
                // Clicks every row whose country matches the abbreviation, passing a null view.
                countries.performItemClick(null, i, i);
            }
        }
        // Hands the picker's result code and intent back to the form, as returning from the picker
        // would.
        shadowOf(register).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registrationInChinaVerifiesTheSmsCodeAndAddsAnAccountThatSignsIn() throws Exception {
        ActivityMemberRegister register = Robolectric.buildActivity(ActivityMemberRegister.class).setup().get();
        // The form starts on United States before any country is picked.
        assertEquals("United States", ((TextView) register.findViewById(R.id.id_tv_country_name)).getText().toString());
        pickCountry(register, "CN");
        assertEquals("China(Mainland)", ((TextView) register.findViewById(R.id.id_tv_country_name)).getText().toString());

        // the SMS code: a wrong one is refused with the server's message, the sent one passes
        type(register, R.id.id_et_register_phone_number, "13912345678");
        register.findViewById(R.id.id_bt_register_get_captcha).performClick();
        awaitCall("sendJoinInSMS", 1);
        String code = (String) gateway.getStore("joinInSms").get(0).get("code");
        // The wrong code is any six digits that differ from the one the gateway sent.
        type(register, R.id.id_et_register_sms_captcha, code.equals("111111") ? "222222" : "111111");
        assertTrue(clickShows(register, R.id.id_bt_register_next, "validateJoinInSMS", "The verification code is not correct or has expired"));
        type(register, R.id.id_et_register_sms_captcha, code);
        register.findViewById(R.id.id_bt_register_next).performClick();
        // The second validateJoinInSMS call is the one with the right code, and it lets the form
        // continue.
        awaitCall("validateJoinInSMS", 2);

        // the form: a used email gets the server's message, a new one registers
        type(register, R.id.id_et_register_first_name, "Anna");
        type(register, R.id.id_et_register_last_name, "Smith");
        type(register, R.id.id_et_register_company_name, "Example Buyer Co.");
        type(register, R.id.id_et_register_email, "partner@example.com");
        type(register, R.id.id_et_register_password, "secret123");
        // The email belongs to an existing account, so the gateway refuses the form with its
        // message.
        assertTrue(clickShows(register, R.id.id_bt_register_submit, "submitJoinInForm",
                "This email address is already registered. Please sign in or use another email address"));
        type(register, R.id.id_et_register_email, "anna.smith@example.com");
        register.findViewById(R.id.id_bt_register_submit).performClick();
        awaitCall("submitJoinInForm", 2);
        assertTrue(register.isFinishing());
        // The finished form's result carries the new account's user name and password, which are
        // used to sign in.
        RegisterUserInfo joined = (RegisterUserInfo) shadowOf(register).getResultIntent().getSerializableExtra("_name_register_account_result");

        // the new account signs in
        assertNotNull(BizMember.getInstance().memberAccountLogin(joined.userName, joined.password, true));
        assertEquals("Example Buyer Co.", MemberInterface.getInstance().getCurrentAccountInfo().companyName);
    }

    /** Drags the slider's thumb to the end, as a finger would, and lets the check and the form answer. */
    private static void slide(Activity register) throws InterruptedException {
        NoCaptchaView slider = (NoCaptchaView) register.findViewById(R.id.id_no_captcha_view);
        // Runs the looper so the slider is ready before it is dragged.
        ShadowLooper.idleMainLooper();
        assertTrue("the slider is ready", slider.isEnabled());
        android.graphics.Rect thumb = slider.getThumb().getBounds();
        // All events share one timestamp, and only the coordinates change.
        long t = android.os.SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumb.centerX(), thumb.centerY(), 0));
        // Moves in tenths of the slider's width from the thumb's centre to its right edge; a width
        // of 300, for example, gives steps of 30.
        for (int x = thumb.centerX(); x <= slider.getWidth(); x += slider.getWidth() / 10) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, thumb.centerY(), 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), thumb.centerY(), 0));
        // Lets the check and the form's answer run for 200 ms of looper time.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void registrationAbroadPassesTheSliderAndAddsAnAccountThatSignsIn() throws Exception {
        for (String country : new String[]{"US", "DE"}) {
            ActivityMemberRegister register = Robolectric.buildActivity(ActivityMemberRegister.class).setup().get();
            // US is the form's default country, so only the other country is picked.
            if (!"US".equals(country)) {
                pickCountry(register, country);
            }
            type(register, R.id.id_et_register_first_name, "John");
            type(register, R.id.id_et_register_last_name, "Doe");
            type(register, R.id.id_et_register_company_name, "Example Buyer " + country);
            type(register, R.id.id_et_register_password, "secret123");
            // a wrong email is refused by the form, and the slider is ready again
            int sent = gateway.getCalls().toString().split(" submitIFMJoinInForm ").length;
            type(register, R.id.id_et_register_email, "john.doe@");
            slide(register);
            assertEquals(register.getString(R.string.signup_error_email_invalidate),
                    String.valueOf(((TextInputLayout) register.findViewById(R.id.id_til_register_email)).getError()));
            // An unchanged count means the form refused the email before calling the gateway.
            assertEquals(sent, gateway.getCalls().toString().split(" submitIFMJoinInForm ").length);
            type(register, R.id.id_et_register_email, "john.doe." + country + "@example.com");
            slide(register);
            // sent is the occurrences plus 1 from before the bad email, so this waits for the one
            // submit made with the good email.
            awaitCall("submitIFMJoinInForm", sent);
            assertTrue(register.isFinishing());
            RegisterUserInfo joined = (RegisterUserInfo) shadowOf(register).getResultIntent().getSerializableExtra("_name_register_account_result");
            assertNotNull(BizMember.getInstance().memberAccountLogin(joined.userName, joined.password, true));
            assertEquals(country, MemberInterface.getInstance().getCurrentAccountInfo().country);
            // Signs out inside the loop so the next country's form starts signed out.
            BizMember.getInstance().memberAccountLogout();
        }
    }
}
