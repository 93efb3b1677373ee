package com.alibaba.android.sourcingbase.internal;

/**
 * Loads a class that is not on the main dex's class path (a secondary dex), for ServiceLocator.
 */
public interface IMultiDexClassFinder {

    Class<?> getClassByClassName(String className) throws ClassNotFoundException;
}
