package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.pnf.dex2jar2;

/**
 * 日期选择抽取出来的工具类
 * 
 * 
 */

public class DialogDatePicker extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    /**
     * Bundle keys that hold the picker's date across onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private static final String YEAR = "year";

    private static final String MONTH = "month";

    private static final String DAY = "day";

    public interface OnDateSetListener {
        /**
         * Called when the user is done setting a new date and the dialog has closed.
         * 
         * @param view the view associated with this listener
         * @param year the year that was set
         * @param monthOfYear the month that was set (0-11) for compatibility with {@link java.util.Calendar}
         * @param dayOfMonth the day of the month that was set
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker mDatePicker;

    private final OnDateSetListener mCallBack;

    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial date of the dialog.
     */
    public DialogDatePicker(Context context,
            OnDateSetListener callBack,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        // Theme 0 lets AlertDialog use the default dialog theme of the context.
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param theme the theme to apply to this dialog
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial date of the dialog.
     */
    public DialogDatePicker(Context context,
            int theme,
            OnDateSetListener callBack,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        super(context, theme);

        mCallBack = callBack;

        // After super(), getContext() carries the dialog theme, so labels and the inflated layout
        // follow it.
        Context themeContext = getContext();
        setButton(DialogInterface.BUTTON_POSITIVE, themeContext.getText(R.string.str_date_time_set),
                this);
        // The negative button has no listener, so cancelling closes the dialog without calling
        // mCallBack.
        setButton(DialogInterface.BUTTON_NEGATIVE,
                themeContext.getText(R.string.common_cancel), (DialogInterface.OnClickListener) null);

        setIcon(0);
        setTitle(R.string.str_date_picker_dialog_title);

        LayoutInflater inflater =
                (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_dialog_date_picker, null);
        setView(layout);
        mDatePicker = (DatePicker) layout.findViewById(R.id.datePicker);
        // The month is zero-based as in Calendar, so 0 is January. This dialog is registered as
        // the change listener.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    /**
     * Only the positive button reaches here, because the negative button was given a null
     * listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (mCallBack != null) {
            // Focus is cleared before the values are read, so a value still being typed into a
            // picker field is taken in.
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                    mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
            int day) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // This re-initialises the picker with a null listener, so the method runs only for the
        // first change after init or restore.
        mDatePicker.init(year, month, day, null);
    }

    /**
     * 获取日期
     * 
     * @return The calendar view.
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    /**
     * 更新日期.
     * 
     * @param year The year.
     * @param month The month which is starting from zero.
     * @param dayOfMonth The day of the month.
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        mDatePicker.updateDate(year, month, dayOfMonth);
    }

    @Override
    public Bundle onSaveInstanceState() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The three date keys are added to the state saved by the superclass.
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key. Restoring attaches this dialog as the listener
        // again.
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        mDatePicker.init(year, month, day, this);
    }
}
