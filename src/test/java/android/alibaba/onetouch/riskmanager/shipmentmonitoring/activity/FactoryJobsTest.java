package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.MediasView;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.nirvana.core.cache.DatabaseCache;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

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

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.ClassPathMap;
import unnamed.NetworkEnvInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The factory ("drawer check") jobs of a signed-in inspector against the gateway stand-in: the task
 * list, a visit booked on the appointment page, a reason the visit can't be done, a forward to
 * another partner's phone, and the finished template submitted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoryJobsTest {

    /**
     * Started in setUp and stopped in tearDown; its stores and call log are what the tests assert
     * against.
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
        BizShipmentMonitoring.getInstance();
        DatabaseCache.getInstance().initContext(app);
        BizMember.getInstance().initContext(app);
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
        ArrayList<Class<? extends SchemeRouteImpl>> routes = new ArrayList<>();
        routes.add(OneTouchRouteImpl.class);
        RouteBus.getInstance().declareArrayRouteImpl(routes);
    }

    @After
    public void tearDown() {
        BizMember.getInstance().memberAccountLogout();
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), and stops early once done holds. A
     * timeout does not fail here; the asserts after the call do. Passing () -> false therefore
     * waits the whole time, which tests use to let background work finish when nothing visible
     * should change. Each round idles the main looper to run what network threads posted, and lays
     * the window out again so new views get sizes.
     */
    private static void waitFor(Activity page, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            layout(page);
        }
        // One last pause, idle and layout catch updates posted just after done first held.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        layout(page);
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 1920; until a layout pass runs,
     * views have zero height and a RecyclerView creates no rows.
     */
    private static void layout(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Finds the gateway's stored record of a task by taskId in the factoryTasks store; an unknown
     * id fails the test and names that id.
     */
    private Map<String, Object> task(String taskId) {
        for (Map<String, Object> task : gateway.getStore("factoryTasks")) {
            if (taskId.equals(task.get("taskId"))) {
                return task;
            }
        }
        throw new AssertionError("no task " + taskId);
    }

    /** The first shown view with the id whose text is the given one (any text when null). */
    private static View find(View root, int id, String text) {
        // Depth-first, parent before children, so the first match in tree order wins. With a
        // non-null text the matching view is cast to TextView, so the id must belong to one.
        if (root.getId() == id && root.isShown() && (text == null
                || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        // Any shown TextView matches, whatever its id, when its whole text equals the given text;
        // a partial match doesn't count.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so the next call sees the
        // start after it; the class check fails fast when the flow opened another screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TaskFactoryDetail detail(String taskId) throws Exception {
        // Fetched directly on the test thread, before the screen under test exists, and passed to
        // the screen's starter.
        return BizShipmentMonitoring.getInstance().getShipmentMonitoringTaskFactyDetail(taskId);
    }

    @Test
    public void theListShowsItsTasksOnTheFirstScreen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OneTouchRouteImpl.getInstance().jumpToPageByScheme(from, "oneTouch://task_factories_list");
        final ActivityShipmentMonitoringTaskFactoriesList page = next(from, ActivityShipmentMonitoringTaskFactoriesList.class);
        final View root = page.getWindow().getDecorView();
        // Waits until the first task's name is laid out and shown.
        waitFor(page, () -> find(root, R.id.task_name, "Ningbo Bright Tools") != null);
        // both to-do tasks sit on the first screen, above no blank header
        assertNotNull(find(root, R.id.task_name, "Ningbo Bright Tools"));
        assertNotNull(find(root, R.id.task_name, "Harbor Lights Factory"));
    }

    @Test
    public void aVisitIsBookedOnTheAppointmentPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTaskOrderTime.startFactory(from, "f-0002", 0);
        ActivityTaskOrderTime page = next(from, ActivityTaskOrderTime.class);
        final RecyclerView picker = (RecyclerView) page.findViewById(R.id.template_task_order_time_picker_v);
        // More than ten rows means the picker has been filled and laid out.
        waitFor(page, () -> picker.getChildCount() > 10);
        View confirm = page.findViewById(R.id.template_task_order_time_confirm_v);
        // nothing picked yet: OK can't be pressed
        assertFalse(confirm.isEnabled());
        // Both heights are above zero only after the forced layout, showing that the picker and OK
        // take space on the window.
        assertTrue(confirm.getHeight() > 0 && picker.getHeight() > 0);

        // Takes the first enabled day cell, since disabled days can't be picked; the test needs at
        // least one pickable day among the laid-out rows.
        View day = null;
        for (int i = 0; i < picker.getChildCount() && day == null; i++) {
            View time = picker.getChildAt(i).findViewById(R.id.time_v);
            if (time != null && time.isEnabled()) {
                day = time;
            }
        }
        day.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The page finishing marks the booking as done.
        waitFor(page, page::isFinishing);

        // The day the picker holds, formatted in the default time zone, must equal the appointment
        // time the gateway stored.
        String picked = new SimpleDateFormat("yyyy-MM-dd").format(((ActivityTaskOrderTime) page).mDatePickViewer.getSelectedTime());
        assertEquals(picked, task("f-0002").get("appointmentTime"));
        assertEquals("WAIT_FOR_SERVE", task("f-0002").get("mobileSubStateCode"));
    }

    @Test
    public void aVisitThatCannotBeDoneIsReportedWithItsReason() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityShipmentMonitoringFailedReason.startFactory(from, detail("f-0001"));
        ActivityShipmentMonitoringFailedReason page = next(from, ActivityShipmentMonitoringFailedReason.class);
        final View root = page.getWindow().getDecorView();
        // Waits until the reasons have loaded and the named one is shown.
        waitFor(page, () -> find(root, R.id.shipment_reason_name, "The factory is closed") != null);

        // Submit with no reason chosen sends nothing
        find(root, R.id.shipment_reason_submit, null).performClick();
        // Waits the full period so a request, had one been sent, would show in the call log.
        waitFor(page, () -> false);
        assertFalse(gateway.getCalls().toString().contains("unableHandleDrawerCheck"));

        ((View) find(root, R.id.shipment_reason_name, "The factory is closed").getParent()).performClick();
        // The click went to the row that holds the reason, not to its text; a fresh layout lets
        // the pick show before submit is found again.
        layout(page);
        find(root, R.id.shipment_reason_submit, null).performClick();
        // Waits for the gateway's record of the task to show the report.
        waitFor(page, () -> "FAILED".equals(task("f-0001").get("mobileSubStateCode")));
        assertEquals("FAILED", task("f-0001").get("mobileSubStateCode"));
        assertEquals("The factory is closed", task("f-0001").get("undoReason"));
        assertEquals("done", task("f-0001").get("status"));

        // the list's Done tab shows it with the day it was reported
        String reported = "Rejected on " + new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        OneTouchRouteImpl.getInstance().jumpToPageByScheme(from, "oneTouch://task_factories_list");
        final ActivityShipmentMonitoringTaskFactoriesList list = next(from, ActivityShipmentMonitoringTaskFactoriesList.class);
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.id_tasks_viewpager)).setCurrentItem(1);
        final View shown = list.getWindow().getDecorView();
        // The Done tab is page 1 of the pager selected above, and the reported task's date label
        // must appear there.
        waitFor(list, () -> find(shown, R.id.task_time, reported) != null);
        assertNotNull(find(shown, R.id.task_time, reported));
    }

    @Test
    public void aTaskIsForwardedToThePartnerOfAPhoneNumber() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTaskForwardTemplate.startFactory(from, detail("f-0002"));
        ActivityTaskForwardTemplate page = next(from, ActivityTaskForwardTemplate.class);
        // a number no partner uses: the inspector is told so
        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("13900000009");
        // The answer comes from the gateway, so the warning dialog is awaited rather than read at
        // once.
        page.findViewById(R.id.task_forward_submit_v).performClick();
        waitFor(page, () -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Partner not found"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No partner uses this phone number. Check the number."));
        // Dismissed, so the isShowing check below can only pass on a dialog shown later.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.forward_phone_et)).setText("13600000000");
        page.findViewById(R.id.task_forward_submit_v).performClick();
        // A known number leads to a MaterialDialog whose positive button sends the forward.
        waitFor(page, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until the gateway records the forward; the target user is the partner behind the
        // number.
        waitFor(page, () -> "FORWARDED".equals(task("f-0002").get("mobileSubStateCode")));
        assertEquals("2000001002", task("f-0002").get("targetUserId"));
        assertEquals("done", task("f-0002").get("status"));
        // the success dialog reads as one, not with the warning's title
        waitFor(page, () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Task forwarded"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Forward task"));
        assertFalse(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Partner not found"));
    }

    @Test
    public void theCustomerIsCalledOnTheirOwnNumberWhateverTheirName() throws Exception {
        // The older detail screen, opened by hand with a task_id extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShipmentMonitoringTaskDetailOld.class);
        intent.putExtra("task_id", "1003");
        final ActivityShipmentMonitoringTaskDetailOld page =
                Robolectric.buildActivity(ActivityShipmentMonitoringTaskDetailOld.class, intent).setup().get();
        final TextView phones = (TextView) page.findViewById(R.id.task_phone_number);
        waitFor(page, () -> phones.getText().length() > 0);
        // The contact's name, two spaces, then each number joined by an ideographic comma.
        assertEquals("Anna Weber  13600000003、0575-8800003", phones.getText().toString());

        // Tapping the numbers opens a bottom menu with one entry per number.
        phones.performClick();
        android.widget.ListView menu = (android.widget.ListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.id_listview_dialog_bottom_menu);
        assertEquals(2, menu.getAdapter().getCount());
        // The first entry dials the first number: the next started intent carries it as a tel:
        // URI.
        menu.performItemClick(null, 0, 0);
        assertEquals("tel:13600000003", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** The first shown EditText whose hint is the given one. */
    private static EditText input(View root, String hint) {
        // A null hint becomes the text null through String.valueOf, so views without a hint never
        // match a real hint; parents are checked before children.
        if (root instanceof EditText && root.isShown() && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = input(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theVisitInformationIsSaved() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The template is fetched synchronously from the gateway and handed to the info part's
        // starter.
        ActivityFactoryPartTemplate.startInfo(from, BizShipmentMonitoring.getInstance().getShipmentMonitoringTaskFactoryTemplate("f-0001"));
        ActivityFactoryPartTemplate page = next(from, ActivityFactoryPartTemplate.class);
        final View root = page.getWindow().getDecorView();
        // The contact name field appearing means the part has built its form.
        waitFor(page, () -> input(root, "Enter the contact's name") != null);
        // the prefilled address reads dark on a light row, beside its whole label
        EditText address = input(root, "Enter the actual address");
        assertEquals("8 Harbour Road, Ningbo", address.getText().toString());
        // Three parents up from the field is the row, and its first child is the label.
        ViewGroup row = (ViewGroup) address.getParent().getParent().getParent();
        TextView label = (TextView) row.getChildAt(0);
        // The label's full text, measured with its own paint, fits its laid-out width, so none of
        // it is cut.
        assertTrue(label.getPaint().measureText("Actual address") <= label.getWidth());
        // The row background must be a plain ColorDrawable, and its luminance must exceed the text
        // colour's by more than 0.5.
        assertTrue(android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor())
                > android.graphics.Color.luminance(address.getCurrentTextColor()) + 0.5f);
        input(root, "Enter the contact's name").setText("Li Wei");
        // This button saves the part, after which the gateway stores the entered contact name.
        page.findViewById(R.id.template_factory_uncheck_v).performClick();
        waitFor(page, () -> "Li Wei".equals(task("f-0001").get("drawerContacts")));
        assertEquals("Li Wei", task("f-0001").get("drawerContacts"));
        // The call log shows the save went out as an updateDrawerCheckInfo request.
        assertTrue(gateway.getCalls().toString().contains("updateDrawerCheckInfo"));
    }

    private static void jpeg(String path) throws Exception {
        // A small solid ARGB_8888 bitmap, compressed to JPEG at quality 90; try-with-resources
        // closes the file even if compress throws.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Takes a tile's photo or video as its user does: the sample page, then the capture page (with a
     * GPS fix), then the camera or the recorder and its player, whose file goes back to the part.
     */
    private static void capture(Activity part, View tile) throws Exception {
        // The tile's click starts the sample page.
        tile.performClick();
        final ActivityImagePreviewBeforeCapture sample = next(part, ActivityImagePreviewBeforeCapture.class);
        // Unless the sample page was started with _directly true, the user has to press
        // start_camera; either way the capture page is awaited.
        if (!sample.getIntent().getBooleanExtra("_directly", false)) {
            sample.findViewById(R.id.start_camera).performClick();
        }
        waitFor(sample, () -> shadowOf(sample).peekNextStartedActivity() != null);
        final MediaCaptureTransferActivity capture = next(sample, MediaCaptureTransferActivity.class);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and the same fix is sent again on every polling round, so a listener
        // registered at any point still gets one; the wait ends when the capture page starts its
        // camera or recorder for a result.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.87);
        here.setLongitude(121.54);
        waitFor(capture, () -> {
            shadowOf(locations).simulateLocation(here);
            return shadowOf(capture).peekNextStartedActivityForResult() != null;
        });
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        // An image capture request: the JPEG goes to the path in EXTRA_OUTPUT and the camera
        // answers RESULT_OK with no data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        } else {
            // Otherwise a video request: 4096 zero bytes go to the output path and a JPEG to the
            // first-frame path, then the recorder and the player both answer with the config under
            // video_result.
            VideoCaptureConfig recorded = camera.getParcelableExtra(ActivityVideoCapture.MEDIAFILE);
            try (OutputStream out = new FileOutputStream(recorded.getOutPutPath())) {
                out.write(new byte[4096]);
            }
            jpeg(recorded.getFirstFramePath());
            shadowOf(capture).receiveResult(camera, 204, new Intent().putExtra("video_result", recorded));
            // the player: the inspector keeps the recording
            Intent player = shadowOf(capture).getNextStartedActivityForResult().intent;
            shadowOf(capture).receiveResult(player, 280, new Intent().putExtra("video_result", recorded));
        }
        waitFor(capture, capture::isFinishing);
        // Robolectric does not deliver results between activities built apart, so each finished
        // page's result is passed by hand to the page that started it, from capture to sample to
        // part.
        shadowOf(sample).receiveResult(capture.getIntent(), 120, shadowOf(capture).getResultIntent());
        shadowOf(part).receiveResult(sample.getIntent(), 120, shadowOf(sample).getResultIntent());
        // The full wait gives the part time to take in the new file.
        waitFor(part, () -> false);
    }

    /** The part's media rows, top down. */
    private static java.util.List<MediasView> mediaRows(View root, java.util.List<MediasView> rows) {
        // Rows are collected parent first; the search doesn't descend into a MediasView, so
        // MediasViews nested inside one are not collected.
        if (root instanceof MediasView) {
            rows.add((MediasView) root);
        }
        for (int i = 0; root instanceof ViewGroup && !(root instanceof MediasView) && i < ((ViewGroup) root).getChildCount(); i++) {
            mediaRows(((ViewGroup) root).getChildAt(i), rows);
        }
        return rows;
    }

    @Test
    public void thePhotosAndVideosPartTakesAPhotoAndAVideoFromItsRowsAndSavesThem() throws Exception {
        // Location, camera, audio and storage permissions are granted up front so runtime checks
        // don't stop the capture flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFactoryAllTemplate.start(from, "f-0001");
        ActivityFactoryAllTemplate all = next(from, ActivityFactoryAllTemplate.class);
        final View medias = all.findViewById(R.id.template_factory_all_medias_cnd);
        // Waits until the all-parts page has loaded and marks the photos part unfinished.
        waitFor(all, () -> shows(medias, "Not finished"));
        medias.performClick();
        ActivityFactoryPartTemplate part = next(all, ActivityFactoryPartTemplate.class);
        final View root = part.getWindow().getDecorView();
        // More than one row means both the Factory and the Machines rows exist.
        waitFor(part, () -> mediaRows(root, new ArrayList<>()).size() > 1);
        // the Factory row has no item yet: its add tile takes a photo; the Machines row's item is a video
        MediasView factory = mediaRows(root, new ArrayList<>()).get(0);
        // The Factory row holds only its add tile and has been laid out.
        assertTrue(factory.getHeight() > 0 && factory.getChildCount() == 1);
        capture(part, factory.getChildAt(0));
        capture(part, mediaRows(root, new ArrayList<>()).get(1).getChildAt(0));
        // The rows are searched again: the Factory row now has two children after the photo was
        // added.
        assertEquals(2, mediaRows(root, new ArrayList<>()).get(0).getChildCount());

        part.findViewById(R.id.template_factory_uncheck_v).performClick();
        // The save is awaited until the stored media info names an .mp4 file.
        waitFor(part, () -> String.valueOf(task("f-0001").get("mediaInfo")).contains(".mp4"));
        Map<?, ?> stored = (Map<?, ?>) task("f-0001").get("mediaInfo");
        // The photo sits under factory and the video under equipment, each as the mediaURL of the
        // first entry.
        String photo = (String) ((Map<?, ?>) ((java.util.List<?>) stored.get("factory")).get(0)).get("mediaURL");
        String video = (String) ((Map<?, ?>) ((java.util.List<?>) stored.get("equipment")).get(0)).get("mediaURL");
        // Both files must have reached the gateway's file store, and the video keeps exactly the
        // 4096 bytes written during capture.
        assertTrue(photo, photo.endsWith(".jpg") && gateway.getFs2File(photo).length > 0);
        assertEquals(4096, gateway.getFs2File(video).length);
    }

    @Test
    public void theFinishedTemplateIsSubmitted() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A task whose parts are all done, so the page offers submit.
        ActivityFactoryAllTemplate.start(from, "f-0004");
        ActivityFactoryAllTemplate page = next(from, ActivityFactoryAllTemplate.class);
        final TextView remark = (TextView) page.findViewById(R.id.template_factory_all_failed_v);
        waitFor(page, () -> remark.getText().length() > 0);
        assertEquals("Visit and photos are done; check them and submit", remark.getText().toString());
        View submit = page.findViewById(R.id.template_factory_all_submit_v);
        // Submit must be enabled, shown and laid out with a height.
        assertTrue(submit.isEnabled() && submit.isShown() && submit.getHeight() > 0);

        submit.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Submit asks for confirmation first, and the page finishes after the positive button.
        waitFor(page, page::isFinishing);
        assertEquals("DONE", task("f-0004").get("mobileSubStateCode"));
        assertEquals("done", task("f-0004").get("status"));
        // After submitting, the page starts the finish screen.
        assertEquals(ActivityTaskFinishTemplate.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
