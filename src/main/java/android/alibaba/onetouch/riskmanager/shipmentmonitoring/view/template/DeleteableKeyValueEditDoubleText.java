/*
 * Draws one row made of two stacked KeyValueEditWithLineText fields beside a delete column, and
 * reads and writes those fields through lists indexed by field position. The horizontal layout is
 * the weighted field column, a thin vertical divider, then a fixed-width delete area with a
 * centred icon and a bottom divider. The list setters clear each field first and then fill it from
 * the entry at the same index, so null or short lists leave blanks. A tap on the delete area is
 * forwarded to the outer listener with this row as the view, which is how a containing list knows
 * which row to remove.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class DeleteableKeyValueEditDoubleText extends LinearLayout implements View.OnClickListener {
    boolean mInited = false;

    /**
     * Number of fields built by init. Its initializer runs before the constructor body calls init,
     * so init sees 2.
     */
    private int size = 2;
    private RelativeLayout mDeleteWrapper;
    private ImageView mDeleteIcon;
    private OnClickListener mOnDeleteClick;
    /**
     * Fields from top to bottom; list index i matches entry i of every list passed to the setters.
     */
    private List<KeyValueEditWithLineText> mEdits = new ArrayList<>();

    public DeleteableKeyValueEditDoubleText(Context context) {
        super(context);
        init();
    }

    public DeleteableKeyValueEditDoubleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteableKeyValueEditDoubleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DeleteableKeyValueEditDoubleText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Any field without an entry, or every field when the list is null, falls back to 1.
     */
    public void setInputType(List<Integer> type) {
        for (int i = 0; i < mEdits.size(); i++) {
            KeyValueEditWithLineText edit = mEdits.get(i);
            edit.setInputType(type == null ? 1 : i >= type.size() ? 1 : type.get(i));
        }
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            setBackgroundResource(R.color.color_standard_N1_1);
            setOrientation(HORIZONTAL);
            LinearLayout mValuePair = new LinearLayout(getContext());
            LinearLayout.LayoutParams valueparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the field column take the width left after the divider and the
            // fixed-width delete area.
            valueparams.weight = 1.0f;
            mValuePair.setLayoutParams(valueparams);
            mValuePair.setOrientation(VERTICAL);
            addView(mValuePair);
            for (int i = 0; i < size; i++) {
                KeyValueEditWithLineText keyValueEditWithLineText = new KeyValueEditWithLineText(getContext());
                keyValueEditWithLineText.setId(i + 1);
                LinearLayout.LayoutParams valueEditParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mEdits.add(keyValueEditWithLineText);
                keyValueEditWithLineText.setLayoutParams(valueEditParam);
                mValuePair.addView(keyValueEditWithLineText);
                // Every field but the last gets the in-between style. The last one's style is set
                // later by showPartNoWarning or showBottomNoWarning from the container.
                if (i != size - 1) {
                    keyValueEditWithLineText.showPartNoWarning();
                }
            }
            View view = new View(getContext());
            LinearLayout.LayoutParams paramName = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.dimen_task_factory_template_divider), LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(paramName);
            view.setBackgroundResource(R.color.color_standard_N1_6);
            addView(view);
            mDeleteWrapper = new RelativeLayout(getContext());
            mDeleteWrapper.setBackgroundResource(R.drawable.bg_list_item_common);
            LinearLayout.LayoutParams deletewrapperParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_standard_s15), LayoutParams.MATCH_PARENT);
            mDeleteWrapper.setLayoutParams(deletewrapperParam);
            mDeleteIcon = new ImageView(getContext());
            mDeleteIcon.setImageResource(R.drawable.task_factory_template_item_delete_gray);
            RelativeLayout.LayoutParams delteIconParam = new RelativeLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.dimen_standard_s6), (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s6));
            delteIconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            mDeleteIcon.setLayoutParams(delteIconParam);
            // The listener is on the whole delete area rather than the icon, so the full column is
            // the touch target.
            mDeleteWrapper.setOnClickListener(this);
            mDeleteWrapper.addView(mDeleteIcon);

            View divideWrapper = new View(getContext());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_task_factory_template_divider));
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            divideWrapper.setLayoutParams(param);
            divideWrapper.setBackgroundResource(R.drawable.divide_task_factory_template_whole_n1_6);
            mDeleteWrapper.addView(divideWrapper);
            addView(mDeleteWrapper);
        }
    }

    /**
     * Each key is cleared first, so a shorter or null list does not leave an old key behind.
     */
    public void setKeys(List<String> keys) {
        for (int i = 0; i < mEdits.size(); i++) {
            KeyValueEditWithLineText edit = mEdits.get(i);
            edit.setKeyText("");
            if (keys != null && i < keys.size()) {
                edit.setKeyText(keys.get(i));
            }
        }
    }

    public void setHint(List<String> hints) {
        for (int i = 0; i < mEdits.size(); i++) {
            KeyValueEditWithLineText edit = mEdits.get(i);
            edit.setValueHint("");
            if (hints != null && i < hints.size()) {
                edit.setValueHint(hints.get(i));
            }
        }
    }

    /**
     * Clears before filling, so passing null empties both fields.
     */
    public void setValue(List<String> values) {
        for (int i = 0; i < mEdits.size(); i++) {
            KeyValueEditWithLineText edit = mEdits.get(i);
            edit.setValueText("");
            if (values != null && i < values.size()) {
                edit.setValueText(values.get(i));
            }
        }
    }

    /**
     * Always returns one entry per field, two by default, including empty texts.
     */
    public List<String> getValus() {
        List<String> values = new ArrayList<>();
        for (KeyValueEditWithLineText edit :
                mEdits) {
            values.add(edit.getValueText());
        }
        return values;
    }

    public void setDeleteOnClick(OnClickListener listener) {
        mOnDeleteClick = listener;
    }

    /**
     * Every field shares the same watcher, so an edit in either field notifies it.
     */
    public void registerTextWatcher(TextWatcher watcher) {
        for (KeyValueEditWithLineText edit : mEdits) {
            edit.registerTextChanged(watcher);
        }
    }

    /**
     * Passes this row, not the tapped view, so the outer listener can remove the row directly.
     */
    @Override
    public void onClick(View v) {
        if (mOnDeleteClick != null) mOnDeleteClick.onClick(this);
    }

    /**
     * Disables the delete icon and its area along with the fields.
     */
    public void setEditable(boolean editable) {
        if (mDeleteIcon != null) {
            mDeleteIcon.setEnabled(editable);
        }
        if (mDeleteWrapper != null) {
            mDeleteWrapper.setEnabled(editable);
        }
        if (mEdits != null) {
            for (KeyValueEditWithLineText textView : mEdits) {
                if (textView != null) {
                    textView.setEditable(editable);
                }
            }
        }
    }

    /**
     * Changes only the last field; the earlier fields were styled in init.
     */
    public void showPartNoWarning() {
        mEdits.get(mEdits.size() - 1).showPartNoWarning();
    }

    public void showBottomNoWarning() {
        mEdits.get(mEdits.size() - 1).showBottomNoWarning();
    }

    public void showDelete() {
        if (mDeleteWrapper.getVisibility() != VISIBLE)
            mDeleteWrapper.setVisibility(VISIBLE);
    }

    public void hideDelete() {
        if (mDeleteWrapper.getVisibility() != GONE)
            mDeleteWrapper.setVisibility(GONE);
    }

    /**
     * A field warns only when warning is on and its value is empty. With a one-entry text list,
     * field 0 gets that entry and field 1 gets an empty string; a null list gives a single space.
     * Only the last field of the last row is drawn with the bottom style, whether or not it warns.
     */
    public void validateWarning(boolean warning, List<String> warningText, boolean isLast) {
        for (int i = 0; i < mEdits.size(); i++) {
            KeyValueEditWithLineText edit = mEdits.get(i);
            boolean isBottom = isLast;
            if (warning && TextUtils.isEmpty(edit.getValueText())) {
                edit.showWarnning(true, warningText == null ? " " : i >= warningText.size() ? "" : warningText.get(i), isBottom && i == mEdits.size() - 1);
            } else {
                if (isBottom && i == mEdits.size() - 1)
                    edit.showBottomNoWarning();
                else
                    edit.showPartNoWarning();
            }
        }
    }
}
