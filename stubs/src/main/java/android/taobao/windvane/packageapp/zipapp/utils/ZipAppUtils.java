// Stand-in for WindVane's package-app lookup, android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils: a URL maps
// to <cache>/packageapp/<host>/<path> and is found only when that file is there.
package android.taobao.windvane.packageapp.zipapp.utils;

import android.net.Uri;
import android.taobao.windvane.WindVaneSDK;

import java.io.File;

public class ZipAppUtils {
    /** The local file serving the URL, or null when no package app holds it. */
    public static String getLocPathByUrl(String url) {
        File root = WindVaneSDK.getCacheDir();
        if (root == null || url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null || path.contains("..")) {
            return null;
        }
        File f = new File(new File(new File(root, "packageapp"), host), path);
        return f.isFile() ? f.getAbsolutePath() : null;
    }
}
