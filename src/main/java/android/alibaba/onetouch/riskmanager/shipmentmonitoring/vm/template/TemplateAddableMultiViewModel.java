/*
 * View model for a cell that holds rows of strings, each row a list, together with lists of
 * default keys, hints, warning texts and input types given at construction. setValues swaps the
 * row list and notifies the listener only when PojoHelper reports a change. validateValue combines
 * atLeastShowOne with a per-value emptiness check. The divider queries and the maxSize cap count
 * rows, not strings.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;

import java.util.List;

import unnamed.StringUtils;

public class TemplateAddableMultiViewModel extends BaseTemplateVM implements IDividerAbler {

    public final String addActionText;
    public final List<String> defultHint;
    public final List<String> warningTexts;
    public final List<String> defultKey;
    private List<List<String>> values;
    public final int maxSize;
    public final boolean atLeastShowOne;
    public TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;
    /**
     * This is the only configuration field that is not final, so it can be reassigned after
     * construction.
     */
    public List<Integer> defaultInputType;

    public TemplateAddableMultiViewModel(int id, boolean isNecessary, boolean enable, String warningText, String addActionText,
                                         List<String> defultKey, List<String> defultHint, List<String> warningTexts,
                                         List<List<String>> values, boolean atLeastShowOne, int maxSize,
                                         List<Integer> defaultInputType, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener) {
        super(id, isNecessary, enable, warningText);
        this.addActionText = addActionText;
        this.defultKey = defultKey;
        this.defultHint = defultHint;
        this.warningTexts = warningTexts;
        this.values = values;
        this.maxSize = maxSize;
        this.atLeastShowOne = atLeastShowOne;
        this.defaultInputType = defaultInputType;
        this.mOnValueChangedListener = onValueChangedListener;
    }

    public List<List<String>> getValues() {
        return this.values;
    }

    @Override
    public boolean validateValue() {
        // A null or empty row list goes to the else branch, which passes only when atLeastShowOne
        // is false.
        if (values != null && !values.isEmpty()) {
            for (int i = 0; i < values.size(); i++) {
                List<String> list = values.get(i);
                // Under atLeastShowOne only the first row must be non-null and non-empty; a later
                // null or empty row passes. Example: rows [[], ["a"]] fail, while [["a"], []] pass
                // when StringUtils.isEmpty is false for "a".
                if (i == 0 && (list == null || list.isEmpty()) && atLeastShowOne) {
                    return false;
                }
                // A null row after the first is skipped rather than failing.
                if (list != null) {
                    // Any value in any row for which StringUtils.isEmpty is true fails validation.
                    for (String value : list) {
                        if (StringUtils.isEmpty(value)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return !atLeastShowOne;
        }
    }

    @Override
    public boolean donShowOutterDivider() {
        // The check counts rows, not values. For example, maxSize 2 with two rows returns true
        // however many strings each row holds.
        return isMaxed();
    }

    @Override
    public boolean upWholeShow() {
        // Returns true only when atLeastShowOne is false and there are no rows. Otherwise it
        // returns false.
        if (!atLeastShowOne) {
            return values == null || values.size() == 0;
        }
        return false;
    }

    public void setValues(List<List<String>> values) {
        // Uses the list-of-lists PojoHelper comparison. When it reports no difference, the stored
        // rows are kept and the listener is not called.
        if (!PojoHelper.equalsEmptyNullListList(this.values, values)) {
            this.values = values;
            if (mOnValueChangedListener != null) {
                mOnValueChangedListener.onValueChanged();
            }
        }
    }

    @Override
    public String getValue() {
        // Returns null, because rows are read through getValues.
        return null;
    }

    private boolean isMaxed() {
        // A null row list never counts as maxed, whatever maxSize is.
        return values != null && values.size() >= maxSize;
    }
}
