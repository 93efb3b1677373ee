package com.alibaba.intl.android.apps.onetouch.partner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * "Starting" the app in this build: there is no device, so the app is started the way Robolectric
 * can start it. The manifest's application is created, then the launcher activity (MAIN/LAUNCHER)
 * and every activity it hands over to (ActivityWelcome, ActivitySplash, then the sign-in page or
 * the home page, and the user guide on a first launch), with the gateway and IM stand-ins serving, then signs in
 * there with the seeded account, opens ActivityHome and waits for the app's IM sign-in. Each screen still open is printed as a
 * view tree and drawn to target/start/&lt;Activity&gt;.png. Run alone with:
 * mvn test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /** The stand-ins, named before the Application starts (its IM set-up reads the IM setting). */
    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStartTest.startStandIns();
        System.out.println("gateway stand-in on " + AppStartTest.gateway.getAddress() + ", IM stand-in on "
                + AppStartTest.im.getAddress());
    }

    @AfterClass
    public static void stopStandIns() {
        AppStartTest.stopStandIns();
    }

    @Test
    public void startLauncherActivity() throws Exception {
        // Robolectric's native runtime aborts the JVM when its first file decode runs off the main thread (the app's
        // image loader, for the home banner's pictures), so a first one runs here.
        try (java.io.FileInputStream png = new java.io.FileInputStream("stubs/server/standin/gateway/fs2/banner-export-guide.png")) {
            android.graphics.BitmapFactory.decodeFileDescriptor(png.getFD());
        }
        List<Activity> started = StartHelper.start(3000);
        show(started);
        // then signed in with the seeded account: the tab host, and the app's IM sign-in
        show(java.util.Collections.singletonList(AppStartTest.signIn(started)));
        System.out.println("signed in to IM: " + AppStartTest.awaitImLogin());
        AppStartTest.imLogout();
    }

    private static void show(List<Activity> started) throws Exception {
        for (Activity activity : started) {
            String name = activity.getComponentName().flattenToShortString();
            if (activity.isFinishing()) {
                System.out.println("started and handed over: " + name);
                continue;
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder tree = new StringBuilder("started " + name + "\n");
            dump(root, "  ", tree);
            System.out.print(tree);

            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/start");
            dir.mkdirs();
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        }
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" @").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
