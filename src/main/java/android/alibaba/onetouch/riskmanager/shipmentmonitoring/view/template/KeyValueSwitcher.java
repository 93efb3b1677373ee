/*
 * Builds a settings row that pairs a fixed-width key label with a SwitchCompat, all created in
 * code. Each constructor calls init, which styles the row and its children through
 * ViewStyleHelper. The setters only forward to the two children, so they work only after
 * construction has run init.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description:用于显示模板化视图，
 * 该视图包含以下功能单元：
 * <p/>
 * 1.key文本
 * 2.switch操作
 */
public class KeyValueSwitcher extends LinearLayout {
    //用于显示key的文本
    private TextView mKeyTv;
    private SwitchCompat mSwitchCompat;

    /**
     * Guards init so the children are created and added once, even if init is reached again.
     */
    boolean mInited = false;

    public KeyValueSwitcher(Context context) {
        super(context);
        init();
    }

    public KeyValueSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeyValueSwitcher(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            ViewStyleHelper.StyleItemView(this);
            setGravity(Gravity.NO_GRAVITY);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            addView(mKeyTv);


            LinearLayout linearLayout = new LinearLayout(getContext());
            // MATCH_PARENT in this horizontal row lets the wrapper take the width left after the
            // fixed key label, so the switch sits in its own area beside the label.
            LayoutParams linearLayoutParmas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(linearLayoutParmas);
            mSwitchCompat = new SwitchCompat(getContext());

            // The switch is styled before it is added, so StyleValueSwitch finds no params and
            // gives it new full-width params of the s12 row height.
            ViewStyleHelper.StyleValueSwitch(mSwitchCompat);
            linearLayout.addView(mSwitchCompat);
            addView(linearLayout);
        }
    }

    public void setKeyText(String keyText) {
        mKeyTv.setText(keyText);
    }

    /**
     * CompoundButton calls any listener set through setSwitch when the state changes, so calling
     * setChecked before setSwitch keeps the initial value from reaching the listener.
     */
    public void setChecked(boolean checked) {
        mSwitchCompat.setChecked(checked);
    }

    public void setSwitch(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchCompat.setOnCheckedChangeListener(listener);
    }

    /**
     * Only the switch is disabled; the key label keeps its look.
     */
    public void setEditable(boolean editable) {
        mSwitchCompat.setEnabled(editable);
    }
}
