/*
 * Checks that ApkInfo.parse reads the package name, version code, version name and application
 * meta-data from an APK's binary manifest. One test uses the resources APK named in the build's
 * test_config.properties. The other builds a small manifest by hand: a string pool followed by
 * start and end tags. In that manifest the application and an activity each carry meta-data named
 * K, so the parse must take the application's value.
 */
package unnamed;

import android.app.Application;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        // The property holds a file: URL, and dropping the prefix leaves a path File can open.
        File apk = new File(config.getProperty("android_resource_apk").replaceFirst("^file:", ""));

        ApkInfo info = ApkInfo.parse(apk);

        assertEquals("com.alibaba.intl.android.apps.onetouch.partner", info.packageName);
        assertEquals(2, info.versionCode);
        assertEquals("0.1.0", info.versionName);
        assertEquals("baidu", info.metaData.getString("CHANNEL"));
    }

    @Test
    public void takesMetaDataOfTheApplicationNotOfItsComponents() throws Exception {
        // String pool indexes: 0 application, 1 meta-data, 2 name, 3 value, 4 K, 5 app, 6
        // activity.
        String[] s = {"application", "meta-data", "name", "value", "K", "app", "activity"};
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        // The document header; its size field is written as 0.
        b.putInt(0x00080003).putInt(0);
        int pool = b.position();
        // Pool header of seven ints, 0x1C bytes. The strings start after this header and one
        // 4-byte offset per string: 0x1C + 28 = 56. The chunk size is written as 0 and patched
        // below.
        b.putInt(0x001C0001).putInt(0).putInt(s.length).putInt(0).putInt(0).putInt(0x1C + 4 * s.length).putInt(0);
        // Each string takes a 2-byte length, 2 bytes per char and a 2-byte terminator, so 4 + 2 ×
        // length. For example, "application" has 11 chars, takes 26 bytes, and puts "meta-data" at
        // offset 26.
        for (int i = 0, off = 0; i < s.length; off += 4 + 2 * s[i++].length()) {
            b.putInt(off);
        }
        for (String str : s) {
            b.putShort((short) str.length());
            for (char c : str.toCharArray()) {
                b.putChar(c);
            }
            b.putShort((short) 0);
        }
        // The pool's size is known only now, so it is written into the int after the pool header's
        // type.
        b.putInt(pool + 4, b.position() - pool);
        tag(b, 0);
        // Meta-data under application, with name=K (2,4) and value=app (3,5).
        tag(b, 1, 2, 4, 3, 5);
        tag(b, 6);
        // Meta-data under the activity, with the same name and value=activity (3,6); reading this
        // value would fail the check.
        tag(b, 1, 2, 4, 3, 6);
        end(b, 1);
        end(b, 6);
        end(b, 0);
        File apk = File.createTempFile("meta", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(b.array(), 0, b.position());
        }

        assertEquals("app", ApkInfo.parse(apk).metaData.getString("K"));
    }

    /** A binary start tag; attrs are pairs of name and string value indexes. */
    private static void tag(ByteBuffer b, int name, int... attrs) {
        // The size is 36 header bytes plus 20 per attribute. attrs holds two ints per attribute,
        // hence 10 per element: two attributes give 36 + 40 = 76.
        b.putInt(0x00100102).putInt(36 + 10 * attrs.length).putInt(0).putInt(-1).putInt(-1).putInt(name)
                .putInt(0x00140014).putShort((short) (attrs.length / 2)).putShort((short) 0).putInt(0);
        for (int i = 0; i < attrs.length; i += 2) {
            // Each attribute is written as -1, its name index, its value index, a type word, and
            // the value index again.
            b.putInt(-1).putInt(attrs[i]).putInt(attrs[i + 1]).putInt(0x03000008).putInt(attrs[i + 1]);
        }
    }

    private static void end(ByteBuffer b, int name) {
        b.putInt(0x00100103).putInt(24).putInt(0).putInt(-1).putInt(-1).putInt(name);
    }
}
