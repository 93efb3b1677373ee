/*
 * Computes fixed storage paths once, when the class is first loaded: a root directory chosen by
 * storage permission, with temp and cache paths under it. Each path is only a string, and no
 * directory or file is created here.
 */
package unnamed;

import android.support.v4.content.ContextCompat;

import com.alibaba.intl.android.picture.ScrawlerManager;

import java.io.File;

public class StoragePaths {
    public static final String HOST = "192.168.1.1";
    public static final String ROOT_DIR;
    public static final String TMP_DIR;
    public static final String NOMEDIA_FILE;
    public static final String ANDROID_DATA_DIR;
    public static final String THUMBNAIL_CACHE_DIR;
    public static final String PHOTO_CACHE_DIR;

    public StoragePaths() {
    }

    static {
        // The application comes from ScrawlerManager during class initialization. If
        // getApplication returns null, the call fails, and the class does not load.
        int hasAuth = ContextCompat.checkSelfPermission(ScrawlerManager.getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // A result of 0 (PERMISSION_GRANTED) selects the app's external files directory, and
        // anything else selects the internal one. The permission state at first load therefore
        // fixes every path for the life of the process.
        File rootFile = hasAuth == 0 ? ScrawlerManager.getApplication().getExternalFilesDir("") :
                ScrawlerManager.getApplication().getFilesDir();
        ROOT_DIR = rootFile + "/kick";
        TMP_DIR = ROOT_DIR + "/tmp/";
        NOMEDIA_FILE = TMP_DIR + ".nomedia";
        ANDROID_DATA_DIR = ROOT_DIR + "/Android/data/";
        THUMBNAIL_CACHE_DIR = ROOT_DIR + "/photoThumbCache/";
        PHOTO_CACHE_DIR = ROOT_DIR + "/photoCache/";
    }
}
