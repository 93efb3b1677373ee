/*
 * Robolectric tests walk the partner's bill screens against the gateway. setUp signs in and
 * configures the hybrid web page activity; tearDown signs out and stops the gateway. The helpers
 * share one pattern: waitFor polls by sleeping, idling the main looper and re-laying out the whole
 * window, so asynchronous results get bound into visible rows. row finds a laid-out row by its
 * bill number, bill reads the gateway's "bills" store to check what an action changed there, and
 * next consumes the activity another one started and builds it. The tests cover the list rows, the
 * state filter and its drawing, Remind and the documents check, the status page with its detail
 * and entrust letter, the result handed back after signing, and a bill push.
 */
package android.alibaba.onetouch.order;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderDesc;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.alibaba.onetouch.order.list.activity.ActivitySignLetter;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.ClassPathMap;
import unnamed.NetworkEnvInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The partner's one-touch bills: the list screen shows the bills the gateway holds, each with its
 * state, number and the actions its state offers the partner; the status filter, Remind, the
 * documents check, a row's status page with its timeline and detail, and the entrust letter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationAliSourcingSupport.class)
public class OrderListJobTest {

    /**
     * Started per test, so its "bills" store begins in the same state for each one and actions
     * from one test are not seen by the next.
     */
    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        AppApiConfig._APP_KEY_PROXY_SET = 170336;
        NetworkEnvInitializer.getInstance().init(app);
        AppContextHolder.getInstance().init(app);
        SecurityManager.getInstance().init(app);
        ClassPathMap.loadClassPathFromManifest(app);
        // the app's hybrid (web page) set-up, which opens http links
        GlobalConfig.getInstance().init(app);
        HybridFacade.getInstance().init(new HybridFacade.Builder(app).setAppKey("key").setAppTag("test").setAppVersion("1.0")
                .setHybridActivityClazz(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHybrid.class));
        BizMember.getInstance().initContext(app);
        // Every screen here loads data for a signed-in partner; tearDown signs out again.
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
    }

    @After
    public void tearDown() {
        BizMember.getInstance().memberAccountLogout();
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    /**
     * Up to 100 rounds of 50 ms (5 s); the condition is never asserted here, so callers assert
     * afterwards. A final idle and layout run even when the condition already held on entry, so
     * results posted in the last pass are still bound and laid out.
     */
    private static void waitFor(Activity page, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            layout(page);
        }
        ShadowLooper.idleMainLooper();
        layout(page);
    }

    /**
     * Measures the decor view at exactly 1080 × 6000 px. The tall height lets the RecyclerViews
     * lay out every row, so row() and findViewByPosition can reach all of them.
     */
    private static void layout(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /**
     * The "QUERY_ALL" bill state opens the list with no state filter. The wait needs both two or
     * more items and a recorded "listOneTouchBillState" call, so the list and that call have both
     * finished before any test starts reading rows.
     */
    private ActivityOrderList openList() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderList.class);
        intent.putExtra("billState", "QUERY_ALL");
        ActivityOrderList page = Robolectric.buildActivity(ActivityOrderList.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recycler_view_order_list);
        waitFor(page, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2
                && gateway.getCalls().toString().contains("listOneTouchBillState"));
        return page;
    }

    /**
     * Only laid-out children are searched. Children without a bill-number view are skipped, and an
     * AssertionError naming the bill number fails the test when no row matches.
     */
    private static View row(Activity page, String billNumber) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recycler_view_order_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = (TextView) list.getChildAt(i).findViewById(R.id.tv_order_number_content);
            if (number != null && billNumber.equals(number.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + billNumber);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Looks up a bill by its "billId" among the maps in the gateway's "bills" store, so tests can
     * see fields that an action made the gateway change.
     */
    private Map<String, Object> bill(String billId) {
        for (Map<String, Object> bill : gateway.getStore("bills")) {
            if (billId.equals(bill.get("billId"))) {
                return bill;
            }
        }
        throw new AssertionError("no bill " + billId);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity is read once.
     * The class check fails early if a tap opened something other than the expected screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search for the first Spinner whose adapter holds more than one entry; spinners
     * without an adapter or with a single entry are passed over, and null means none was found.
     */
    private static Spinner statusSpinner(View view) {
        if (view instanceof Spinner && ((Spinner) view).getAdapter() != null && ((Spinner) view).getAdapter().getCount() > 1) {
            return (Spinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = statusSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBillListShowsEachBillWithTheActionItsStateOffers() throws Exception {
        ActivityOrderList page = openList();
        View toSign = row(page, "OT1712000901");
        assertEquals("To sign", text(toSign, R.id.tv_order_state));
        assertEquals("Bright Tools Co.", text(toSign, R.id.tv_company_name));
        // a partner cancels or reminds the customer to sign; signing is on the status page
        assertEquals("Cancel", text(toSign, R.id.tv_button_right_normal));
        assertEquals("Remind", text(toSign, R.id.tv_button_left));
        assertEquals(View.VISIBLE, toSign.findViewById(R.id.tv_order_button_view).getVisibility());
        // A positive height shows that the info area was laid out with real size; later tests tap
        // it to open the status page.
        assertTrue(toSign.findViewById(R.id.tv_order_info).getHeight() > 0);
        View cleared = row(page, "OT1711000855");
        assertEquals("Cleared", text(cleared, R.id.tv_order_state));
        assertEquals("Get documents", text(cleared, R.id.tv_button_right));
        assertEquals(View.GONE, cleared.findViewById(R.id.tv_button_left).getVisibility());
        // The substring check also matches the longer "listOneTouchBillState" name, so it only
        // shows that one of the two list calls was made.
        assertTrue(gateway.getCalls().toString().contains("listOneTouchBill"));

        // Cancel opens the bill's cancel page
        toSign.findViewById(R.id.tv_button_right_normal).performClick();
        // Cancel opens the web cancel page for the bill; the gateway data links bill id 9001 to
        // the bill number used above.
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("_extra_url").contains("order_cancel.html?billId=9001"));
    }

    /**
     * Native graphics mode makes drawing onto a Bitmap produce real pixels, which the contrast
     * check below reads.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theStatusFilterShowsTheBillsOfTheChosenState() throws Exception {
        final ActivityOrderList page = openList();
        Spinner spinner = statusSpinner(page.getWindow().getDecorView());
        assertEquals("All", text(spinner.getSelectedView(), R.id.id_item_name_textview));
        // the section name sits on the blue bar: it reads white
        assertEquals(0xFFFFFFFF, ((TextView) spinner.getSelectedView().findViewById(R.id.id_item_name_textview)).getCurrentTextColor());
        // and so does its arrow: drawn on the bar, the arrow beside the name stands out 3:1 at least
        int bar = ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.toolbar).getBackground()).getColor();
        // The bitmap is filled with the bar colour before the spinner is drawn, so transparent
        // pixels read as the bar and not as black.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(spinner.getWidth(), spinner.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(drawn).drawColor(bar);
        spinner.draw(new android.graphics.Canvas(drawn));
        // A contrast ratio of 1 means two equal colours, the lowest possible value; the loop keeps
        // the highest ratio found. ColorUtils gives values from 1 to 21, for example 21 for black
        // against white.
        double arrow = 1;
        // Scans the strip covered by the spinner's right padding, where the test expects the arrow
        // to be drawn, column by column over the full height.
        for (int x = spinner.getWidth() - spinner.getPaddingRight(); x < spinner.getWidth(); x++) {
            for (int y = 0; y < spinner.getHeight(); y++) {
                arrow = Math.max(arrow, android.support.v4.graphics.ColorUtils.calculateContrast(drawn.getPixel(x, y), bar));
            }
        }
        // The measured ratio is the failure message, so a failing run shows how far short of 3 it
        // fell.
        assertTrue(String.valueOf(arrow), arrow >= 3);
        // The test expects the entry at position 2 to select cleared bills, as the
        // "billState=CLEARED" call checked below shows.
        spinner.setSelection(2);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recycler_view_order_list);
        // Waiting for exactly one item keeps the loop going until the filtered result has replaced
        // the full list.
        waitFor(page, () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cleared", text(row(page, "OT1711000855"), R.id.tv_order_state));
        assertTrue(gateway.getCalls().toString().contains("billState=CLEARED"));
    }

    @Test
    public void remindSendsTheNoticeAndCountsDownAndDocumentsAreChecked() throws Exception {
        ActivityOrderList page = openList();
        // Kept final so the lambda below can read it.
        final View remind = row(page, "OT1712000901").findViewById(R.id.tv_button_left);
        remind.performClick();
        // Remind disables itself once the notice has gone out; the wait ends on that.
        waitFor(page, () -> !remind.isEnabled());
        // The gateway stored 3,600,000 ms on the bill, which is one hour (60 × 60 × 1000).
        assertEquals(3600000L, ((Number) bill("9001").get("remindTime")).longValue());
        assertFalse(remind.isEnabled());
        assertEquals("Reminder sent", ShadowToast.getTextOfLatestToast());

        // the cleared bill's documents are still being made
        row(page, "OT1711000855").findViewById(R.id.tv_button_right).performClick();
        // Get documents opens a bottom-menu dialog; its first item starts the documents request.
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview_dialog_bottom_menu);
        shadowOf(menu).performItemClick(0);
        // Two waits in order: first for the email-check call to reach the gateway, then for the
        // toast that reports the documents are not ready yet.
        waitFor(page, () -> gateway.getCalls().toString().contains("oneTouchCheckUserEmail"));
        waitFor(page, () -> "The documents are being generated. Try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The documents are being generated. Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsStatusTimelineDetailAndTheEntrustLetterIsSigned() throws Exception {
        ActivityOrderList page = openList();
        // Tapping a row's info area opens that bill's status page.
        row(page, "OT1712000901").findViewById(R.id.tv_order_info).performClick();
        final ActivityOrderStatus status = next(page, ActivityOrderStatus.class);
        final RecyclerView timeline = (RecyclerView) status.findViewById(R.id.id_recycler_view_order_status);
        // Three items: position 0 is the bill's summary row and positions 1 and 2 are the timeline
        // entries read below.
        waitFor(status, () -> timeline.getAdapter().getItemCount() == 3);
        assertEquals("Order placed", text(timeline.getLayoutManager().findViewByPosition(1), R.id.tv_order_status_title));
        assertEquals("Waiting for signature", text(timeline.getLayoutManager().findViewByPosition(2), R.id.tv_order_status_title));

        // the bill's detail
        timeline.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_order_status_abstract).performClick();
        ActivityOrderDesc desc = next(status, ActivityOrderDesc.class);
        assertEquals("Order No.: OT1712000901", text(desc.getWindow().getDecorView(), R.id.tv_order_id_title));
        assertEquals("Customer: Bright Tools Co.", text(desc.getWindow().getDecorView(), R.id.tv_order_customer_info_title));

        View sign = status.findViewById(R.id.tv_button_right);
        assertEquals("Sign", ((TextView) sign).getText().toString());
        sign.performClick();
        final ActivitySignLetter letter = next(status, ActivitySignLetter.class);
        assertEquals("Sign", text(letter.getWindow().getDecorView(), R.id.id_button_confirm_sign_letter));
        letter.findViewById(R.id.id_button_confirm_sign_letter).performClick();
        // The letter finishes itself once the gateway has accepted the signature; the method
        // reference serves as the condition.
        waitFor(letter, letter::isFinishing);
        // Signing moves the stored bill to "WAIT_DECLARE" in the gateway.
        assertEquals("WAIT_DECLARE", bill("9001").get("stateCode"));
        assertEquals("Entrust letter signed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedLetterTellsTheListThatTheBillChanged() throws Exception {
        ActivityOrderList page = openList();
        row(page, "OT1712000901").findViewById(R.id.tv_order_info).performClick();
        // The controller is kept so the status page's lifecycle can be driven again after the
        // letter closes.
        org.robolectric.android.controller.ActivityController<ActivityOrderStatus> controller =
                Robolectric.buildActivity(ActivityOrderStatus.class, shadowOf(page).getNextStartedActivity()).setup();
        final ActivityOrderStatus status = controller.get();
        final TextView sign = (TextView) status.findViewById(R.id.tv_button_right);
        // The status page loads the bill asynchronously; the Sign button shows its text only after
        // that load has finished.
        waitFor(status, () -> "Sign".equals(sign.getText().toString()));
        sign.performClick();
        final ActivitySignLetter letter = next(status, ActivitySignLetter.class);
        letter.findViewById(R.id.id_button_confirm_sign_letter).performClick();
        waitFor(letter, letter::isFinishing);

        // back on the status page, which reloads the bill: Remind is still offered, Sign no longer
        controller.pause().resume();
        waitFor(status, () -> shadowOf(status).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        // After reloading, Remind takes the right-hand slot and Sign is no longer offered.
        assertEquals("Remind", text(status.getWindow().getDecorView(), R.id.tv_button_right_normal));
    }

    @Test
    public void aBillPushHandledWithTheAppContextOpensTheBill() {
        // The handler gets the application and not an activity, so the intent it starts is read
        // from the application's shadow.
        Application app = RuntimeEnvironment.getApplication();
        android.alibaba.support.push.pojo.PushObject push = new android.alibaba.support.push.pojo.PushObject();
        push.messageId = "m-4001";
        push.agooMessageType = "message_onetouch_bill_notify";
        push.actionParam = new android.alibaba.support.push.pojo.PushObject.ActionParam();
        push.actionParam.tid = "9001";
        assertTrue(new android.alibaba.onetouch.order.config.push.OneTouchBillOrderMessageHandler().handleMessage(app, push));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityOrderStatus.class.getName(), opened.getComponent().getClassName());
        // The push's tid arrives as the "_bill_id" extra of the status page.
        assertEquals("9001", opened.getStringExtra("_bill_id"));
    }
}
