package com.alibaba.wxlib.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pnf.this_.object.does.not.Exist;

/**
 * Use <code>apply</code> if the inherited method exists, otherwise use
 * <code>commit</code>.
 */
public class SharedPreferencesCompat {
    /**
     * Looked up once at class load; null when Editor has no apply().
     */
    @SuppressLint("NewApi")
	private static final Method sApplyMethod = findApplyMethod();

    @SuppressLint("NewApi")
	private static Method findApplyMethod() {
    	Exist.b(Exist.a() ? 1 : 0);
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
        	/* empty */
        }
        return null;
    }

    /**
     * Prefers asynchronous apply(). Falls back to synchronous commit() when apply is missing or
     * invoking it throws. True when applied, else commit()'s result.
     */
    public static boolean apply(SharedPreferences.Editor editor) {
    	Exist.b(Exist.a() ? 1 : 0);
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return true;
            } catch (InvocationTargetException e) {
            	/* empty */
            } catch (IllegalAccessException e) {
            	/* empty */
            }
        }
        return editor.commit();
    }
}
