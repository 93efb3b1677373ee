package android.alibaba.support.startup.impl;

import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.MemoryCache;

import java.io.File;
import java.io.IOException;

/**
 * Start-up module that opens the app's caches: the memory cache, and the disk cache in a folder
 * named after the app under the cache directory (external when mounted), with the file types the
 * app stores.
 */
public class AppCacheModule extends AbstractStartUpModule {

    /** Temporary pictures and QR codes. */
    static final String FILE_TYPE_APP_TEMP = "app_temp";
    /** Voice messages of the chat. */
    static final String FILE_TYPE_ATM_DOWNLOAD_TEMP = "atm_download_temp";
    /** Downloaded attachments. */
    static final String FILE_TYPE_ATTACHMENT_DOWNLOAD_TEMP = "attachment_download_temp";

    private final String mAppName;

    public AppCacheModule(Context context, String name, String appName) {
        super(context, name);
        mAppName = appName;
    }

    @Override
    public void doInit() {
        // The memory cache can be initialised only once; a second start-up pass keeps it.
        if (MemoryCache.getInstance().getCache() == null) {
            MemoryCache.getInstance().init();
        }

        DiskManager diskManager = DiskManager.getInstance();
        diskManager.setBaseDir(new File(getCacheRoot(), mAppName).getAbsolutePath());
        try {
            diskManager.registerFileType(FILE_TYPE_APP_TEMP, 20);
            diskManager.registerFileType(FILE_TYPE_ATM_DOWNLOAD_TEMP, 20);
            diskManager.registerFileType(FILE_TYPE_ATTACHMENT_DOWNLOAD_TEMP, 50);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getCacheRoot() {
        File root = null;
        try {
            root = mContext.getExternalCacheDir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root == null) {
            root = mContext.getCacheDir();
        }
        return root;
    }
}
