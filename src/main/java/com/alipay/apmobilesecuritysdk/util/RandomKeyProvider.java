/*
 * Keeps one random key in shared preferences under a fixed file and entry name. The first call, or
 * any call after the stored value is blank, creates the key as the SHA-1 digest of a random UUID
 * string and saves it. Later calls return the saved value unchanged.
 */
package com.alipay.apmobilesecuritysdk.util;

import android.content.Context;

import com.alipay.security.mobile.module.commonutils.crypto.DigestUtil;
import com.alipay.security.mobile.module.localstorage.SharePreferenceStorage;

import java.util.UUID;

/**
 * @Description: 生成并缓存随机key
 */

public final class RandomKeyProvider {


    /**
     * 获取随机数，不存在时生成并保存
     */
    public static String getRandomKey(Context context) {
        String randomKey = SharePreferenceStorage.getDataFromSharePreference(
                context,
                "alipay_vkey_random",
                "random", "");
        if (TextUtils2.isBlank(randomKey)) {
            randomKey = DigestUtil.sha1ByString(UUID.randomUUID().toString());
            SharePreferenceStorage.writeDataToSharePreference(context, "alipay_vkey_random", "random", randomKey);
        }
        return randomKey;
    }

}
