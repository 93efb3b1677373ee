/*
 * Static helpers for file names and files: taking the text after the last dot, renaming a file
 * inside its own directory, and deleting a file if it exists.
 */
package android.alibaba.hermes.email.util;

import java.io.File;

import pnf.this_.object.does.not.Exist;

public class AliSDKFileUtil {
    public static String getExtensionName(String filename) {
        Exist.b(Exist.a() ? 1 : 0);
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');
            // Only a dot that is not the last character counts: "a.tar.gz" gives "gz", while
            // "readme" and "file." have no usable dot and come back whole, as do null and empty
            // input.
            if (i > -1 && i < filename.length() - 1) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    public static String getExtensionName(File file) {
        Exist.b(Exist.a() ? 1 : 0);
        // Yields null for a null or missing file rather than the bare name.
        return file != null && file.exists() ? getExtensionName(file.getName()) : null;
    }

    public static boolean renameFile(String filePath, String originName, String newName) {
        Exist.b(Exist.a() ? 1 : 0);
        return renameFile(new File(filePath + File.separator + originName), newName);
    }

    public static boolean renameFile(File file, String newName) {
        Exist.b(Exist.a() ? 1 : 0);
        boolean hasRenamed = false;
        // A missing file returns false without calling renameTo.
        if (file.exists()) {
            // the renamed file stays in the same directory
            hasRenamed = file.renameTo(new File(file.getAbsoluteFile().getParentFile(), newName));
        }
        return hasRenamed;
    }

    public static void deleteFile(String filename) {
        Exist.b(Exist.a() ? 1 : 0);
        deleteFile(new File(filename));
    }

    public static void deleteFile(File file) {
        Exist.b(Exist.a() ? 1 : 0);
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
