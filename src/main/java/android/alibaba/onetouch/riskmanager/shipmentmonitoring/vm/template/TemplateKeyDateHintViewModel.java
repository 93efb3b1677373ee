/*
 * Key-and-hint cell with a single string value. Apart from the non-empty check, the value's
 * content is never examined. setValue replaces the value and notifies the listener only when
 * PojoHelper.equalsEmptyNull reports a change.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

import unnamed.StringUtils;

public class TemplateKeyDateHintViewModel extends BaseTemplateVM {

    public final String key;
    public final String hint;
    private String value;
    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    public TemplateKeyDateHintViewModel(int id, boolean isNecessary, boolean enable, String warningText, String key, String hint, String value, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.value = value;
        this.mOnValueChangedListener = onValueChangedListener;
    }

    public void setValue(String value) {
        // When the helper treats the old and new values as equal, nothing is stored and the
        // previous string object is kept.
        if (!PojoHelper.equalsEmptyNull(this.value, value)) {
            this.value = value;
            if (mOnValueChangedListener != null) {
                mOnValueChangedListener.onValueChanged();
            }
        }
    }

    @Override
    public String getValue() {
        // May be null when the cell was constructed without a value.
        return value;
    }

    @Override
    public boolean validateValue() {
        // The result depends only on StringUtils.isNotEmpty applied to the current value.
        return StringUtils.isNotEmpty(this.value);
    }

}
