/*
 * Turns a comma-separated list of short keys into a bitmap string: one bit per listed key, set
 * when that key is present in the map's key set, packed most-significant-bit first and
 * Base64-encoded after "prefix:". The map's values are never read; only its keys matter. A missing
 * prefix gives an empty string, and missing keys or map give just "prefix:".
 */
package com.alipay.apmobilesecuritysdk.util;

import com.alipay.security.mobile.module.commonutils.crypto.Base64Util;

import java.util.Map;
import java.util.Set;

/**
 * @Description:
 * 数组位图操作
 */

public final class BitmapEncoder {


    /**
     * 位图编码:
     * <p>
     * 1. 计算keys短的对keyLongs中的位置，
     * 2. 缺失的填0，存在的填1
     * 3. base64编码
     *
     * @param keyLongs  二进制map
     * @param keyShorts key的集合
     * @param prefix    结果前缀
     * @return 前缀加":"和位图的base64编码，前缀为空时返回空字符
     */
    public static String encodeKeys(final Map<String, Integer> keyLongs,
                                    final String keyShorts, final String prefix) {

        String result = "";

        //[1]入参检查
        if (prefix == null || prefix.length() < 1) {
            return result;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix + ":");

        //待检查的key为空，直接返回
        if (keyShorts == null || keyShorts.length() < 1) {
            // With a prefix but no keys, the result is exactly "prefix:" with no bitmap part.
            return sb.toString();
        }

        //如果key缩写为空，返回前缀
        final String[] shortKeyList = keyShorts.split(",");
        // split never returns null, but "," alone yields an empty array because trailing empty
        // strings are dropped, so it ends here.
        if (shortKeyList == null || shortKeyList.length < 1) {
            return sb.toString();
        }

        //基础数据为空,返回
        if (keyLongs == null || keyLongs.size() < 1) {
            return sb.toString();
        }

        final Set<String> keySet = keyLongs.keySet();
        if (keySet == null || keySet.size() < 1) {
            return sb.toString();
        }

        try {
            // Always allocates length/8+1 bytes: 3 keys give 1 byte, while 8 keys give 2 bytes,
            // the second staying all zero.
            byte[] byteArray = new byte[shortKeyList.length / 8 + 1];

            //byteArray是数组位图，[0,255]
            for (int i = 0; i < byteArray.length; i++) {
                byteArray[i] = (byte) 0;
            }


            int index = 0;

            // Keys are compared as split, untrimmed, so " b" does not match a map key "b".
            for (String shortKey : shortKeyList) {

                byte value = byteArray[index / 8];

                // 7 6 5 4 3 2 1 0 ,
                // 10000000 ,01000000,00100000 ,00010000,00001000,00000100,00000010,00000001
                // 0        ,1       ,2        ,3       ,4       ,5       ,6       ,7
                int bitPos = index % 8;

                if (keySet.contains(shortKey)) {
                    value = (byte) (value | (0x1 << (7 - bitPos)));
                }
                byteArray[index / 8] = (byte) (value & 0xff);
                index++;
            }

            String b64data = Base64Util.encode(byteArray);
            sb.append(b64data);
        } catch (Throwable t) {
        }

        // If anything in the try block throws, the Base64 part is skipped and only "prefix:" is
        // returned.
        result = sb.toString();


        return result;

    }
}
