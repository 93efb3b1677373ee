/*
 * Serves a red 400x200 PNG from a local HttpServer and loads it into LoadableImageView. The server
 * also has routes for a redirect, a redirect without Location, a longer path, and a 404 for
 * everything else. A shared request counter checks that redirects are followed and counts the
 * attempts made for a missing picture. `waitForBitmap` and the test loops idle the main looper
 * between 50 ms sleeps, for up to 200 passes, so that results posted by the loader reach the view.
 * The last test checks that ImageCacheUtils falls back to the app cache directory when external
 * storage is read-only.
 */
package com.alibaba.intl.android.picture.widget;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.nirvana.core.cache.MemoryCache;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ImageCacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A LoadableImageView loads a picture from an HTTP server through the image loader: download to
 * the cache file, decode scaled to the view's bound, shown on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadableImageViewTest {

    private HttpServer server;
    /**
     * Counts every exchange on every route. JUnit makes a new test object per test, so each test
     * starts from 0.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private byte[] png;

    @Before
    public void setUp() throws IOException {
        // The image is encoded once per test into `png`, and the handler sends those same bytes
        // each time.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                String path = exchange.getRequestURI().getPath();
                // "/moved.png" redirects to "/red.png", and "/lost.png" sends a 302 with no
                // Location. The two picture paths get the PNG, and any other path gets a 404 with
                // no body.
                if (path.equals("/moved.png")) {
                    exchange.getResponseHeaders().add("Location", url("/red.png"));
                    exchange.sendResponseHeaders(302, -1);
                } else if (path.equals("/lost.png")) {
                    exchange.sendResponseHeaders(302, -1);
                } else if (path.equals("/red.png") || path.equals("/shop/gallery_red.png")) {
                    exchange.getResponseHeaders().add("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, png.length);
                    OutputStream body = exchange.getResponseBody();
                    body.write(png);
                    body.close();
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                // Every branch ends here, so each exchange is closed whichever answer it got.
                exchange.close();
            }
        });
        server.start();

        Application application = RuntimeEnvironment.getApplication();
        // The same cache set-up as the gallery test: the MemoryCache is initialised only if it has
        // none yet.
        ScrawlerManager.init(application);
        if (MemoryCache.getInstance().getCache() == null) {
            MemoryCache.getInstance().init();
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the view shows a bitmap in place of the placeholder, or the time is up. */
    private Bitmap waitForBitmap(LoadableImageView view) throws InterruptedException {
        // Whatever the view shows when waiting starts counts as the placeholder, so only a
        // different, non-null bitmap counts as loaded.
        Drawable placeholder = view.getDrawable();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            if (drawable != placeholder && drawable instanceof BitmapDrawable
                    && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void loadsImageFromServerScaledToTheViewBound() throws Exception {
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication());
        // A 100x100 bound caps the decoded size.
        view.setMaxRequiredWidth(100);
        view.setMaxRequiredHeight(100);

        view.load(url("/moved.png"));
        Bitmap shown = waitForBitmap(view);

        assertNotNull("no bitmap shown", shown);
        // 400x200 fits a 100x100 bound as 100x50, colour kept
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());
        // (50, 25) is the centre of the scaled 100x50 bitmap.
        assertEquals(Color.RED, shown.getPixel(50, 25));
        // the redirect was followed: two requests
        assertEquals(2, requests.get());
    }

    @Test
    public void missingImageShowsTheBrokenPictureAfterThreeAttempts() throws Exception {
        final int[] lastResource = {0};
        // The override records the last resource id set, so the loop can tell when the broken
        // picture appears.
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication()) {
            @Override
            public void setImageResource(int resId) {
                lastResource[0] = resId;
                super.setImageResource(resId);
            }
        };
        view.setBrokenImage(android.R.drawable.ic_delete);
        view.load(url("/none.png"));

        for (int i = 0; i < 200 && lastResource[0] != android.R.drawable.ic_delete; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("broken image not shown", android.R.drawable.ic_delete, lastResource[0]);
        // "/none.png" answers 404 every time, and the loader requests it exactly three times
        // before showing the broken picture.
        assertEquals(3, requests.get());
    }

    @Test
    public void addressHoldingThePrefixTextIsDownloadedUnchanged() throws Exception {
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication());
        // The server answers only this exact path with the PNG. Any change the loader made to the
        // address would get a 404 and no bitmap.
        view.load(url("/shop/gallery_red.png"));
        Bitmap shown = waitForBitmap(view);
        assertNotNull("no bitmap shown", shown);
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    @Test
    public void redirectWithoutLocationEndsAsBrokenPicture() throws Exception {
        final int[] lastResource = {0};
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication()) {
            @Override
            public void setImageResource(int resId) {
                lastResource[0] = resId;
                super.setImageResource(resId);
            }
        };
        view.setBrokenImage(android.R.drawable.ic_delete);
        // A 302 with no Location must end in the broken picture. If the loader kept waiting, the
        // loop would run out after about 10 seconds and the assertion would fail.
        view.load(url("/lost.png"));

        for (int i = 0; i < 200 && lastResource[0] != android.R.drawable.ic_delete; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("loader hung on the redirect", android.R.drawable.ic_delete, lastResource[0]);
    }

    @Test
    public void readOnlyExternalStorageCachesInTheAppCacheDir() {
        // Only the path is computed and no request is made. With external storage mounted
        // read-only, the cache path must lie under the app's own cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        String path = ImageCacheUtils.getCacheFilePath(url("/red.png"));
        assertTrue(path, path.startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
    }
}
