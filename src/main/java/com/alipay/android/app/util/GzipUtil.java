/*
 * In-memory GZIP helpers for UTF-8 strings: gzipData compresses a string to bytes and unGZip
 * restores the string from those bytes. Both return null on empty input or failure. Only unGZip
 * reports its failure, through the log engine.
 */
package com.alipay.android.app.util;

import android.text.TextUtils;

import com.alipay.android.app.monitor.log.ErrorCodeEnum;
import com.alipay.android.app.monitor.log.ErrorTypeEnum;
import com.alipay.android.app.monitor.log.ExceptionModel;
import com.alipay.android.app.monitor.log.LogEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import pnf.this_.object.does.not.Exist;

public class GzipUtil {
    public static byte[] gzipData(final String toCompress) {
        Exist.b(Exist.a() ? 1 : 0);
        byte[] compressed = null;
        // Null or empty input returns null rather than an empty GZIP stream.
        if (!TextUtils.isEmpty(toCompress)) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            GZIPOutputStream gzipOutputStream = null;
            try {
                final byte[] uncompressed = toCompress.getBytes("utf-8");
                byteArrayOutputStream = new ByteArrayOutputStream();
                // The second argument is the deflater buffer size, set here to the input length.
                gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream, uncompressed.length);
                gzipOutputStream.write(uncompressed, 0, uncompressed.length);
                // finish() writes the GZIP trailer; calling toByteArray before it would give a
                // truncated stream.
                gzipOutputStream.finish();
                compressed = byteArrayOutputStream.toByteArray();
            }
            catch (IOException ex) {
            }
            finally {
                try {
                    if (gzipOutputStream != null) {
                        gzipOutputStream.close();
                    }
                }
                catch (IOException ex2) {
                }
                try {
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                }
                catch (IOException ex3) {
                }
            }
        }
        return compressed;
    }

    public static String unGZip(final byte[] input) {
        Exist.b(Exist.a() ? 1 : 0);
        String result = null;
        // Null or empty input returns null without logging.
        if (input != null && input.length != 0) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final ByteArrayInputStream in = new ByteArrayInputStream(input);
            GZIPInputStream gzipInputStream = null;
            try {
                gzipInputStream = new GZIPInputStream(in);
                final byte[] buffer = new byte[256];
                int read;
                // Copies 256 bytes at a time until end of stream. Only after the whole stream is
                // read are the bytes decoded as UTF-8.
                while ((read = gzipInputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }
                result = out.toString("utf-8");
            }
            catch (Exception e) {
                // Corrupt or non-GZIP input lands here. It is recorded as a business error with
                // the DES error code, and the method returns null.
                LogEngine.getInstance().addException(new ExceptionModel(ErrorTypeEnum.BIZ_ERROR, ErrorCodeEnum.ERROR_CODE_DES, e));
            }
            finally {
                if (gzipInputStream != null) {
                    try {
                        gzipInputStream.close();
                    }
                    catch (IOException ex) {
                    }
                }
                try {
                    out.close();
                }
                catch (IOException ex) {
                }
                try {
                    in.close();
                }
                catch (IOException ex) {
                }
            }
        }
        return result;
    }
}
