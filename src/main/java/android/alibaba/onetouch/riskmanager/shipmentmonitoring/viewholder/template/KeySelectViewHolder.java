/*
 * Binds a labelled choice row to its view model through a KeyValueSelector. render sets the label,
 * hint, current value, the list of selectable key-value pairs, the enabled state and the warning.
 * When the user picks an entry, onSelect stores that entry's value in the model and may refresh
 * the warning.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueSelector;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySelectHintViewModel;
import android.view.ViewGroup;

public class KeySelectViewHolder extends ITemplateVH<TemplateKeySelectHintViewModel> implements KeyValueSelector.OnSelectListener {

    private KeyValueSelector mKeyValueEditText;
    private TemplateKeySelectHintViewModel mViewModel;

    public static KeySelectViewHolder newInstance(ViewGroup parent) {
        KeyValueSelector view = new KeyValueSelector(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeySelectViewHolder(view);
    }

    public KeySelectViewHolder(KeyValueSelector itemView) {
        super(itemView);
        this.mKeyValueEditText = itemView;
        this.mKeyValueEditText.setOnSelectListener(this);
    }


    @Override
    public void render(TemplateKeySelectHintViewModel item) {
        mViewModel = item;
        this.mKeyValueEditText.setKeyText(item.key);
        this.mKeyValueEditText.setValueHint(item.hint);
        this.mKeyValueEditText.setValueText(item.getValue());
        this.mKeyValueEditText.setSelects(item.getValueSelects());
        this.mKeyValueEditText.setEditable(item.enable);
        this.mKeyValueEditText.showWarnning(item.isWarning(), item.warningText);

    }

    @Override
    public void onSelect(KeyValue<String, String> value) {
        // The value half of the chosen pair is stored, not its key: for a pair with key k and
        // value v, the model receives v.
        mViewModel.setValue(value.getValue());
        // The warning is redrawn only when one is shown and validate() returns true.
        if (mViewModel != null && mViewModel.isWarning() && mViewModel.validate()) {
            mKeyValueEditText.showWarnning(mViewModel.isWarning(), mViewModel.warningText);
        }
    }
}
