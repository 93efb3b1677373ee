package com.alibaba.intl.android.apps.onetouch.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHome;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app shell's jobs, each from the start: signed in with the gateway stand-in's account, then
 * through ActivityHome's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellJobTest {

    private ActivityHome home;

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStartTest.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        AppStartTest.stopStandIns();
    }

    @Before
    public void signIn() throws Exception {
        home = (ActivityHome) AppStartTest.signIn(StartHelper.start(1500));
    }

    @After
    public void imLogout() throws Exception {
        AppStartTest.awaitImLogin();
        AppStartTest.imLogout();
    }

    /** Shows a tab of the home screen; its fragment's view. */
    private View tab(String name) {
        home.selectTab(name);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag(name).getView();
    }

    /** The shown TextView under root whose text is the given one. */
    static TextView find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (the nearest clickable view) that shows the text. */
    static void tap(View root, String text) {
        texts(root);
        View view = find(root, text);
        assertNotNull(text + " not in " + texts(root), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of the class (others started meanwhile are skipped), within 10 s. */
    static Intent started(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    return next;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(cls.getName() + " not started");
    }

    /** Starts the screen of the intent, waiting until a text shows on it. */
    static <T extends Activity> T open(Class<T> cls, Intent intent, final String text) throws Exception {
        final T activity = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> find(activity.getWindow().getDecorView(), text) != null || texts(activity.getWindow().getDecorView()).contains(text));
        return activity;
    }

    /** Lets the main looper and background tasks run until the condition holds (up to 10 s). */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible TextViews under a view, laid out at phone size first. */
    static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void messengerTabListsTheMessageGroupsWithTheirUnreadCounts() throws Exception {
        final View tab = tab(ActivityHome.TAB_MESSENGER);
        await(() -> texts(tab).contains("Orders"));
        List<String> shown = texts(tab);
        // newest group first, with its newest message and the number of its unread ones
        assertEquals(shown.toString(), "Goods inspection", shown.get(0));
        assertEquals("2", shown.get(shown.indexOf("Task OT-2017-0003 for Example Textiles Co. is waiting for you") + 1));
        assertTrue(shown.toString(), shown.contains("Bill OT1712000901 waits for your signature"));
        assertTrue(String.valueOf(gateway().getCalls()), String.valueOf(gateway().getCalls()).contains("getOneTouchMessageGroup"));
    }

    private static standin.gateway.GatewayStandIn gateway() {
        return AppStartTest.gateway;
    }

    @Test
    public void myTabShowsTheRowsAndTheyOpenTheirScreens() throws Exception {
        final View tab = tab(ActivityHome.TAB_MY);
        await(() -> texts(tab).contains("Suggestions") && texts(tab).contains("Customs check-in"));
        List<String> shown = texts(tab);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Goods inspection", "Factory inspection",
                "My questions", "Settings", "Lei" + "Wang")));
        tap(tab, "Customs check-in");
        assertEquals("CUSTOMS_CHECKIN", started(android.alibaba.onetouch.order.list.activity.ActivityOrderList.class)
                .getStringExtra("billState"));
        tap(tab, "Suggestions");
        started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySuggestion.class);
        tap(tab, "Settings");
        started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings.class);
    }
}
