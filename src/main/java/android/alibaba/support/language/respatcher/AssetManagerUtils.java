/*
 * Calls non-public AssetManager methods that the static block finds once by reflection, and builds
 * new AssetManagers from lists of asset paths. Each wrapper rethrows any reflection failure as
 * IllegalStateException. getCookieNames lists the paths already loaded into a manager by asking
 * for one name per string block. The createMerged overloads join those names with extra paths and
 * load the result into a fresh instance. The overload chosen decides whether the extra paths come
 * before or after the existing ones.
 */
package android.alibaba.support.language.respatcher;

import android.content.res.AssetManager;

import java.lang.reflect.Method;
import java.util.Arrays;

import pnf.this_.object.does.not.Exist;

public class AssetManagerUtils {
    private static Method sAddAssetPathMethod;
    private static Method sAddAssetPathsMethod;
    private static Method sEnsureStringBlocksMethod;
    private static Method sStringBlockCountMethod;
    /**
     * Holds getCookieName(int), not a count.
     */
    private static Method sCookieNameCountMethod;
    private static Method sIsUpToDateMethod;

    static {
        // A missing method ends the block at that point, so that field and every later one stay
        // null. A call through a null field throws NullPointerException, which the wrappers turn
        // into IllegalStateException.
        try {
            sAddAssetPathMethod =
                AssetManager.class.getDeclaredMethod("addAssetPath", new Class[] {String.class});
            if (!sAddAssetPathMethod.isAccessible()) {
                sAddAssetPathMethod.setAccessible(true);
            }
            sAddAssetPathsMethod =
                AssetManager.class.getDeclaredMethod("addAssetPaths",
                    new Class[] {String[].class});
            if (!sAddAssetPathsMethod.isAccessible()) {
                sAddAssetPathsMethod.setAccessible(true);
            }
            sEnsureStringBlocksMethod =
                AssetManager.class.getDeclaredMethod("ensureStringBlocks", new Class[0]);
            if (!sEnsureStringBlocksMethod.isAccessible()) {
                sEnsureStringBlocksMethod.setAccessible(true);
            }
            sStringBlockCountMethod =
                AssetManager.class.getDeclaredMethod("getStringBlockCount", new Class[0]);
            if (!sStringBlockCountMethod.isAccessible()) {
                sStringBlockCountMethod.setAccessible(true);
            }
            sCookieNameCountMethod =
                AssetManager.class.getDeclaredMethod("getCookieName", new Class[] {int.class});
            if (!sCookieNameCountMethod.isAccessible()) {
                sCookieNameCountMethod.setAccessible(true);
            }
            sIsUpToDateMethod = AssetManager.class.getDeclaredMethod("isUpToDate", new Class[0]);
            if (!sIsUpToDateMethod.isAccessible())
                sIsUpToDateMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cookie the manager gave the path; createMerged treats 0 as failure.
     */
    public static final int addAssetPath(AssetManager am, String path) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            return ((Integer)sAddAssetPathMethod.invoke(am, new Object[] {path})).intValue();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final int[] addAssetPaths(AssetManager assetManager, String[] paths) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            return (int[])(int[])sAddAssetPathsMethod.invoke(assetManager,
                new Object[] {paths});
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Boolean result is unboxed, so a null return would also end up as IllegalStateException.
     */
    public static final boolean isUpToDate(AssetManager am) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            return ((Boolean)sIsUpToDateMethod.invoke(am, new Object[0])).booleanValue();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * createMerged calls this only after all paths are added, so the blocks cover every one of
     * them.
     */
    public static final void ensureStringBlocks(AssetManager am) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            sEnsureStringBlocksMethod.invoke(am, new Object[0]);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    private static final int getStringBlockCount(AssetManager am) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            return ((Integer)sStringBlockCountMethod.invoke(am, new Object[0])).intValue();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Cookies start at 1. A number outside the loaded range gets whatever the platform method
     * returns or throws, wrapped as IllegalStateException.
     */
    public static final String getCookieName(AssetManager am, int cookie) {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            return (String)sCookieNameCountMethod.invoke(am, new Object[] {Integer.valueOf(cookie)});
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final String[] getCookieNames(AssetManager am) {
        Exist.b(Exist.a() ? 1 : 0);
        // The array length equals the block count. With a count of 3, the loop asks for cookies 1,
        // 2 and 3 and fills indices 0 to 2.
        int i = getStringBlockCount(am);
        String[] cookieNames = new String[i];
        // Cookies are 1-based
        for (int j = 0; j < i; j++)
            cookieNames[j] = getCookieName(am, j + 1);
        return cookieNames;
    }

    /**
     * Exact, case-sensitive match against each loaded path name.
     */
    public static boolean hasResource(AssetManager am, String resource) {
        Exist.b(Exist.a() ? 1 : 0);
        return Arrays.asList(getCookieNames(am)).contains(resource);
    }

    /**
     * The manager's current paths come first and the new paths after them.
     */
    public static AssetManager createMerged(AssetManager am, String... moreAssetPath) {
        Exist.b(Exist.a() ? 1 : 0);
        return createMerged(ArrayUtils.addAll(getCookieNames(am), moreAssetPath));
    }

    /**
     * The given paths come first and the manager's current paths after them.
     */
    public static AssetManager createMerged(String[] assetPath, AssetManager am) {
        Exist.b(Exist.a() ? 1 : 0);
        return createMerged(ArrayUtils.addAll(assetPath, getCookieNames(am)));
    }

    /**
     * Creates an instance through the no-argument constructor and adds paths in array order. The
     * first path that returns cookie 0 stops the build with IllegalStateException and leaves the
     * partly built manager unused.
     */
    public static AssetManager createMerged(String... assetPath) {
        Exist.b(Exist.a() ? 1 : 0);
        AssetManager assetManager;
        try {
            assetManager = AssetManager.class.newInstance();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        for (String str : assetPath)
            if (addAssetPath(assetManager, str) == 0)
                throw new IllegalStateException("Could not create new AssetManager");
        ensureStringBlocks(assetManager);
        return assetManager;
    }
}
