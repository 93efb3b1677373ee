/*
 * A horizontal quantity stepper made of a decrement image, a digits-only text field and an
 * increment image, all built in code at construction. Bounds and step size are set through
 * setMinMaxPerSize or one of its variants. Button clicks, losing focus, the Done key, enabling and
 * new bounds all end in onSizeChanged. That method parses the text, snaps it to the step grid,
 * clamps it to the bounds, turns each button on or off, and reports a changed value to the
 * quantity listener. The current value lives only as the field's text, and getNumber parses it
 * back.
 */
package com.alibaba.intl.android.graphics.increament;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.alibaba.support.R;

public class IncrementNumView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Passed as the desc argument of onSizeChanged on blur and in validateCurrentFocus; true makes
     * an off-step entry round up to the next step rather than down.
     */
    private static final boolean sDefaultIncreseNumber = true;

    /**
     * Dimension resource that buildAndAddView reads as the text size, in pixels, of the number
     * field.
     */
    public static final int _BODY1 = R.dimen.font_size_standard_body1;

    /**
     * Set by the first init call, so a later call does not build and add the child views a second
     * time.
     */
    protected boolean mInited = false;
    /**
     * Until bounds are set, any value from 0 up to Integer.MAX_VALUE is accepted with a step of 1.
     */
    private int mMinSize = 0;
    private int mPerSize = 1;
    private int mMaxSize = Integer.MAX_VALUE;
    //QuantityChange旧值 -> -1 数字无法解析 默认变成最大值 -2:之前是disable
    private ImageView mLeftView;
    private EditText mNumView;
    private ImageView mRightView;
    private OnQuantityChangeListener mOnQuantityChangeListener;
    /**
     * Last value seen by onSizeChanged; it starts at -1, so the first validation always counts as
     * a change.
     */
    private int mLastSize = -1;
    private OnClickListener mOnAddClickListener;
    private OnClickListener mOnDescClickListener;

    public IncrementNumView(final Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public IncrementNumView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public IncrementNumView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IncrementNumView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    public void setOnQuantityChangeListener(final OnQuantityChangeListener onQuantityChangeListener) {
        this.mOnQuantityChangeListener = onQuantityChangeListener;
    }

    protected void init(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        if (mInited) {
            return;
        }
        mInited = true;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The container itself must be focusable so unFocusIfFocused can move focus here when the
        // field lets it go; FOCUS_BEFORE_DESCENDANTS makes requestFocus keep focus on the
        // container instead of handing it to a child.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        buildAndAddView();
        // Sample value and bounds used only for the layout editor preview.
        if (isInEditMode()) {
            setNumber(0);
            setMinMaxPerSize(3, 10, 1, false);
        }
    }

    /**
     * Children are added left to right (decrement image, number field, increment image), and the
     * side margins are set on their params after they are added.
     */
    private void buildAndAddView() {
        final Context context = getContext();
        mLeftView = new ImageView(context);
        mLeftView.setId(R.id.increment_desc_id);
        mLeftView.setImageResource(R.drawable.select_desc);
        mLeftView.setOnClickListener(this);
        addView(mLeftView, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7), getResources()
                .getDimensionPixelSize(R.dimen.dimen_standard_s7)));
        ((LayoutParams)mLeftView.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1);
        mNumView = new EditText(context);
        mNumView.setId(R.id.increment_num_id);
        mNumView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNumView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s20));
        mNumView.setLines(1);
        mNumView.setSingleLine(true);
        mNumView.setMinWidth(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s12));
        mNumView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), 0,
                getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1), 0);
        mNumView.setGravity(Gravity.CENTER);
        mNumView.setOnFocusChangeListener(this);
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(_BODY1));
        mNumView.setBackgroundResource(R.drawable.select_n1_1_n1_6_with_stoken_n1_8);
        mNumView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mNumView.setOnEditorActionListener(this);
        addView(mNumView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7)));
        mRightView = new ImageView(context);
        mRightView.setId(R.id.increment_add_id);
        mRightView.setOnClickListener(this);
        mRightView.setImageResource(R.drawable.select_add);
        addView(mRightView, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_standard_s7), getResources().getDimensionPixelSize(
                R.dimen.dimen_standard_s7)));
        ((LayoutParams)mRightView.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_standard_s1);
    }

    /**
     * Writes the value as text with no range or step check, then takes focus off the field if it
     * had it.
     */
    public void setNumber(final int bigSize) {
        mNumView.setText(String.valueOf(bigSize));
        unFocusIfFocused();
    }

    /**
     * Parses the field's text without checking bounds or step; empty or unparsable text, including
     * a number past the int range, yields the minimum.
     */
    public int getNumber() {
        final String number = mNumView.getText().toString();
        int temp;
        if (TextUtils.isEmpty(number)) {
            temp = mMinSize;
        } else {
            try {
                temp = Integer.valueOf(number);
            } catch (final Exception ex) {
                temp = mMinSize;
            }
        }
        return temp;
    }

    public EditText getNumView() {
        return mNumView;
    }

    /**
     * A negative argument, a zero step or max < min disables the whole view and keeps the old bounds.
     */
    public void setMinMaxPerSize(int minSize, int maxSize, int perSize, final boolean checkZeroSize) {
        if (perSize <= 0) {
            setEnabled(false);
            return;
        }
        if (maxSize < 0) {
            setEnabled(false);
            return;
        }
        if (minSize < 0) {
            setEnabled(false);
            return;
        }
        if (maxSize < minSize) {
            setEnabled(false);
            return;
        }
        // setEnabled(true) revalidates the current text against the old bounds before the new ones
        // are stored; onSizeChanged below runs again with the new ones.
        setEnabled(true);
        mMaxSize = maxSize;
        mMinSize = minSize;
        mPerSize = perSize;
        // A maximum off the step grid counted from the minimum is lowered to the last step that
        // fits: with min 3, max 10 and step 4, 10 % 4 = 2 differs from 3 % 4 = 3, so count = (10 -
        // 3) / 4 = 1 and the new max is 1 * 4 + 3 = 7. A max of 11 gives 11 % 4 = 3 and stays.
        if (mMaxSize >= mMinSize && mMaxSize <= mMaxSize && (mMaxSize / mPerSize) != 0 && (mMaxSize % mPerSize) != (mMinSize % mPerSize)) {
            // 不符合步进
            final int count = (maxSize - minSize) / perSize;
            final int sureSize = (0 + count) * perSize + minSize;
            mMaxSize = sureSize;
        }
        // Revalidates the text against the new bounds, rounding off-step input up; checkZeroSize
        // decides whether the quantity listener hears of a change.
        onSizeChanged(true, checkZeroSize);
        // With only one allowed value the field cannot be edited, while the buttons are left as
        // onSizeChanged set them.
        if (mMaxSize == mMinSize) {
            mNumView.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
        }

    }

    /**
     * 跟上面那个函数区别就是 检测传入的minSize ,maxSize perSize 如果有问题 抛出异常
     */
    public void setMinMaxPerSizeValidateNumbers(final int minSize, final int maxSize, final int perSize, final boolean checkZeroSize) {
        // Unlike setMinMaxPerSize, invalid arguments throw, the view is not re-enabled, and the
        // maximum is stored without being snapped to the step grid.
        if (perSize <= 0) {
            throw new RuntimeException(" per size must bigger than 0");
        }
        if (maxSize < 0) {
            throw new RuntimeException(" maxSize must bigger or equals 0");
        }
        if (minSize < 0) {
            throw new RuntimeException(" size must bigger or equals 0");
        }
        if (maxSize < minSize) {
            throw new RuntimeException(" maxSize must bigger or equals minSize");
        }
        mMaxSize = maxSize;
        mMinSize = minSize;
        mPerSize = perSize;
        onSizeChanged(true, checkZeroSize);
        if (mMaxSize == mMinSize) {
            mNumView.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
        }
    }

    /**
     * Changes only the maximum and keeps the current minimum and step; a rejected value disables
     * the whole view and leaves the old maximum in place.
     */
    public void setMaxSize(final int maxSize, final boolean checkZeroSize) {
        if (maxSize < 0) {
            setEnabled(false);
            return;
        }
        if (maxSize < mMinSize) {
            setEnabled(false);
            return;
        }
        setEnabled(true);
        mMaxSize = maxSize;
        // Snaps the maximum down to the step grid as setMinMaxPerSize does, using the stored
        // minimum and step.
        if (mMaxSize >= mMinSize && mMaxSize <= mMaxSize && (mMaxSize / mPerSize) != 0 && (mMaxSize % mPerSize) != (mMinSize % mPerSize)) {
            // 不符合步进
            final int count = (maxSize - mMinSize) / mPerSize;
            final int sureSize = (0 + count) * mPerSize + mMinSize;
            mMaxSize = sureSize;
        }
        onSizeChanged(true, checkZeroSize);
        if (mMaxSize == mMinSize) {
            mNumView.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
        }

    }

    /**
     * Throws only for a negative maximum; one below the minimum disables the view as setMaxSize
     * does, and an accepted one is stored without snapping or re-enabling.
     */
    public void setMaxSizeThrowException(final int maxSize, final boolean checkZeroSize) {
        if (maxSize < 0) {
            throw new RuntimeException(" maxSize must bigger or equals minSize");
        }
        if (maxSize < mMinSize) {
            setEnabled(false);
            return;
        }

        mMaxSize = maxSize;
        onSizeChanged(true, checkZeroSize);
        if (mMaxSize == mMinSize) {
            mNumView.setEnabled(false);
        } else {
            mNumView.setEnabled(true);
        }
    }

    /**
     * Watchers see every text change, including those that setNumber writes during validation.
     */
    public void addTextWatcher(final TextWatcher watcher) {
        if (mNumView != null) {
            mNumView.addTextChangedListener(watcher);
        }
    }

    @Nullable
    public QuantityChange onSizeChanged(final boolean desc, final boolean hasSmallError) {
        final String temp = mNumView.getText().toString();
        String number;
        // Empty text is treated as -1, which the lower clamp below turns into the minimum.
        if (TextUtils.isEmpty(temp)) {
            number = String.valueOf("-1");
        } else {
            number = temp;
        }
        int returnSize = 0;
        QuantityChange change = null;
        int count = 0;
        int sureSize = 0;
        try {
            sureSize = Integer.valueOf(number);
            returnSize = sureSize;
        } catch (final NumberFormatException ex) {
            setNumber(mMaxSize);
            returnSize = mMaxSize;
            sureSize = mMaxSize;
            change = new QuantityChange(-1, returnSize);
        }
        // 校验前的数值
        final int inputSize = sureSize;

        // Snaps to the grid min, min + per, min + 2 * per and so on: with min 3, step 4 and max
        // 15, an input of 9 gives count = (9 - 3) / 4 = 1, so 7 when desc is false and 11 when it
        // is true.
        if (sureSize >= mMinSize && sureSize <= mMaxSize && (sureSize / mPerSize) != 0 && (sureSize % mPerSize) != (mMinSize % mPerSize)) {
            // 不符合步进
            count = (sureSize - mMinSize) / mPerSize;
            count += desc ? 1 : 0;
            sureSize = (0 + count) * mPerSize + mMinSize;
            setNumber(sureSize);

            returnSize = sureSize;
            change = new QuantityChange(inputSize, returnSize);
        }
        // The buttons follow the value: the decrement image is off at or below the minimum, and
        // the increment image is off at or above the maximum.
        if (sureSize < mMinSize) {
            setNumber(mMinSize);
            returnSize = mMinSize;
            disableDesc();
            change = new QuantityChange(inputSize, returnSize);
        } else if (sureSize > mMinSize) {
            enableDesc();
        } else {
            disableDesc();
        }

        if (sureSize > mMaxSize) {
            setNumber(mMaxSize);
            returnSize = mMaxSize;
            disableAdd();
            change = new QuantityChange(inputSize, returnSize);
        } else if (sureSize == mMaxSize) {
            disableAdd();
        } else {
            enableAdd();
        }
        // mLastSize advances even when no listener is told, so a later notifying call reports only
        // changes made after it.
        if (returnSize != mLastSize) {
            if (hasSmallError && mOnQuantityChangeListener != null) {
                mOnQuantityChangeListener.onQuantityChanged(new QuantityChange(mLastSize, returnSize));
            }
            mLastSize = returnSize;
        }
        return change;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        mNumView.setEnabled(enabled);
        mLeftView.setEnabled(enabled);
        mRightView.setEnabled(enabled);
        if (enabled) {
            onSizeChanged(true, false);
        }
    }

    /**
     * Performs one decrement step. The text is first validated rounding down, and if that
     * corrected it, the correction stands in for the step. A step that would go below the minimum
     * leaves the value unchanged.
     */
    private boolean descNum() {
        if (onSizeChanged(false, false) != null) {
            // 有错误
            return false;
        }
        final String temp = mNumView.getText().toString();
        String number;
        if (TextUtils.isEmpty(temp)) {
            return false;
        } else {
            number = temp;
        }
        try {
            final int sureSize = Integer.valueOf(number) - mPerSize;
            if (sureSize < mMinSize) {
                return false;
            } else {
                setNumber(sureSize);
                return true;
            }
        } catch (final Exception ex) {
            setNumber(mMinSize);
            disableDesc();
            return false;
        }
    }

    /**
     * Mirrors descNum: validation rounds up, and a step past the maximum leaves the value
     * unchanged.
     */
    private boolean addNum() {
        if (onSizeChanged(true, false) != null) {
            // 有错误
            return true;
        }
        final String temp = mNumView.getText().toString();
        String number;
        if (TextUtils.isEmpty(temp)) {
            return true;
        } else {
            number = temp;
        }
        try {
            final int sureSize = Integer.valueOf(number) + mPerSize;
            if (sureSize > mMaxSize) {
                return false;
            } else {
                setNumber(sureSize);
                return true;
            }
        } catch (final Exception ex) {
            setNumber(mMaxSize);
            disableDesc();
            return true;
        }
    }

    private void disableDesc() {
        mLeftView.setEnabled(false);
    }

    private void enableDesc() {
        mLeftView.setEnabled(true);
    }

    private void disableAdd() {
        mRightView.setEnabled(false);
    }

    private void enableAdd() {
        mRightView.setEnabled(true);
    }

    /**
     * Holds a value pair for a correction or change; an old value of -1 marks empty or unparsable
     * text, and -2 a disabled view.
     */
    public static class QuantityChange {
        private int oldSize;
        private int newSize;

        public QuantityChange(final int oldDataSize, final int newDataSize) {
            this.oldSize = oldDataSize;
            this.newSize = newDataSize;
        }

        public int getOldSize() {
            return oldSize;
        }

        public int getNewSize() {
            return newSize;
        }
    }

    /**
     * 
     * 校验当前输入。
     * 如果返回为空，说明一切正确。
     * */
    @Nullable
    public QuantityChange validateCurrentFocus() {
        // if not enabled, return -2,-1
        if (isEnabled()) {
            // Rounds up an off-step entry and notifies the listener, then takes focus off the
            // field.
            final QuantityChange result = onSizeChanged(sDefaultIncreseNumber, true);
            unFocusIfFocused();
            return result;
        }
        return new QuantityChange(-2, -1);
    }

    @Override
    public void onClick(final View v) {
        // Each button steps the value, takes focus off the field and revalidates with
        // notification, so the listener hears the new value before the outside click listener for
        // that button runs.
        if (v == mLeftView) {
            // desc
            descNum();
            unFocusIfFocused();
            onSizeChanged(false, true);
            if (mOnDescClickListener != null) {
                mOnDescClickListener.onClick(v);
            }
        } else if (v == mRightView) {
            // add
            addNum();
            unFocusIfFocused();
            onSizeChanged(true, true);
            if (mOnAddClickListener != null) {
                mOnAddClickListener.onClick(v);
            }
        }
    }

    private void unFocusIfFocused() {
        // Focus is handed to the container, which init made focusable ahead of its children.
        if (mNumView.isFocused()) {
            mNumView.clearFocus();
            requestFocus();
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Leaving the field validates the typed value, rounding up, and notifies the listener;
        // entering it turns both buttons on until that validation sets them again.
        if (!hasFocus) {
            onSizeChanged(sDefaultIncreseNumber, true);
        } else {
            enableDesc();
            enableAdd();
        }
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean temp = false;
        // Only the Done action is consumed: it ends editing and validates rounding down, while
        // other actions return false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            unFocusIfFocused();
            onSizeChanged(false, true);
            temp = true;
        }
        return temp;
    }

    public ImageView getDescView() {
        return mLeftView;
    }

    public ImageView getAddView() {
        return mRightView;
    }

    /**
     * Told by onSizeChanged, when its caller asks for it, of each value that differs from the last
     * one seen.
     */
    public static interface OnQuantityChangeListener {
        public void onQuantityChanged(QuantityChange change);
    }

    public void setOnAddClickListener(final OnClickListener onAddClickListener) {
        this.mOnAddClickListener = onAddClickListener;
    }

    public void setOnDescClickListener(final OnClickListener onDescClickListener) {
        this.mOnDescClickListener = onDescClickListener;
    }
}
