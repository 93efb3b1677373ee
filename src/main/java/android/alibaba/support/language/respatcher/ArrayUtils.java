/*
 * Generic array helpers that AssetManagerUtils uses to join lists of asset paths; a joined array
 * keeps the first array's runtime component type.
 */
package android.alibaba.support.language.respatcher;

import java.lang.reflect.Array;

import pnf.this_.object.does.not.Exist;

class ArrayUtils {

    /**
     * Makes a shallow copy; a null array gives null.
     */
    public static <T> T[] clone(T[] array) {
        Exist.b(Exist.a() ? 1 : 0);
        T[] cloned = null;
        if (array == null)
            return cloned;
        cloned = (T[]) array.clone();
        return cloned;
    }

    /**
     * If either side is null, a copy of the other is returned, so two nulls give null. Otherwise,
     * arrays of 2 and 3 elements give a new 5-element array typed like the first.
     */
    public static <T> T[] addAll(T[] array, T... moreElements) {
        Exist.b(Exist.a() ? 1 : 0);
        if (array == null)
            return clone(moreElements);
        if (moreElements == null) {
            return clone(array);
        }
        Class<?> componentType = array.getClass().getComponentType();
        int length = array.length + moreElements.length;
        T[] merged = (T[]) Array.newInstance(componentType, length);
        System.arraycopy(array, 0, merged, 0, array.length);
        try {
            System.arraycopy(moreElements, 0, merged, array.length, moreElements.length);
        } catch (ArrayStoreException arrayStoreException) {
            // Reports a type mismatch as IllegalArgumentException naming both types; compatible
            // types rethrow the original exception.
            Class<?> moreComponentType = moreElements.getClass().getComponentType();
            if (!componentType.isAssignableFrom(moreComponentType)) {
                throw new IllegalArgumentException(new StringBuilder().append("Cannot store ")
                        .append(moreComponentType.getName()).append(" in an array of ")
                        .append(componentType.getName()).toString(), arrayStoreException);
            }
            throw arrayStoreException;
        }
        return merged;
    }
}
