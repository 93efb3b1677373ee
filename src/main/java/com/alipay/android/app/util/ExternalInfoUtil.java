/*
 * Helpers for query-style external info strings and for testing whether text parses as a JSON
 * object.
 */
package com.alipay.android.app.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class ExternalInfoUtil {
    /**
     * Strips every double quote, splits on "&", then splits each piece on the first "=" only.
     * Pieces without "=" are dropped, and a later duplicate key overwrites an earlier one. For
     * example, field "b" in a="1"&b=x=y gives "x=y". Empty input or a missing key gives "".
     */
    public static String resolveExternalValue(final String filed, final String originStr) {
        Exist.b(Exist.a() ? 1 : 0);
        Map<String, String> resultMap = null;
        if (!TextUtils.isEmpty(originStr)) {
            final String formatStr = originStr.replaceAll("\"", "");
            final String[] fields = formatStr.split("&");
            if (fields.length != 0) {
                resultMap = new HashMap<String, String>();
                for (final String field : fields) {
                    final String[] keyValue = field.split("=", 2);
                    if (keyValue != null && keyValue.length > 1) {
                        resultMap.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        return (resultMap != null && resultMap.containsKey(filed)) ? resultMap.get(filed) : "";
    }

    public static boolean isJson(final String str) {
        Exist.b(Exist.a() ? 1 : 0);
        // Any Throwable from the constructor means false, so JSON arrays and malformed text are
        // both rejected.
        try {
            final JSONObject jsonObject = new JSONObject(str);
            return true;
        }
        catch (Throwable thr) {
            return false;
        }
    }
}
