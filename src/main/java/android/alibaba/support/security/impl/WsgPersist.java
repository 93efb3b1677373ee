/*
 * Offers the same typed key-value interface as the SharedPreferences version but keeps everything
 * in the dynamic data store of a SecurityGuardManager, which holds only strings. Each put turns
 * its value into text with the wrapper type's toString, and each get reads the text back and
 * parses it, falling back to the caller's default when nothing usable is stored.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IPersist;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import pnf.this_.object.does.not.Exist;

/**
 *@describe   外部存储实现
 */
public class WsgPersist implements IPersist {

    private IDynamicDataStoreComponent dynamicDataStoreComponent ;


    public WsgPersist(SecurityGuardManager sgm){
        dynamicDataStoreComponent = sgm.getDynamicDataStoreComp();
    }



    @Override
    public void putInteger(String name, int value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        // Stored as decimal text; for example 42 becomes "42", and getInteger parses it back to
        // 42.
        dynamicDataStoreComponent.putString(name, Integer.toString(value));
    }

    @Override
    public void putFloat(String name, float value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        dynamicDataStoreComponent.putString(name, Float.toString(value));
    }

    @Override
    public void putLong(String name, long value) {
        dynamicDataStoreComponent.putString(name, Long.toString(value));
    }

    @Override
    public void putBoolean(String name, boolean value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        dynamicDataStoreComponent.putString(name, Boolean.toString(value));
    }

    @Override
    public void putString(String name, String value) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        dynamicDataStoreComponent.putString(name, value);
    }

    @Override
    public int getInteger(String name, int defValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        String value = dynamicDataStoreComponent.getString(name);
        // A null or empty string counts as missing and yields defValue; text that is not a valid
        // int, such as "1.5", makes parseInt throw NumberFormatException.
        if( !TextUtils.isEmpty(value) ) {
            return Integer.parseInt(value);
        }
        return defValue;
    }

    @Override
    public float getFloat(String name, float defValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        String value = dynamicDataStoreComponent.getString(name);
        if( !TextUtils.isEmpty(value) ) {
            return Float.parseFloat(value);
        }
        return defValue;
    }

    @Override
    public long getLong(String name, long defValue) {
        String value = dynamicDataStoreComponent.getString(name);
        if( !TextUtils.isEmpty(value) ) {
            return Long.parseLong(value);
        }
        return defValue;
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        String value = dynamicDataStoreComponent.getString(name);
        if( !TextUtils.isEmpty(value) ) {
            // Boolean.parseBoolean returns true only for "true" in any letter case; any other
            // non-empty text gives false, not defValue.
            return Boolean.parseBoolean(value);
        }
        return defValue;
    }

    @Override
    public String getString(String name, String defValue) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        String value = dynamicDataStoreComponent.getString(name);
        // Unlike the numeric getters, only null falls back to the default, so an empty stored
        // string comes back as an empty string.
        if( null != value ) {
            return value;
        }
        return defValue;
    }

    @Override
    public void remove(String name) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        dynamicDataStoreComponent.removeString(name);
    }

}
