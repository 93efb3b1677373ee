/*
 * Sets TextView text sizes either from an explicit pixel size or from a dp table in resources, and
 * gives a TextView a default minimum height when its attributes set none.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {

    TextViewUtils() {

    }

    public static void setTextSizeByIndex(Context context, TextView tv, int index) {
        // Passes 0 as the pixel size, so the table entry at index is what gets used.
        setTextSize(context, tv, index, 0);
    }

    public static void setTextSize(Context context, TextView tv, int index, int textSize) {
        // An explicit pixel size is used only together with index 0; for any other index, textSize
        // is ignored and the table is read.
        if ((index == 0) && (textSize != 0)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            return;
        }

        final int[] textSizeDps = context.getResources().getIntArray(R.array.text_size_dp_array);
        // An index past the end of the table leaves the size unchanged; table entries are applied
        // with setTextSize's default unit, scaled pixels.
        if (textSizeDps.length > index) {
            tv.setTextSize(textSizeDps[index]);
        }
    }

    public static void setMinHeight(Context context, AttributeSet attrs, TextView textView, int defVal){
        // 要设置控件最小高，需先获取配置文件中的属性值
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.minHeight});
        // 若未设置最小高，将默认高设置为最小高
        if (a.getDimensionPixelOffset(0, 0) == 0) {
            // Both calls are made because TextView's min height and View's minimum height are
            // separate values.
            textView.setMinHeight(defVal);
            textView.setMinimumHeight(defVal);
        }
        // Recycled after the single read; the array must not be used after this.
        a.recycle();
    }

}
