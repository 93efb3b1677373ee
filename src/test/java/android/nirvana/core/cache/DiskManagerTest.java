package android.nirvana.core.cache;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Files stored per type under the base folder, named by the key's hash, and the oldest dropped
 * once a type holds more than its megabytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiskManagerTest {

    @Test
    public void storesFilesByTypeAndDropsTheOldestOverTheLimit() throws Throwable {
        File base = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk-test");
        DiskManager manager = DiskManager.getInstance();
        manager.setBaseDir(base.getPath());
        manager.registerFileType("voice", 1);

        byte[] chunk = new byte[400 * 1024];
        File first = manager.createFile("voice", "http://x/a.amr", new ByteArrayInputStream(chunk));
        assertEquals(new File(new File(base, "voice"), first.getName()), first);
        assertEquals(chunk.length, first.length());
        assertEquals(first, manager.getFile("voice", "http://x/a.amr"));
        assertEquals(32, first.getName().length());

        manager.createFile("voice", "http://x/b.amr", new ByteArrayInputStream(chunk));
        assertTrue(first.exists());
        // 1.2 MB is over the 1 MB of the type: the oldest file goes
        File third = manager.createFile("voice", "http://x/c.amr", new ByteArrayInputStream(chunk));
        assertFalse(first.exists());
        assertTrue(manager.getFile("voice", "http://x/b.amr").exists());
        assertTrue(third.exists());
        assertEquals(2, new File(base, "voice").listFiles().length);
    }
}
