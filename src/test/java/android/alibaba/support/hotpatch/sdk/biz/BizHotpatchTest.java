package android.alibaba.support.hotpatch.sdk.biz;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A QR code scanned on the About page that mentions dynamicdeploy and url is taken as a test patch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizHotpatchTest {

    @Test
    public void aScannedTextThatIsNotPatchJsonLoadsNoPatch() {
        assertNull(new BizHotpatch.LoadPatchAsyncTask("see dynamicdeploy url").doInBackground());
    }
}
