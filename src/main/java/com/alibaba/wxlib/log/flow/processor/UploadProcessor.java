/*
 * process runs three steps in order: check that the source exists, zip it, then call upload. The
 * first step that fails decides the result. Only an IOException from zipping is caught, and it
 * becomes a failed result carrying its message. The zip holds the files under their paths relative
 * to the source folder, or the single file under its own name.
 */
package com.alibaba.wxlib.log.flow.processor;

import com.alibaba.wxlib.log.BaseLog;
import com.alibaba.wxlib.log.flow.ProcessResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a log folder into a zip file and hands it to the log upload. The app has no log upload
 * server, so after packing the result is a failure that says so; the zip stays for the caller to
 * delete.
 */
public class UploadProcessor {

    private static final String TAG = "UploadProcessor";

    private final String mZipFileName;
    private final String mSourcePath;

    public UploadProcessor(String zipFileName, String sourcePath) {
        mZipFileName = zipFileName;
        mSourcePath = sourcePath;
    }

    public ProcessResult process() {
        File source = new File(mSourcePath);
        // A missing source gives a failure before any zip file is created.
        if (!source.exists()) {
            return new ProcessResult(false, "no log at " + mSourcePath);
        }
        try {
            zip(source, new File(mZipFileName));
        } catch (IOException e) {
            BaseLog.e(TAG, "zip failed", e);
            return new ProcessResult(false, "zip failed: " + e.getMessage());
        }
        return upload(new File(mZipFileName));
    }

    private ProcessResult upload(File zipFile) {
        BaseLog.w(TAG, "no log upload server, not sent: " + zipFile.getName());
        return new ProcessResult(false, "no log upload server");
    }

    private static void zip(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The finally closes the stream even when adding fails. On success, the close also writes
        // the zip's directory, so the file is complete only after it.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        try {
            add(out, source, source.isDirectory() ? "" : source.getName());
        } finally {
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Entry names join the path with '/': a folder holding a.txt and sub/b.txt
                    // gives entries "a.txt" and "sub/b.txt". Empty folders add no entry, and a
                    // folder that cannot be listed is skipped.
                    add(out, child, name.length() == 0 ? child.getName() : name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
