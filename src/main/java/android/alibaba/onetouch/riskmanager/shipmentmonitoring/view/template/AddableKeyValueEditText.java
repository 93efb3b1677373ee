/*
 * Keeps a vertical list of single key/value rows (DeleteableKeyValueEditText) with a tappable
 * "add" row at the bottom. It follows the same flow as the two-field list: setData creates,
 * refreshes or removes rows to match the data, and onClick either appends a row or removes the row
 * that reported a delete tap. Each of those changes rechecks the add row's visibility against the
 * maximum and notifies the shared TextWatcher with afterTextChanged(null). The add row is always
 * the last child. One default key text and one default value hint apply to every row, and
 * getStrings returns the value texts in display order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddableKeyValueEditText extends LinearLayout implements View.OnClickListener {
    boolean mInited = false;
    private LinearLayout addViewWrapper;
    private TextView mAddV;
    /**
     * Applied to each new row in append and reapplied to every kept row by setData.
     */
    String defaultName;
    String defaultHint;
    /**
     * Rows in display order; they match the children before the trailing add row.
     */
    List<DeleteableKeyValueEditText> mEditTexts = new ArrayList<>();
    private int mMaxSize;

    public AddableKeyValueEditText(Context context) {
        super(context);
        init();
    }

    public AddableKeyValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AddableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The wrapper is added first, and append inserts before it, so it remains the last child.
     */
    private void init() {
        if (!mInited) {
            mInited = true;
            setOrientation(LinearLayout.VERTICAL);
            addViewWrapper = new LinearLayout(getContext());
            mAddV = new TextView(getContext());
            ViewStyleHelper.StyleValueAddTextView(addViewWrapper, mAddV, R.drawable.task_factory_template_item_add);
            addViewWrapper.setOnClickListener(this);
            addViewWrapper.addView(mAddV);
            addView(addViewWrapper);
        }
    }

    public void setDefaultName(String name) {
        defaultName = name;
    }

    public void setDefaultHint(String hint) {
        defaultHint = hint;
    }

    /**
     * Inserts just before the add row, then moves the bottom divider style from the previous last
     * row to the new one. Callers are responsible for add-row visibility.
     */
    public DeleteableKeyValueEditText append() {
        DeleteableKeyValueEditText doubleText = new DeleteableKeyValueEditText(getContext());
        doubleText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        doubleText.setKeyText(defaultName);
        doubleText.setValueHint(defaultHint);
        // The watcher is captured at append time, so setTextWatcher affects only rows appended
        // later.
        doubleText.registerTextChanged(mTextWatcher);
        doubleText.setOnDeleteListener(this);
        mEditTexts.add(doubleText);
        addView(doubleText, getChildCount() - 1);
        if (mEditTexts.size() > 1)
            mEditTexts.get(mEditTexts.size() - 2).showPartNoWarning();
        if (mEditTexts.size() > 0)
            mEditTexts.get(mEditTexts.size() - 1).showBottomNoWarning();
        return doubleText;
    }

    TextWatcher mTextWatcher;

    public void setTextWatcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * The row count is values.size(), or 0 for null, raised to 1 when required, then limited to
     * maxCount. For example, 3 values with maxCount 2 show 2 rows and drop the third value. With
     * maxCount 0 the count drops back to 0 even when required.
     */
    public void setData(List<String> values, boolean required, int maxCount) {
        int size = 0;
        if (values != null) {
            if (size > values.size())
                size = 0;
            else
                size = values.size();
        }
        if (required && size == 0) {
            size = 1;
        }
        this.mMaxSize = maxCount;
        size = Math.min(maxCount, size);
        // The bound is recomputed on each pass because removals shrink mEditTexts.
        for (int i = 0; i < Math.max(size, mEditTexts.size()); i++) {
            if (i >= mEditTexts.size()) {
                DeleteableKeyValueEditText editText = append();
                // A required first row gets no delete control.
                if (i == 0 && required) {
                    editText.hideDelete();
                } else {
                    editText.showDelete();
                }
                editText.setValueHint(defaultHint);
                editText.setKeyText(defaultName);
                // Uses an empty string, not null, when there is no value for this row.
                editText.setValueText(values == null ? "" : i >= values.size() ? "" : values.get(i));
            } else {
                if (i < size) {
                    DeleteableKeyValueEditText editText = mEditTexts.get(i);
                    editText.setValueHint(defaultHint);
                    editText.setKeyText(defaultName);
                    editText.setValueText(values == null ? "" : i >= values.size() ? "" : values.get(i));
                    if (i == 0 && required) {
                        editText.hideDelete();
                    } else {
                        editText.showDelete();
                    }
                } else {
                    removeDeleteable(mEditTexts.get(i));
                    // Steps back because the next row has shifted into index i.
                    i--;
                }
            }
        }
        validateShowAdd();
    }

    /**
     * Receives the row view that reported the delete. After removal the new last row takes the
     * bottom divider style.
     */
    private void removeDeleteable(View view) {
        mEditTexts.remove(view);
        removeView(view);
        if (mEditTexts.size() > 1)
            mEditTexts.get(mEditTexts.size() - 2).showPartNoWarning();
        if (mEditTexts.size() > 0)
            mEditTexts.get(mEditTexts.size() - 1).showBottomNoWarning();
    }

    /**
     * getChildCount() - 1 counts the rows, because the add row is a child even while it is GONE.
     */
    private void validateShowAdd() {
        if (mMaxSize <= getChildCount() - 1) {
            if (addViewWrapper.getVisibility() != GONE)
                addViewWrapper.setVisibility(GONE);
        } else {
            if (addViewWrapper.getVisibility() != VISIBLE)
                addViewWrapper.setVisibility(VISIBLE);
        }
    }

    public void setAddAction(String action) {
        mAddV.setText(action);
    }

    /**
     * Rows report deletes through this same listener, passing themselves as the view, so every
     * non-wrapper click means remove that row.
     */
    @Override
    public void onClick(View v) {
        if (v == addViewWrapper) {
            append();
            validateShowAdd();
            if (mTextWatcher != null) mTextWatcher.afterTextChanged(null);
        } else {
            removeDeleteable(v);
            validateShowAdd();
            if (mTextWatcher != null) mTextWatcher.afterTextChanged(null);
        }
    }

    /**
     * Returns one value text per row in display order; the default key text is not included.
     */
    public List<String> getStrings() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < mEditTexts.size(); i++) {
            result.add(mEditTexts.get(i).getValueText());
        }
        return result;
    }


    /**
     * Reaches only the rows present now; later appended rows are not switched.
     */
    public void setEditable(boolean editable) {
        if (addViewWrapper != null) {
            addViewWrapper.setEnabled(editable);
        }

        if (mEditTexts != null) {
            for (DeleteableKeyValueEditText textView : mEditTexts) {
                if (textView != null) {
                    textView.setEditable(editable);
                }
            }
        }
    }

    /**
     * 展示警告信息
     *
     * @param isShow      是否显示
     * @param warningText 警告信息
     */
    public void showWarnning(boolean isShow, String warningText) {
        // Only rows with an empty value get the warning. Every other row is reset, so calling with
        // isShow false clears all warnings, and only the last row uses the bottom style.
        for (int i = 0; i < mEditTexts.size(); i++) {
            View aliSIDoubleText = mEditTexts.get(i);
            if (aliSIDoubleText instanceof DeleteableKeyValueEditText) {
                DeleteableKeyValueEditText doubleText = (DeleteableKeyValueEditText) aliSIDoubleText;
                if (isShow && TextUtils.isEmpty(doubleText.getValueText())) {
                    doubleText.showWarnning(true, warningText, i == mEditTexts.size() - 1);
                } else {
                    doubleText.showWarnning(false, warningText, i == mEditTexts.size() - 1);
                }
            }
        }
    }
}
