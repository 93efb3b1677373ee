/*
 * Converts a card title marked with <strong>…</strong> into a SpannableStringBuilder. The tags are
 * removed and the enclosed text is colored with the orange color resource.
 * replaceCardTitleHighLightMark handles empty input and resolves the color through the application
 * context. replaceHighLightMark strips tag pairs one at a time and colors the recorded ranges
 * afterwards.
 */
package android.alibaba.support.util;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.R;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

/**
 * 设置标签高亮
 */

public class TextStyleUtil {
    private static final String HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER = "<strong>";
    private static final String HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER = "</strong>";


    public static SpannableStringBuilder replaceCardTitleHighLightMark(String str){
        if (TextUtils.isEmpty(str)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        SpannableStringBuilder stringBuilder = replaceHighLightMark(spannableString,
                ApplicationAliSourcingSupport.getAppContext().getResources().getColor(R.color.orange));
        return stringBuilder;
    }

    /**
     * 去掉<strong>标签，并将标签内的文字设为指定颜色
     */
    private static SpannableStringBuilder replaceHighLightMark(SpannableStringBuilder spanableInfo, int color) {
        String content = spanableInfo.toString();
        ArrayList<Integer> startIndex = new ArrayList<Integer>();
        ArrayList<Integer> endIndex = new ArrayList<Integer>();
        // Each pass removes the first opening tag before searching for the closing tag, so both
        // recorded offsets refer to the text with earlier tags already gone. For
        // "a<strong>bc</strong>d", start is 1; after removal end is 3 in "abc</strong>d"; the
        // result is "abcd" with "bc" colored.
        int start = content.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER);
        int end;
        while (start >= 0) {
            content = content.replaceFirst(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER, "");
            end = content.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER);
            // With no closing tag, the opening tag has already been removed but no range is
            // recorded, and scanning stops.
            if (end >= 0) {
                content = content.replaceFirst(HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER, "");
                startIndex.add(start);
                endIndex.add(end);
                start = content.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER);
                // This stops the loop when no opening tag remains (start is -1) and also when the
                // next opening tag comes before the previous range's end.
                if (start < end) {
                    break;
                }
            } else {
                break;
            }
        }
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        int i = 0;
        for (Integer s : startIndex) {
            if (endIndex.size() > i) {
                // EXCLUSIVE_INCLUSIVE lets text inserted later at a range's end take on the
                // highlight color.
                text.setSpan(new ForegroundColorSpan(color), s.intValue(), endIndex.get(i).intValue(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
        return text;
    }
}
