package android.alibaba.support.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copy, delete, extension, shrinking a photo in place, and the view intents that
 * open a file in an app for its type.
 */
public class FileUtil {

    private static final int JPEG_QUALITY = 90;

    /**
     * The text after the last dot of the name; null when the file is missing or has no extension.
     */
    public static String getExtensionName(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > -1 && dot < name.length() - 1) {
            return name.substring(dot + 1);
        }
        return null;
    }

    public static void deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Copies the file at fromPath over toPath; false when there is nothing to copy or it fails.
     */
    public static boolean copyFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }
        File from = new File(fromPath);
        if (!from.isFile()) {
            return false;
        }
        File to = new File(toPath);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Shrinks the picture in place so it holds at most maxPixels pixels (width times height),
     * saved as JPEG. A smaller picture, or a file that is not a picture, is left as it is.
     */
    public static void zoomAndSaveImg(File file, int maxPixels) {
        if (file == null || !file.isFile() || maxPixels <= 0) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        long pixels = (long) bounds.outWidth * bounds.outHeight;
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || pixels <= maxPixels) {
            return;
        }
        double scale = Math.sqrt((double) maxPixels / pixels);
        int sample = 1;
        while ((double) 1 / (sample * 2) >= scale) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            return;
        }
        int width = Math.max(1, (int) (bounds.outWidth * scale));
        int height = Math.max(1, (int) (bounds.outHeight * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
    }

    /**
     * True for a picture address on the web rather than a local path.
     */
    public static boolean isNetworkImage(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static Intent getViewIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }

    public static Intent getImageFileIntent(File file) {
        return getViewIntent(file, "image/*");
    }

    public static Intent getHtmlFileIntent(File file) {
        Uri uri = Uri.parse(Uri.fromFile(file).toString()).buildUpon()
                .encodedAuthority("com.android.htmlfileprovider").scheme("content").build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    public static Intent getAudioFileIntent(File file) {
        Intent intent = getViewIntent(file, "audio/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getVideoFileIntent(File file) {
        Intent intent = getViewIntent(file, "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getTextFileIntent(File file) {
        return getViewIntent(file, "text/plain");
    }

    /**
     * Opens the PDF in an app that shows PDFs, chosen by the user when there are several.
     */
    public static Intent getPdfFileIntent(Context context, File file) {
        Intent intent = getViewIntent(file, "application/pdf");
        if (context != null && intent.resolveActivity(context.getPackageManager()) == null) {
            // No viewer claims PDFs: let any app that views files offer itself.
            intent.setDataAndType(Uri.fromFile(file), "*/*");
        }
        return intent;
    }

    public static Intent getWordFileIntent(File file) {
        return getViewIntent(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getDefaultFileIntent(File file) {
        return getViewIntent(file, "*/*");
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
