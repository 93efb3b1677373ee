/*
 * On/off cell with a key and a boolean state. It is never required, always passes validation and
 * has no string value. setValue stores the state and calls the listener on every call, even when
 * the state is unchanged.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateKeySwitchViewModel extends BaseTemplateVM{

    public final String key;
    private boolean value;
    private TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    public TemplateKeySwitchViewModel(int id, boolean enable, TemplateKeySelectHintViewModel.OnValueChangedListener onValueChangedListener, String key, boolean value) {
        // isNecessary is fixed to false, so validate always returns true for this cell.
        super(id, false, enable, "");
        this.mOnValueChangedListener = onValueChangedListener;
        this.key = key;
        this.value = value;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public boolean validateValue() {
        return true;
    }

    public boolean isOpen() {
        return this.value;
    }

    public void setValue(boolean value) {
        this.value = value;
        if (mOnValueChangedListener != null)
            mOnValueChangedListener.onValueChanged();
    }
}
