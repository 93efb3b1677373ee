/*
 * Starts ActGalleryBrowser with two solid-colour PNG files, written to the app's files directory
 * and passed in the intent, with index 1 selected. It checks that the pager has two pages and
 * opens on the second. It then idles the main looper until the page tagged 1 shows a 60x90 blue
 * bitmap. ScrawlerManager and MemoryCache are initialised before the activity is built.
 */
package com.alibaba.intl.android.picture;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.nirvana.core.cache.MemoryCache;
import android.os.Looper;

import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery pages through local pictures passed in the intent and shows each at its own size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActGalleryBrowserTest {

    /**
     * Writes a solid-colour PNG of the given size into the files directory. The two sizes differ
     * (120x80 and 60x90), so the width alone tells which picture a page shows.
     */
    private static File picture(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void showsThePicturesOfTheIntentPageByPage() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ScrawlerManager.init(application);
        // The cache is initialised only when none exists yet, so a cache already set up on the
        // singleton is kept.
        if (MemoryCache.getInstance().getCache() == null) {
            MemoryCache.getInstance().init();
        }
        ArrayList<CacheFile> files = new ArrayList<CacheFile>();
        for (File f : new File[]{picture("one.png", 120, 80, Color.GREEN), picture("two.png", 60, 90, Color.BLUE)}) {
            CacheFile cacheFile = new CacheFile();
            cacheFile.setLocalPath(f.getPath());
            files.add(cacheFile);
        }
        Intent intent = new Intent(application, ActGalleryBrowser.class);
        intent.putExtra(ActGalleryBrowser.INTENT_CACHE_FILE_LIST, files);
        // Index 1 selects the second file, "two.png".
        intent.putExtra(ActGalleryBrowser.INTENT_PICTURE_INDEX, 1);

        ActGalleryBrowser activity = Robolectric.buildActivity(ActGalleryBrowser.class, intent).setup().get();
        assertEquals(2, activity.pager.getAdapter().getCount());
        assertEquals(1, activity.pager.getCurrentItem());

        Bitmap shown = null;
        // Polls up to 200 times with a 50 ms sleep, about 10 seconds in all. Each pass idles the
        // main looper so that posted results run, then looks the page up by its Integer tag.
        // Requiring width 60 rules out a placeholder and the 120-wide first picture.
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LoadableGalleryImageView page = (LoadableGalleryImageView) activity.pager.findViewWithTag(Integer.valueOf(1));
            Drawable drawable = page == null ? null : page.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 60) {
                shown = ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(50);
        }
        assertNotNull("second picture not shown", shown);
        assertEquals(90, shown.getHeight());
        // (30, 45) is the centre of the 60x90 picture.
        assertEquals(Color.BLUE, shown.getPixel(30, 45));
    }
}
