/*
 * Wraps PinyinHelper's spellings in ArrayList form. getCharPinyins passes one character straight
 * through, and getPinyinResult copies a text's joined readings and initials into fullPinyins and
 * shortPinyins.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Pinyin readings as lists, over PinyinHelper.
 */
public class PinyinTable {

    /** Full and short (initials) spellings of a text. */
    public static class PinyinResult {
        public final ArrayList<String> fullPinyins = new ArrayList<String>();
        public final ArrayList<String> shortPinyins = new ArrayList<String>();
    }

    public static ArrayList<String> getCharPinyins(char c) {
        return PinyinHelper.getPinyins(c);
    }

    public static PinyinResult getPinyinResult(String text) {
        // A null text gives null, while an empty text gives one empty string in each list.
        if (text == null) {
            return null;
        }
        PinyinHelper.Result spelled = PinyinHelper.toPinyin(text);
        PinyinResult result = new PinyinResult();
        result.fullPinyins.addAll(spelled.pinyins);
        result.shortPinyins.addAll(spelled.initials);
        return result;
    }
}
