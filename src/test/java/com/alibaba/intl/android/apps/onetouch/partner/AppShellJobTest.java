/*
 * Drives the app end to end under Robolectric. AppStartTest.startStandIns runs once for the class,
 * each test signs in on a fresh start that lands on ActivityHome, and afterwards the IM login is
 * awaited and logged out. Tests switch tabs, find views by their shown text, tap them, catch the
 * next started activity with started, build it with open, and check what it shows against the
 * stores and call log of the gateway held by AppStartTest. await and started poll in 50 ms steps,
 * idling the main looper, for up to 200 rounds. Other helpers lay views out at phone or screen
 * size before reading their texts and compute contrast ratios for readability checks.
 */
package com.alibaba.intl.android.apps.onetouch.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskDetailOld;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskFactoryDetail;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHome;
import com.github.mikephil.charting.charts.LineChart;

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

    /**
     * The home screen of the current sign-in. Each test gets a new one from signIn.
     */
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
        // The cast holds because the signed-in start lands on ActivityHome.
        home = (ActivityHome) AppStartTest.signIn(StartHelper.start(1500));
    }

    @After
    public void imLogout() throws Exception {
        // Waits for the IM login to finish before logging out, so the logout follows a completed
        // login.
        AppStartTest.awaitImLogin();
        AppStartTest.imLogout();
    }

    /** Shows a tab of the home screen; its fragment's view. */
    private View tab(String name) {
        home.selectTab(name);
        // Idling the main looper runs the work the tab selection posted, so the fragment can be
        // found by its tag afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag(name).getView();
    }

    /** The shown TextView under root whose text is the given one. */
    static TextView find(View root, String text) {
        // The match is on the exact full text. The search is depth first, returns the first hit in
        // child order, and never looks inside a hidden group.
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
        // The tree is laid out at phone size first, so views have sizes before the click, and the
        // failure message lists what was shown.
        texts(root);
        View view = find(root, text);
        assertNotNull(text + " not in " + texts(root), view);
        // A label is often not clickable itself, so the click goes to its nearest clickable
        // ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of the class (others started meanwhile are skipped), within 10 s. */
    static Intent started(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 200 rounds of 50 ms bound the wait to about 10 s.
        for (int i = 0; i < 200; i++) {
            Intent next;
            // Drains the queue of started activities. Those of other classes are dropped here, so
            // a later call asking for them will not find them.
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
        // setup takes the activity through create, start and resume. The wait then lets its loads
        // run until the text shows.
        final T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // If the text never shows, await still returns after about 10 s, and the activity is
        // returned without a failure.
        await(() -> texts(activity.getWindow().getDecorView()).contains(text));
        return activity;
    }

    /** The first shown view of the type under root. */
    static <T extends View> T viewOf(View root, Class<T> cls) {
        // Unlike find, the root itself matches even when hidden. Only the children of a hidden
        // group are skipped.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper and background tasks run until the condition holds (up to 10 s). */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, so a condition that is already true costs no
        // wait. A timeout simply ends the loop without failing.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible TextViews under a view, laid out at phone size first. */
    static List<String> texts(View root) {
        // The width is exactly 1080 px and the height at most 4000 px, so long content is laid out
        // in full rather than cut to a window's height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view and everything under it is left out. Empty texts are skipped too.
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
        // Waits until the group list shows the Orders card.
        await(() -> texts(tab).contains("Orders"));
        List<String> shown = texts(tab);
        // newest group first, with its newest message and the number of its unread ones
        assertEquals(shown.toString(), "Goods inspection", shown.get(0));
        // The expected unread count of the goods group, counted in the gateway's messages store:
        // messages of group goods_task whose readStatus is FALSE.
        int unread = 0;
        for (java.util.Map<String, Object> m : gateway().getStore("messages")) {
            unread += "goods_task".equals(m.get("messageGroup")) && Boolean.FALSE.equals(m.get("readStatus")) ? 1 : 0;
        }
        // In the collected order the unread count follows the group's newest message, so it is
        // read at that text's index plus one.
        assertEquals(String.valueOf(unread), shown.get(shown.indexOf("Task OT-2017-0003 for Example Textiles Co. is waiting for you") + 1));
        assertTrue(shown.toString(), shown.contains("Bill OT1712000901 waits for your signature"));
        // The gateway's call log shows that the group list came from a getOneTouchMessageGroup
        // call.
        assertTrue(String.valueOf(gateway().getCalls()), String.valueOf(gateway().getCalls()).contains("getOneTouchMessageGroup"));
        // "Read all" of a group, confirmed, marks its unread messages read
        tap(tab, "Goods inspection");
        Activity page = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList.class), "Goods inspection due soon");
        shadowOf(page).clickMenuItem(R.id.menu_read);
        // Uncaught exceptions are recorded from here on, so a crash in the background work started
        // by the confirm fails the test at its end.
        List<Throwable> uncaught = uncaught();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_ok));
        // Waits for both messages to be stored read and for the AsyncTask threads to stop running,
        // so late exceptions are recorded before the check.
        await(() -> read("m-1001") && read("m-1002") && tasksDone());
        assertTrue(read("m-1001") && read("m-1002"));
        assertEquals("[]", uncaught.toString());
    }

    /** The exceptions that end a thread from now on (handed on to the app's handler too). */
    private static List<Throwable> uncaught() {
        // A CopyOnWriteArrayList, because exceptions can be added from any thread while the test
        // reads the list.
        List<Throwable> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The current default handler is kept and still called, so the app's own crash handling
        // runs as before.
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            seen.add(e);
            if (app != null) {
                app.uncaughtException(thread, e);
            }
        });
        return seen;
    }

    /** No thread of the app's AsyncTask pool is at work. */
    private static boolean tasksDone() {
        // An AsyncTask thread counts as busy only while RUNNABLE. A pool thread that is waiting
        // counts as idle.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("AsyncTask #") && t.getState() == Thread.State.RUNNABLE);
    }

    private static standin.gateway.GatewayStandIn gateway() {
        return AppStartTest.gateway;
    }

    @Test
    public void myTabShowsTheRowsAndTheyOpenTheirScreens() throws Exception {
        final View tab = tab(ActivityHome.TAB_MY);
        // Waits until both the Suggestions row and the Customs check-in row are shown.
        await(() -> texts(tab).contains("Suggestions") && texts(tab).contains("Customs check-in"));
        List<String> shown = texts(tab);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Goods inspection", "Factory inspection",
                "My questions", "Settings", "Lei" + "Wang")));
        // its counts are those of the lists they open: open tasks, bills of each state
        assertTrue(shown.toString(), shown.contains(stored("factoryTasks", "status", "todo") + " to do"));
        // beside reads the badge in the row titled Awaiting clearance. It must equal the number of
        // bills whose stateCode is WAIT_CLEARED.
        assertEquals(String.valueOf(stored("bills", "stateCode", "WAIT_CLEARED")), beside(tab, R.id.id_order_type_text, "Awaiting clearance", R.id.id_unread_number));
        tap(tab, "Awaiting clearance");
        Activity bills = open(android.alibaba.onetouch.order.list.activity.ActivityOrderList.class,
                started(android.alibaba.onetouch.order.list.activity.ActivityOrderList.class), "OT1711000790");
        // the list's state filter: that state, with the count of its bills
        List<String> count = java.util.Arrays.asList("Awaiting clearance", String.valueOf(stored("bills", "stateCode", "WAIT_CLEARED")));
        // The first two texts on the list screen are the state filter's label and its count.
        await(() -> texts(bills.getWindow().getDecorView()).subList(0, 2).equals(count));
        assertEquals(count, texts(bills.getWindow().getDecorView()).subList(0, 2));
        // The list holds as many rows as the gateway has bills in that state.
        assertEquals(stored("bills", "stateCode", "WAIT_CLEARED"), ((android.support.v7.widget.RecyclerView) bills.findViewById(
                android.alibaba.onetouch.order.R.id.id_recycler_view_order_list)).getAdapter().getItemCount());
        tap(tab, "Customs check-in");
        // Customs check-in opens the same list screen, told which state to show by the billState
        // extra.
        assertEquals("CUSTOMS_CHECKIN", started(android.alibaba.onetouch.order.list.activity.ActivityOrderList.class)
                .getStringExtra("billState"));
        tap(tab, "Suggestions");
        Activity suggestion = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySuggestion.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySuggestion.class), "Send");
        // as long as the Settings entry allows
        android.widget.EditText text = viewOf(suggestion.getWindow().getDecorView(), android.widget.EditText.class);
        // Builds 200 NUL characters and turns them into 200 letters a. The field keeps 140, which
        // is its length cap.
        text.setText(new String(new char[200]).replace('\0', 'a'));
        assertEquals(140, text.getText().length());
        tap(tab, "Settings");
        started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings.class);
        // the header's settings icon here and on the Dashboard (its only way into Settings) shows on the blue header, 3:1 at least, and opens Settings
        for (String name : new String[]{ActivityHome.TAB_MY, ActivityHome.TAB_DASHBOARD}) {
            android.widget.ImageView icon = (android.widget.ImageView) tab(name).findViewById(R.id.iv_setting);
            // The icon's tint must reach 3:1 against its parent's solid background. The cast
            // expects that background to be a ColorDrawable.
            assertTrue(name, contrast(icon.getImageTintList().getDefaultColor(), ((android.graphics.drawable.ColorDrawable) ((View) icon.getParent()).getBackground()).getColor()) >= 3);
            icon.performClick();
            started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings.class);
        }
    }

    @Test
    public void homeTabShowsMenusBannerAndFeed() throws Exception {
        final View tab = tab(ActivityHome.TAB_HOME);
        await(() -> texts(tab).contains("How to book a factory visit in two taps"));
        List<String> shown = texts(tab);
        // the menu's badges count the open tasks of their lists (read as texts laid the list out: a later
        // answer or picture lays it out at the window's size, and the menu row below the fold leaves the tree)
        assertEquals(String.valueOf(stored("factoryTasks", "status", "todo")), beside(tab, R.id.tv_feature, "Factory inspection", R.id.tv_task_number));
        assertTrue(shown.toString(), shown.contains("Five photos every goods check needs"));
        // A width above 0 shows that the entry was laid out, not just present in the tree.
        assertTrue(find(tab, "Help center").getWidth() > 0);
        // The ViewPager's adapter holds two pages.
        assertEquals(2, viewOf(tab, android.support.v4.view.ViewPager.class).getAdapter().getCount());
        // its pictures, 750 by 300, come from the stand-in
        final android.widget.ImageView banner = (android.widget.ImageView) tab.findViewById(R.id.iv_banner);
        // Waits until the banner holds a loaded bitmap whose width over height is 2.5, as 750 by
        // 300 gives.
        await(() -> banner.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && bannerRatio(banner) == 2.5);
        assertEquals(2.5, bannerRatio(banner), 0);
        // started also takes this activity off the queue, so later calls look past it.
        tap(tab, "Notifications");
        started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList.class);
        // a card shows each message group
        assertTrue(shown.toString(), shown.contains("Orders"));
        // the goods messages read in their list: the next refresh shows their card without a count
        tap(tab, "Goods inspection");
        Activity messages = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList.class), "Goods inspection due soon");
        // Opening each of the two goods messages should get it stored as read in the gateway.
        tap(messages.getWindow().getDecorView(), "New goods inspection task");
        tap(messages.getWindow().getDecorView(), "Goods inspection due soon");
        await(() -> read("m-1001") && read("m-1002"));
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_HOME)).onRefresh();
        // An empty string from beside means the unread badge is hidden or blank. null would mean
        // no Goods inspection row was found.
        await(() -> "".equals(beside(tab, R.id.tv_notification_title, "Goods inspection", R.id.tv_unread_number)));
        assertEquals("", beside(tab, R.id.tv_notification_title, "Goods inspection", R.id.tv_unread_number));
    }

    /** The number of items of a gateway store whose field holds the value. */
    private static int stored(String store, String field, Object value) {
        // Compares with value.equals, so an item that lacks the field never matches.
        int n = 0;
        for (java.util.Map<String, Object> item : gateway().getStore(store)) {
            n += value.equals(item.get(field)) ? 1 : 0;
        }
        return n;
    }

    /** The text of the view valueId ("" when hidden) in the row of the view titleId that shows the title. */
    private static String beside(View root, int titleId, String title, int valueId) {
        // A match needs both the id and the exact title. The cast expects the view with titleId to
        // be a TextView.
        if (root.getId() == titleId && title.equals(((TextView) root).getText().toString())) {
            View row = root;
            // Climbs from the title to the nearest ancestor that contains valueId, and takes that
            // ancestor as the row.
            while (row.findViewById(valueId) == null) {
                row = (View) row.getParent();
            }
            TextView value = (TextView) row.findViewById(valueId);
            return value.getVisibility() == View.VISIBLE ? value.getText().toString() : "";
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String found = beside(((ViewGroup) root).getChildAt(i), titleId, title, valueId);
            if (found != null) {
                return found;
            }
        }
        // null rather than "" means no row with that title was found, so callers can tell a
        // missing row from a hidden badge.
        return null;
    }

    /**
     * Width over height of the loaded bitmap, for example 750 / 300 = 2.5.
     */
    private static double bannerRatio(android.widget.ImageView banner) {
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) banner.getDrawable()).getBitmap();
        return (double) picture.getWidth() / picture.getHeight();
    }

    @Test
    public void notificationsOpenTheirTaskBillOrFlowAndAreMarkedRead() throws Exception {
        final View tab = tab(ActivityHome.TAB_MESSENGER);
        await(() -> texts(tab).contains("Orders"));
        // Each case holds: the group card, the message text, the screen it should open, the extra
        // key, the expected value of that extra, and the message id that must end up read (null
        // when there is none to check).
        Object[][] cases = {
                {"Goods inspection", "New goods inspection task", ActivityShipmentMonitoringTaskDetailOld.class, "task_id", "1003", "m-1001"},
                {"Factory inspection", "Factory check forwarded", ActivityShipmentMonitoringTaskFactoryDetail.class, "task_id", "f-0001", null},
                {"Orders", "Entrust letter to sign", ActivityOrderStatus.class, "_bill_id", "9001", "m-4001"},
                {"Forex", "Payment received", android.alibaba.onetouch.biz.flow.activity.ActivityFlowStatus.class, "bizId", "fx-7001", null}};
        List<Throwable> uncaught = uncaught();
        for (Object[] c : cases) {
            tap(tab, (String) c[0]);
            Intent list = started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList.class);
            Activity page = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityNotificationList.class, list, (String) c[1]);
            // Tapping the message should start the screen of the case, which started then catches.
            tap(page.getWindow().getDecorView(), (String) c[1]);
            Intent opened = started((Class<?>) c[2]);
            // The opened screen receives the task, bill or flow id under the extra key named by
            // the case.
            assertEquals(c[4], opened.getStringExtra((String) c[3]));
            if (c[2] == ActivityOrderStatus.class) { // the bill message opens its bill
                assertTrue(texts(open(ActivityOrderStatus.class, opened, "Waiting for signature").getWindow().getDecorView())
                        .contains("Waiting for signature"));
            }
            // an unread one is marked read
            await(() -> (c[5] == null || read((String) c[5])) && tasksDone());
            assertTrue(c[5] == null || read((String) c[5]));
        }
        assertEquals("[]", uncaught.toString());
    }

    private static boolean read(String messageId) {
        for (java.util.Map<String, Object> m : gateway().getStore("messages")) {
            if (messageId.equals(m.get("messageId"))) {
                // The first message with the id decides. An id found in no message counts as
                // unread.
                return Boolean.TRUE.equals(m.get("readStatus"));
            }
        }
        return false;
    }

    @Test
    public void dashboardShowsEachPeriodAndOpensEmployeesClientsAndTheirOrders() throws Exception {
        final View tab = tab(ActivityHome.TAB_DASHBOARD);
        // Waits for the first period's total before the chart is read.
        await(() -> texts(tab).contains("USD 25,700"));
        LineChart chart = viewOf(tab, LineChart.class);
        // The first period's line chart draws 7 points. After the second period is picked it draws
        // 17.
        assertEquals(7, chart.getData().getDataSetByIndex(0).getEntryCountToDraw());
        Spinner period = viewOf(tab, Spinner.class);
        // Selecting position 1 switches the period and loads it again, which the wait for the new
        // total covers.
        period.setSelection(1);
        await(() -> texts(tab).contains("USD 96,400"));
        assertEquals(17, viewOf(tab, LineChart.class).getData().getDataSetByIndex(0).getEntryCountToDraw());
        // each employee with the month's figures
        assertEquals("11", beside(tab, R.id.tv_name, "inspector2@example.com", R.id.tv_order_count));
        assertEquals("4", beside(tab, R.id.tv_name, "inspector3@example.com", R.id.tv_order_count));
        // an employee opens the child dashboard with their own figures
        tap(tab, "inspector2@example.com");
        // Tapping an employee's row opens the child dashboard, whose first total is that
        // employee's own.
        Activity child = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityChildDashBoard.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityChildDashBoard.class), "USD 9,800");
        assertTrue(texts(child.getWindow().getDecorView()).contains("USD 9,800"));
        // its "This month" shows the month's figures and its list
        viewOf(child.getWindow().getDecorView(), Spinner.class).setSelection(1);
        await(() -> texts(child.getWindow().getDecorView()).contains("USD 32,600"));
        assertEquals(17, viewOf(child.getWindow().getDecorView(), LineChart.class).getData().getDataSetByIndex(0).getEntryCountToDraw());
        // the headings on the page can be read (a contrast of 4.5:1 at least)
        for (String heading : new String[]{"Data analysis", "Employees"}) {
            // Each heading's text colour must reach 4.5:1 against the tab's solid background.
            assertTrue(heading, contrast(find(tab, heading).getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) tab.getBackground()).getColor()) >= 4.5);
        }
        // the serving clients' "more" opens the client list, a client its orders, an order its status
        tap(tab, "Serving clients");
        // Serving clients is tapped before its More entry is looked for.
        tap(tab, "More");
        Activity clients = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityClientList.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityClientList.class), "Old Mill Textiles Co.");
        tap(clients.getWindow().getDecorView(), "Bright Tools Co.");
        Activity orders = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityCustomerList.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityCustomerList.class), "OT1711000790");
        assertTrue(texts(orders.getWindow().getDecorView()).contains("OT1712000901"));
        tap(orders.getWindow().getDecorView(), "OT1711000790");
        Intent status = started(ActivityOrderStatus.class);
        // The order opens its status screen with the bill id in _bill_id.
        assertEquals("9003", status.getStringExtra("_bill_id"));
        assertTrue(texts(open(ActivityOrderStatus.class, status, "Declared").getWindow().getDecorView()).contains("Declared"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPickAfterAPeriodAnsweredWithoutPeriodsDoesNotCrashTheDashboard() throws Exception {
        final View tab = tab(ActivityHome.TAB_DASHBOARD);
        await(() -> texts(tab).contains("USD 25,700"));
        // the month's answer comes without its period list
        List<Object> periods = null;
        for (java.util.Map<String, Object> d : gateway().getStore("dashboards")) {
            if ("m1".equals(d.get("periodCode")) && "2000001001".equals(d.get("aliId"))) {
                periods = (List<Object>) d.get("timePeriodList");
            }
        }
        // A copy is kept so that finally can refill the shared store list for the tests that
        // follow, even when an assert fails.
        List<Object> kept = new ArrayList<>(periods);
        periods.clear();
        try {
            Spinner period = viewOf(tab, Spinner.class);
            period.setSelection(1);
            await(() -> texts(tab).contains("USD 96,400"));
            // picking the week again keeps the page up
            period.setSelection(0);
            texts(tab);
            // Lays out and runs the posted work, so a crash from the pick would surface here.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(tab).contains("USD 96,400"));
        } finally {
            periods.addAll(kept);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h470dp")
    public void onAPhoneScreenScrollingReachesTheDashboardEmployeesAndTheLowerMyRows() throws Exception {
        final View tab = tab(ActivityHome.TAB_DASHBOARD);
        await(() -> texts(tab).contains("USD 25,700"));
        assertTrue(texts(tab).contains("USD 25,700"));
        viewOf(tab, Spinner.class).setSelection(1);
        await(() -> texts(tab).contains("USD 96,400"));
        // atScreenSize lays the tab out at the window's size, so only what its scroll views hold,
        // and can scroll to, is collected.
        List<String> reached = atScreenSize(tab);
        assertTrue(reached.toString(), reached.containsAll(java.util.Arrays.asList("USD 96,400", "Employees", "inspector2@example.com", "inspector3@example.com")));
        // in each employee row the badge, its face name or (for an http faceName) its image, is clear of both texts
        for (String login : java.util.Arrays.asList("inspector2@example.com", "inspector3@example.com")) {
            View row = (View) find(tab, login).getParent();
            // The face name badge is shown by default in each employee row.
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_face_name).getVisibility());
            // Each kind of badge is shown alone in turn and the tab is laid out again. The badge's
            // on-screen rect must then not overlap the name or the server count.
            for (int badge : new int[] {R.id.tv_face_name, R.id.iv_face_image}) {
                row.findViewById(R.id.tv_face_name).setVisibility(badge == R.id.tv_face_name ? View.VISIBLE : View.GONE);
                row.findViewById(R.id.iv_face_image).setVisibility(badge == R.id.iv_face_image ? View.VISIBLE : View.GONE);
                atScreenSize(tab);
                for (int text : new int[] {R.id.tv_name, R.id.tv_server_count}) {
                    assertTrue(login, !android.graphics.Rect.intersects(onScreen(row.findViewById(badge)), onScreen(row.findViewById(text))));
                }
            }
        }
        tap(tab, "inspector2@example.com");
        Activity child = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityChildDashBoard.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityChildDashBoard.class), "USD 9,800");
        // her figures, and every row of her list laid out in its scroll view
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) child.findViewById(R.id.id_dashboard_overview);
        assertTrue(atScreenSize(child.getWindow().getDecorView()).contains("USD 9,800"));
        // A child view for every item shows that the list laid out all its rows, not only those in
        // view.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        final View my = tab(ActivityHome.TAB_MY);
        await(() -> texts(my).contains("Suggestions"));
        // The My tab at the small screen size must still reach the lower rows, Suggestions and
        // Settings.
        reached = atScreenSize(my);
        assertTrue(reached.toString(), reached.containsAll(java.util.Arrays.asList("Suggestions", "Settings")));
        tap(my, "Suggestions");
        started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySuggestion.class);
        tap(my, "Settings");
        started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings.class);
    }

    /** The texts under a view laid out at the screen's own size: all its scroll view holds, and so scrolls to. */
    private static List<String> atScreenSize(View root) {
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        // Uses the display's exact width and height, unlike texts, which lets the height grow up
        // to 4000 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The view's rect on screen. */
    private static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        // getLocationOnScreen gives the top-left corner. Width and height give the rest of the
        // rect.
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The contrast ratio of two colours (WCAG). */
    private static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        // The lighter luminance goes on top. White on black gives (1 + 0.05) / (0 + 0.05) = 21,
        // and two equal colours give 1.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // Takes red, green and blue in turn by shifting 16, 8 and 0 bits. Alpha is ignored.
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            // Linearises the channel: small values by a straight division, the rest by the power
            // curve. A channel of 255 gives 1.0 and so adds its full weight.
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Settings, from the My tab. */
    private Activity settings() throws Exception {
        // Waits for the Settings row before tapping it, then opens Settings once Check for updates
        // shows.
        final View tab = tab(ActivityHome.TAB_MY);
        await(() -> texts(tab).contains("Settings"));
        tap(tab, "Settings");
        return open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings.class,
                started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings.class), "Check for updates");
    }

    @Test
    public void suggestionIsSentAndStoredButAnEmptyOneIsNot() throws Exception {
        tap(settings().getWindow().getDecorView(), "Suggestions");
        Intent intent = started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySuggestion.class);
        Activity page = open(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySuggestion.class, intent, "Send");
        // the bar's title and its only send control can be read on the blue bar
        View bar = page.findViewById(R.id.toolbar);
        for (String label : new String[]{"Suggestions", "Send"}) {
            // The title and Send must each reach 4.5:1 against the toolbar's solid colour.
            assertTrue(label, contrast(find(bar, label).getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor()) >= 4.5);
        }
        android.widget.EditText text = viewOf(page.getWindow().getDecorView(), android.widget.EditText.class);
        tap(page.getWindow().getDecorView(), "Send");
        // Sending with nothing typed only shows a toast. Nothing is stored and the page stays
        // open.
        assertEquals("Please write your suggestion first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        text.setText(new String(new char[200]).replace('\0', 'a'));
        // 200 characters typed, 140 kept: the same cap as on the My tab.
        assertEquals(140, text.getText().length());
        text.setText("Let me book two factory visits at once");
        tap(page.getWindow().getDecorView(), "Send");
        // A successful send finishes the page. The gateway should then hold exactly one
        // suggestion, with the typed text and the signed-in login.
        await(() -> page.isFinishing());
        List<java.util.Map<String, Object>> stored = gateway().getStore("suggestions");
        assertEquals(1, stored.size());
        assertEquals("Let me book two factory visits at once", stored.get(0).get("description"));
        assertEquals("partner@example.com", stored.get(0).get("loginId"));
    }

    private static android.app.Dialog updateDialog() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only a dialog that is showing and offers the new version counts. Dismissed dialogs
            // left in the shown list are skipped.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), "New version 0.2.0") != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void updateCheckOffersTheNewerVersionOrSaysItIsTheLatest() throws Exception {
        Activity settings = settings();
        // the entry reads dark on its white row
        assertTrue(android.graphics.Color.luminance(find(settings.getWindow().getDecorView(), "Check for updates").getCurrentTextColor()) < 0.1f);
        tap(settings.getWindow().getDecorView(), "Check for updates");
        await(() -> updateDialog() != null);
        assertNotNull(updateDialog());
        updateDialog().dismiss();
        // installed at the stand-in's version: nothing newer
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 3;
        tap(settings.getWindow().getDecorView(), "Check for updates");
        await(() -> "You are using the latest version".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("You are using the latest version", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webSignOnOpensThePassportPageThatGoesOnToTheReturnUrl() throws Exception {
        final View tab = tab(ActivityHome.TAB_HOME);
        await(() -> find(tab, "Help center") != null);
        tap(tab, "Help center");
        // the help menu signs the web in first: its page opens on the passport URL, which goes on to it
        Intent hybrid = started(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHybrid.class);
        // The expected URL is the gateway's address plus the passport path, with the help page's
        // URL percent-encoded as return_url.
        String passport = gateway().getAddress() + "/mini_app2web.htm?return_url=https%3A%2F%2Fm.alibaba.com%2Fonetouch%2Fhelp";
        assertEquals(passport, hybrid.getStringExtra("_extra_url"));
        Activity page = Robolectric.buildActivity(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHybrid.class, hybrid).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView web = viewOf(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // startsWith, because the loaded URL may carry more after the passport URL.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(passport));
        // the page, as the web view fetches it, goes on to the return URL
        java.net.HttpURLConnection fetched = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        fetched.setInstanceFollowRedirects(false);
        assertEquals(302, fetched.getResponseCode());
        assertEquals("https://m.alibaba.com/onetouch/help", fetched.getHeaderField("Location"));
        // the page asks whether the user is signed in: the answer carries the account's parameters
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().callMethod((android.taobao.windvane.webview.WVWebView) web, "ALICommon", "hasUserLogined", "{}", "7");
        await(() -> shadowOf(web).getLastLoadedUrl().contains("WindVane.onSuccess(\"7\""));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"memberId\":\"cn1000001001\",\"companyId\":3000001"));
        // a page that asks for the login page while signed in asks the gateway to sign the web in to its return URL
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.alibaba.com/?return_url=https://m.alibaba.com/onetouch/orders");
        // The gateway's call log must show the return URL, and the passAuthApp2Web call must carry
        // an access token.
        await(() -> gateway().getCalls().toString().contains("returnUrl=https://m.alibaba.com/onetouch/orders"));
        assertTrue(gateway().getCalls().toString().contains("passAuthApp2Web {access_token"));
    }

    @Test
    public void agooPushesPostNotificationsOpeningTheMessengerTab() throws Exception {
        final android.app.NotificationManager nm = (android.app.NotificationManager) home.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // each push is handled by a new service instance, and gets its own notification
        String[] titles = {"New goods inspection task", "Factory check forwarded"};
        for (int i = 0; i < titles.length; i++) {
            // deliver must accept each push. The JSON carries only a title.
            assertTrue(com.taobao.accs.ACCSManager.deliver(home, "agooSend", "d-" + i,
                    ("{\"title\":\"" + titles[i] + "\"}").getBytes("UTF-8"), null));
            Intent intent;
            // Skips started services of other classes until the TaobaoIntentService start appears.
            do {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!TaobaoIntentService.class.getName().equals(intent.getComponent().getClassName()));
            // Each push builds a new service instance and runs a single start command with its
            // intent.
            Robolectric.buildService(TaobaoIntentService.class, intent).create().startCommand(0, 1);
            final int posted = i + 1;
            // Waits until the count of posted notifications reaches i + 1.
            await(() -> shadowOf(nm).size() == posted);
        }
        assertEquals(2, shadowOf(nm).size());
        List<String> shown = new ArrayList<>();
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            shown.add(shadowOf(n).getContentText().toString());
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            // Every notification opens ActivityHome on the messenger tab.
            assertEquals(ActivityHome.class.getName(), open.getComponent().getClassName());
            assertEquals(ActivityHome.TAB_MESSENGER, open.getStringExtra("_name_target_tab"));
            // the older one still opens when tapped: the newer did not cancel its intent
            assertTrue(!shadowOf(n.contentIntent).isCanceled());
        }
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(titles)));
    }
}
