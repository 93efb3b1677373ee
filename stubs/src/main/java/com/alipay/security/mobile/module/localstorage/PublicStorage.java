// Stand-in for the Alipay security SDK's com.alipay.security.mobile.module.localstorage.PublicStorage: the area of
// shared storage apps of the SDK share, one file an area key. Reads give null and writes do nothing when the
// shared storage can't be used.
package com.alipay.security.mobile.module.localstorage;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PublicStorage {
    private static final String DIR = "alipay_public";

    private static File file(String areaKey) {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR);
        return new File(dir, areaKey);
    }

    public static void writeDataToPublicArea(String areaKey, String data) {
        OutputStream out = null;
        try {
            File file = file(areaKey);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(data.getBytes("UTF-8"));
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String readDataFromPublicArea(String areaKey) {
        InputStream in = null;
        try {
            File file = file(areaKey);
            if (!file.exists()) {
                return null;
            }
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
