/*
 * Shows a read-only row of a fixed-width key label next to a single-line value text. Both are
 * created and styled in init, which runs from whichever constructor is used. setKeyText and
 * setValueText only replace the texts.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description:用于显示模板化视图，
 * 该视图包含以下功能单元：
 * <p/>
 * 1.显示key文本的文本
 * 2.显示value文本的文本
 */
public class KeyValueTextView extends LinearLayout {
    //用于显示key的文本
    private TextView mKeyTv;
    //用于显示value的文本
    private TextView mValueTv;

    boolean mInited = false;

    public KeyValueTextView(Context context) {
        super(context);
        init();
    }

    public KeyValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeyValueTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            setGravity(Gravity.NO_GRAVITY);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            // The key label is styled before addView, so ViewStyleHelper finds no layout params
            // and creates new ones with a fixed height and a right margin.
            addView(mKeyTv);

            mValueTv = new TextView(getContext());
            addView(mValueTv);
            // Styling after addView means the value view already has the wrap-content params
            // LinearLayout generated. StyleValueTextView therefore only sets their height and
            // keeps the width as wrap-content instead of full width.
            ViewStyleHelper.StyleValueTextView(mValueTv);
        }
    }

    public void setKeyText(String keyText) {
        mKeyTv.setText(keyText);
    }

    public void setValueText(String valueText) {
        mValueTv.setText(valueText);
    }
}
