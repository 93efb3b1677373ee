/*
 * Loads resources, package metadata and signing certificates from APK files on disk, mostly for
 * archives that are not installed. A static initializer looks up hidden AssetManager methods and
 * the Resources asset field by reflection once. The resource methods then either ask
 * PackageManager for Resources after pointing an archive's ApplicationInfo at the file, or build
 * an AssetManager by hand; addResourcesExtra and setResources swap that manager into an existing
 * Resources object. The public methods that take a path first require a non-empty path naming an
 * existing regular file, and most failures are logged and turned into a null result. The nested
 * Certificates class walks a jar's entries and returns signatures only when every checked entry
 * carries the same certificate set.
 */
package android.alibaba.support.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

public class ApkUtils {
    private static final String TAG = ApkUtils.class.getSimpleName();

    /**
     * Reflection handles filled in by the static block below. One try covers all of them, so each
     * stays null if its own lookup or any earlier lookup fails, and callers test them before use.
     */
    private static Class<AssetManager> CLASS_ASSET = null;
    private static Method METHOD_ADD_ASSET = null;
    private static Method METHOD_ADD_OVERLAY_ASSET = null;
    private static Method METHOD_GET_COOKIE_NAME = null;
    private static Class<Resources> CLASS_RESOURCES = null;
    private static Field FIELD_ASSETS = null;

    static {
        // The lookups run in order. A missing addOverlayPath, for example, leaves
        // METHOD_GET_COOKIE_NAME, CLASS_RESOURCES and FIELD_ASSETS null while METHOD_ADD_ASSET
        // stays usable.
        try {
            CLASS_ASSET = AssetManager.class;
            METHOD_ADD_ASSET = CLASS_ASSET.getDeclaredMethod("addAssetPath", String.class);
            METHOD_ADD_ASSET.setAccessible(true);

            METHOD_ADD_OVERLAY_ASSET = CLASS_ASSET.getDeclaredMethod("addOverlayPath", String.class);
            METHOD_ADD_OVERLAY_ASSET.setAccessible(true);

            METHOD_GET_COOKIE_NAME = CLASS_ASSET.getDeclaredMethod("getCookieName", int.class);
            METHOD_GET_COOKIE_NAME.setAccessible(true);


            CLASS_RESOURCES = Resources.class;
            FIELD_ASSETS = CLASS_RESOURCES.getDeclaredField("mAssets");
            FIELD_ASSETS.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the AssetManager for the path behind a cookie returned by addAssetPath; returns null
     * when the reflective call throws an access or invocation exception.
     */
    public static String getCookieName(AssetManager assetManager, int cookie) {
        try {
            return (String) METHOD_GET_COOKIE_NAME.invoke(assetManager, cookie);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the path of the calling app's own package archive. On API 8 and up it comes from
     * Context, otherwise from ApplicationInfo.sourceDir, and it is null if no ApplicationInfo is
     * available.
     */
    @SuppressLint("NewApi")
    public static String getPlatformResourcePath(Context context) {
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = context.getPackageResourcePath();
        } else {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null)
                path = applicationInfo.sourceDir;
        }
        return path;
    }

    /**
     * Parses the archive's manifest, then repoints its ApplicationInfo at the file so
     * PackageManager can open resources from it. If parsing yields no ApplicationInfo or the
     * lookup throws, it falls back to building Resources through reflection; a path that fails
     * checkApkFile returns null.
     */
    public static Resources getResources(Context context, String apkPath) {
        Resources resources = null;
        if (checkApkFile(apkPath)) {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            ApplicationInfo appInfo = (packageInfo == null) ? null : packageInfo.applicationInfo;
            if (appInfo != null) {
                // Both source dirs are set to the file so getResourcesForApplication loads the
                // resource table from this archive.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;

                try {
                    resources = context.getPackageManager().getResourcesForApplication(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }

            if (resources == null)
                resources = getResourcesWithReflect(context, apkPath);
        }
        return resources;
    }

    /**
     * Builds a standalone AssetManager holding only this archive and wraps it in Resources using
     * the caller's display metrics and configuration, so lookups follow the current density and
     * locale. Missing reflection handles, a bad path or any thrown error yield null.
     */
    public static Resources getResourcesWithReflect(Context context, String apkPath) {
        Resources resources = null;
        if (CLASS_ASSET != null && METHOD_ADD_ASSET != null) {
            if (checkApkFile(apkPath)) {
                try {
                    AssetManager assetManager = CLASS_ASSET.newInstance();
                    // Registers the archive as the manager's only asset path, so the returned
                    // Resources sees nothing from the host app.
                    METHOD_ADD_ASSET.invoke(assetManager, apkPath);

                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    Configuration configuration = context.getResources().getConfiguration();
                    resources = new Resources(assetManager, displayMetrics, configuration);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }
        }
        return resources;
    }

    /**
     * Uses the context's own Resources as the target, so the swap below affects that shared
     * object.
     */
    public static Resources addResourcesExtra(Context context, String apkPath) {
        return addResourcesExtra(context, context.getResources(), apkPath);
    }

    /**
     * Replaces the asset manager inside an existing Resources with a new one that holds the extra
     * archive first and the host app's code path second, so both sets of resources resolve through
     * the same object. Returns the same Resources instance on success and null when any
     * precondition or asset add fails.
     */
    public static Resources addResourcesExtra(Context context, Resources resources, String apkPath) {
        if (resources == null) return null;
        if (!checkApkFile(apkPath)) return null;
        if (METHOD_ADD_ASSET == null || FIELD_ASSETS == null) return null;
        // An archive without resources.arsc has no resource table to add, so it is rejected before
        // any reflection runs.
        if (!hasResources(apkPath)) return null;

        try {
            ApplicationInfo app = context.getApplicationInfo();
            AssetManager newAsset = null;

            try {
                newAsset = CLASS_ASSET.newInstance();
                //static int addAssetPath(String path)
                int cookie = (Integer) METHOD_ADD_ASSET.invoke(newAsset, apkPath);
                if (cookie == 0)
                    return null;

                String sourceDir = null;
                // Picks sourceDir when the app's uid matches this process's uid and
                // publicSourceDir otherwise. If the chosen dir is null the host path is skipped
                // and only the extra archive is present.
                if (app.uid == android.os.Process.myUid())
                    sourceDir = app.sourceDir;
                else
                    sourceDir = app.publicSourceDir;
                if (sourceDir != null) {
                    //static int addAssetPath(String path)
                    int cookie1 = (Integer) METHOD_ADD_ASSET.invoke(newAsset, sourceDir);
                    if (cookie1 == 0)
                        return null;
                }
            }
            catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }

            Log.d(TAG, "resources[" + resources + "] old assets[" + resources.getAssets() + "]");

            AssetManager ori_assets = (AssetManager) FIELD_ASSETS.get(resources);//mAssets
            // Resources built on the new assets; the instance itself is not kept
            new Resources(newAsset, resources.getDisplayMetrics(), resources.getConfiguration());

            // Writing mAssets swaps the asset manager under every holder of this Resources object;
            // only that field changes, and the display metrics and configuration stay as they
            // were.
            FIELD_ASSETS.set(resources, newAsset);//mAssets

            Log.d(TAG, "resources[" + resources + "] new assets[" + resources.getAssets() + "]");

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // If reading or writing mAssets throws, the same object is returned with whatever assets
        // it had at that point.
        return resources;
    }

    /**
     * Works like addResourcesExtra, but the new asset manager holds only the given archive, so the
     * host app's own resources are no longer reachable through this Resources object after the
     * swap. Any reflection failure returns null.
     */
    public static Resources setResources(Context context, Resources resources, String apkPath) {
        if (resources == null) return null;
        if (apkPath == null) return null;
        if (!checkApkFile(apkPath)) return null;
        if (METHOD_ADD_ASSET == null || FIELD_ASSETS == null) return null;
        if (!hasResources(apkPath)) return null;

        try {
            AssetManager newAsset;
            {
                newAsset = CLASS_ASSET.newInstance();
                int cookie = (Integer) METHOD_ADD_ASSET.invoke(newAsset, apkPath);
                if (cookie == 0)
                    return null;
            }

            Log.d(TAG, "resources[" + resources + "] old assets[" + resources.getAssets() + "]");

            AssetManager ori_assets = (AssetManager) FIELD_ASSETS.get(resources);//mAssets
            // Resources built on the new assets; the instance itself is not kept
            new Resources(newAsset, resources.getDisplayMetrics(), resources.getConfiguration());

            FIELD_ASSETS.set(resources, newAsset);//mAssets

            Log.d(TAG, "resources[" + resources + "] new assets[" + resources.getAssets() + "]");

        } catch (InstantiationException e) {
            e.printStackTrace();
            resources = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            resources = null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            resources = null;
        }

        return resources;
    }

    /**
     * Opens the archive as a zip and reports whether it contains a resources.arsc entry; an
     * unreadable or non-zip file counts as having none.
     */
    private static boolean hasResources(String apkPath) {
        boolean hasResources = false;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            hasResources = zipfile.getEntry("resources.arsc") != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) // 一定要关闭
            {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasResources;
    }

    /**
     * Builds a fresh AssetManager loaded with the calling app's own code path, choosing sourceDir
     * or publicSourceDir by the same uid test used above. Returns null when adding the path fails
     * or reflection throws, but returns an empty manager with no paths if the chosen dir is null.
     */
    public static AssetManager createAppDefaultAssets(Context context) {
        AssetManager assets = null;
        ApplicationInfo app = context.getApplicationInfo();
        try {
            assets = CLASS_ASSET.newInstance();

            String sourceDir = null;
            if (app.uid == android.os.Process.myUid()) // 返回的UID是这个进程的所有者（这个进程属于一个应用程序），不是超级用户（系统进程）
                sourceDir = app.sourceDir;
            else
                sourceDir = app.publicSourceDir;
            if (sourceDir != null) {
                int cookie = (Integer) METHOD_ADD_ASSET.invoke(assets, sourceDir);
                if (cookie == 0)
                    assets = null;
            }
            return assets;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        return getPackageInfo(context, apkPath, 0);
    }

    /**
     * Parses the archive with the given flags. When GET_SIGNATURES was requested but the parse
     * left signatures null, they are filled by reading the jar's certificates directly, and that
     * step itself yields null on mismatch or error.
     */
    public static PackageInfo getPackageInfo(Context context, String apkPath, int flags) {
        PackageInfo packageInfo = null;
        if (checkApkFile(apkPath)) {
            packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
            if (packageInfo != null && (flags & PackageManager.GET_SIGNATURES) != 0 && packageInfo.signatures == null) {
                packageInfo.signatures = Certificates.collectCertificates(apkPath);
            }
        }
        return packageInfo;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String apkPath) {
        return getApplicationInfo(context, apkPath, 0);
    }

    /**
     * Returns the parsed ApplicationInfo with both source dirs pointed at the archive, as
     * getResources does, so it can be handed to PackageManager calls that load resources.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String apkPath, int flags) {
        ApplicationInfo applicationInfo = null;
        if (checkApkFile(apkPath)) {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, flags);

            applicationInfo = (packageInfo == null) ? null : packageInfo.applicationInfo;
            if (applicationInfo != null) {
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;
            }
        }
        return applicationInfo;
    }

    /**
     * Collects package name, version, label and icon for an archive. Returns null when the path is
     * invalid, the manifest cannot be parsed, no Resources can be built, or anything throws.
     */
    public static ApkInfo getApkInfo(Context context, String apkPath) {
        if (checkApkFile(apkPath)) {
            try {
                ApkInfo apkinfo = null;
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                Resources resources = ApkUtils.getResources(context, apkPath);
                if (info != null && resources != null) {
                    String appName;
                    ApplicationInfo appInfo = info.applicationInfo;
                    if (appInfo == null) {
                        appName = null;
                    } else {
                        // A labelRes of 0, or an id missing from the archive, gives a null name
                        // through getString rather than an exception.
                        appName = ApkUtils.getString(resources, appInfo.labelRes);
                    }

                    Drawable appIcon;
                    if (appInfo == null) {
                        appIcon = null;
                    } else {
                        appIcon = ApkUtils.getDrawable(resources, appInfo.icon);
                    }

                    // The PackageManager icon is the fallback when the archive's own icon id does
                    // not resolve.
                    if (appIcon == null && appInfo != null) {
                        appIcon = context.getPackageManager().getApplicationIcon(appInfo);
                    }

                    apkinfo = new ApkInfo();
                    apkinfo.packageInfo = info;
                    apkinfo.packageName = info.packageName;
                    apkinfo.name = appName;
                    apkinfo.icon = appIcon;
                    // versionCode is an int widened to float here, so a code such as 120 becomes
                    // 120.0.
                    apkinfo.version = info.versionCode;
                    apkinfo.versionName = info.versionName;
                }
                return apkinfo;
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Result holder filled only by getApkInfo; name may be null when the archive's label does not
     * resolve.
     */
    public static class ApkInfo {
        public PackageInfo packageInfo;
        public String packageName; // packageInfo.packageName
        public String name;
        public Drawable icon;
        public float version; // packageInfo.versionCode
        public String versionName; // packageInfo.versionName
    }

    /**
     * Swallows NotFoundException and returns null, so a bad id does not abort getApkInfo.
     */
    private static Drawable getDrawable(Resources resources, int id) {
        Drawable value = null;
        try {
            value = resources.getDrawable(id);
        } catch (Resources.NotFoundException e) {
        }
        return value;
    }

    /**
     * Same pattern as getDrawable: a missing string id yields null instead of an exception.
     */
    private static String getString(Resources resources, int id) {
        String value = null;
        try {
            value = resources.getString(id);

        } catch (Resources.NotFoundException e) {
        }
        return value;
    }

    /**
     * Accepts only a non-empty path that names an existing regular file; directories and missing
     * files return false. Nothing checks that the file is an APK.
     */
    private static boolean checkApkFile(String filePath) {
        if (filePath == null || filePath.length() == 0) return false;
        File file = new File(filePath);
        if (file.exists() && file.isFile())
            return true;
        return false;
    }

    /**
     * Reports whether a package with this name is installed. A null context, an empty name, a
     * NameNotFoundException or any runtime error all give false.
     */
    public static boolean checkHasInstallPackage(Context context, String packageName) {
        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                if (packageManager.getPackageInfo(packageName, 0) != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            }
        }
        return installed;
    }

    /**
     * Reads signing certificates straight from an APK through JarFile; getPackageInfo uses it when
     * the archive parse leaves signatures null.
     */
    public static class Certificates {
        /**
         * Entry sets for restricting the certificate scan; IMPORTANT_ENTRY is what keepTime
         * selects.
         */
        public static final String[] MANIFEST_ENTRY = new String[]{"AndroidManifest.xml"};
        public static final String[] IMPORTANT_ENTRY = new String[]{"AndroidManifest.xml", "classes.dex"};

        private static final String ANDROID_MANIFEST_FILENAME = "AndroidManifest.xml";
        private static final String ANDROID_DEX_FILENAME = "classes.dex";

        private static final String TAG = "Certificates";
        /**
         * Guards mReadBuffer so that each concurrent call takes a buffer of its own.
         */
        private static final Object mSync = new Object();
        /**
         * Weakly cached 8 KB read buffer reused across calls. The collector may drop it between
         * calls, and a new one is then allocated.
         */
        private static WeakReference<byte[]> mReadBuffer;
        private static final boolean DEBUG_JAR = false;

        /**
         * Collects the signing certificates of the APK at the given path.
         */
        public static Signature[] collectCertificates(String apkPath) {
            return collectCertificates(apkPath, false);
        }

        /**
         * keepTime true limits the scan to AndroidManifest.xml and classes.dex; false passes null,
         * which scans every entry.
         */
        public static Signature[] collectCertificates(String apkPath, boolean keepTime) {
            final String[] entryNames = keepTime ? IMPORTANT_ENTRY : null;
            return collectCertificates(apkPath, entryNames);
        }

        /**
         * Returns one Signature per certificate when every checked entry is signed by the same
         * certificate set. Returns null if the path is invalid, an entry lacks certificates, the
         * sets differ, no entry was checked, or reading fails.
         */
        public static Signature[] collectCertificates(String apkPath, String... entryNames) {
            if (!isArchiveValid(apkPath)) return null;

            final byte[] readBuffer;
            WeakReference<byte[]> readBufferRef;

            synchronized (mSync) {
                byte[] tmpReadBuffer = null;
                // Taking the buffer out of the shared slot means a second thread sees null and
                // allocates its own instead of reading into the same array.
                readBufferRef = mReadBuffer;
                if (readBufferRef != null) {
                    mReadBuffer = null;
                    tmpReadBuffer = readBufferRef.get();
                }
                if (tmpReadBuffer == null) {
                    tmpReadBuffer = new byte[8192];
                    readBufferRef = new WeakReference<byte[]>(tmpReadBuffer);
                }
                readBuffer = tmpReadBuffer;
            } // synchronized (mSync)
            try {
                Certificate[] localCertificates;
                JarFile jarFile = new JarFile(apkPath);
                Certificate[] loadedCertificates = null;

                // Named entries absent from the jar come back as null from the name-based
                // enumerator and are skipped below.
                for (Enumeration<JarEntry> i = createJarEntries(jarFile, entryNames); i.hasMoreElements(); ) {
                    final JarEntry jarEntry = i.nextElement();
                    if (jarEntry == null) continue;
                    if (jarEntry.isDirectory()) continue;
                    final String name = jarEntry.getName();
                    // Entries whose name contains ../ are passed over entirely and never compared.
                    if (!name.contains("../"))
                    {
                        // Signature files are not checked themselves.
                        if (name.startsWith("META-INF/")) {
                            continue;
                        }

                        localCertificates = loadCertificates(jarFile, jarEntry, readBuffer);
                        if (localCertificates == null) {
                            Log.e(TAG, "File " + apkPath + " has no certificates at entry " + name + "; ignoring!");
                            jarFile.close();
                            return null;
                        }

                        if (loadedCertificates == null) {
                            loadedCertificates = localCertificates;
                        } else {
                            // Ensure all certificates match.
                            for (int j = 0; j < loadedCertificates.length; j++) {
                                boolean found = false;
                                for (int k = 0; k < localCertificates.length; k++) {
                                    if (loadedCertificates[j] != null && loadedCertificates[j].equals(localCertificates[k])) {
                                        found = true;
                                        break;
                                    }
                                }
                                // Sets match only if each earlier certificate appears in this
                                // entry's set and the sizes agree. For example, [A] then [A, B]
                                // fails on length even though A is found, and [A] then [B] fails
                                // on lookup.
                                if (!found || loadedCertificates.length != localCertificates.length) {
                                    Log.e(TAG, "File " + apkPath + " has mismatched certificates at entry " + name + "; ignoring!");
                                    jarFile.close();
                                    return null;
                                }
                            }
                        }
                    }
                }

                // The buffer goes back to the shared slot only on this path; early returns and
                // exceptions drop it, and the next call allocates again.
                jarFile.close();
                synchronized (mSync) {
                    mReadBuffer = readBufferRef;
                }

                if (loadedCertificates != null && loadedCertificates.length > 0) {
                    final int N = loadedCertificates.length;
                    Signature[] ret = new Signature[N];
                    for (int i = 0; i < N; i++) {
                        // Each certificate's encoded bytes become one Signature, in the order the
                        // first checked entry listed them.
                        ret[i] = new Signature(loadedCertificates[i].getEncoded());
                    }
                    return ret;
                } else {
                    Log.e(TAG, "File " + apkPath + " has no certificates; ignoring!");
                    return null;
                }
            } catch (CertificateEncodingException e) {
                Log.w(TAG, "Exception reading " + apkPath, e);
            } catch (IOException e) {
                Log.w(TAG, "Exception reading " + apkPath, e);
            } catch (RuntimeException e) {
                Log.w(TAG, "Exception reading " + apkPath, e);
            }
            return null;
        }

        /**
         * Returns the entry's certificates, or null when the entry is unsigned or reading it
         * fails.
         */
        private static Certificate[] loadCertificates(final JarFile jarFile, final JarEntry jarEntry, final byte[] readBuffer) {
            Certificate[] certs;
            InputStream input = null;
            try {
                // We must read the stream for the JarEntry to retrieve its certificates.
                input = new BufferedInputStream(jarFile.getInputStream(jarEntry));
                // The bytes are discarded; only reaching end of stream matters, because
                // getCertificates returns null until the entry has been read through.
                while (input.read(readBuffer, 0, readBuffer.length) != -1) {
                }
                certs = jarEntry != null ? jarEntry.getCertificates() : null;
            } catch (IOException e) {
                Log.w(TAG, "Exception reading " + jarEntry.getName() + " in " + jarFile.getName(), e);
                certs = null;
            } catch (RuntimeException e) {
                Log.w(TAG, "Exception reading " + jarEntry.getName() + " in " + jarFile.getName(), e);
                certs = null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        Log.w(TAG, "Close IS Exception" + jarEntry.getName() + " in " + jarFile.getName(), e);
                    }
                }
            }
            return certs;
        }

        /**
         * Same test as checkApkFile: a non-empty path naming an existing regular file.
         */
        private static boolean isArchiveValid(String apkPath) {
            if (apkPath == null || apkPath.length() == 0) return false;
            File file = new File(apkPath);
            if (file.exists() && file.isFile())
                return true;
            return false;
        }

        /**
         * A null or empty list means every entry in the jar, in the jar's own order; otherwise
         * only the named entries are used, in the order given.
         */
        private static Enumeration<JarEntry> createJarEntries(JarFile jarFile, String... entryNames) {
            if (entryNames != null && entryNames.length != 0) {
                return new JarFileEnumerator(jarFile, entryNames);
            } else
                return jarFile.entries();
        }

        /**
         * Walks a fixed list of entry names, looking each up in the jar. hasMoreElements depends
         * only on the index, so a missing name still yields one null element.
         */
        static class JarFileEnumerator implements Enumeration<JarEntry> {
            private final JarFile jarFile;
            private final String[] entryNames;
            private int index = 0;

            public JarFileEnumerator(final JarFile jarFile, final String... entryNames) {
                this.jarFile = jarFile;
                this.entryNames = entryNames;
            }

            @Override
            public boolean hasMoreElements() {
                return index < entryNames.length;
            }

            @Override
            public JarEntry nextElement() {
                return nextJarEntry();
            }

            /**
             * Advances the index even when the name is not in the jar; calling past the end throws
             * ArrayIndexOutOfBoundsException.
             */
            public JarEntry nextJarEntry() {
                return jarFile.getJarEntry(entryNames[index++]);
            }
        }
    }
}
