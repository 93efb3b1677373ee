/*
 * Binds an on/off template row to its view model through a KeyValueSwitcher. render sets the
 * label, enabled state and checked state. onCheckedChanged writes the user's toggle into the
 * model, skipping changes made while render runs.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueSwitcher;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySwitchViewModel;
import android.view.ViewGroup;
import android.widget.CompoundButton;

public class KeySwitchViewHolder extends ITemplateVH<TemplateKeySwitchViewModel> implements CompoundButton.OnCheckedChangeListener {

    private KeyValueSwitcher mKeyValueEditText;
    private TemplateKeySwitchViewModel mViewModel;

    public KeySwitchViewHolder(KeyValueSwitcher itemView) {
        super(itemView);
        this.mKeyValueEditText = itemView;
        this.mKeyValueEditText.setSwitch(this);
    }

    public static KeySwitchViewHolder newInstance(ViewGroup parent) {
        KeyValueSwitcher view = new KeyValueSwitcher(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeySwitchViewHolder(view);
    }

    /**
     * Set only during render. If setChecked fires the checked-change listener, the flag keeps that
     * programmatic change out of the model.
     */
    boolean isRending = false;

    @Override
    public void render(TemplateKeySwitchViewModel item) {
        isRending = true;
        mViewModel = item;
        this.mKeyValueEditText.setKeyText(item.key);
        this.mKeyValueEditText.setEditable(item.enable);
        // Rebinding a recycled row to another item can flip the check state here, which is the
        // case the flag guards.
        this.mKeyValueEditText.setChecked(item.isOpen());
        isRending = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isRending) return;
        mViewModel.setValue(isChecked);
    }
}
