/*
 * Binds a key-and-date template row to its view model through a KeyValueDatePicker. render sets
 * the label, hint, current value, enabled state and warning. When a date is picked, onDateSet
 * stores the picker view's displayed text as the model value and may refresh the warning.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.KeyValueDatePicker;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyDateHintViewModel;
import android.alibaba.support.base.dialog.DialogDatePicker;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class KeyDateViewHolder extends ITemplateVH<TemplateKeyDateHintViewModel> implements DialogDatePicker.OnDateSetListener {

    private KeyValueDatePicker mKeyValueEditText;
    private TemplateKeyDateHintViewModel mViewModel;

    public static KeyDateViewHolder newInstance(ViewGroup parent) {
        KeyValueDatePicker view = new KeyValueDatePicker(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeyDateViewHolder(view);
    }

    public KeyDateViewHolder(KeyValueDatePicker itemView) {
        super(itemView);
        mKeyValueEditText = itemView;
        this.mKeyValueEditText.setOnSelectListener(this);
    }

    @Override
    public void render(TemplateKeyDateHintViewModel item) {
        mViewModel = item;
        this.mKeyValueEditText.setKeyText(item.key);
        this.mKeyValueEditText.setValueHint(item.hint);
        this.mKeyValueEditText.setValueText(item.getValue());
        this.mKeyValueEditText.setEditable(item.enable);
        // The listener is attached again on each render, on top of the constructor's call, so the
        // view reports back to this holder after every bind.
        this.mKeyValueEditText.setOnSelectListener(this);
        mKeyValueEditText.showWarnning(item.isWarning(), item.warningText);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The year, month and day arguments are ignored; the stored value is the text the view
        // shows, in whatever format it renders.
        mViewModel.setValue(this.mKeyValueEditText.getValueText());
        if (mViewModel != null && mViewModel.isWarning() && mViewModel.validate()) {
            mKeyValueEditText.showWarnning(mViewModel.isWarning(), mViewModel.warningText);
        }
    }
}
