/*
 * Stores typed key-value pairs in one private SharedPreferences file, named by the caller at
 * construction. Every write opens a fresh editor, makes one change and passes it to the static
 * apply, which picks the asynchronous apply on newer platforms and the blocking commit on older
 * ones. Reads go straight to the SharedPreferences getters with the caller's default.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IPersist;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import pnf.this_.object.does.not.Exist;

/**
 *@describe Preferences 实现的存储
 */
public class PreferencePersist implements IPersist {

    /**
     * Opened once in the constructor and used by every read and write; instances built with the
     * same file name work on the same file.
     */
    private SharedPreferences sp;


    /**
     * @param ctx   上下文
     * @param fname 存储到sharedpreferences的文件名
     */
    public PreferencePersist(Context ctx, String fname) {
        sp = ctx.getSharedPreferences(fname, Context.MODE_PRIVATE);
    }

    /**
     * Lint is silenced because Editor.apply exists only from API 9, and the version check below
     * keeps it off older devices.
     */
    @SuppressLint("NewApi")
    public static void apply(SharedPreferences.Editor editor) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        // FROYO is API 8, so API 9 and above use apply, which updates memory at once and writes to
        // disk in the background; older devices fall back to commit, which writes synchronously.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void putInteger(String key, int value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        // Each put gets its own editor, so two puts in a row are two separate writes, not one
        // batch.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        apply(editor);
    }

    @Override
    public void putFloat(String key, float value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        apply(editor);
    }

    @Override
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        apply(editor);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        apply(editor);
    }

    @Override
    public void putString(String key, String value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        apply(editor);
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        // If the key holds a value of another type, such as a string, SharedPreferences throws
        // ClassCastException instead of returning the default.
        return sp.getInt(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return sp.getFloat(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return sp.getBoolean(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return sp.getString(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        apply(editor);
    }
}
