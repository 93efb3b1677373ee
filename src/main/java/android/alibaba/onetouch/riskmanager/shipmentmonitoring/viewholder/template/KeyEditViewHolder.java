/*
 * Binds a labelled single-line input row to its view model through a KeyValueEditText. render
 * pushes the value, input type, label, hint, unit, enabled state and warning into the view. Every
 * edit then reaches afterTextChanged, which stores the text via setValue and revalidates when a
 * warning is shown.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueEditText;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyValueHintViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

public class KeyEditViewHolder extends ITemplateVH<TemplateKeyValueHintViewModel> implements TextWatcher {

    private KeyValueEditText mKeyValueEditText;
    private TemplateKeyValueHintViewModel mViewModel;

    public KeyEditViewHolder(KeyValueEditText itemView) {
        super(itemView);
        this.mKeyValueEditText = itemView;
        // Registered once, so the recycled view keeps reporting to this holder, which forwards
        // edits to the model bound most recently.
        this.mKeyValueEditText.registerTextChanged(this);
    }

    public static KeyEditViewHolder newInstance(ViewGroup parent) {
        KeyValueEditText view = new KeyValueEditText(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeyEditViewHolder(view);
    }

    @Override
    public void render(TemplateKeyValueHintViewModel item) {
        // Set first because setValueText on the next line may reach afterTextChanged, and the
        // value must then go into this item's model.
        mViewModel = item;
        this.mKeyValueEditText.setValueText(item.getValue());
        this.mKeyValueEditText.setInputType(item.inputType);
        this.mKeyValueEditText.setKeyText(item.key);
        this.mKeyValueEditText.setValueHint(item.hint);
        this.mKeyValueEditText.setUnit(item.unit);
        this.mKeyValueEditText.setEditable(item.enable);
        mKeyValueEditText.showWarnning(item.isWarning(), item.warningText);
    }

    public void setValue(String value) {
        mViewModel.setValue(value);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setValue(s.toString());
        // The warning view is refreshed only when a warning is already shown and validate()
        // returns true.
        if (mViewModel != null && mViewModel.isWarning() && mViewModel.validate()) {
            mKeyValueEditText.showWarnning(mViewModel.isWarning(), mViewModel.warningText);
        }
    }
}
