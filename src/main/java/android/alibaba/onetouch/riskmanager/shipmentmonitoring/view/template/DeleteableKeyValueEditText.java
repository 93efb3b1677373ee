/*
 * Builds, entirely in code, one editable form row: a key label, a value input with a warning text
 * under it, a delete icon, and a divider line beneath the whole row. Every constructor funnels
 * into init, which creates the child views; the setters then write into those children. A tap on
 * the icon is forwarded to the listener given to setOnDeleteListener, which receives this row
 * rather than the icon. showWarnning shows or hides the warning text and swaps the divider
 * drawable, with isBottom choosing the whole-width or part-width variant.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row listens to its own delete icon, so one onClick handles every icon tap for this row.
 */
public class DeleteableKeyValueEditText extends LinearLayout implements View.OnClickListener {


    private TextView mKeyTv;
    private UnitEditText mValueTv;
    private ImageView mDeleteIcon;
    private TextView mWarningTv;
    private OnClickListener mOnDeleteListener;
    private View mLine;

    public DeleteableKeyValueEditText(Context context) {
        super(context);
        init();
    }

    public DeleteableKeyValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DeleteableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Guards init so the child views are created and added only once per instance.
     */
    boolean mInited = false;

    /**
     * Tree built here: this vertical root holds a horizontal inner row and then the divider line;
     * the inner row holds the key label, a vertical column with the value input over the warning
     * text, and finally the delete icon.
     */
    private void init() {
        if(mInited) return;
        mInited = true;
        ViewStyleHelper.StyleAddableItemView(this);
        this.setBackgroundResource(R.color.color_standard_N1_1);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inner = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the inner row the root's spare height, leaving the divider line at its
        // own wrapped size below it.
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
        // Weight 1 hands the value column the inner row's leftover width, so the delete icon stays
        // at the row's right end after the key label and the column.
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
        // delete button
        mDeleteIcon = new ImageView(getContext());
        mDeleteIcon.setImageResource(R.drawable.task_factory_template_item_delete_gray);
        // The icon is a square whose side is dimen_standard_s6, pushed down by a dimen_standard_s3
        // top margin; getDimension returns float pixels, which are truncated to int here.
        LinearLayout.LayoutParams params1 = new  LinearLayout.LayoutParams((int)getContext().getResources().getDimension(R.dimen.dimen_standard_s6),(int)getContext().getResources().getDimension(R.dimen.dimen_standard_s6));
        params1.setMargins(0,(int)mDeleteIcon.getResources().getDimension(R.dimen.dimen_standard_s3),0,0);
        mDeleteIcon.setLayoutParams(params1);
        // Only the icon gets this click listener, so onClick below fires for icon taps and not for
        // taps elsewhere on the row.
        mDeleteIcon.setOnClickListener(this);
        inner.addView(mDeleteIcon);
        this.addView(inner);
        mLine = new View(getContext());
        ViewStyleHelper.StyleWarnningLine(mLine);
        this.addView(mLine);
        // The warning text starts hidden; only showWarnning with isWarning true makes it visible.
        mWarningTv.setVisibility(GONE);
    }


    /**
     * 总是显示删除按钮
     */
    public void showDelete() {
       // Visibility is changed only when it differs; going back from GONE lets the icon take
       // layout space again.
       if(mDeleteIcon.getVisibility() != VISIBLE)
       {
           mDeleteIcon.setVisibility(VISIBLE);
       }
    }

    /**
     * 隐藏删除按钮
     */
    public void hideDelete(){
        // GONE removes the icon from layout, so the weighted value column widens into its space.
        if(mDeleteIcon.getVisibility() != GONE)
        {
            mDeleteIcon.setVisibility(GONE);
        }
    }

    /**
     * Passing null clears the listener, after which icon taps do nothing.
     */
    public void setOnDeleteListener(OnClickListener onDeleteListener){
        this.mOnDeleteListener = onDeleteListener;
    }

    public void setKeyText(String key)
    {
        mKeyTv.setText(key);
    }
    public void setValueText(String value)
    {
        mValueTv.setText(value);
    }
    public void setValueHint(String hint){
        mValueTv.setHint(hint);
    }
    /**
     * Each call adds one more watcher to the value input; none are removed here, so registering
     * twice fires twice.
     */
    public void registerTextChanged(TextWatcher textWatcher){
        mValueTv.addTextChangedListener(textWatcher);
    }

    public String getValueText(){
        return mValueTv.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Passes this row, not the tapped icon v, so the listener can tell which row to remove.
        if(null != mOnDeleteListener){
            mOnDeleteListener.onClick(this);
        }
    }

    /**
     * Disabling blocks typing and icon taps, but leaves the icon's visibility alone; showDelete
     * and hideDelete control that separately.
     */
    public void setEditable(boolean canEdit){
        mValueTv.setEnabled(canEdit);
        if(null != mDeleteIcon) {
            mDeleteIcon.setEnabled(canEdit);
        }
    }

    /**
     * 不显示警告
     */
    public void showPartNoWarning(){
        // Only the divider is restyled; the warning text keeps its current visibility and text.
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
    }
    public void showBottomNoWarning(){
        mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
    }
    /**
     * 是否显示警告
     * @param isWarning  是否警告
     * @param warning   警告的文字
     * @param isBottom  是否是底部
     */
    public void showWarnning(boolean isWarning,String warning,boolean isBottom){
         // isWarning selects the f2_1 divider family over n1_6, and isBottom selects whole over
         // part; for example isWarning true with isBottom false shows the text and uses part_f2_1.
         if(isWarning){
             mWarningTv.setText(warning);
             mWarningTv.setVisibility(VISIBLE);
             if(isBottom){
                 mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_f2_1);
             }else{
                 mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_f2_1);
             }
         }else{
             // The warning string is stored even in the hidden branch; only visibility differs
             // between the two branches.
             mWarningTv.setText(warning);
             mWarningTv.setVisibility(GONE);
             if(isBottom){
                 mLine.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
             }else{
                 mLine.setBackgroundResource(R.drawable.divide_task_factory_template_part_n1_6);
             }
         }
    }
}
