/*
 * Builds a vertical list of two-field rows (DeleteableKeyValueEditDoubleText) above a tappable
 * "add" row, and reads back their values. setData creates, refreshes or removes rows so the row
 * count matches the given data. Taps on the add row and on each row's delete control both arrive
 * in onClick, which appends or removes a row, rechecks whether the add row may show against the
 * maximum size, then calls the shared TextWatcher with afterTextChanged(null). The add row stays
 * the last child, so getChildCount() - 1 is the number of rows. Default names, hints, input types
 * and the watcher are read when a row is appended.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddableDoubleText extends LinearLayout implements View.OnClickListener {
    /**
     * Set on the first init call, so a second call would not build a second add row.
     */
    boolean mInited = false;
    LinearLayout addViewWrapper;
    private TextView mAddV;
    /**
     * Rows in display order; they match the children before the trailing add row one for one.
     */
    List<DeleteableKeyValueEditDoubleText> mAddedText = new ArrayList<>();
    int mSize = 0;
    /**
     * Stays 0 until setData runs, so add-row visibility follows the configured limit only after
     * that call.
     */
    private int mMaxSize;

    public AddableDoubleText(Context context) {
        super(context);
        init();
    }

    public AddableDoubleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddableDoubleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AddableDoubleText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The click listener goes on the wrapper, and onClick compares against that wrapper to tell an
     * add tap from a delete tap.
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

    List<String> mDefaultNames;

    public void setDefaultNames(List<String> names) {
        mDefaultNames = names;
    }

    List<Integer> mInputTypes;

    public void setInputType(List<Integer> inputType) {
        this.mInputTypes = inputType;
        for (int i = 0; i < mAddedText.size(); i++) {
            mAddedText.get(i).setInputType(inputType);
        }
    }

    List<String> mDefaultHints;

    public void setDefaultHints(List<String> hints) {
        mDefaultHints = hints;
    }

    /**
     * Inserting at getChildCount() - 1 keeps the add row last. For example, with two rows plus the
     * add row the count is 3, so the new row goes in at index 2. This method does not update the
     * add row's visibility; callers run validateShowAdd afterwards.
     */
    public DeleteableKeyValueEditDoubleText append() {
        DeleteableKeyValueEditDoubleText doubleText = new DeleteableKeyValueEditDoubleText(getContext());
        doubleText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        doubleText.setHint(mDefaultHints);
        doubleText.setKeys(mDefaultNames);
        // The watcher is captured now, so a watcher set later through setTextWatcher reaches only
        // rows appended after that.
        doubleText.registerTextWatcher(mTextWatcher);
        doubleText.setDeleteOnClick(this);
        mAddedText.add(doubleText);
        addView(doubleText, getChildCount() - 1);
        // The previous last row switches to the in-between divider style and the new last row gets
        // the bottom style.
        if (mAddedText.size() > 1)
            mAddedText.get(mAddedText.size() - 2).showPartNoWarning();
        if (mAddedText.size() > 0)
            mAddedText.get(mAddedText.size() - 1).showBottomNoWarning();
        doubleText.setInputType(mInputTypes);
        return doubleText;
    }

    TextWatcher mTextWatcher;

    public void setTextWatcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * The target row count is values.size(), or 0 for null, raised to 1 when required. It is not
     * limited by maxSize, so data longer than maxSize shows every entry and leaves the add row
     * hidden.
     */
    public void setData(List<List<String>> values, boolean required, int maxSize) {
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
        this.mSize = size;
        this.mMaxSize = maxSize;
        // The bound is re-evaluated on every pass because removals shrink mAddedText. With 3 rows
        // and 1 value: i=0 refreshes row 0; i=1 removes a row and steps back; i=1 removes again;
        // the bound is now 1 and the loop ends.
        for (int i = 0; i < Math.max(size, mAddedText.size()); i++) {
            if (i >= mAddedText.size()) {
                DeleteableKeyValueEditDoubleText text = append();
                // When required, the first row has no delete control, so at least one row always
                // remains.
                if (i == 0 && required) {
                    text.hideDelete();
                } else {
                    text.showDelete();
                }
                text.setHint(mDefaultHints);
                text.setKeys(mDefaultNames);
                // A row gets null when values is null or shorter than the row count, which happens
                // when required forces one row for empty data.
                text.setValue(values == null ? null : i >= values.size() ? null : values.get(i));
            } else {
                if (i < size) {
                    DeleteableKeyValueEditDoubleText text = mAddedText.get(i);
                    text.setHint(mDefaultHints);
                    text.setKeys(mDefaultNames);
                    text.setValue(values == null ? null : i >= values.size() ? null : values.get(i));
                    if (i == 0 && required) {
                        text.hideDelete();
                    } else {
                        text.showDelete();
                    }
                } else {
                    removeDeleteable(mAddedText.get(i));
                    // Stepping back keeps i on the same index, because the following rows have
                    // shifted down by one.
                    i--;
                }
            }
        }
        validateShowAdd();
    }

    /**
     * Takes a View because onClick receives the row itself. After removal the new last row gets
     * the bottom style again.
     */
    private void removeDeleteable(View view) {
        mAddedText.remove(view);
        removeView(view);
        if (mAddedText.size() > 1)
            mAddedText.get(mAddedText.size() - 2).showPartNoWarning();
        if (mAddedText.size() > 0)
            mAddedText.get(mAddedText.size() - 1).showBottomNoWarning();
    }

    public void setAddAction(String action) {
        mAddV.setText(action);
    }

    /**
     * Any click that is not from the add wrapper is treated as a delete, because rows call this
     * listener with themselves. The watcher gets a null Editable and must accept it.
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
     * For example, with maxSize 3, three rows hide the add row (3 <= 3); deleting one shows it
     * again.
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


    /**
     * Returns one inner list per row, each holding that row's field values in top-to-bottom order.
     */
    public List<List<String>> getStrings() {
        List<List<String>> result = new ArrayList<>();
        for (int i = 0; i < mAddedText.size(); i++) {
            result.add(mAddedText.get(i).getValus());
        }
        return result;
    }


    /**
     * Only the rows that exist now are updated; rows appended later keep their default editable
     * state.
     */
    public void setEditable(boolean editable) {
        if (addViewWrapper != null) {
            addViewWrapper.setEnabled(editable);
        }
        if (mAddedText != null) {
            for (DeleteableKeyValueEditDoubleText textView : mAddedText) {
                if (textView != null) {
                    textView.setEditable(editable);
                }
            }
        }
    }

    /**
     * Only the last row is marked last, so only its final field takes the bottom style.
     */
    public void showWarnning(boolean isShow, List<String> hints) {
        for (int i = 0; i < mAddedText.size(); i++) {
            DeleteableKeyValueEditDoubleText doubleText = mAddedText.get(i);
            if (isShow) {
                doubleText.validateWarning(true, hints, i == mAddedText.size() - 1);
            } else {
                doubleText.validateWarning(false, hints, i == mAddedText.size() - 1);
            }
        }
    }
}
