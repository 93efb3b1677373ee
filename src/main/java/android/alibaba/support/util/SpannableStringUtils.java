/*
 * Adds styled text to a TextView piece by piece. Each public method wraps one Android character
 * style (link, background or foreground color, absolute size, bold or italic style, strikethrough,
 * underline or drawable image) and hands it to setContentSpan. That method clamps the given range,
 * applies the style to a new SpannableString of the content and appends it to the view. Repeated
 * calls therefore build up the view's text rather than replace it. Both range ints are offsets
 * into content, not into text already in the view.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * 设置
 *
 */
public class SpannableStringUtils {

    /**
     * 超链接
     */
    public static void addUrlSpan(TextView textView, String content,String url,int paramInt1,
                                  int paramInt2) {
        URLSpan urlSpan = new URLSpan(url);
        setContentSpan(textView, urlSpan, content, paramInt1, paramInt2);
    }

    /**
     * 背景颜色
     */
    public static void addBackColorSpan(TextView textView, String content, int backColor, int paramInt1,
                                        int paramInt2) {
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(backColor);
        setContentSpan(textView, backgroundColorSpan, content, paramInt1, paramInt2);
    }

    /**
     * 前景颜色
     */
    public static void addForeColorSpan(TextView textView, String content, int forecolor, int paramInt1,
            int paramInt2) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(forecolor);
        setContentSpan(textView, foregroundColorSpan, content, paramInt1, paramInt2);
    }

    /**
     * 字体大小
     */
    public static void addFontSpan(TextView textView, String content, int size, int paramInt1, int paramInt2) {
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
        setContentSpan(textView, absoluteSizeSpan, content, paramInt1, paramInt2);
    }

    /**
     * 样式--加粗 倾斜 加粗倾斜
     */
    public static void addStyleSpan(TextView textView, String content, int style, int paramInt1, int paramInt2) {
        StyleSpan styleSpan = new StyleSpan(style);
        setContentSpan(textView, styleSpan, content, paramInt1, paramInt2);
    }

    /**
     * 删除线
     */
    public static void addStrikeSpan(TextView textView, String content, int paramInt1, int paramInt2) {
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        setContentSpan(textView, strikethroughSpan, content, paramInt1, paramInt2);
    }

    /**
     * 下划线
     */
    public static void addUnderLineSpan(TextView textView, String content, int paramInt1, int paramInt2) {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        setContentSpan(textView, underlineSpan, content, paramInt1, paramInt2);
    }

    /**
     * 图片
     */
    public static void addImageSpan(TextView textView, Context context, String content, int resId, int paramInt1,
                                    int paramInt2) {
        // ImageSpan draws the drawable at its bounds, and a drawable loaded this way starts with
        // empty bounds. Setting them to the intrinsic size is what makes the image visible at its
        // natural dimensions.
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        setContentSpan(textView, imageSpan, content, paramInt1, paramInt2);
    }

    private static void setContentSpan(TextView textView,CharacterStyle style,String content,int paramInt1,int paramInt2)
    {
        // Null or empty content returns before the TextView check, so a null view with empty
        // content is ignored rather than rejected.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (textView == null) {
            throw new IllegalArgumentException("TextView is null!");
        }
        // The range is clamped so that 0 <= start <= end <= len, with start clamped to len before
        // it is compared with end. For content "hello" (len 5): start -2 and end 10 become 0 and
        // 5; start 7 and end 3 become 5 and 5, an empty span that styles nothing.
        int len = content.length();
        if(paramInt1 < 0){
            paramInt1 = 0;
        }
        if(paramInt1 > len){
            paramInt1 = len;
        }
        if(paramInt1 > paramInt2){
            paramInt2 = paramInt1;
        }
        if(paramInt2 > len){
            paramInt2 = len;
        }
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(style, paramInt1, paramInt2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append puts the styled piece after whatever the view already shows, so callers build a
        // line by calling these methods in display order.
        textView.append(spannableString);
    }
}
