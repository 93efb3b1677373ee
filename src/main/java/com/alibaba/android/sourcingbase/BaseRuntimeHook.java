package com.alibaba.android.sourcingbase;

/**
 * Values the app supplies to the runtime at the time they are asked for; set through
 * AppContextHolder.setRuntimeHook.
 */
public abstract class BaseRuntimeHook {

    /**
     * The language the app shows now (for instance "zh"), read by RuntimeConfig.getLanguage.
     */
    public abstract String getCurrentLanguage();
}
