/*
 * Runs FS2 uploads and downloads against a local gateway reached through the ApiEnvironment
 * gateway property. The upload helper starts an Fs2UploadTask and reads its callback outcome right
 * after start returns. Each uploaded file is compared with the bytes the gateway stored under the
 * returned fs_url, then fetched again by the returned url with an Fs2DownloadTask. The gateway's
 * call log shows which uploads were sent.
 */
package android.alibaba.support.fs2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.os.Looper;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Files go up through FS2 (https://upload.example/mupload, pointed at the gateway stand-in by the
 * gateway setting) as the avatar and the capture upload queue send them, and come back by the url
 * the upload answered, as chat audio is downloaded; a file that isn't there fails before any upload.
 */
@RunWith(RobolectricTestRunner.class)
public class Fs2JobTest {

    /**
     * Shared by both tests, so its call log holds the calls of every test that has run so far.
     */
    private static GatewayStandIn gateway;

    @BeforeClass
    public static void startStandIn() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    @AfterClass
    public static void stopStandIn() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void twoFilesUploadAndDownloadBack() throws Exception {
        // An image file and an audio file, each written with its own name as content so the bytes
        // differ.
        for (String name : new String[] {"photo.jpg", "voice.amr"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("content of " + name).getBytes("UTF-8"));
            }
            Object[] outcome = upload(file);
            Fs2UploadResult result = (Fs2UploadResult) outcome[0];
            // On failure, the assertion message is the error the callback captured.
            assertNotNull(String.valueOf(outcome[1]), result);
            assertEquals(file.length(), result.getSize());
            // The gateway must hold exactly the uploaded bytes under the fs_url the upload
            // reported.
            assertArrayEquals(Files.readAllBytes(file.toPath()), gateway.getFs2File(result.getFs_url()));

            final File[] downloaded = new File[1];
            Fs2DownloadTask download = new Fs2DownloadTask();
            download.setFileType("atm_download_temp");
            download.setDownloadUrl(result.getUrl(), null);
            download.setCallback(new FileCallback<String, File>() {
                public void onStart(FileTask task, String url) { }
                public void onUpdate(FileTask task, String url, long total, long current) { }
                public void onSuccess(FileTask task, String url, File f) { downloaded[0] = f; }
                public void onFailure(FileTask task, String url, Throwable e) { }
            });
            download.start();
            // Runs whatever is queued on the main looper, so the download callback has fired
            // before downloaded is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(downloaded[0].toPath()));
        }
        // The audio upload must have been posted with scene rfqMediaRule and its file name.
        assertTrue(gateway.getCalls().toString(), gateway.getCalls().contains("POST mupload {scene=rfqMediaRule, name=voice.amr}"));
    }

    @Test
    public void aMissingFileFailsWithoutUploading() throws Exception {
        // gone.jpg is never created, so the task has no file to send.
        Object[] outcome = upload(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg"));
        assertEquals(null, outcome[0]);
        assertNotNull(outcome[1]);
        // No gateway call mentions the missing name, so the failure came before anything was sent.
        assertTrue(gateway.getCalls().toString(), !gateway.getCalls().toString().contains("name=gone.jpg"));
    }

    /** Uploads as FragmentMyProfile does, synchronously: {result, error}. */
    private static Object[] upload(File file) {
        // Slot 0 holds the result and slot 1 the error; both stay null if no callback ran before
        // start returned.
        final Object[] outcome = new Object[2];
        Fs2UploadTask task = new Fs2UploadTask();
        task.setUploadFile(file);
        task.setCallback(new FileCallback<File, Fs2UploadResult>() {
            public void onStart(FileTask t, File f) { }
            public void onUpdate(FileTask t, File f, long current, long total) { }
            public void onSuccess(FileTask t, File f, Fs2UploadResult result) { outcome[0] = result; }
            public void onFailure(FileTask t, File f, Throwable e) { outcome[1] = e; }
        });
        task.start();
        return outcome;
    }
}
