/*
 * Declares a key-value settings store with typed setters and getters in two scopes: the plain
 * methods act on values of the current account, and the Common ones act on values shared by all
 * accounts. Every call takes an Android Context.
 */
package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;

/**
 * An account's settings store: values kept per account and "common" values shared by all accounts.
 */
public interface IIMConfig {

    void setIntPrefs(Context ctx, String key, int config);

    void setLongPrefs(Context ctx, String key, long config);

    void setBooleanPrefs(Context ctx, String key, boolean config);

    void setStringPrefs(Context ctx, String key, String config);

    int getIntPrefs(Context ctx, String key, int defValue);

    long getLongPrefs(Context ctx, String key, long defValue);

    boolean getBooleanPrefs(Context ctx, String key, boolean defValue);

    String getStringPrefs(Context ctx, String key, String defValue);

    void setCommonIntPrefs(Context ctx, String key, int config);

    void setCommonLongPrefs(Context ctx, String key, long config);

    void setCommonBooleanPrefs(Context ctx, String key, boolean config);

    void setCommonStringPrefs(Context ctx, String key, String config);

    /**
     * Of the common getters, only the int kind has an overload that takes a default. The long,
     * boolean and string getters take just a key, so the value for an absent key is left to the
     * implementation.
     */
    int getCommonIntPrefs(Context ctx, String key);

    int getCommonIntPrefs(Context ctx, String key, int defValue);

    long getCommonLongPrefs(Context ctx, String key);

    boolean getCommonBooleanPrefs(Context ctx, String key);

    String getCommonStringPrefs(Context ctx, String key);

    void removeKey(Context ctx, String key);
}
