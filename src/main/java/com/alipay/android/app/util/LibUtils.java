/*
 * Copies native libraries out of an APK into the SDK's "lib" folder for the device's CPU ABI. It
 * tries the primary ABI first, then the secondary ABI, then falls back to "armeabi" on x86. Each
 * matching entry is written under a timestamped name, and the folder is cleared first. The
 * resulting name is recorded in GlobalConfig.
 */
package com.alipay.android.app.util;

import android.content.Context;
import android.os.Build;

import com.alipay.android.app.pay.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pnf.this_.object.does.not.Exist;

public class LibUtils {
    public static String prepareLibs(final Context context, final File apk) {
        Exist.b(Exist.a() ? 1 : 0);
        // genFilePathIfNotEx already creates the folder, so mkdirs normally returns false and
        // isDirectory decides.
        final File libFile = FileUtils.genFilePathIfNotEx("lib");
        if (libFile.mkdirs() || libFile.isDirectory()) {
            try {
                final String primaryCpuAbi = Build.CPU_ABI;
                final String secondaryCpuAbi = Build.CPU_ABI2;
                int ret = extractLibs(apk, primaryCpuAbi, libFile);
                // Code 2 from extractLibs means no entry matched that ABI, so the next candidate
                // is tried.
                if (ret == 2 && secondaryCpuAbi != null) {
                    ret = extractLibs(apk, secondaryCpuAbi, libFile);
                }
                if (ret == 2 && "x86".equals(primaryCpuAbi)) {
                    extractLibs(apk, "armeabi", libFile);
                }
                // Returns the folder path even when no ABI matched. Null means the folder is
                // unusable or an IOException occurred.
                return libFile.getAbsolutePath();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns 2 when no entry matches the ABI and 0 when at least one was copied. Failures to open
     * the APK or to copy propagate as IOException.
     */
    private static int extractLibs(final File apk, final String primaryCpuAbi, final File copyDir) throws IOException {
        final String primaryLibAbiPath = primaryCpuAbi;
        final int primaryLibAbiPathLength = primaryLibAbiPath.length();
        boolean shouldLinkABI = false;
        final ZipFile zipFile = new ZipFile(apk);
        try {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry zipEntry = entries.nextElement();
                if (!zipEntry.isDirectory()) {
                    final String filename = zipEntry.getName();
                    if (filename.length() >= 13) {
                        if (!filename.endsWith(".so")) {
                            continue;
                        }
                        if (!filename.startsWith("lib/")) {
                            continue;
                        }
                        // only entries laid out as lib/<abi>/lib*.so
                        final int lastSlash = filename.lastIndexOf(47);
                        // With ABI "armeabi" (7 chars), "lib/armeabi/libfoo.so" has its last slash
                        // at 11 = 4 + 7. The name after the slash starts with "lib", and "armeabi"
                        // matches from index 4, so the entry is accepted.
                        if (lastSlash < 0 || !filename.regionMatches(lastSlash + 1, "lib", 0, 3) || lastSlash != 4 + primaryLibAbiPathLength || !filename.regionMatches(4, primaryCpuAbi, 0, primaryLibAbiPathLength)) {
                            continue;
                        }
                        shouldLinkABI = true;
                        final long time = System.currentTimeMillis();
                        // Every "lib" is removed from the entry name, and "lib" plus the current
                        // millis is prefixed. For example, libfoo.so at time 123 becomes
                        // lib123foo.so.
                        final String soName = "lib" + time + filename.substring(lastSlash + 1).replace("lib", "");
                        // The folder is emptied before each copy, so when several entries match
                        // only the last one remains.
                        FileUtils.delFiles(copyDir.listFiles());
                        final String copyFilePath = copyDir.getPath() + File.separator + soName;
                        final File copyFile = new File(copyFilePath);
                        InputStream in = null;
                        try {
                            in = zipFile.getInputStream(zipEntry);
                            if (!copyToFile(in, copyFile)) {
                                throw new IOException("Couldn't create cached binary " + copyFile + " in " + copyDir);
                            }
                            copyFile.setLastModified(zipEntry.getTime());
                        }
                        finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        // Records the name without ".so" and without the leading "lib", for
                        // example "123foo".
                        GlobalConfig.setSoName(copyFile.getName().replace(".so", "").substring(3));
                    }
                }
            }
        }
        finally {
            zipFile.close();
        }
        if (!shouldLinkABI) {
            return 2;
        }
        return 0;
    }

    /**
     * Replaces any existing file and copies in 4096-byte chunks. The output is closed here, but
     * the input stays open for the caller. Returns false on an IOException.
     */
    public static boolean copyToFile(final InputStream inputStream, final File file) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            if (file.exists()) {
                file.delete();
            }
            final OutputStream out = new FileOutputStream(file);
            try {
                final byte[] buf = new byte[4096];
                int len;
                while ((len = inputStream.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
            }
            finally {
                out.close();
            }
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }
}
