/*
 * Reaches the process's android.app.ActivityThread object by reflection, then reads or replaces
 * its non-public mInstrumentation field. The static block looks up the class and the field once.
 * getActivityThread finds the thread object and caches it in a static field, and the two
 * instrumentation accessors go through it, so they reuse the first successful lookup.
 */
package android.alibaba.support.language.respatcher;

import android.app.Instrumentation;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import pnf.this_.object.does.not.Exist;

public class ActivityThreadUtils {
    private static Class<?> sActivityThreadClass;
    /**
     * Set only to a non-null result, so a lookup that returned null is tried again on the next
     * call.
     */
    private static Object   sActivityThread;
    private static Field    s_mInstrumentationField;

    static {
        // A lookup failure here is only printed and leaves a field null. Later calls then hit a
        // NullPointerException inside their try blocks, and it comes out as IllegalStateException.
        try {
            sActivityThreadClass = Class.forName("android.app.ActivityThread");
            s_mInstrumentationField = sActivityThreadClass.getDeclaredField("mInstrumentation");
            if (!s_mInstrumentationField.isAccessible()) {
                s_mInstrumentationField.setAccessible(true);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the static currentActivityThread first, then the application context's LoadedApk. It
     * returns null only when both give null, and it rethrows any reflection failure as
     * IllegalStateException.
     */
    public static Object getActivityThread(Context context) {
        Exist.b(Exist.a() ? 1 : 0);
        Object activityThread;
        if (sActivityThread != null) {
            return sActivityThread;
        }

        try {
            Method currentActivityThreadMethod =
                sActivityThreadClass.getMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            activityThread = currentActivityThreadMethod.invoke(null);
            if (activityThread != null) {
                sActivityThread = activityThread;
                return activityThread;
            }

            // Fall back to the thread held by the application's LoadedApk
            if (context != null) {
                // A null context skips this fallback. The LoadedApk is read from the application
                // context, not from the context passed in.
                Context applicationContext = context.getApplicationContext();
                Field loadedApkField = applicationContext.getClass().getField("mLoadedApk");
                loadedApkField.setAccessible(true);
                Object loadedApk = loadedApkField.get(applicationContext);
                Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
                activityThreadField.setAccessible(true);
                activityThread = activityThreadField.get(loadedApk);
                if (activityThread != null) {
                    sActivityThread = activityThread;
                    return activityThread;
                }
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }

        activityThread = null;

        return activityThread;
    }

    /**
     * If getActivityThread returns null, Field.set throws, and the failure comes out as
     * IllegalStateException.
     */
    public static void setInstrumentation(Context context, Instrumentation instrumentation) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            s_mInstrumentationField.set(getActivityThread(context), instrumentation);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static Instrumentation getInstrumentation(Context context) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            return (Instrumentation)s_mInstrumentationField
                .get(getActivityThread(context));
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }
}
