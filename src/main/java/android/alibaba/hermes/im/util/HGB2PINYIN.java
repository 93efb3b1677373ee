package android.alibaba.hermes.im.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Pinyin of Chinese names, used to sort contacts. Only text holding Chinese characters has a
 * pinyin; for other text getPinyin returns null.
 */
public class HGB2PINYIN {

    private static Transliterator sTransliterator;

    public static class PyData {
        /**
         * Whole pinyin without tones or spaces, e.g. "wangxiaoming".
         */
        public String fullPy;
        /**
         * First letter of each syllable, e.g. "wxm".
         */
        public String firstPy;
    }

    public static PyData getPinyin(String text) {
        if (text == null || !containsHan(text) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        synchronized (HGB2PINYIN.class) {
            if (sTransliterator == null) {
                sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
        }
        String spaced = sTransliterator.transliterate(text).trim();
        PyData data = new PyData();
        StringBuilder full = new StringBuilder();
        StringBuilder first = new StringBuilder();
        for (String syllable : spaced.split("\\s+")) {
            if (syllable.length() > 0) {
                full.append(syllable);
                first.append(syllable.charAt(0));
            }
        }
        data.fullPy = full.toString();
        data.firstPy = first.toString();
        return data;
    }

    private static boolean containsHan(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
