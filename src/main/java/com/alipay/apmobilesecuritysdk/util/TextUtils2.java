/*
 * Holds null-tolerant string helpers: blank checks, map lookups with a default, equality, and
 * building a sorted query string.
 */
package com.alipay.apmobilesecuritysdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TextUtils2 {

	/**
	 * Whitespace-only strings count as blank, using Character.isWhitespace for each char.
	 */
	public static boolean isBlank(String s) {
		if (s == null) {
			return true;
		}
		int len = s.length();

		if (len == 0) {
			return true;
		}

		for (int i = 0; i < len; i++) {
			if ((Character.isWhitespace(s.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The default is returned both for an absent key and for a key mapped to null.
	 */
	public static String getValueOrDefault(Map<String, String> map, String key,
			String value) {
		if (map != null) {
			String s = map.get(key);
			if (s != null) {
				return s;
			}
		}

		return value;
	}

	public static boolean isEqual(String s1, String s2) {
		return (s1 == null) ? (s2 == null) : s1.equals(s2);
	}

	/**
	 * Keys are sorted so output is deterministic: {b=2, a=1} gives "a=1&b=2". Values are appended
	 * unencoded, a null value appears as "null", and the map must be non-null.
	 */
	public static String toQueryString(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();

		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		String value = null;

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			value = map.get(key);

			sb.append(((i == 0) ? "" : "&") + key + "=" + value);
		}

		return sb.toString();
	}
}
