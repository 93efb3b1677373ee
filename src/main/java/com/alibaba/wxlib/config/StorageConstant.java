package com.alibaba.wxlib.config;

import android.os.Environment;

/**
 * Where the IM SDK keeps its files: the shared root on external storage and the file
 * and head-image folders under it (the file folder may be moved by the app's config).
 */
public class StorageConstant {

    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wangxin";

    private static String sFilePath = ROOT + "/files";

    public static String getFilePath() {
        return sFilePath;
    }

    public static void setFilePath(String filePath) {
        sFilePath = filePath;
    }

    public static String getHeadPath() {
        return sFilePath + "/head";
    }
}
