/*
 * View model for a selection cell that holds a key, a hint, a fixed list of key-value options and
 * the chosen string. It also declares OnValueChangedListener, the callback the other cells take to
 * report edits. Unlike those cells, setValue compares old and new with equals directly instead of
 * a PojoHelper helper.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;

import java.util.List;

import unnamed.StringUtils;

public class TemplateKeySelectHintViewModel extends BaseTemplateVM {

    public final String key;
    public final String hint;
    /**
     * Returned as is by getValueSelects, so a null list passed in stays null.
     */
    private final List<KeyValue<String, String>> mValueSelects;
    private String value;
    private OnValueChangedListener mOnValueChangedListener;

    public TemplateKeySelectHintViewModel(int id, boolean isNecessary, boolean enable, String warningText, String key, String hint, List<KeyValue<String, String>> valueSelects, String value, OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.mValueSelects = valueSelects;
        this.value = value;
        this.mOnValueChangedListener = onValueChangedListener;
    }

    public List<KeyValue<String, String>> getValueSelects() {
        return mValueSelects;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String old = this.value;
        // The new value is always stored, even when it is unchanged, before deciding whether to
        // notify.
        this.value = value;
        if (mOnValueChangedListener != null) {
            // The listener fires only on a change by equals. For example, "a" to "a" is silent and
            // null to null is silent, while null to "" fires and "" to null fires because
            // "".equals(null) is false.
            if (old != null) {
                if (!old.equals(this.value)) {
                    mOnValueChangedListener.onValueChanged();
                }
            } else {
                if (this.value != null) {
                    mOnValueChangedListener.onValueChanged();
                }
            }
        }
    }

    @Override
    public boolean validateValue() {
        return StringUtils.isNotEmpty(this.value);
    }

    public interface OnValueChangedListener {
        void onValueChanged();
    }
}
