package android.alibaba.support.util;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Media store helpers for the attachment files the app writes.
 */
public class MediaUtil {

    /**
     * Removes the media store image rows whose file is path, so a deleted temporary picture no
     * longer shows in the gallery. Errors are printed and swallowed; the caller's file delete
     * still runs.
     */
    public static void deleteImageUri(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
