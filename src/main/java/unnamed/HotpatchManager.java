package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import dalvik.system.DexClassLoader;

/**
 * Downloads, verifies and loads hot patches. A patch fetched by loadPatch is kept for this app
 * version and loaded by start on the next launch; applyPatch loads it at once. A patch is loaded
 * only when its MD5 and signature pass HotpatchUtils.verifyPatch.
 */
public class HotpatchManager {

    private static final String TAG = "HotpatchManager";
    private static final String PREFS = "_hotpatch_manager";

    private static final HotpatchManager INSTANCE = new HotpatchManager();

    private Application mApplication;
    private String mAppVersion;
    private String mTtid;
    private ClassLoader mPatchClassLoader;
    private boolean mServerSwitch;

    public static HotpatchManager getInstance() {
        return INSTANCE;
    }

    private HotpatchManager() {
    }

    /**
     * @param ttid    channel and version code, e.g. "play@57"
     * @param extras  request parameters for the patch server; may be null
     */
    public synchronized void init(Application application, String appVersion, String ttid, Object extras) {
        mApplication = application;
        mAppVersion = appVersion;
        mTtid = ttid;
    }

    /**
     * Loads the patch an earlier launch downloaded for this app version, if it still verifies.
     */
    public synchronized void start() {
        if (mApplication == null) {
            return;
        }
        SharedPreferences sp = prefs();
        String path = sp.getString(key("path"), null);
        String md5 = sp.getString(key("md5"), null);
        if (path != null && !mServerSwitch) {
            if (HotpatchUtils.verifyPatch(mApplication, path, md5)) {
                loadDex(path);
            } else {
                clear();
            }
        }
    }

    /**
     * Downloads the patch and keeps it for the next start.
     */
    public void loadPatch(PatchInfo patchInfo, String from) {
        if (mApplication == null) {
            return;
        }
        File file = download(patchInfo, from);
        if (file != null) {
            prefs().edit().putString(key("path"), file.getAbsolutePath())
                    .putString(key("md5"), patchInfo.md5).apply();
        }
    }

    /**
     * Downloads the patch and loads it at once; it is also kept for later launches.
     */
    public void applyPatch(PatchInfo patchInfo, String from) {
        if (mApplication == null) {
            return;
        }
        loadPatch(patchInfo, from);
        String path = prefs().getString(key("path"), null);
        if (path != null && patchInfo != null && patchInfo.md5 != null
                && patchInfo.md5.equals(prefs().getString(key("md5"), null))) {
            loadDex(path);
        }
    }

    public void applyPatch(PatchInfo patchInfo, String bizName, String[] dataIds) {
        applyPatch(patchInfo, bizName);
    }

    /**
     * Set when the patch server says there is no patch for this version: a kept patch is dropped.
     */
    public synchronized void setServerSwitch(boolean noPatch) {
        mServerSwitch = noPatch;
        if (noPatch && mApplication != null) {
            clear();
        }
    }

    public ClassLoader getPatchClassLoader() {
        return mPatchClassLoader;
    }

    private File download(PatchInfo patchInfo, String from) {
        if (mApplication == null || patchInfo == null || patchInfo.url == null) {
            return null;
        }
        File dir = new File(mApplication.getFilesDir(), "hotpatch");
        dir.mkdirs();
        File file = new File(dir, "patch_" + mAppVersion + "_" + patchInfo.version + ".apk");
        if (!file.exists() || !HotpatchUtils.verifyPatch(mApplication, file.getAbsolutePath(), patchInfo.md5)) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(patchInfo.url).openConnection();
                conn.setRequestProperty("x-ttid", String.valueOf(mTtid));
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } catch (Exception e) {
                Log.w(TAG, "patch download failed (" + from + "): " + patchInfo, e);
                file.delete();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (!HotpatchUtils.verifyPatch(mApplication, file.getAbsolutePath(), patchInfo.md5)) {
            Log.w(TAG, "patch rejected (" + from + "): " + patchInfo);
            file.delete();
            return null;
        }
        return file;
    }

    private synchronized void loadDex(String path) {
        File opt = new File(mApplication.getFilesDir(), "hotpatch_opt");
        opt.mkdirs();
        mPatchClassLoader = new DexClassLoader(path, opt.getAbsolutePath(), null, mApplication.getClassLoader());
        Log.i(TAG, "patch loaded: " + path);
    }

    private void clear() {
        String path = prefs().getString(key("path"), null);
        if (path != null) {
            new File(path).delete();
        }
        prefs().edit().remove(key("path")).remove(key("md5")).apply();
        mPatchClassLoader = null;
    }

    private SharedPreferences prefs() {
        return mApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key(String name) {
        return name + "_" + mAppVersion;
    }
}
