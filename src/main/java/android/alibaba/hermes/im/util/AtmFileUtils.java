/*
 * Resolves and creates the app's storage directories and copies files into the public photo-album
 * folder. It prefers external storage when it is mounted and otherwise uses the application's
 * internal files directory. copyToPubImgDir chains getFileName, getAppExtFileDir and copyFile, and
 * all directory names come from AtmGlobalConfig.FileConstants.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.HermesManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AtmFileUtils {

    /**
     * These copies are read from AtmGlobalConfig.FileConstants when this class is initialized, so
     * FileConstants.init must run before the first use of this class for a different root name to
     * reach these fields.
     */
    public static final String IMG_TOTAL_DIR                = AtmGlobalConfig.FileConstants.IMG_TOTAL_DIR;
    public static final String AUDIO_DIR                    = AtmGlobalConfig.FileConstants.AUDIO_SUB_DIR;
    public static final String AUDIO_CACHE_DIR              = AtmGlobalConfig.FileConstants.AUDIO_SUB_CACHE_DIR;
    public static final String AVATAR_SUB_DIR               = AtmGlobalConfig.FileConstants.AVATAR_SUB_DIR;
    public static final String IMG_SUB_DIR                  = AtmGlobalConfig.FileConstants.IMG_SUB_DIR;
    public static final String PUB_IMG_DIR                  = AtmGlobalConfig.FileConstants.PUB_IMG_DIR;
    private static final String APP_DIR_NAME                 = AtmGlobalConfig.FileConstants.APP_DIR_NAME;


    public static String getFileNameByUrl(String url) {
        // Blank URLs map to null; any other URL maps to its MD5Helper.md5 result, so the same URL
        // always yields the same file name.
        return StringUtil.isBlank(url) ? null : MD5Helper.md5(url);
    }

    public static boolean checkSaveLocationExists() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount or any other state returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static File getAppRootDir() {
        File dir;
        if (checkSaveLocationExists())
            dir = Environment.getExternalStorageDirectory();
        else {
            dir = HermesManager.getApplication().getFilesDir();
        }

        File appRootDir = new File(dir, APP_DIR_NAME);
        // mkdirs runs on every call and its boolean result is ignored, so the File is returned
        // whether or not creation succeeded.
        appRootDir.mkdirs();
        return appRootDir;
    }
    
    public static File getAppDataDir(String dataType) {
        File appRootDir = getAppRootDir();
        File dir = new File(appRootDir, dataType);
        dir.mkdirs();
        return dir;
    }

    public static File getDataFile(String dataType, String file) {
        File dir = getAppDataDir(dataType);
        return new File(dir, file);
    }

    public static File getAppExtFileDir(String fileName) {

        File result = null;

        if (checkSaveLocationExists()) {
            File rootDir = Environment.getExternalStorageDirectory();
            // The path is built by joining strings rather than with File(parent, child), so
            // APP_DIR_NAME and fileName must each start with a separator. With the default names
            // this gives the external root followed by /aliOpenAtm/photoAlbum. The method returns
            // null when storage is not mounted.
            result = new File(rootDir.getAbsolutePath() + APP_DIR_NAME + fileName);
            if (!result.exists()) {
                result.mkdirs(); // 创建目录
            }
        }

        return result;
    }

    public static String getFileName(String filePath) {

        if (StringUtil.isBlank(filePath))
            return "";

        int pos = filePath.lastIndexOf(File.separator);
        // lastIndexOf yields -1 when there is no separator, so substring(0) returns the whole
        // string; for a/b.jpg the result is b.jpg.
        return filePath.substring(pos + 1);
    }

    public static boolean copyFile(String srcPath, String destPath) {

        boolean result = false;
        try {
            File file = new File(srcPath);
            if (file.exists()) {
                FileInputStream in = new FileInputStream(srcPath);
                FileOutputStream out;
                try {
                    out = new FileOutputStream(destPath);
                } catch (Exception e) {
                    in.close();
                    // Closes the already-open input before rethrowing, so the outer catch prints
                    // the error and the method returns false.
                    throw e;
                }
                IoUtil.copyStream(in, out);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean copyToPubImgDir(String srcPath) {

        boolean result = false;

        if (!StringUtil.isBlank(srcPath)) {
            String fileName = getFileName(srcPath);
            File destDir = getAppExtFileDir(PUB_IMG_DIR);
            // A null directory means external storage is not mounted, and a path ending in a
            // separator gives an empty name; either case skips the copy and returns false.
            if (destDir != null && !StringUtil.isBlank(fileName)) {
                String destPath = destDir.getAbsolutePath() + File.separator + fileName;
                result = copyFile(srcPath, destPath);
            }
        }

        return result;
    }

}
