package com.alibaba.intl.android.apps.onetouch.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.HermesJobs;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.ctrl.SideBar;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.ActivityContactSearch;
import android.alibaba.hermes.im.ActivityModifyProfile;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.view.HybridView;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.base.activity.toolbox.ActivityScan;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.VideoCaptureManager;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityAboutUs;
import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.RouteBus;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The support screens, each opened from the started app the way its caller opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStartTest.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        AppStartTest.stopStandIns();
    }

    /** The screen the caller started last from {@code from}, set up. */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // Reads the intent from the shadow's record of what the caller started. The test fails
        // with "nothing started" if the jump started nothing, and with a class-name mismatch if it
        // started another screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() drives the screen through create, start, resume and visible. Idling the main
        // looper afterwards lets work posted during set-up run before the caller asserts on views.
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Activity last(List<Activity> started) {
        // StartHelper adds the launch activity before anything else, so the list is not empty
        // here. The last entry is the screen the start ended on.
        return started.get(started.size() - 1);
    }

    @Test
    public void registerCountryListShowsItsSideBarIndex() throws Exception {
        // 1500 ms is how long the start waits on each screen that does not finish by itself before
        // moving on.
        Activity signIn = last(StartHelper.start(1500));
        MemberInterface.getInstance().jumpToRegisterCountryListForResult(signIn, 1);
        Activity list = open(signIn, android.alibaba.member.activity.ActivityRegisterCountryList.class);

        SideBar sideBar = (SideBar) list.findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        assertTrue(sideBar.isShown() && sideBar.getHeight() > 0);
        // the index tip the side bar floats over the list shows the touched letter
        sideBar.showTipOverlay(5);
        // The tip is added to the window manager as a separate view, so the last view it holds is
        // taken as the tip. A window added after it would break that cast.
        ShadowWindowManagerImpl windows = Shadow.extract(list.getWindowManager());
        TextView tip = (TextView) windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(tip.isShown() && tip.getWidth() > 0);
        assertEquals("F", tip.getText().toString());
    }

    @Test
    public void inquiryListShowsItsFoldersInTheHeaderSpinner() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        // The scheme URL is resolved by annotation to the inquiry list, the same way the message
        // entry opens it.
        RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(signIn, "enalibaba://myMessage");
        Activity inquiries = open(signIn, android.alibaba.hermes.email.activity.ActivityInquiryList.class);

        Spinner spinner = (Spinner) inquiries.findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        assertTrue(spinner.isShown() && spinner.getHeight() > 0);
        // The spinner's selected row must show the first entry of str_arr_inquries_list, meaning
        // the header starts on the first folder.
        TextView section = (TextView) spinner.getSelectedView().findViewById(R.id.id_item_name_textview);
        assertEquals(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.str_arr_inquries_list)[0], section.getText().toString());
        // light on the blue bar, as its dropdown's rows stay dark on a light popup
        assertEquals(Color.WHITE, section.getCurrentTextColor());
    }

    @Test
    public void contactSearchTakesItsSearchBoxIntoTheToolbar() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        AliSourcingHermesRouteImpl.getInstance().jumpToPageContactSearch(signIn);
        ActivityContactSearch search = open(signIn, ActivityContactSearch.class);

        EditText box = (EditText) search.findViewById(R.id.toolbar_edit_text);
        // Taking more than half the toolbar's width is the check that the search box sits in the
        // toolbar itself, not beside it.
        assertTrue(box.isShown() && box.getWidth() > search.getToolbar().getWidth() / 2);
        // Typing text is what brings up the Clear action checked next.
        box.setText("ann");
        TextView clear = (TextView) search.findViewById(R.id.toolbar_view_custom);
        assertTrue(clear.isShown());
        // the typed text, the hint and Clear are light on the blue bar
        for (int color : new int[]{box.getCurrentTextColor(), box.getCurrentHintTextColor(), clear.getCurrentTextColor()}) {
            // Masking with 0xFFFFFF drops the alpha and compares only RGB. For example, 0xB3FFFFFF
            // & 0xFFFFFF gives 0xFFFFFF, so a translucent white hint still passes.
            assertEquals(0xFFFFFF, color & 0xFFFFFF);
        }
    }

    @Test
    public void modifyProfileShowsItsSaveActionInTheToolbar() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        // as the name row of FragmentMyProfile starts it
        Intent name = new Intent(signIn, ActivityModifyProfile.class)
                .putExtra(ActivityModifyProfile.MODIFY_PROFILE_COLUMN, ActivityModifyProfile.MODIFY_PROFILE_NAME);
        // Built directly, not through open, because the intent is made here rather than started by
        // a caller.
        ActivityModifyProfile modify = Robolectric.buildActivity(ActivityModifyProfile.class, name).setup().get();

        // in material design the save action is the menu's; the right text stays hidden
        assertTrue(!modify.findViewById(R.id.id_right_action_parent_secondary).isShown());
        // The save action is looked up in the options menu, and its title must match
        // my_profile_name_save.
        assertEquals(modify.getString(R.string.my_profile_name_save), shadowOf(modify).getOptionsMenu().findItem(R.id.menu_save).getTitle().toString());
    }

    @Test
    public void hybridPageShowsTheWebViewUnderItsTitle() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        HybridFacade.getInstance().jump2Url(signIn, "https://m.alibaba.com/help.html", "Help", new PageTrackInfo("help"));
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        // The class is read from the intent, not assumed, and then cast to ActivityHybridCommon.
        // So any subclass the facade picks still passes.
        ActivityHybridCommon page = (ActivityHybridCommon) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        assertEquals("Help", ((TextView) page.findViewById(android.R.id.title)).getText().toString());
        assertNotNull(page.getToolbar().getNavigationIcon());
        View hybrid = page.getHybridWebView();
        // The web view sits somewhere inside a HybridView. This climbs its parents to that
        // container so its own visibility and height are checked.
        while (!(hybrid instanceof HybridView)) {
            hybrid = (View) hybrid.getParent();
        }
        assertTrue(hybrid.isShown() && hybrid.getHeight() > 0);
        // startsWith allows the loaded URL to carry parameters appended after the requested one.
        assertTrue(shadowOf(page.getHybridWebView()).getLastLoadedUrl().startsWith("https://m.alibaba.com/help.html"));

        // the page's bridge: its title shows in the toolbar; goToNativeUrl opens the screen and answers the page
        WVJsBridge.getInstance().callMethod(page.getHybridWebView(), "ALICommon", "setNavigationTitle", "{\"title\":\"Inspection help\"}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Inspection help", ((TextView) page.findViewById(android.R.id.title)).getText().toString());
        // A working native URL opens the inquiry list and answers the page by loading a script URL
        // with WindVane.onSuccess for id "2" and ret HY_SUCCESS.
        WVJsBridge.getInstance().callMethod(page.getHybridWebView(), "ALICommon", "goToNativeUrl", "{\"URL\":\"enalibaba://myMessage\"}", "2");
        shadowOf(Looper.getMainLooper()).idle();
        open(page, android.alibaba.hermes.email.activity.ActivityInquiryList.class);
        assertTrue(shadowOf(page.getHybridWebView()).getLastLoadedUrl().matches(".*WindVane.onSuccess\\(\"2\",.*\"ret\":\"HY_SUCCESS\".*"));
        // An empty URL opens nothing, and the page is answered with onFailure for id "3" and ret
        // HY_FAILED.
        WVJsBridge.getInstance().callMethod(page.getHybridWebView(), "ALICommon", "goToNativeUrl", "{\"URL\":\"\"}", "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.getHybridWebView()).getLastLoadedUrl().matches(".*WindVane.onFailure\\(\"3\",.*\"ret\":\"HY_FAILED\".*"));
    }

    @Test
    public void weexUrlDowngradesToTheH5Page() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        // as a home card opens its link
        HybridRequest request = new HybridRequest(AppStartTest.gateway.getAddress() + "/promo.html?wh_weex=true", "");
        request.pageName = request.url;
        HybridInterface.getInstance().openRequest(signIn, request);
        WeexPageActivity weex = open(signIn, WeexPageActivity.class);

        // the page is no Weex bundle: it hands its URL to the H5 container and closes
        for (int i = 0; i < 100 && !weex.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(weex.isFinishing());
        Intent h5 = shadowOf(weex).getNextStartedActivity();
        // The H5 screen must receive the exact same URL, query included, in its _extra_url extra.
        assertEquals(request.url, h5.getStringExtra("_extra_url"));
        ActivityHybridCommon page = (ActivityHybridCommon) Robolectric.buildActivity(
                Class.forName(h5.getComponent().getClassName()).asSubclass(Activity.class), h5).setup().get();
        assertTrue(page.getHybridWebView().isShown());
    }

    @Test
    public void galleryShowsThePicturesAndSwipesToTheNext() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        ArrayList<CacheFile> pictures = new ArrayList<CacheFile>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // pictures.size() is read before each add, so the files are named picture0.png (red)
            // and picture1.png (blue).
            File file = new File(signIn.getCacheDir(), "picture" + pictures.size() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            CacheFile picture = new CacheFile();
            picture.setLocalPath(file.getAbsolutePath());
            pictures.add(picture);
        }
        // as the IM chat and the profile open a picture
        AliSourcingHermesRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt(signIn, pictures, 0);
        ActivityGalleryBrowserExt gallery = open(signIn, ActivityGalleryBrowserExt.class);

        ViewPager pager = gallery.pager;
        // full screen, not a floating dialog
        assertEquals(gallery.getResources().getDisplayMetrics().widthPixels, gallery.getWindow().getDecorView().getWidth());
        assertEquals(gallery.getResources().getDisplayMetrics().heightPixels, gallery.getWindow().getDecorView().getHeight());
        assertTrue(pager.isShown() && pager.getHeight() > 0 && pager.getWidth() == gallery.getWindow().getDecorView().getWidth());
        // Pages are tagged with their position. The picture loads in the background, so this waits
        // up to about 5 s for a drawable.
        ImageView first = (ImageView) pager.findViewWithTag(0);
        for (int i = 0; i < 100 && first.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(first.getHeight() > 0 && first.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        // A leftward drag. Down at width-10, then moves every 20 px with the event time advanced
        // 10 ms each, then up at x=10. With width 480 the moves run 450, 430, … 30.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int x = pager.getWidth() - 30; x > 10; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(1, pager.getCurrentItem());

        // closing hands the viewed picture back to the caller
        gallery.onBackPressed();
        assertEquals(1, shadowOf(gallery).getResultIntent().getIntExtra("_name_index", -1));
    }

    @Test
    public void scanShowsThePreviewUnderTheViewfinderWithItsControls() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        // The camera permission is granted up front, so the scan screen is checked with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity aboutUs = Robolectric.buildActivity(ActivityAboutUs.class,
                new Intent(signIn, ActivityAboutUs.class)).setup().get();
        // the About Us title opens the scanner on its sixth tap
        for (int i = 0; i < 6; i++) {
            aboutUs.findViewById(R.id.tv_about_us_title).performClick();
        }
        ActivityScan scan = open(aboutUs, ActivityScan.class);

        View preview = scan.findViewById(R.id.surface_view);
        assertTrue(preview.isShown() && preview.getHeight() > 0);
        // The viewfinder overlays the preview at the same height.
        assertEquals(preview.getHeight(), scan.findViewById(R.id.viewfinder_view).getHeight());
        assertTrue(scan.findViewById(R.id.back_arrow).getWidth() > 0);
        View importPicture = scan.findViewById(R.id.import_pic);
        assertTrue(importPicture.isShown() && importPicture.getWidth() > 0);
        importPicture.performClick();
        // Import starts a gallery pick, which is seen here as an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void scanTellsWhenThePickedPictureHasNoPath() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityScan scan = Robolectric.buildActivity(ActivityScan.class, new Intent(signIn, ActivityScan.class)).setup().get();
        scan.findViewById(R.id.import_pic).performClick();
        // the gallery hands back a picture the media store gives no row for
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        String nothing = scan.getString(R.string.scan_nothing_recognized);
        // The dialog text is checked inside the wait and asserted again afterwards, so the test
        // fails if the wait ends without the dialog appearing.
        HermesJobs.await(() -> ShadowDialog.getLatestDialog() != null
                && HermesJobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(nothing));
        assertTrue(HermesJobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(nothing));
    }

    @Test
    public void videoCaptureShowsItsHeaderOverThePreview() throws Exception {
        Activity signIn = last(StartHelper.start(1500));
        File dir = signIn.getCacheDir();
        // 50 << 20 is 52428800 and 1 << 20 is 1048576. The video and cover files go into the cache
        // directory.
        VideoCaptureConfig config = new VideoCaptureConfig(60000, 50 << 20, 1 << 20,
                new File(dir, "capture.mp4").getPath(), new File(dir, "capture.jpg").getPath());
        VideoCaptureManager.startWithTAO(signIn, config, null, 102, "GoodsTask");
        ActivityVideoCapture capture = open(signIn, ActivityVideoCapture.class);

        TextView light = (TextView) capture.findViewById(R.id.id_light_ctrl_header_action_bar);
        assertTrue(light.isShown() && light.getWidth() > 0);
        assertEquals(capture.getString(R.string.common_flashlight), light.getText().toString());
        View record = capture.findViewById(R.id.id_record);
        assertTrue(record.isShown() && record.getWidth() > 0);
        // The preview must be taller than the title bar, so the header sits over the preview
        // rather than taking its place.
        assertTrue(capture.findViewById(R.id.id_preview).getHeight() > capture.findViewById(R.id.camera_title).getHeight());
    }
}
