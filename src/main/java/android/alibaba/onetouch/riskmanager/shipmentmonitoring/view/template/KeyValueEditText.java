/*
 * A form row with a key label on the left and, to its right, a value input stacked over a warning
 * text that starts hidden. All four constructors run init to build these children once; the other
 * methods forward to the input or the warning text. It has no divider line or delete icon, but it
 * adds setInputType and setUnit for the input.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.UnitEditText;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyValueEditText extends LinearLayout {


    private TextView mKeyTv;
    private UnitEditText mValueTv;
    private TextView mWarningTv;

    public KeyValueEditText(Context context) {
        super(context);
        init();
    }

    public KeyValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Guards init so the child views are created and added only once per instance.
     */
    boolean mInited = false;

    private void init() {
        if (mInited) return;
        mInited = true;
        ViewStyleHelper.StyleItemView(this);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mKeyTv = new TextView(getContext());
        ViewStyleHelper.StyleKeyTextView(mKeyTv);
        this.addView(mKeyTv);
        LinearLayout editLayout = new LinearLayout(getContext());
        // MATCH_PARENT width lets the value column fill the space left after the key label in this
        // horizontal row.
        editLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        editLayout.setOrientation(LinearLayout.VERTICAL);
        mValueTv = new UnitEditText(getContext());
        editLayout.addView(mValueTv);
        ViewStyleHelper.StyleValueEditText(mValueTv);
        //警告文字
        mWarningTv = new TextView(getContext());
        ViewStyleHelper.StyleWarnningView(mWarningTv);
        editLayout.addView(mWarningTv);
        this.addView(editLayout);
        // Hidden from the start; showWarnning with isWarning true reveals it.
        mWarningTv.setVisibility(GONE);
    }

    /**
     * Passes an InputType flag set straight to the input, such as InputType.TYPE_CLASS_NUMBER for
     * numeric entry.
     */
    public void setInputType(int type){
        mValueTv.setInputType(type);
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String value) {
        mValueTv.setText(value);
    }

    public void setValueHint(String hint) {
        mValueTv.setHint(hint);
    }

    public void registerTextChanged(TextWatcher textWatcher) {
        mValueTv.addTextChangedListener(textWatcher);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    /**
     * The unit is handed to UnitEditText, which handles how it is shown.
     */
    public void setUnit(String unit){
        mValueTv.setUnit(unit);
    }

    /**
     * Only the input is disabled; the row and its label stay enabled.
     */
    public void setEditable(boolean canEdit){
        mValueTv.setEnabled(canEdit);
    }

    /**
     * 是否显示警告
     *
     */
    public void showWarnning(boolean isWarning, String warning) {
        // The warning string is stored in both branches; only visibility differs.
        if (isWarning) {
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(VISIBLE);
        } else {
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(GONE);
        }
    }
}
