/*
 * Encrypts values with SecurityUtils under the getSeed seed before storing them and decrypts them
 * after reading, over two backends: per-app shared preferences addressed by context, namespace and
 * key, and a public area addressed by area and name. A read only recovers what the matching write
 * stored under the same namespace or area and key. Every exception is swallowed, so a failed read
 * returns null and a failed write does nothing.
 */
package com.alipay.apmobilesecuritysdk.util;

import android.content.Context;

import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.security.mobile.module.commonutils.crypto.SecurityUtils;
import com.alipay.security.mobile.module.localstorage.PublicStorage;
import com.alipay.security.mobile.module.localstorage.SharePreferenceStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class EncryptedStorage {
    /**
     * Returns null for a null context, a blank namespace or key, a missing or blank stored value,
     * or any failure while decrypting.
     */
    public static String readPref(Context ctx, String namespace, String key) {
        String readValue = null;

        if (ctx == null || CommonUtils.isBlank(namespace) || CommonUtils.isBlank(key)) {
            return readValue;
        }
        try {
            String encryptedValue = SharePreferenceStorage
                    .getDataFromSharePreference(ctx, namespace, key, "");
            if (!CommonUtils.isBlank(encryptedValue)) {
                String tmpValue = SecurityUtils.decrypt(SecurityUtils.getSeed(), encryptedValue);
                readValue = tmpValue;
            }
        } catch (Exception e) {

        }
        return readValue;
    }

    public static void writePref(Context ctx, String namespace, String key, String newValue) {
        if (CommonUtils.isBlank(namespace) || CommonUtils.isBlank(key)) {
            return;
        }
        // Blank values are never written, so this method cannot store an empty value to clear a
        // key.
        if (ctx == null || CommonUtils.isBlank(newValue)) {
            return;
        }
        try {
            String encryptedValue = SecurityUtils.encrypt(SecurityUtils.getSeed(), newValue);
            // The map passed to storage holds only this one key with its encrypted value.
            Map<String, String> nameValueMap = new HashMap<String, String>();
            nameValueMap.put(key, encryptedValue);
            SharePreferenceStorage
                    .writeDataToSharePreference(ctx, namespace, nameValueMap);
        } catch (Exception e) {

        }
    }

    public static void writePublicData(String areaKey, String nameKey, String value) {
        if (CommonUtils.isBlank(areaKey) || CommonUtils.isBlank(nameKey)
                || CommonUtils.isBlank(value)) {
            return;
        }
        try {
            JSONObject jsonObj = null;
            String encryptedValue = SecurityUtils.encrypt(SecurityUtils.getSeed(), value);
            // Each call builds a fresh JSON object holding only nameKey, then passes its text to
            // the public area for areaKey.
            jsonObj = new JSONObject();
            jsonObj.put(nameKey, encryptedValue);
            PublicStorage.writeDataToPublicArea(areaKey, jsonObj.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for blank arguments, an empty area, a missing name or any decryption failure.
     */
    public static String readPublicData(String areaKey, String nameKey) {
        String readValue = null;
        if (CommonUtils.isBlank(areaKey) || CommonUtils.isBlank(nameKey)) {
            return null;
        }
        try {
            String publicDataString = PublicStorage
                    .readDataFromPublicArea(areaKey);
            if (CommonUtils.isBlank(publicDataString)) {
                return readValue;
            }

            JSONObject tmpJsonObj = new JSONObject(publicDataString);
            // getString throws JSONException when nameKey is absent; the catch below turns that
            // into a null result.
            String encryptedValue = tmpJsonObj.getString(nameKey);
            if (!CommonUtils.isBlank(encryptedValue)) {
                String tmpValue = SecurityUtils.decrypt(SecurityUtils.getSeed(), encryptedValue);
                readValue = tmpValue;
            }
        } catch (Exception e) {
        }
        return readValue;
    }

}
