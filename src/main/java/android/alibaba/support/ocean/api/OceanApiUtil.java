/*
 * Builds request signatures from a prefix plus sorted key-value strings. It either digests them
 * with a secret through SignatureDigest and hex-encodes the result, or concatenates them and hands
 * them to the security manager's signing tool. Both map-based variants run values through
 * Uri.decode unless isGzip is true. They sort the joined strings so the result does not depend on
 * HashMap iteration order. The class also produces random alphanumeric strings.
 */
package android.alibaba.support.ocean.api;

import android.alibaba.support.AppApiConfig;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.SignatureDigest;
import unnamed.StringUtils;

/**
 * ocean api工具类
 */
public class OceanApiUtil {
    /**
     * 62 characters: digits, then lowercase, then uppercase letters. generateRandomString picks
     * from them with equal chance.
     */
    private static final String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 根据满足wormhole服务端签名算法，生成签名
     *
     * @param isGzip       true：参数值原样使用，false：先进行URL解码
     * @param prefix       wormhole 接口的method name
     * @param appSecret    签名所需的appSecret
     * @param signatureMap 参与签名的所有参数
     * @return 签名的十六进制字符串
     */
    public static String generateSignature(boolean isGzip, String prefix, String appSecret,
                                           HashMap<String, String> signatureMap) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> entry : signatureMap.entrySet()) {
            String val = isGzip ? entry.getValue() : Uri.decode(entry.getValue());
            // Key and value are joined with no separator, so {"b":"2","a":"1"} yields the entries
            // "a1" and "b2" after sorting.
            list.add(entry.getKey() + val);
        }
        String[] datas;
        int offset = 0;
        // Only a non-empty prefix takes slot 0. Otherwise the array holds just the sorted pairs,
        // and offset stays 0.
        if (TextUtils.isEmpty(prefix)) {
            datas = new String[list.size()];
        } else {
            datas = new String[list.size() + 1];
            offset = 1;
            datas[0] = prefix;
        }
        // The prefix is kept outside the list while sorting, so it stays first whatever its value.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            datas[i + offset] = list.get(i);
        }

        return StringUtils.toHexString(SignatureDigest.digest(datas, StringUtils.toBytes(appSecret)));
    }

    /**
     * 根据满足wormhole服务端签名算法，生成签名
     *
     * @param isGzip       true：参数值原样使用，false：先进行URL解码
     * @param prefix       wormhole 接口的method name
     * @param signatureMap 参与签名的所有参数
     * @return 签名
     */
    public static String generateSignature(boolean isGzip, String prefix,
                                           HashMap<String, String> signatureMap) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> entry : signatureMap.entrySet()) {
            String val = isGzip ? entry.getValue() : Uri.decode(entry.getValue());
            list.add(entry.getKey() + val);
        }
        String[] datas;
        // This overload always reserves slot 0 for the prefix, even when the prefix is null or
        // empty.
        int offset = 1;
        datas = new String[list.size() + 1];
        datas[0] = prefix;
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            datas[i + offset] = list.get(i);
        }
        return generateAESignature(datas);
    }

    /**
     * @param datas 参与签名的字符串
     * @return the signature
     */
    public static String generateAESignature(String[] datas) {
        StringBuffer sf = new StringBuffer();
        //参数之间没有拼接符号
        for (String data : datas) {
            // Pieces are appended in array order, so ["m", "a1", "b2"] becomes "ma1b2". A null
            // element appends the text "null".
            sf.append(data);
        }

        // The key argument is the decimal string form of AppApiConfig._APP_KEY_PROXY_SET.
        return android.alibaba.support.security.SecurityManager.getInstance().createApiSignatureTool().secureSignature(Integer.toString(AppApiConfig._APP_KEY_PROXY_SET), sf.toString());
    }

    /**
     * @param urlData 签名带解密信息
     * @return Hex string of the signature
     */
    public static String generateSignature(String urlData, String data) {
        // Digests the single string urlData, keyed by the bytes of data, and hex-encodes the
        // result.
        return StringUtils.toHexString(SignatureDigest.digest(new String[]{urlData}, StringUtils.toBytes(data)));
    }

    /**
     * Generate the random String.
     *
     * @param length the length of the random String.
     * @return String Random String.
     */
    public static String generateRandomString(int length) {
        // Zero or negative lengths return an empty string before any Random is created.
        if (length <= 0) {
            return "";
        }

        // A new Random is created on each call.
        Random random = new Random();
        int arrLength = allChar.length();
        StringBuilder sb = new StringBuilder(length + 1);
        for (int i = 0; i < length; i++) {
            sb.append(allChar.charAt(random.nextInt(arrLength)));
        }
        return sb.toString();
    }
}
