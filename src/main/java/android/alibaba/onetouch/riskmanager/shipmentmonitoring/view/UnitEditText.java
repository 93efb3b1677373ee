/*
 * Places an EditText and a unit label side by side in a horizontal row, building both in code
 * rather than from a layout. The EditText has weight 1, so it takes the width the unit label
 * leaves free. Most setters forward to the EditText; only setUnit and setUnitColor touch the
 * label.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnitEditText extends LinearLayout {
    private EditText mEditText;
    private TextView mUnitView;
    public boolean mInited = false;

   public UnitEditText(Context context) {
        super(context);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        if(!mInited){
            // Guard so the two children are added only once, whichever constructor runs init.
            mInited = !mInited;

            setOrientation(HORIZONTAL);
            // The overridden setGravity forwards to the EditText, so super is called here to
            // center the row's own children.
            super.setGravity(Gravity.CENTER_VERTICAL);

            mEditText = new EditText(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With weight 1 the field grows into the leftover width, while the unit label keeps
            // its natural size.
            params.weight = 1;
            mEditText.setLayoutParams(params);
            mEditText.setGravity(Gravity.CENTER_VERTICAL);
            addView(mEditText);
            mUnitView = new TextView(getContext());
            mUnitView.setGravity(Gravity.CENTER_VERTICAL);
            addView(mUnitView);
        }
    }

    public void setTextColor(int color){
        mEditText.setTextColor(color);
    }

    public void setUnitColor(int color){
        mUnitView.setTextColor(color);
    }

    public void setHintTextColor(int color){
        mEditText.setHintTextColor(color);
    }

    public void setTextSize(int unit, float size){
        mEditText.setTextSize(unit, size);
    }

    public void setLines(int lines){
        mEditText.setLines(lines);
    }

    public void setText(String text){
        mEditText.setText(text);
    }

    public void setHint(String text){
        mEditText.setHint(text);
    }

    public void addTextChangedListener(TextWatcher watcher){
        mEditText.addTextChangedListener(watcher);
    }

    public final CharSequence getText(){
        return mEditText.getText();
    }

    public void setUnit(String unit){
        mUnitView.setText(unit);
    }

    public void setFilters(InputFilter[] inputFilter){
        mEditText.setFilters(inputFilter);
    }

    @Override
    public void setBackgroundResource(int resid) {

        // Applies the background to the field only; the row keeps its own background.
        mEditText.setBackgroundResource(resid);
    }

    public void setInputType(int type) {

        mEditText.setInputType(type);
    }


    @Override
    public void setGravity(int gravity){
        if (mEditText != null) {
            mEditText.setGravity(gravity);
        }
    }
}
