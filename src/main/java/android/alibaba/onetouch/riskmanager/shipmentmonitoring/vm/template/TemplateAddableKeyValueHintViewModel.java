/*
 * View model for a cell that holds a growable list of strings under one key and hint, capped at
 * maxSize. setValues replaces the list and notifies the shared listener only when PojoHelper
 * reports a change. Validation fails on any empty entry. The divider answers come from the list
 * size and the atLeastShowOne flag.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

import java.util.List;

import unnamed.StringUtils;

public class TemplateAddableKeyValueHintViewModel extends BaseTemplateVM implements IDividerAbler {

    public final String key;
    public final String hint;
    public final String addActionText;
    public final int maxSize;
    public final boolean atLeastShowOne;
    private List<String> values;
    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    public TemplateAddableKeyValueHintViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                                String key, String hint, String addActionText, List<String> values,
                                                boolean showUpWhole, int maxSize, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.key = key;
        this.hint = hint;
        this.addActionText = addActionText;
        this.values = values;
        // The showUpWhole argument is stored as atLeastShowOne, which upWholeShow reads.
        this.atLeastShowOne = showUpWhole;
        this.maxSize = maxSize;
        this.mOnValueChangedListener = onValueChangedListener;
    }

    public List<String> getValues() {
        return this.values;
    }

    @Override
    public boolean validateValue() {
        // A null list passes. Any entry for which StringUtils.isEmpty is true fails the whole list.
        if (values != null) {
            for (String value : values) {
                if (StringUtils.isEmpty(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean donShowOutterDivider() {
        // The outer divider is hidden once the list is full. For example, maxSize 3 with three
        // values gives true, and with two values gives false.
        return isMaxed();
    }

    @Override
    public boolean upWholeShow() {
        // Only when atLeastShowOne is false can this return true, and then only for a null or
        // empty list. With atLeastShowOne set, it always returns false.
        if (!atLeastShowOne) {
            return values == null || values.size() == 0;
        }
        return false;
    }

    public void setValues(List<String> values) {
        // The comparison goes through PojoHelper.equalsEmptyNullList. When that helper reports the
        // lists equal, the stored list is kept and no callback fires.
        if (!PojoHelper.equalsEmptyNullList(this.values, values)) {
            this.values = values;
            if (mOnValueChangedListener != null) {
                mOnValueChangedListener.onValueChanged();
            }
        }
    }

    private boolean isMaxed() {
        // A null list never counts as full, even when maxSize is 0 or negative.
        return values != null && values.size() >= maxSize;
    }

    @Override
    public String getValue() {
        // Returns null, because the values are read through getValues instead.
        return null;
    }
}
