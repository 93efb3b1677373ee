/*
 * Loads a saved PNG through AsyncBitmap with a processor that makes one corner pixel transparent,
 * with memory caching off and the file cache in its own directory. The test idles the main looper
 * until the view gets its drawable, then decodes the cached file and checks that the transparent
 * corner and the red fill were both kept.
 */
package android.alibaba.hermes.im.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The IM image loader: a picture changed by the bitmap processor is kept in the file cache as it
 * was shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncBitmapTest {

    @Test
    public void aRoundedPictureKeepsItsTransparentCornersInTheFileCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "photo.png");
        // RGB_565 has no alpha channel, so any transparency found in the cache can only come from
        // the processor.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
        photo.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        AsyncBitmap loader = new AsyncBitmap();
        // With the memory cache off, the file cache holds the copy of the picture that is checked.
        loader.setCacheInMemory(false);
        loader.setCacheDir(new File(app.getCacheDir(), "im").getAbsolutePath());
        // a processor that rounds the picture: its corners become transparent
        loader.setExecuteBitmap(new AsyncBitmap.ExecuteBitmap() {
            // The processor ignores the input's pixels and returns an ARGB_8888 copy of the same
            // size, red apart from a transparent pixel at (0, 0).
            public Bitmap executeBitmap(Bitmap bitmap, java.util.Map<String, Object> executeArgs) {
                Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                rounded.eraseColor(Color.RED);
                rounded.setPixel(0, 0, Color.TRANSPARENT);
                return rounded;
            }
        });
        ImageView view = new ImageView(app);
        loader.loadBitmap(picture.getAbsolutePath(), view);
        // Waits at most 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
        // that a result posted from a worker thread reaches the view.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // read back as the cache reads it (decodeFile needs file descriptors the test runtime does not open)
        Bitmap cached;
        // getCacheDirAndName gives the cache file's path for the picture's path.
        try (FileInputStream in = new FileInputStream(loader.getCacheDirAndName(picture.getAbsolutePath()))) {
            cached = BitmapFactory.decodeStream(in);
        }
        // Corner alpha 0 shows the file was saved in a format that keeps transparency; (4, 4)
        // still red shows the rest of the picture was kept.
        assertEquals(0, Color.alpha(cached.getPixel(0, 0)));
        assertEquals(Color.RED, cached.getPixel(4, 4));
    }
}
