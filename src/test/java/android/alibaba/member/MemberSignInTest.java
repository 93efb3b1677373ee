/*
 * Robolectric tests drive the sign-in activity against the gateway started in setUp. setUp does
 * several things in order. It points the API layer at the gateway through a system property, then
 * initialises the network, context, security and class-path helpers. It then installs the member
 * API delegate, signs out any account left in the member singleton, and registers a listener that
 * records each login id in logins. Each test opens the screen with start(), fills and submits the
 * form with signIn, and then reads the activity, the dialogs, MemberInterface and the calls the
 * gateway recorded; tearDown clears the property and stops the gateway.
 */
package android.alibaba.member;

import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.ClassPathMap;
import unnamed.NetworkEnvInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in screen (ActivityMemberSignIn hosting FragmentMemberSignIn) against the gateway
 * stand-in: the form's input check, a sign-in and the account state the other modules then see
 * through MemberInterface, and a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberSignInTest {

    /**
     * A new gateway is started for every test and stopped in tearDown, so the call list a test
     * reads holds only that test's requests.
     */
    private GatewayStandIn gateway;
    /**
     * JUnit builds a new test instance per test, so this list starts empty each time and holds
     * only the login ids reported during the current test.
     */
    private final List<String> logins = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // The gateway has to be running before its address can be put into the property on the
        // next line.
        gateway = GatewayStandIn.start(0, null);
        // The address is set before the initialisers below run, so the API layer is configured
        // while the property already holds it.
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        AppApiConfig._APP_KEY_PROXY_SET = 170336; // as ApplicationOneTouchPartner sets it
        NetworkEnvInitializer.getInstance().init(app);
        AppContextHolder.getInstance().init(app);
        SecurityManager.getInstance().init(app);
        ClassPathMap.loadClassPathFromManifest(app);
        // what the member start-up modules do (MemberSupportInjection.initAppModule)
        MemberApiDelegate.init(MemberSupportInjection.sInstance.new MemberApiDelegateImpl());
        BizMember.getInstance().initContext(app);
        // Signing out makes every test start with no account, which the wrong-password test relies
        // on when it asserts that nobody is signed in.
        BizMember.getInstance().memberAccountLogout();
        // Only onAccountLogin records anything; the successful sign-in test expects exactly one
        // entry, so a second login callback would fail it.
        MemberInterface.getInstance().registerAuthLifecycleListener(new AuthLifecycleListener() {
            public void onRefreshAccessToken(String loginId, boolean succ) {
            }

            public void onAccessTokenExpired(String loginId) {
            }

            public void onAccountLogin(String loginId, boolean firstLogin) {
                logins.add(loginId);
            }

            public void onAccountLogout(String loginId) {
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order: the property is removed before the gateway it points to
        // goes away.
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs posted work, such as the fragment transaction that adds the form, so its views can be
     * found.
     */
    private ActivityMemberSignIn start() {
        ActivityController<ActivityMemberSignIn> controller = Robolectric.buildActivity(ActivityMemberSignIn.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMemberSignIn.class)).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Fills both fields and taps the button, then polls for up to 400 rounds of 50 ms (20 s). It
     * stops early when the activity is finishing (the success path) or a message dialog is up (the
     * error path). On timeout it returns silently and the caller's assertions report the failure.
     */
    private void signIn(Activity activity, String account, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.id_edit_account_frag_member_signin)).setText(account);
        ((EditText) activity.findViewById(R.id.id_edit_password_frag_member_signin)).setText(password);
        activity.findViewById(R.id.id_button_sign_frag_member_signin).performClick();
        // the login task runs on a worker thread and posts its result to the main looper
        for (int i = 0; i < 400 && !activity.isFinishing() && !messageDialogShown(); i++) {
            // Sleeping lets the worker thread progress; idling afterwards delivers whatever result
            // it posted to the main looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A dialog other than the loading one (which holds the progress view) is showing. */
    private static boolean messageDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading dialog is recognised by containing the progress view; an error dialog has no
        // such view, so findViewById returns null for it.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.id_progress_dialog_loading) == null;
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the given string;
     * it returns at the first match and yields false for a leaf that is not a matching TextView or
     * for an empty group.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The button stays disabled until both fields hold text: account alone is not enough.
     */
    @Test
    public void signInButtonWaitsForAccountAndPassword() {
        ActivityMemberSignIn activity = start();
        Button button = (Button) activity.findViewById(R.id.id_button_sign_frag_member_signin);
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.id_edit_account_frag_member_signin)).setText("partner@example.com");
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.id_edit_password_frag_member_signin)).setText("onetouch2017");
        assertTrue(button.isEnabled());
    }

    /**
     * Detaching and re-attaching the fragment destroys and recreates its view. commitNow runs each
     * step at once, so the lookups below find the new views and show whether the enabling logic is
     * bound to them.
     */
    @Test
    public void signInButtonFollowsTheFieldsWhenTheFormComesBack() {
        ActivityMemberSignIn activity = start();
        // the form's view goes and comes back, as when the form is left on the back stack and returned to
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.id_container_activity_member_sign_in);
        activity.getSupportFragmentManager().beginTransaction().detach(form).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(form).commitNow();
        // The button must be looked up after re-attaching, because the old view tree was
        // discarded.
        Button button = (Button) activity.findViewById(R.id.id_button_sign_frag_member_signin);
        ((EditText) activity.findViewById(R.id.id_edit_account_frag_member_signin)).setText("partner@example.com");
        ((EditText) activity.findViewById(R.id.id_edit_password_frag_member_signin)).setText("onetouch2017");
        assertTrue(button.isEnabled());
    }

    /**
     * A successful sign-in finishes the screen with RESULT_OK and leaves the account, company info
     * and token readable through MemberInterface.
     */
    @Test
    public void signInKeepsTheAccountForTheOtherModules() throws Exception {
        ActivityMemberSignIn activity = start();
        signIn(activity, "partner@example.com", "onetouch2017");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MemberInterface member = MemberInterface.getInstance();
        assertTrue(member.hasAccountLogin());
        assertEquals("partner@example.com", member.getCurrentAccountLoginId());
        assertEquals("Example Inspection Partner Ltd.", member.getCurrentAccountInfo().companyName);
        assertNotNull(member.getCurrentAccountAccessToken());
        assertEquals(1, logins.size());
        // The gateway records calls in order, so index 0 is the first request after it started;
        // the test expects that request to be the sign-in POST.
        assertTrue(gateway.getCalls().get(0).startsWith("POST safeAuth "));
    }

    /**
     * A rejected password leaves the screen open, shows the error text in a dialog and reports no
     * login.
     */
    @Test
    public void wrongPasswordShowsTheErrorAndSignsNobodyIn() throws Exception {
        ActivityMemberSignIn activity = start();
        signIn(activity, "partner@example.com", "wrong-password");

        // signIn stopped because messageDialogShown became true, so this is the error dialog
        // rather than the loading one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(showsText(dialog.getWindow().getDecorView(),
                activity.getString(R.string.sign_in_email_or_password_not_correct)));
        assertFalse(activity.isFinishing());
        assertFalse(MemberInterface.getInstance().hasAccountLogin());
        assertNull(MemberInterface.getInstance().getCurrentAccountInfo());
        assertTrue(logins.isEmpty());
    }

    /**
     * The member route starts the sign-in activity with the given link as the intent's data, so
     * its query parameters reach the screen unchanged.
     */
    @Test
    public void theMemberRouteOpensTheSignInScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MemberInterface.getInstance().jumpToPageMemberLogin(from, "enalibaba://signin?from=message");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityMemberSignIn.class.getName(), next.getComponent().getClassName());
        assertEquals("message", next.getData().getQueryParameter("from"));
    }
}
