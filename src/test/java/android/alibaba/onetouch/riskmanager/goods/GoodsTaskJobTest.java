/*
 * Drives the goods-inspection screens end to end in Robolectric against a gateway object started
 * fresh for each test. The assertions read what that gateway recorded: getCalls for request names
 * and parameters, getStore("goodsTasks") for task fields, and getFs2File for uploaded bytes. setUp
 * puts the gateway's address into a system property, initializes the app singletons and signs in.
 * tearDown deletes the local status kept for tasks 1001 and 1003, signs out and stops the gateway.
 * Screens are chained by hand: next builds whatever activity a page last started, layout measures
 * a view so that RecyclerView rows exist, await idles the main looper while loaded data arrives,
 * and takePhoto walks the sample, capture and camera pages and hands each result back up the
 * chain.
 */
package android.alibaba.onetouch.riskmanager.goods;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskListOld;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskDetailOld;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityTaskForwardTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.Manifest;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckCaptureItem;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityImagePreviewBeforeCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import android.content.Intent;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.MemoryCache;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.alibaba.onetouch.riskmanager.base.activity.ActivityTaskMonitorForm;
import android.alibaba.onetouch.riskmanager.goods.activity.ActivityGoodsTaskMonitorForm;
import android.alibaba.onetouch.riskmanager.goods.activity.ActivityGoodsTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.goods.activity.ActivityGoodsTaskMonitorOther;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import android.alibaba.onetouch.riskmanager.goods.activity.ActivityGoodsTaskMonitorProductInfo;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.goods.activity.ActNoOrderGoodsTaskList;
import android.alibaba.onetouch.riskmanager.goods.view.NoOrderGoodsTaskListItemView;
import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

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
 * A signed-in inspector's goods tasks, against the gateway stand-in: the task detail, the goods
 * form, the capture templates and the failed reasons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsTaskJobTest {

    /**
     * A new instance is created in each setUp and stopped in tearDown. Its address is published
     * through ApiEnvironment.GATEWAY_PROPERTY for the rest of the test.
     */
    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        // The property is set before any initializer runs, and tearDown clears it again.
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        AppApiConfig._APP_KEY_PROXY_SET = 170336;
        NetworkEnvInitializer.getInstance().init(app);
        AppContextHolder.getInstance().init(app);
        SecurityManager.getInstance().init(app);
        ClassPathMap.loadClassPathFromManifest(app);
        BizShipmentMonitoring.getInstance();
        DatabaseCache.getInstance().initContext(app);
        // A second init in the same process throws IllegalStateException. The exception is
        // swallowed so that every test after the first can still run setUp.
        try {
            MemoryCache.getInstance().init();
        } catch (IllegalStateException alreadyDone) {
            // the memory cache outlives a test in this process
        }
        BizMember.getInstance().initContext(app);
        // Signing in comes last, after every singleton has its context, and each test runs as this
        // signed-in member.
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
    }

    @After
    public void tearDown() {
        // the goods forms' and captures' local copies outlive a test in this process
        for (String taskId : new String[] {"1001", "1003"}) {
            // Only these two task ids are cleared here. The no-order draft is deleted by the test
            // that creates it, through deleteNoOrderTemplate.
            BizShipmentMonitoring.getInstance().deleteStatusFromDb(taskId);
        }
        // Undoes setUp in reverse order: sign out, clear the address property, then stop the
        // gateway.
        BizMember.getInstance().memberAccountLogout();
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    static void await(java.util.concurrent.Callable<Boolean> until) throws Exception {
        // Checks the condition before each wait, so a condition that already holds costs no sleep.
        // At most 100 rounds of 50 ms gives the 5 s limit. Timing out does not throw, so an unmet
        // condition shows up as a failure in the assertion that follows.
        for (int i = 0; i < 100 && !until.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One last idle runs any work posted by the round that made the condition true, even when
        // it held on the first check.
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity a, int id) {
        // Casts without checking, so the id must belong to a TextView in the activity's current
        // layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail as the task list opens it (ActivityShipmentMonitoringTaskDetailOld.start). */
    static ActivityShipmentMonitoringTaskDetailOld detail(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShipmentMonitoringTaskDetailOld.class);
        // The same extra the task list sends; the page loads that task's detail from the gateway.
        intent.putExtra("task_id", taskId);
        final ActivityShipmentMonitoringTaskDetailOld page =
                Robolectric.buildActivity(ActivityShipmentMonitoringTaskDetailOld.class, intent).setup().get();
        // The name view must be both visible and non-empty, which marks the point where the
        // detail's data has been bound.
        await(() -> page.findViewById(R.id.task_name).getVisibility() == View.VISIBLE
                && !text(page, R.id.task_name).isEmpty());
        return page;
    }

    @Test
    public void aGoodsTaskDetailShowsItsCustomerOrderAndTheActionsOfItsStatus() throws Exception {
        // Task 1003 is still to do, so its footer with actions shows. Task 1002 is finished, so
        // its footer is hidden and its title reads Done.
        ActivityShipmentMonitoringTaskDetailOld todo = detail("1003");
        assertEquals("Example Textiles Co. (customer)", text(todo, R.id.task_name));
        assertEquals("Order SO-88001 · Task OT-2017-0003", text(todo, R.id.task_number));
        assertEquals("12 Loom Street, Shaoxing", text(todo, R.id.task_address));
        assertEquals("Anna Weber  13600000003、0575-8800003", text(todo, R.id.task_phone_number));
        assertEquals("Photograph every pallet label and one open carton per product.", text(todo, R.id.task_requirement_desc));
        // The expected date is computed from the millisecond value with the JVM's default zone,
        // not written as a fixed string.
        assertEquals("Due " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1513900000000L)), text(todo, R.id.task_time));
        assertEquals(View.VISIBLE, todo.findViewById(R.id.footer_bar).getVisibility());
        assertTrue(todo.findViewById(R.id.forward_task).isEnabled());

        ActivityShipmentMonitoringTaskDetailOld done = detail("1002");
        assertEquals("Harbor Lights Trading (customer)", text(done, R.id.task_name));
        assertEquals(View.GONE, done.findViewById(R.id.footer_bar).getVisibility());
        assertEquals("Done", String.valueOf(done.getSupportActionBar().getTitle()));
    }

    /** Builds the activity a page started last (with startActivity or for a result). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the shadow's queue, so calling it twice returns successive starts.
        // The class assertion fails clearly before any attempt to build the wrong activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View layout(View view) {
        // Exactly 1080 px wide and at most 4000 px tall. A RecyclerView creates its child rows
        // only during layout, so getChildAt, row and shows see nothing until this runs, and only
        // rows that fit in the height get bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    @Test
    public void theGoodsFormLoadsItsTemplateKeepsWhatIsSavedAndSubmitWithoutPhotosUploadsNothing() throws Exception {
        ActivityShipmentMonitoringTaskDetailOld detail = detail("1003");
        detail.findViewById(R.id.start_task).performClick();
        final ActivityGoodsTaskMonitorHome home = next(detail, ActivityGoodsTaskMonitorHome.class);
        final RecyclerView sections = (RecyclerView) home.findViewById(R.id.id_frag_recycler_view_task_monitor_home);
        // Waits until the template request has been made and both sections are in the adapter,
        // then lays out so that child 0 exists.
        await(() -> gateway.getCalls().toString().contains("getGoodsCheckMixTemplate") && sections.getAdapter().getItemCount() == 2);
        layout(sections);
        assertEquals("Products", ((TextView) sections.getChildAt(0).findViewById(R.id.id_item_title_task_monitor_home)).getText().toString());
        // Submit on the home page stays disabled while no part has been completed.
        assertFalse(home.findViewById(R.id.id_frag_submit_task_monitor_home).isEnabled());

        sections.getChildAt(0).performClick();
        ActivityGoodsTaskMonitorProductInfo form = next(home, ActivityGoodsTaskMonitorProductInfo.class);
        await(() -> form.getSubmitView().getVisibility() == View.VISIBLE);
        View body = layout(form.mComponentContainer);
        assertEquals("Cotton bed sheets", ((TextView) body.findViewById(R.id.component_input_name)).getText().toString());
        // the harmless mistake: Submit with no photo taken marks the missing photo and uploads nothing
        CheckBox differs = (CheckBox) body.findViewById(R.id.view_input_checkbox);
        // Checking the box and filling its remark completes the text side of the item, so the
        // photo is the only thing still missing.
        differs.setChecked(true);
        ((EditText) body.findViewById(R.id.view_input_ext_edit)).setText("Blue labels, the order says white");
        form.getSubmitView().performClick();
        ShadowLooper.idleMainLooper();
        // The notice only becomes visible after another layout pass, which is why body is laid out
        // again first.
        assertEquals(View.VISIBLE, layout(body).findViewById(R.id.id_notice_item_interested_product_grid).getVisibility());
        // Reads the template back from the local database for 1003. Its first form status is still
        // 0 after the refused submit, and no submit request reached the gateway.
        assertEquals(0, BizGoodsMonitor.getInstance().getGoodsMixTemplateFromDatabase("1003").getFormStatus()[0]);
        assertFalse(gateway.getCalls().toString().contains("submitGoodsCheckMixTemplate"));

        // what was entered is kept: the form opened again shows it
        form.onBackPressed();
        // Opens the same part again from the old page's intent, as a new activity. The values
        // below can therefore only come from what was saved, not from the old views.
        ActivityGoodsTaskMonitorProductInfo again = Robolectric.buildActivity(ActivityGoodsTaskMonitorProductInfo.class, form.getIntent()).setup().get();
        await(() -> again.getSubmitView().getVisibility() == View.VISIBLE);
        assertTrue(((CheckBox) again.mComponentContainer.findViewById(R.id.view_input_checkbox)).isChecked());
        assertEquals("Blue labels, the order says white",
                ((EditText) again.mComponentContainer.findViewById(R.id.view_input_ext_edit)).getText().toString());
    }

    /**
     * Searches only the laid-out children, in order, and returns the first row whose view with the
     * given id shows the text. A null text matches any row that has the id at all. Throws
     * AssertionError when nothing matches.
     */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void aFailedReasonWithARemarkIsStoredOnTheTaskAndAnEmptyRemarkCannotBeSubmitted() throws Exception {
        ActivityShipmentMonitoringTaskDetailOld detail = detail("1001");
        detail.findViewById(R.id.reject_task).performClick();
        ActivityShipmentMonitoringFailedReason page = next(detail, ActivityShipmentMonitoringFailedReason.class);
        final RecyclerView reasons = (RecyclerView) page.findViewById(R.id.shipment_reasons);
        // The reasons arrive asynchronously. Rows are only looked up once the adapter holds more
        // than three of them.
        await(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() > 3);
        layout(reasons);
        // Each reason row carries a description. This one is checked by pairing it with its
        // reason's name.
        assertEquals("Take photos as evidence", ((TextView) row(reasons, R.id.shipment_reason_name,
                "The goods are not ready").findViewById(R.id.shipment_reason_desc)).getText().toString());
        row(reasons, R.id.shipment_reason_name, "Nobody at the factory answers").performClick();
        // Laid out again after the click so the selected row's check mark has a measured height.
        layout(reasons);
        // the chosen reason shows its mark
        View mark = row(reasons, R.id.shipment_reason_name, "Nobody at the factory answers").findViewById(R.id.shipment_reason_checked);
        assertTrue(mark.isSelected() && mark.getHeight() > 0);
        // an empty remark: Submit stays off
        assertFalse(row(reasons, R.id.shipment_reason_submit, null).findViewById(R.id.shipment_reason_submit).isEnabled());

        ((TextInputLimit) row(reasons, R.id.task_failed_reason_remark_v, null).findViewById(R.id.task_failed_reason_remark_v))
                .mEditText.setText("Phone off for two days");
        // Typing changes the submit row's state, so the list is laid out again before that row is
        // clicked.
        layout(reasons);
        row(reasons, R.id.shipment_reason_submit, null).findViewById(R.id.shipment_reason_submit).performClick();
        // The outcome is read from the gateway's task store, not from the UI: status, reason code
        // and remark.
        await(() -> "failed".equals(task("1001").get("status")));
        assertEquals("NO_CONTACT", task("1001").get("undoReason"));
        assertEquals("Phone off for two days", task("1001").get("remark"));
        // its detail shows the day it was reported, not its target date
        assertEquals("Done on " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(detail("1001"), R.id.task_time));

        // the task stays listed: the Done tab shows it as not done, on the day it was reported
        View done = doneTab(v -> shows(v, "Inspection task Sunrise Garments Ltd."));
        View listed = row((RecyclerView) done.findViewById(R.id.id_recycler_view), R.id.task_name, "Inspection task Sunrise Garments Ltd.");
        assertEquals("Cannot do", ((TextView) listed.findViewById(R.id.task_status)).getText().toString());
        // in white on its grey badge
        assertEquals(android.graphics.Color.WHITE, ((TextView) listed.findViewById(R.id.task_status)).getCurrentTextColor());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                ((TextView) listed.findViewById(R.id.task_time)).getText().toString());
    }

    /**
     * A linear scan of the gateway's goodsTasks store by taskId. It returns null while the task is
     * missing, which is what the await on task 90000 waits out.
     */
    java.util.Map<String, Object> task(String taskId) {
        for (java.util.Map<String, Object> task : gateway.getStore("goodsTasks")) {
            if (taskId.equals(task.get("taskId"))) {
                return task;
            }
        }
        return null;
    }

    /** True when a TextView in the laid-out tree shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the capture page that from started last. It is laid out again on every await round
     * because the template rows arrive asynchronously.
     */
    static ActivityShipmentMonitoringCapture capture(Activity from, String item) throws Exception {
        final ActivityShipmentMonitoringCapture capture = next(from, ActivityShipmentMonitoringCapture.class);
        final View list = capture.findViewById(R.id.capture_template_rcl);
        await(() -> shows(layout(list), item));
        return capture;
    }

    /** The first view of the type whose tree shows the text. */
    static View find(View view, Class<?> type, String text) {
        // A view is tested before its children, so the outermost view of the type whose tree holds
        // the text wins. For ShipmentCaptureItemMediaView that is the whole item, not its label.
        if (type.isInstance(view) && shows(view, text)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text box with the hint, the one its user types in. */
    static EditText box(View view, String hint) {
        // The hint passes through String.valueOf, so a view with no hint compares as "null" and is
        // skipped rather than causing an NPE.
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = box(((android.view.ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Done tab of the goods task list, its rows laid out once the condition holds. */
    static View doneTab(java.util.function.Predicate<View> until) throws Exception {
        // Opens a fresh task list, moves the pager to its second page and takes that fragment's
        // view.
        ActivityShipmentMonitoringTaskListOld list = Robolectric.buildActivity(ActivityShipmentMonitoringTaskListOld.class).setup().get();
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.pager_task_list)).setCurrentItem(1);
        final View done = list.adapter.getItem(1).getView();
        // Lays out the whole content view on each round so the pager's rows are bound before the
        // condition is checked. The Done view is returned whether or not the condition ever held.
        await(() -> until.test(layout(list.findViewById(android.R.id.content))));
        return done;
    }

    @Test
    public void theExpiredTaskIsListedUnderDone() throws Exception {
        // The tab title's count and the expired task's row are both awaited before the row is
        // looked up.
        View done = doneTab(v -> shows(v, "Done (2)") && shows(v, "Inspection task Old Mill Ceramics"));
        View expired = row((RecyclerView) done.findViewById(R.id.id_recycler_view), R.id.task_name, "Inspection task Old Mill Ceramics");
        assertEquals("Expired", ((TextView) expired.findViewById(R.id.task_status)).getText().toString());
    }

    @Test
    public void aNoOrderTaskWithItsPhotosIsCreated() throws Exception {
        // Location, camera and storage permissions are granted on the application before any
        // capture page starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the no-order capture with an empty task id, from a plain host activity.
        ActivityShipmentMonitoringCapture.startForNoOrder(from, "");
        ActivityShipmentMonitoringCapture noOrder = capture(from, "*Goods overview");
        View list = noOrder.findViewById(R.id.capture_template_rcl);
        box(layout(list), "Task name").setText("Spare ceramics lot");
        // Both starred items get a photo before upload.
        for (String item : new String[] {"*Goods overview", "*Shipping mark"}) {
            takePhoto(noOrder, find(layout(list), ShipmentCaptureItemMediaView.class, item));
        }
        noOrder.findViewById(R.id.upload_action).performClick();
        // The created task appears in the gateway store under id 90000.
        await(() -> task("90000") != null);
        assertEquals("Spare ceramics lot", task("90000").get("customerName"));
        assertTrue(String.valueOf(task("90000").get("feedbackTemplate")).contains("Shipping mark"));
        // Counts uploads by splitting the call log: two "POST mupload" entries split it into three
        // pieces, and three minus one gives 2.
        assertEquals(2, gateway.getCalls().toString().split("POST mupload").length - 1);
        // its detail shows its name and number
        ActivityShipmentMonitoringTaskDetailOld created = detail("90000");
        assertEquals("Spare ceramics lot (customer)", text(created, R.id.task_name));
        assertTrue(text(created, R.id.task_number).endsWith("Task 90000"));

        // a task forwarded today and the new task are listed under Done with today's date, the new one with its own number
        ActivityShipmentMonitoringTaskDetailOld detail = detail("1003");
        // Forwarding 1003 today gives the Done tab a second task dated today, next to the new one.
        detail.findViewById(R.id.forward_task).performClick();
        Activity forward = next(detail, ActivityTaskForwardTemplate.class);
        ((EditText) forward.findViewById(R.id.forward_phone_et)).setText("colleague@example.com");
        forward.findViewById(R.id.task_forward_submit_v).performClick();
        await(() -> "forwarded".equals(task("1003").get("status")));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        RecyclerView done = (RecyclerView) doneTab(v -> shows(v, "Inspection task Spare ceramics lot")
                && shows(v, "Inspection task Example Textiles Co.")).findViewById(R.id.id_recycler_view);
        for (String name : new String[] {"Inspection task Spare ceramics lot", "Inspection task Example Textiles Co."}) {
            assertEquals(today, ((TextView) row(done, R.id.task_name, name).findViewById(R.id.task_time)).getText().toString());
        }
        assertEquals("No order | Task No. 90000", ((TextView) row(done, R.id.task_name, "Inspection task Spare ceramics lot")
                .findViewById(R.id.task_number)).getText().toString());
    }

    @Test
    public void aNoOrderTaskFromTheAddMenuLoadsItsTemplateAndACannotDoIsReportedWithItsPhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityShipmentMonitoringTaskListOld.class);
        final ActivityShipmentMonitoringTaskListOld list = Robolectric.buildActivity(ActivityShipmentMonitoringTaskListOld.class, open).setup().get();
        // The add item becomes visible only after the new-task permission call has been answered,
        // so the test waits for both before opening the menu.
        await(() -> gateway.getCalls().toString().contains("checkOneTouchNewTaskAuth") && list.getToolbar().getMenu().findItem(R.id.add_task).isVisible());
        list.onOptionsItemSelected(list.getToolbar().getMenu().findItem(R.id.add_task));
        // The add menu opens as a popup window, and its entry is clicked inside the popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_task).performClick();
        ActivityShipmentMonitoringCapture noOrder = capture(list, "*Goods overview");
        assertTrue(shows(noOrder.findViewById(R.id.capture_template_rcl), "*Shipping mark"));
        // The no-order template is requested with templateType=noOrder, as the call log records.
        assertTrue(gateway.getCalls().toString().contains("templateType=noOrder"));

        // saved as a draft, it is listed under Drafts
        box(layout(noOrder.findViewById(R.id.capture_template_rcl)), "Task name").setText("Spare ceramics lot");
        noOrder.findViewById(R.id.save_action).performClick();
        // Saving is confirmed by the toast, which is also the signal that the draft exists before
        // the drafts list is opened.
        await(() -> "Draft saved".equals(ShadowToast.getTextOfLatestToast()));
        list.onOptionsItemSelected(list.getToolbar().getMenu().findItem(R.id.add_task));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.show_stashes).performClick();
        ActNoOrderGoodsTaskList drafts = next(list, ActNoOrderGoodsTaskList.class);
        final RecyclerView stash = (RecyclerView) drafts.findViewById(R.id.id_recycler_view);
        await(() -> shows(layout(stash), "Spare ceramics lot"));
        assertTrue(shows(stash, "Spare ceramics lot"));
        // reopened, it shows what was saved, and reading it back logs no exception
        java.io.ByteArrayOutputStream logged = new java.io.ByteArrayOutputStream();
        // Standard error is redirected while the draft is reopened, so that anything logged while
        // it is read back can be inspected.
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(logged, true));
        try {
            find(stash, NoOrderGoodsTaskListItemView.class, "Spare ceramics lot").performClick();
            ActivityShipmentMonitoringCapture reopened = capture(drafts, "*Goods overview");
            assertEquals("Spare ceramics lot", box(layout(reopened.findViewById(R.id.capture_template_rcl)), "Task name").getText().toString());
        } finally {
            // Restored in finally so that a failing assertion inside does not leave System.err
            // redirected for later tests.
            System.setErr(err);
        }
        // The captured log is the failure message, so a failure shows the logged text.
        assertFalse(logged.toString(), logged.toString().contains("BizGoodsNoOrderMonitor"));
        // The draft is deleted by the TASK_ID on the capture page's intent, because tearDown only
        // clears 1001 and 1003.
        BizGoodsNoOrderMonitor.getInstance().deleteNoOrderTemplate(noOrder.getIntent().getStringExtra(ActivityShipmentMonitoringCapture.TASK_ID));

        ActivityShipmentMonitoringTaskDetailOld detail = detail("1003");
        detail.findViewById(R.id.reject_task).performClick();
        ActivityShipmentMonitoringFailedReason reasons = next(detail, ActivityShipmentMonitoringFailedReason.class);
        final RecyclerView rows = (RecyclerView) reasons.findViewById(R.id.shipment_reasons);
        // As in the failed-reason test, rows are looked up only once the list has more than three
        // of them.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3);
        layout(rows);
        // Choosing this reason opens a capture page whose template is requested with
        // templateType=feedbackFail.
        row(rows, R.id.shipment_reason_name, "The goods are not ready").performClick();
        ActivityShipmentMonitoringCapture evidence = capture(reasons, "*Site photo");
        assertTrue(gateway.getCalls().toString().contains("templateType=feedbackFail"));
        // the evidence photo is kept with the failed task
        View items = evidence.findViewById(R.id.capture_template_rcl);
        takePhoto(evidence, find(layout(items), ShipmentCaptureItemMediaView.class, "*Site photo"));
        // the one box of the page, under Reason, takes the remark
        ((EditText) find(layout(items), EditText.class, "")).setText("The hall is empty");
        evidence.findViewById(R.id.upload_action).performClick();
        await(() -> "failed".equals(task("1003").get("status")));
        assertEquals("NO_GOODS", task("1003").get("undoReason"));
        assertEquals("The hall is empty", task("1003").get("remark"));
        assertTrue(String.valueOf(task("1003").get("feedbackTemplate")).contains("Site photo"));
        // Only the single site photo is uploaded: the split gives two pieces, which counts as 1.
        assertEquals(1, gateway.getCalls().toString().split("POST mupload").length - 1);
    }

    /**
     * Takes the photo of a capture item as its user does: the sample page, then the capture page
     * (location and server time), then the camera app, whose picture goes back to the form.
     */
    static void takePhoto(Activity form, View item) throws Exception {
        // Clicking the item opens its sample page, and start_camera on that page opens the capture
        // page.
        item.performClick();
        final ActivityImagePreviewBeforeCapture sample = next(form, ActivityImagePreviewBeforeCapture.class);
        sample.findViewById(R.id.start_camera).performClick();
        final MediaCaptureTransferActivity capture = next(sample, MediaCaptureTransferActivity.class);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled, and a fixed location is fed again on every await round, so
        // the capture page gets a fix whenever it starts listening.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.87);
        here.setLongitude(121.54);
        await(() -> {
            shadowOf(locations).simulateLocation(here);
            // the started-for-result list is the app's: a start of another screen is passed over
            ShadowActivity.IntentForResult started = shadowOf(capture).peekNextStartedActivityForResult();
            // A pending start-for-result that is not the image-capture action is dropped, and
            // polling continues until the camera intent is next in the queue.
            if (started != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
                shadowOf(capture).getNextStartedActivityForResult();
                return false;
            }
            return started != null;
        });
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64×48 solid-colour JPEG is written to the EXTRA_OUTPUT path, just as a camera app
        // would leave its picture there.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (java.io.OutputStream out = new java.io.FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns RESULT_OK to the capture page, which is expected to finish after
        // handling it.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        await(capture::isFinishing);
        // Built activities do not deliver results to each other, so the result is passed back by
        // hand. First the capture page's code and result intent go to the sample page, then the
        // sample page's result goes to the form.
        assertEquals(120, shadowOf(capture).getResultCode());
        shadowOf(sample).receiveResult(capture.getIntent(), 120, shadowOf(capture).getResultIntent());
        shadowOf(form).receiveResult(sample.getIntent(), 120, shadowOf(sample).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Opens a part of the goods form from its home, takes the photo of its first item and submits the part. */
    static ActivityGoodsTaskMonitorForm photoPart(Activity home, int part, Class<? extends ActivityGoodsTaskMonitorForm> type) throws Exception {
        RecyclerView sections = (RecyclerView) home.findViewById(R.id.id_frag_recycler_view_task_monitor_home);
        layout(sections);
        sections.getChildAt(part).performClick();
        final ActivityGoodsTaskMonitorForm form = next(home, type);
        await(() -> form.getSubmitView().getVisibility() == View.VISIBLE);
        // The photo is taken for the first row of the part's capture list, after laying out the
        // part so that the row exists.
        takePhoto(form, ((RecyclerView) layout(form.mComponentContainer).findViewById(R.id.id_recycler_view_view_component_capture)).getChildAt(0));
        // the part's items scroll above its Upload button, which keeps its room on the screen
        assertTrue(form.getSubmitView().isShown() && form.getSubmitView().getHeight() > 0);
        form.getSubmitView().performClick();
        // not on Wi-Fi: upload now
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The form reports its upload state through getUploadSate, which is awaited until it
        // reaches the completed constant.
        await(() -> form.getUploadSate() == ActivityTaskMonitorForm._STATE_UPLOAD_COMPLETED);
        return form;
    }

    @Test
    public void photosTakenWithLocationAndServerTimeUploadAndTheGoodsCheckIsSubmitted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityShipmentMonitoringTaskDetailOld detail = detail("1001");
        detail.findViewById(R.id.start_task).performClick();
        // The controller is kept so that the home page can later be paused and resumed.
        ActivityController<ActivityGoodsTaskMonitorHome> opened = Robolectric.buildActivity(
                ActivityGoodsTaskMonitorHome.class, shadowOf(detail).getNextStartedActivity()).setup();
        final ActivityGoodsTaskMonitorHome home = opened.get();
        await(() -> ((RecyclerView) home.findViewById(R.id.id_frag_recycler_view_task_monitor_home)).getAdapter().getItemCount() == 2);

        // The first capture item of the first part must carry a capture timestamp, a GPS string
        // with the simulated longitude, and a media URL whose bytes reached the gateway.
        CheckCaptureItem label = (CheckCaptureItem) photoPart(home, 0, ActivityGoodsTaskMonitorProductInfo.class).mForm.getCaptureData().get(0);
        assertTrue(label.getCaptureData().getCaptureTimestamp() > 0);
        assertTrue(label.getGps(), label.getGps().contains("121.54"));
        assertTrue(label.getMediaURL(), gateway.getFs2File(label.getMediaURL()).length > 0);
        photoPart(home, 1, ActivityGoodsTaskMonitorOther.class);

        // After both parts, the home page is taken through pause and resume before the test waits
        // for its submit button to enable.
        opened.pause().resume();
        await(() -> home.findViewById(R.id.id_frag_submit_task_monitor_home).isEnabled());
        home.findViewById(R.id.id_frag_submit_task_monitor_home).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "done".equals(task("1001").get("status")));
        // The submitted goods template stored on the task holds the uploaded photo's URL.
        assertTrue(String.valueOf(task("1001").get("goodsTemplate")).contains(label.getMediaURL()));
        assertEquals("Done on " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(detail("1001"), R.id.task_time));
    }
}
