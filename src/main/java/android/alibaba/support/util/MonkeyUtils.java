/*
 * Holds one process-wide flag, read once by reflection from the static boolean field MONKEY_ENABLE
 * of the class named by the context's package name plus ".BuildConfig". If that class or field is
 * absent or not accessible, the flag stays false. Both accessors run init lazily on first use.
 */
package android.alibaba.support.util;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 工具类 供测试自动化使用
 */
public class MonkeyUtils implements Serializable {

    private static boolean isMonkeyEnable = false;

    private static boolean inited = false;

    public static void init(Context context) {
        // 去找编译时候自动生成得 Buildconfig类
        try {
            Class aClass = Class.forName(context.getPackageName() + ".BuildConfig");
            if (aClass != null) {
                Field field = aClass.getField("MONKEY_ENABLE");
                if (field != null) {
                    isMonkeyEnable = field.getBoolean(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        inited = true;
    }

    public static boolean isMonkeyEnable(Context context) {
        if (!inited) {
            init(context);
        }

        return isMonkeyEnable;
    }

    /**
     * 不要在生产环境使用这个方法
     */
    public static void setMonkeyEnable(Context context, boolean isEnable) {
        if (!inited) {
            init(context);
        }

        // This is assigned after init runs, so the reflective load cannot later overwrite a value
        // set here.
        isMonkeyEnable = isEnable;
    }
}
