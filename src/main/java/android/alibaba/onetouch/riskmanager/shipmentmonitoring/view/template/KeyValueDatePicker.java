/*
 * A form row that shows a key label and a date value and opens a date picker dialog when tapped. A
 * tap calls showSelector only after setOnSelectListener has supplied a listener; the dialog is
 * created once, starting on today's date, and reused afterwards. When a date is picked, onDateSet
 * writes it as year/month/day with a one-based month, then passes the raw values on to the
 * listener. Detaching the view dismisses the dialog.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.support.base.dialog.DialogDatePicker;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The row is both its own click listener and the dialog's date callback, so a pick always updates
 * the text before the outside listener runs.
 */
public class KeyValueDatePicker extends LinearLayout implements DialogDatePicker.OnDateSetListener, View.OnClickListener {


    private TextView mKeyTv;
    private TextView mValueTv;
    private DialogDatePicker.OnDateSetListener mOnSelectListener;
    private TextView mWarningTv;


    /**
     * Guards init so the child views are created and added only once per instance.
     */
    boolean mInited = false;

    public KeyValueDatePicker(Context context) {
        super(context);
        init();
    }

    public KeyValueDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (mInited) return;
        mInited = true;
        ViewStyleHelper.StyleSelectorItemView(this);
        // Gravity is reset after styling, so any gravity the style helper gave this root is
        // overridden.
        this.setGravity(Gravity.NO_GRAVITY);
        mKeyTv = new TextView(getContext());
        ViewStyleHelper.StyleKeyTextView(mKeyTv);
        this.addView(mKeyTv);
        // This vertical column stacks the value text over the warning text, to the right of the
        // key label.
        LinearLayout weekLinearLayout = new LinearLayout(getContext());
        weekLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mValueTv = new TextView(getContext());
        weekLinearLayout.addView(mValueTv);
        ViewStyleHelper.StyleValueSelectorTextView(mValueTv);
        //警告文字
        mWarningTv = new TextView(getContext());
        weekLinearLayout.addView(mWarningTv);
        ViewStyleHelper.StyleWarnningView(mWarningTv);

        this.addView(weekLinearLayout);
        this.setOnClickListener(this);
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String value) {
        mValueTv.setText(value);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    public void setValueHint(String hint) {
        mValueTv.setHint(hint);
    }

    public void setOnSelectListener(DialogDatePicker.OnDateSetListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * The dialog is built on the first call and reused on later ones; on API 21 and above it uses
     * the Material light alert dialog theme, otherwise 0 is passed as the theme.
     */
    public void showSelector() {
        if (mDatePickerDialog == null) {
            // Calendar.MONTH is zero-based, the same as the monthOfYear that onDateSet later turns
            // into a one-based month.
            Calendar calendar = Calendar.getInstance();
            int theme;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                theme = android.R.style.Theme_Material_Light_Dialog_Alert;
            } else {
                theme = 0;
            }
            mDatePickerDialog = new DialogDatePicker(getContext(), theme, this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        mDatePickerDialog.show();
    }

    /**
     * Null until the first showSelector call; it is never reset, so the same dialog is shown again
     * on later taps.
     */
    DialogDatePicker mDatePickerDialog;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDatePickerDialog != null) {
            mDatePickerDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnSelectListener != null) {
            showSelector();
        }
    }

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

    /**
     * Disabling the whole row stops it from performing clicks, so the picker cannot be opened.
     */
    public void setEditable(boolean canEdit) {
        this.setEnabled(canEdit);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        setValueText(year+ "/" + (monthOfYear + 1) + "/" + dayOfMonth);
        if (mOnSelectListener != null) {
            mOnSelectListener.onDateSet(view,year, monthOfYear, dayOfMonth);
        }
    }
}
