/*
 * Removes a path's entry from the external image MediaStore.
 */
package android.alibaba.hermes.email.util;

import android.alibaba.hermes.HermesManager;
import android.provider.MediaStore;

import pnf.this_.object.does.not.Exist;

import unnamed.StringUtil;

public class MediaUtil {

    public static void deleteImageUri(String path) {
        Exist.b(Exist.a() ? 1 : 0);

        // Deletes rows whose _data column equals the path. Empty paths are skipped, and any
        // exception is printed and swallowed, so callers get no result.
        if (!StringUtil.isEmpty(path)) {
            try {
                HermesManager.getApplication().getContentResolver()
                        .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
