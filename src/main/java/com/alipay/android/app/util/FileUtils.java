/*
 * Storage helpers for the SDK: string values kept in one private SharedPreferences file after 3DES
 * encryption with the store key and Base64 encoding, and files kept under an "alipay" folder in
 * the app's files directory. The preferences handle is a lazily created static shared by
 * accessPreference and clearResource. Both it and appFileBase depend on GlobalConfig already
 * holding a context. The file helpers create, copy, move, read, write and recursively delete
 * files. Most of them swallow errors, so callers see an empty or unchanged result instead of an
 * exception.
 */
package com.alipay.android.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.app.constants.CommonConstants;
import com.alipay.android.app.exception.AlipayException;
import com.alipay.android.app.monitor.log.ErrorCodeEnum;
import com.alipay.android.app.pay.GlobalConfig;
import com.alipay.android.app.util.encrypt.Base64;
import com.alipay.android.app.util.encrypt.TriDes;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import pnf.this_.object.does.not.Exist;

public class FileUtils {
    /**
     * Cached on first use by accessPreference or clearResource and then reused for every later
     * read and write.
     */
    private static SharedPreferences preferences;

    static {
        FileUtils.preferences = null;
    }

    public static void putDataToPreferenceWithEncry(final String field, final String value) {
        Exist.b(Exist.a() ? 1 : 0);
        // A null or empty value is stored as "" without encryption. Any failure in encryption or
        // storage is swallowed, and nothing is written.
        try {
            accessPreference(field, TextUtils.isEmpty(value) ? "" : Base64.encode(TriDes.encrypt(TriDes.generateStoreDesKey(), value.getBytes())), false);
        } catch (Throwable e) {
        }
    }

    /**
     * Recurses into directories but deletes only non-directory entries, so the directory tree
     * itself stays in place. Any error, such as listFiles returning null, is swallowed.
     */
    public static void delFile(final File file) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            if (file != null && file.exists()) {
                if (!file.isDirectory()) {
                    file.delete();
                }
                else {
                    final File[] files = file.listFiles();
                    for (int length = files.length, i = 0; i < length; ++i) {
                        delFile(files[i]);
                    }
                }
            }
        }
        catch (Throwable ex) {
        }
    }

    /**
     * Acts as a read when retOld is true, in which case value is ignored and a missing key reads
     * as "". When retOld is false it writes with a synchronous commit and returns null.
     */
    private static String accessPreference(final String field, final String value, final boolean retOld) {
        Exist.b(Exist.a() ? 1 : 0);
        String oldValue = null;
        if (FileUtils.preferences == null) {
            FileUtils.preferences = GlobalConfig.getContext().getSharedPreferences(CommonConstants.INIT_SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        if (FileUtils.preferences != null) {
            if (!retOld) {
                FileUtils.preferences.edit().putString(field, value).commit();
            }
            else {
                oldValue = FileUtils.preferences.getString(field, "");
            }
        }
        return oldValue;
    }

    /**
     * Reverses putDataToPreferenceWithEncry by Base64-decoding, decrypting with the same store key
     * and decoding as UTF-8. A missing key returns "".
     */
    public static String getDataFromPreferenceWithDesc(final String field) {
        Exist.b(Exist.a() ? 1 : 0);
        String value = "";
        try {
            value = accessPreference(field, "", true);
            if (!TextUtils.isEmpty(value)) {
                // If decoding or decryption throws, value keeps the text that was read from the
                // preferences.
                value = new String(TriDes.decrypt(TriDes.generateStoreDesKey(), Base64.decode(value)), "UTF-8");
            }
        }
        catch (Throwable ex) {
        }
        return value;
    }

    public static void copyFileFromFrameDir(final Class<?> clazz, final String packageName, final String fileName, final String filePath) {
        Exist.b(Exist.a() ? 1 : 0);
        // The resource name is a plain concatenation, so packageName must carry its own trailing
        // separator. A missing resource writes nothing.
        final InputStream inputStream = clazz.getResourceAsStream(packageName + fileName);
        if (inputStream != null) {
            writeStreamToFile(inputStream, filePath);
        }
    }

    public static void copyFile(final String fileName, final String from) {
        Exist.b(Exist.a() ? 1 : 0);
        // Moves rather than copies: the file at from is renamed to fileName, and the boolean
        // result is dropped, so a failed move is silent.
        new File(from).renameTo(new File(fileName));
    }

    /**
     * Replaces any existing outFile and copies in 2048-byte chunks. It closes the caller's input
     * stream in every case. An IOException is swallowed and may leave a partial file.
     */
    private static void writeStreamToFile(final InputStream inputStream, final String outFile) {
        Exist.b(Exist.a() ? 1 : 0);
        final File file = new File(outFile);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            final byte[] byteArray = new byte[2048];
            int bytesRead;
            while ((bytesRead = inputStream.read(byteArray)) > 0) {
                outputStream.write(byteArray, 0, bytesRead);
            }
            outputStream.flush();
        }
        catch (IOException ex) {
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex3) {}
        }
    }

    public static File genFilePathIfNotEx(final String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        // Creates the path as a directory tree, not as a file. An empty fileName yields the base
        // folder itself.
        final File file = new File(appFileBase() + File.separator + fileName);
        // Throws only when the path is absent and mkdirs fails. An existing plain file at the path
        // is returned unchanged.
        if (!file.exists() && !file.mkdirs()) {
            throw new AlipayException(ErrorCodeEnum.ERROR_CODE_CREATE_FILE_ERROR, true, "create file error,file:" + file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Creates an empty file under the base folder without creating missing parent folders. An
     * IOException is swallowed, and the File is returned either way.
     */
    public static File createFile(final String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        final File genFile = new File(appFileBase() + File.separator + fileName);
        if (!genFile.exists()) {
            try {
                genFile.createNewFile();
            }
            catch (IOException ex) {}
        }
        return genFile;
    }

    public static String appFileBase() {
        Exist.b(Exist.a() ? 1 : 0);
        return GlobalConfig.getContext().getFilesDir() + File.separator + "alipay";
    }

    public static void delFiles(final File... files) {
        Exist.b(Exist.a() ? 1 : 0);
        if (files != null) {
            for (int length = files.length, i = 0; i < length; ++i) {
                delFile(files[i]);
            }
        }
    }

    /**
     * Wipes every key in the SDK preferences, then deletes the files under the base folder.
     * genFilePathIfNotEx recreates the folder first if it is missing.
     */
    public static void clearResource() {
        Exist.b(Exist.a() ? 1 : 0);
        if (FileUtils.preferences == null) {
            FileUtils.preferences = GlobalConfig.getContext().getSharedPreferences(CommonConstants.INIT_SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        if (FileUtils.preferences != null) {
            FileUtils.preferences.edit().clear().commit();
        }
        delFile(genFilePathIfNotEx(""));
    }

    public static void delSerializeObject(final String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            // Targets a file named fileName in the "serialize" subfolder, and any error is
            // swallowed.
            delFile(new File(genFilePathIfNotEx("serialize").getAbsoluteFile() + File.separator + fileName));
        }
        catch (Throwable ex) {}
    }

    /**
     * Decodes as UTF-8 one char at a time for as long as the reader reports ready. Any failure
     * returns "".
     */
    public static String readFile(final File file) {
        Exist.b(Exist.a() ? 1 : 0);
        String resultString = "";
        try {
            final FileInputStream input = new FileInputStream(file);
            final InputStreamReader isr = new InputStreamReader(input, "UTF-8");
            final StringBuffer result = new StringBuffer();
            while (isr.ready()) {
                result.append((char)isr.read());
            }
            isr.close();
            input.close();
            resultString = result.toString();
        }
        catch (Throwable t) {}
        return resultString;
    }

    /**
     * Creates missing parent folders, then writes the string as UTF-8, appending or truncating per
     * isAppend. Unlike most helpers here, IOExceptions propagate to the caller.
     */
    public static void writeFile(final File file, final String data, final boolean isAppend) throws IOException {
        Exist.b(Exist.a() ? 1 : 0);
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(file, isAppend);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8912);
            bufferedOutputStream.write(data.getBytes("utf-8"));
            bufferedOutputStream.flush();
            fileOutputStream.flush();
        }
        finally {
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    public static byte[] readFileBytes(final File file) throws FileNotFoundException {
        Exist.b(Exist.a() ? 1 : 0);
        final byte[] backdata = new byte[1024];
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // A missing file throws FileNotFoundException from here, while a later read failure
        // returns null instead.
        final FileInputStream fis = new FileInputStream(file);
        byte[] data;
        try {
            int len;
            while ((len = fis.read(backdata)) != -1) {
                outStream.write(backdata, 0, len);
            }
            data = outStream.toByteArray();
        }
        catch (Throwable e) {
            data = null;
        }
        finally {
            try {
                outStream.close();
                fis.close();
            }
            catch (IOException ex3) {}
        }
        return data;
    }
}
