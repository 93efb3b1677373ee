package com.alibaba.intl.android.apps.onetouch.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.member.sdk.biz.BizAuth;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContext;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.mobileim.channel.service.LinkTransport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.GatewayStandIn;
import standin.im.ImStandIn;
import unnamed.ApiEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start through the manifest's application and launcher, with nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String PKG = "com.alibaba.intl.android.apps.onetouch.partner";

    @Test
    public void firstLaunchOpensSignInAndGuideThenLaterLaunchesOnlySignIn() throws Exception {
        List<Activity> firstStart = StartHelper.start(1500);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PKG + ".ApplicationOneTouchPartner", app.getClass().getName());
        List<String> first = names(firstStart);
        assertEquals(PKG + ".activity.ActivityWelcome", first.get(0));
        assertEquals(PKG + ".activity.ActivitySplash", first.get(1));
        assertTrue(first.toString(), first.contains("android.alibaba.member.activity.ActivityMemberSignIn"));
        assertTrue(first.toString(), first.contains(PKG + ".activity.ActivityUserGuider"));
        Activity signIn = firstStart.get(first.indexOf("android.alibaba.member.activity.ActivityMemberSignIn"));
        // After signing in, the sign-in page goes on to the home page.
        assertEquals(PKG + ".activity.ActivityHome",
                ((Class<?>) signIn.getIntent().getSerializableExtra("_name_sign_in_target")).getName());

        // The first-launch flag is cleared by the first start, so the guide does not come again.
        List<String> second = names(StartHelper.start(1500));
        assertTrue(second.toString(), second.contains("android.alibaba.member.activity.ActivityMemberSignIn"));
        assertFalse(second.toString(), second.contains(PKG + ".activity.ActivityUserGuider"));
    }

    static GatewayStandIn gateway;
    static ImStandIn im;

    /** The stand-ins, named before the Application starts (its IM set-up reads the IM setting). */
    @BeforeClass
    public static void startStandIns() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        im = ImStandIn.start(0, gateway.getAddress());
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        System.setProperty(LinkTransport.IM_PROPERTY, im.getAddress());
    }

    @AfterClass
    public static void stopStandIns() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        System.clearProperty(LinkTransport.IM_PROPERTY);
        im.stop();
        gateway.stop();
    }

    @Test
    public void signingInWithAGatewayAccountLandsOnHomeAndSignsInToIm() throws Exception {
        Activity activity = signIn(StartHelper.start(1500));
        assertFalse(activity.isFinishing());
        // the app then signs in to IM (ThalloContext.doLogin) with the account's token
        assertTrue(String.valueOf(im.getCalls()), awaitImLogin());
        imLogout();
    }

    /** Waits up to 10 s for the app's IM sign-in; true once signed in. */
    static boolean awaitImLogin() throws InterruptedException {
        for (int i = 0; i < 200 && !ImContext.getInstance().isLogin(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ImContext.getInstance().isLogin();
    }

    /**
     * Ends the app's IM session and signs the member out here as the settings' sign-out does: both
     * would outlive the test in this process (the member singletons keep the account and token,
     * which the next test's stand-ins do not know).
     */
    static void imLogout() throws Exception {
        ImContext.getInstance().getImService().logout(null);
        for (int i = 0; i < 200 && ImContext.getInstance().isLogin(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // requests still running carry the account: signed out under them, they would be refused
        // and force a logout into the next test
        awaitAppTasks();
        BizMember.getInstance().memberAccountLogout();
        BizAuth.getInstance().clearAccessToken();
    }

    /** Waits (up to 15 s) until the app's task pool has run the tasks it was given. */
    static void awaitAppTasks() throws Exception {
        Field field = AsyncTask.THREAD_POOL_EXECUTOR.getClass().getDeclaredField("mExecutor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 300 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
    }

    /** Signs in on the started sign-in screen with the gateway stand-in's seeded account; returns ActivityHome. */
    static Activity signIn(List<Activity> started) throws Exception {
        return signIn(started, "partner@example.com", "onetouch2017");
    }

    /** The same with another of the stand-in's accounts. */
    static Activity signIn(List<Activity> started, String account, String password) throws Exception {
        Activity signIn = started.get(names(started).indexOf("android.alibaba.member.activity.ActivityMemberSignIn"));
        ((EditText) signIn.findViewById(R.id.id_edit_account_frag_member_signin)).setText(account);
        ((EditText) signIn.findViewById(R.id.id_edit_password_frag_member_signin)).setText(password);
        signIn.findViewById(R.id.id_button_sign_frag_member_signin).performClick();
        Intent home = null;
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 400 && home == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(PKG + ".activity.ActivityHome")) {
                    home = next;
                }
            }
        }
        assertNotNull("sign-in did not open ActivityHome", home);
        Activity activity = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> names(List<Activity> activities) {
        List<String> names = new ArrayList<>();
        for (Activity a : activities) {
            names.add(a.getClass().getName());
        }
        return names;
    }
}
