/*
 * View model for a free-text comment cell with a key, a hint, a limit and a minimum line count,
 * which this class only stores. setValue keeps new text and calls the listener only when
 * PojoHelper.equalsEmptyNull reports a difference. Required validation passes on any non-empty
 * value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

import unnamed.StringUtils;

public class TemplateCommentHintViewModel extends BaseTemplateVM {

    public final String key;
    public final String hint;
    public final int limit;
    public final int minLine;
    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;
    private String value;

    public TemplateCommentHintViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                        String key, String hint, String value, int limit, int minLine, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.value = value;
        this.limit = limit;
        this.minLine = minLine;
        this.mOnValueChangedListener = onValueChangedListener;
    }

    public void setValue(String value) {
        // The helper guard keeps repeated input that it treats as equal from firing the change
        // callback.
        if (!PojoHelper.equalsEmptyNull(this.value, value)) {
            this.value = value;
            if (mOnValueChangedListener != null) {
                mOnValueChangedListener.onValueChanged();
            }
        }
    }

    @Override
    public String getValue() {
        // May return null when the cell was built without a value and setValue has not changed it.
        return this.value;
    }

    @Override
    public boolean validateValue() {
        // The result depends only on StringUtils.isNotEmpty applied to the current value, which may be null.
        return StringUtils.isNotEmpty(this.value);
    }
}
