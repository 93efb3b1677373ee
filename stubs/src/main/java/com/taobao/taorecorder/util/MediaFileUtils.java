// Stand-in for the video recorder's com.taobao.taorecorder.util.MediaFileUtils: saves a cover picture as JPEG.
package com.taobao.taorecorder.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaFileUtils {
    /** Writes the bitmap to dir/name as JPEG and returns its path, or null when it could not be written. */
    public static String savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || dir == null || name == null) {
            return null;
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
