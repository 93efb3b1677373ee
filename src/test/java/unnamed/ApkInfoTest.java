package unnamed;

import android.app.Application;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A patch APK's package, version and meta-data read from its binary manifest; the app's own
 * resources APK from this build serves as the APK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkInfoTest {

    @Test
    public void readsPackageVersionAndMetaDataOfAnApk() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(config.getProperty("android_resource_apk").replaceFirst("^file:", ""));

        ApkInfo info = ApkInfo.parse(apk);

        assertEquals("com.alibaba.intl.android.apps.onetouch.partner", info.packageName);
        assertEquals(2, info.versionCode);
        assertEquals("0.1.0", info.versionName);
        assertEquals("baidu", info.metaData.getString("CHANNEL"));
    }
}
