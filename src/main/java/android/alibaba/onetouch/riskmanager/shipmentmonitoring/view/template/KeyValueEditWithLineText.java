/*
 * A form row laid out like the deletable row but without a delete icon: a key label, a value input
 * over a hidden warning text, and a divider line below. init builds this tree once from every
 * constructor. The warning methods choose the divider drawable, whole or part width, in a normal
 * or warning variant, and setValueText turns null into an empty string. Here showPartNoWarning and
 * showBottomNoWarning also hide the warning text, and showWarnning makes the line visible before
 * restyling it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.UnitEditText;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyValueEditWithLineText extends LinearLayout {


    private TextView mKeyTv;
    private UnitEditText mValueTv;
    private TextView mWarningTv;
    private View mLine ;

    public KeyValueEditWithLineText(Context context) {
        super(context);
        init();
    }

    public KeyValueEditWithLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueEditWithLineText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueEditWithLineText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * Safe to call any time after construction, because every constructor has already created the
     * input through init.
     */
    public void setInputType(int type){
        mValueTv.setInputType(type);
    }
    /**
     * Guards init so the child views are created and added only once per instance.
     */
    boolean mInited = false;

    /**
     * Tree built here: this vertical root holds a horizontal inner row and then the divider line;
     * the inner row holds the key label and a vertical column with the value input over the
     * warning text.
     */
    private void init() {
        if (mInited) return;
        mInited = true;
        ViewStyleHelper.StyleAddableItemView(this);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inner = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the inner row the root's spare height, leaving the divider line at its
        // own size below it.
        params.weight = 1;
        inner.setLayoutParams(params);
        ViewStyleHelper.StyleAddableItemViewInner(inner);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        mKeyTv = new TextView(getContext());
        ViewStyleHelper.StyleKeyTextView(mKeyTv);
        inner.addView(mKeyTv);
        // value
        LinearLayout editLayout = new LinearLayout(getContext());
        LayoutParams paramsed = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 hands the value column the width left after the key label.
        paramsed.weight = 1;
        editLayout.setLayoutParams(paramsed);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        mValueTv = new UnitEditText(getContext());
        ViewStyleHelper.StyleValueEditText(mValueTv);
        editLayout.addView(mValueTv);
        mWarningTv = new TextView(getContext());
        ViewStyleHelper.StyleWarnningView(mWarningTv);
        editLayout.addView(mWarningTv);
        inner.addView(editLayout);
        this.addView(inner);
        // line
        mLine = new View(getContext());
        ViewStyleHelper.StyleWarnningLine(mLine);
        this.addView(mLine);
        // The warning text starts hidden; showWarnning with isWarning true reveals it.
        mWarningTv.setVisibility(GONE);
    }


    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String value) {
        // A null value becomes an empty string, so the input is cleared rather than given null.
        if(value == null){
            value = "";
        }
        mValueTv.setText(value);
    }

    public void setValueHint(String hint) {
        mValueTv.setHint(hint);
    }

    /**
     * Each call adds one more watcher; none are removed here, so registering twice fires twice.
     */
    public void registerTextChanged(TextWatcher textWatcher) {
        mValueTv.addTextChangedListener(textWatcher);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    public void setEditable(boolean canEdit){
        mValueTv.setEnabled(canEdit);
    }

    /**
     * 不显示警告
     */
    public void showPartNoWarning(){
        // Hiding the text as well as restyling the divider returns the row fully to its normal
        // look.
        mWarningTv.setVisibility(View.GONE);
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
    }
    public void showBottomNoWarning(){
        mWarningTv.setVisibility(View.GONE);
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
    }
    /**
     * 是否显示警告
     * @param isWarning  是否警告
     * @param warning   警告的文字
     * @param isBottom  是否是底部
     */
    public void showWarnning(boolean isWarning,String warning,boolean isBottom){
        // The line is made visible first so the chosen drawable is shown even if the line was
        // hidden before.
        mLine.setVisibility(VISIBLE);
        // For example isWarning false with isBottom true hides the text and uses whole_n1_6, the
        // same result as showBottomNoWarning.
        if(isWarning){
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(VISIBLE);
            if(isBottom){
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_f2_1);
            }else{
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_f2_1);
            }
        }else{
            mWarningTv.setText(warning);
            mWarningTv.setVisibility(GONE);
            if(isBottom){
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
            }else{
                mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
            }
        }
    }
    public void hideLine(){
    }
}
