/*
 * Text-entry cell with a key, a hint, an optional unit and an Android InputType code. setValue
 * stores the input and calls the listener only when PojoHelper.equalsEmptyNull reports a
 * difference. Required validation passes on any non-empty value.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.text.InputType;

import unnamed.StringUtils;

public class TemplateKeyValueHintViewModel extends BaseTemplateVM {

    public final String key;
    public final String hint;
    public final int inputType;
    public final String unit;
    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;
    private String value;

    public TemplateKeyValueHintViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                         String key, String defultHint, String value, String unit, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        // The shorter constructor defaults inputType to InputType.TYPE_CLASS_TEXT, which is plain
        // text entry.
        this(id, isNecessary, enable, warningText, key, defultHint, value, unit, InputType.TYPE_CLASS_TEXT, onValueChangedListener);
    }

    public TemplateKeyValueHintViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                         String key, String defultHint, String value, String unit, int inputType,
                                         TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        // The defultHint parameter is stored in the hint field.
        this.hint = defultHint;
        this.value = value;
        // Stored unchanged, with no check that it is a valid InputType combination.
        this.inputType = inputType;
        this.unit = unit;
        this.mOnValueChangedListener = onValueChangedListener;
    }

    public void setValue(String value) {
        // When the helper reports no difference, neither the field nor the listener is touched.
        if (!PojoHelper.equalsEmptyNull(this.value, value)) {
            this.value = value;
            if (mOnValueChangedListener != null) {
                mOnValueChangedListener.onValueChanged();
            }
        }
    }

    @Override
    public String getValue() {
        // Returns the raw stored string, which is null if none was given and never set.
        return value;
    }

    @Override
    public boolean validateValue() {
        // The result depends only on StringUtils.isNotEmpty applied to the current value.
        return StringUtils.isNotEmpty(this.value);
    }

}
