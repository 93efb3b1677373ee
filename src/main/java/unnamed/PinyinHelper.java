package unnamed;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin readings of names, for search and sorting: Chinese characters by the platform's
 * Han-Latin transliteration (one reading each), letters and digits as themselves in lower case.
 * A table set with setPinyinTable (the app's pinyin.dat) is kept; this app ships none.
 */
public class PinyinHelper {

    private static char[] sPinyinTable;
    private static Transliterator sTransliterator;

    /** Spellings of a text: whole pinyin strings and initials strings. */
    public static class Result {
        public final List<String> pinyins = new ArrayList<String>();
        public final List<String> initials = new ArrayList<String>();
    }

    public static void setPinyinTable(char[] table) {
        sPinyinTable = table;
    }

    public static char[] getPinyinTable() {
        return sPinyinTable;
    }

    private static synchronized Transliterator transliterator() {
        if (sTransliterator == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (RuntimeException e) {
                sTransliterator = null;
            }
        }
        return sTransliterator;
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * The readings of one character; null for a character without one (space, punctuation).
     */
    public static ArrayList<String> getPinyins(char c) {
        ArrayList<String> result = new ArrayList<String>();
        if (isHan(c)) {
            Transliterator t = transliterator();
            String reading = t == null ? String.valueOf(c) : t.transliterate(String.valueOf(c)).trim();
            result.add(reading.length() == 0 ? String.valueOf(c) : reading);
        } else if (Character.isLetterOrDigit(c)) {
            result.add(String.valueOf(c).toLowerCase(Locale.US));
        } else {
            return null;
        }
        return result;
    }

    public static ArrayList<String> toPinyin(char c) {
        return getPinyins(c);
    }

    /**
     * The text's spelling: the readings joined, and their first letters joined. "张三 Li" gives
     * pinyins ["zhangsanli"] and initials ["zsli"].
     */
    public static Result toPinyin(String text) {
        Result result = new Result();
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            ArrayList<String> readings = getPinyins(c);
            if (readings == null || readings.isEmpty()) {
                continue;
            }
            String reading = readings.get(0);
            full.append(reading);
            initials.append(isHan(c) ? reading.substring(0, 1) : reading);
        }
        result.pinyins.add(full.toString());
        result.initials.add(initials.toString());
        return result;
    }
}
