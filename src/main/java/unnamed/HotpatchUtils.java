/*
 * Decides whether hot patching may run and whether a patch APK on disk may be applied. verifyPatch
 * is the main gate: the file must exist, its MD5 must equal the expected value, and one public key
 * on its classes.dex entry must equal a fixed hex string. Other helpers read the patch's version
 * code or match the app version against a regex from the patch's meta-data, both through
 * parseApkInfo. getApplication finds the running Application through reflection and caches it.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HotpatchUtils {
    private static final String HOTPATCH_TAG = "hotpatch";

    public static final String KEY_ENABLE_HOTPATCH = "is_enable_hotpatch";
    private static final String KEY_TRACE_DVM_CRASH = "is_trace_dvm_crash";

    private static Application cachedApplication;

    /**
     * Synchronized so concurrent first calls share one lookup; a null result is not cached, so
     * each later call tries again until one succeeds.
     */
    public static synchronized Application getApplication() {
        if (cachedApplication == null) {
            cachedApplication = findApplication();
        }
        return cachedApplication;
    }

    /**
     * Reads the internal ActivityThread.mInitialApplication field of the current thread object by
     * reflection; any failure is printed and yields null.
     */
    private static Application findApplication() {
        Application application = null;

        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = atClass.getDeclaredMethod("currentActivityThread");
            Field mInitialApplicationField = atClass.getDeclaredField("mInitialApplication");
            mInitialApplicationField.setAccessible(true);
            Object activityThreadObj = currentActivityThreadMethod.invoke(null);

            application = (Application) mInitialApplicationField.get(activityThreadObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return application;
    }

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Turns the first 16 bytes (an MD5 digest's length) into 32 lowercase hex chars; the & 0xf
     * drops the sign bits added when a negative byte widens, so byte 0xAB gives 0xa then 0xb, i.e.
     * "ab".
     */
    private static final String toHex(byte[] buffer) {
        String s = null;
        char str[] = new char[32];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = buffer[i];
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        s = new String(str);
        return s;
    }

    /**
     * Hashes the file in 1 KB reads and returns the lowercase hex digest, or null for a null path
     * or any failure such as a missing file.
     */
    private static final String computeFileMd5(String path) {
        String fileMd5 = null;
        if (path != null) {
            FileChannel channel = null;
            FileInputStream in = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                in = new FileInputStream(path);
                channel = in.getChannel();
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                int size;
                while ((size = channel.read(buffer)) != -1) {
                    md.update(buffer.array(), 0, size);
                    ((Buffer) buffer).position(0);
                    // Pauses 1 ms per 1 KB chunk, so a 1 MB file takes at least about a second; an
                    // interrupt here ends hashing with a null result.
                    Thread.sleep(1);
                }
                fileMd5 = toHex(md.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileMd5;
    }

    private static boolean isHotpatchEnabled(Application app) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(app);
        // Defaults to enabled when the preference was never written.
        boolean isHotpatchEnabled = sharedPref.getBoolean(KEY_ENABLE_HOTPATCH, true);
        return isHotpatchEnabled;
    }

    private static PackageInfo getPackageInfo(Context ctx, String archiveFilePath) {
        return parseApkInfo(ctx, archiveFilePath);
    }

    /**
     * Returns the patch APK's version code, or 1 when the path is empty or the APK cannot be
     * parsed; on success the APK is parsed twice.
     */
    public static int getVersionCode(Application app, String patchApkPath) {
        if (!TextUtils.isEmpty(patchApkPath)) {
            if (getPackageInfo(app, patchApkPath) != null) {
                return getPackageInfo(app, patchApkPath).versionCode;
            }
        }
        return 1;
    }

    /**
     * True only if the hex of some certificate public key on the patch's classes.dex exactly
     * equals getTrustedPublicKey's string; an unreadable APK or missing certificates give false.
     */
    private static boolean hasTrustedSignature(Context app, String apkPath) {
        String[] certDigests = readCertificateDigests(apkPath);
        String trustedPublicKey = getTrustedPublicKey(app);

        if (trustedPublicKey == null || certDigests == null) {
            return false;
        }

        for (String certDigest : certDigests) {
            if (certDigest != null && trustedPublicKey.equals(certDigest)) {
                Log.i("UpdateCenterUtils","apkPath:"+apkPath+"签名验证通过");
                return true;
            }
        }

        return false;
    }

    private static String getTrustedPublicKey(Context app) {
        return "30819f300d06092a864886f70d010101050003818d0030818902818100abd42ebef34927a6c58535563fbd06debadaef61b2f2100cc145c456ef2cb6875e82b278e3d7d57686a91d713e572df4652938868a9d12ce41bee1b072bc5fc2f8a6937df00bb93a5e89d4e65a03b6892ca9d9c829fdff00f94067d9948f8b19170aaa7e8a7dcf4a1714d5636f2ba8a6d9ac7379e324207f8e5a1c15291d8ae70203010001";
    }

    /**
     * Reads "match_version_regex" from the patch's meta-data: missing or empty allows any version,
     * otherwise find() needs a match anywhere in appVersionCode, e.g. "^1\\.2\\." accepts "1.2.5"
     * but not "1.3.0". A bad regex, an unparsable APK, no meta-data or an ApplicationInfo not
     * reporting enabled all give false.
     */
    private static boolean matchesVersionRegex(Context ctx, String patchApkPath, String appVersionCode) {
        PackageInfo pi = getPackageInfo(ctx, patchApkPath);
        if (pi != null) {
            ApplicationInfo appInfo = pi.applicationInfo;
            if (appInfo.enabled && appInfo.metaData != null) {
                String allowedAppVersionRegex = (String) appInfo.metaData.get("match_version_regex");
                if (TextUtils.isEmpty(allowedAppVersionRegex)) {
                    // DEV: Always allow application by default
                    return true;
                }

                try {
                    Matcher ma = Pattern.compile(allowedAppVersionRegex).matcher(appVersionCode);
                    if (ma.find()) {
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                    // DEV: malformed regex shall be quietly ignored.
                }
            }
        }

        return false;
    }

    /**
     * The stored preference is checked first; only when it allows patching is
     * EnvironmentChecker.isSupported asked.
     */
    public static boolean isHotpatchAvailable(Application app) {
        boolean disabled = !isHotpatchEnabled(app);
        if (disabled) {
            return false;
        }

        return EnvironmentChecker.isSupported(app);
    }

    /**
     * Checks run cheapest first: path and existence, then MD5, then signature; any failed step
     * gives false.
     */
    public static boolean verifyPatch(Context context, String patchApkPath, String expectDM5) {
        if (TextUtils.isEmpty(patchApkPath) || !new File(patchApkPath).exists()) {
            return false;
        }

        String fileMd5 = computeFileMd5(patchApkPath);
        Log.i("UpdateCenterUtils","fileMd5:"+fileMd5+"---expectDM5:"+expectDM5);
        // Comparison is case-sensitive against the lowercase hex from toHex, so expectDM5 must be
        // lowercase; an empty expected value always fails.
        if (!TextUtils.isEmpty(expectDM5) && !TextUtils.isEmpty(fileMd5)) {
            if (expectDM5.equals(fileMd5)) {
                return isPatchTrusted(context, patchApkPath)
                        && hasTrustedSignature(context, patchApkPath);
            }
        }
        return false;
    }

    /**
     * Returns "" when the Application cannot be found or the package lookup fails, since the
     * resulting exception is caught.
     */
    public static final String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static boolean isPatchTrusted(Context context, String patchApkPath) {
        return true;
    }

    /**
     * Copies package name, version code, version name and meta-data from ApkInfo.parse into a new
     * PackageInfo; any parse error gives null.
     */
    private static final PackageInfo parseApkInfo(Context context, String apkPath) {
        PackageInfo pi;
        try {
            ApkInfo apkInfo = ApkInfo.parse(new File(apkPath));
            pi = new PackageInfo();
            pi.packageName = apkInfo.packageName;
            pi.versionCode = apkInfo.versionCode;
            pi.versionName = apkInfo.versionName;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.metaData = apkInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            pi = null;
        }
        return pi;
    }

    /**
     * Returns one lowercase hex string per certificate on classes.dex (the encoded public key
     * itself, not a hash), or null when the entry, its certificates or the file cannot be read;
     * the JarFile is closed on every path.
     */
    private static final String[] readCertificateDigests(String apkPath) {
        byte[] readBuffer = new byte[4096];
        JarFile jarfile = null;
        String[] digests = null;

        try {
            jarfile = new JarFile(apkPath);
            JarEntry je = jarfile.getJarEntry("classes.dex");
            if (je == null) {
                digests = null;
                return digests;
            }

            Certificate[] certs = readCertificates(jarfile, je, readBuffer);
            if (certs == null) {
                return digests;
            }
            digests = new String[certs.length];
            for (int i = 0; i < certs.length; i++) {
                Certificate c = certs[i];
                byte[] encoded = c.getPublicKey().getEncoded();
                String digestString = toHexString(encoded);
                digests[i] = digestString;
            }

            return digests;
        } catch (IOException e) {
            Log.e("Hotpatch", "Exception reading public key from apk file " + apkPath, e);
            digests = null;
        } finally {
            if (jarfile != null) {
                try {
                    jarfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return digests;
    }

    /**
     * Returns the certificates JarFile verified for the entry, or null on an I/O or runtime error
     * while reading it.
     */
    private static Certificate[] readCertificates(JarFile jarfile, JarEntry je, byte[] readBuffer) {
        try {
            InputStream is = new BufferedInputStream(jarfile.getInputStream(je));
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // the entry must be read fully before its certificates are available
            }

            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            Log.e("Hotpatch", "Exception reading " + je.getName() + " in " + jarfile.getName(), e);
            return null;
        } catch (RuntimeException e) {
            Log.e("Hotpatch", "Exception reading " + je.getName() + " in " + jarfile.getName(), e);
            return null;
        }
    }

    /**
     * Zero-pads each byte to two lowercase hex digits, e.g. 0x0a gives "0a" and 0xff gives "ff";
     * null or empty input gives null rather than "".
     */
    private static final String toHexString(byte[] block) {
        StringBuilder buf = new StringBuilder();
        if (block != null && block.length > 0) {
            for (int i = 0; i < block.length; i++) {
                int v = block[i] & 255;
                String hex = Integer.toHexString(v);
                if (hex.length() < 2) {
                    buf.append(0);
                }

                buf.append(hex);
            }

            return buf.toString();
        } else {
            return null;
        }
    }
}
