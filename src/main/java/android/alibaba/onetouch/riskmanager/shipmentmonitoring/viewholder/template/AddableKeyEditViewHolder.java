/*
 * Binds a template row of addable text entries to its view model and keeps the two in sync. render
 * pushes the model's labels, values, size limits, enabled state and warning into an
 * AddableKeyValueEditText. Each later edit flows back through afterTextChanged, which overwrites
 * the model's values with every string the view holds.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.AddableKeyValueEditText;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableKeyValueHintViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

public class AddableKeyEditViewHolder extends ITemplateVH<TemplateAddableKeyValueHintViewModel> implements TextWatcher {

    private TemplateAddableKeyValueHintViewModel mViewModel;

    private AddableKeyValueEditText mKeyValueEditText;

    public AddableKeyEditViewHolder(AddableKeyValueEditText itemView) {
        super(itemView);
        mKeyValueEditText = itemView;
        // Registered once here, so a recycled view reports edits to whichever model render bound
        // last.
        mKeyValueEditText.setTextWatcher(this);
    }

    public static AddableKeyEditViewHolder newInstance(ViewGroup parent) {
        AddableKeyValueEditText view = new AddableKeyValueEditText(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AddableKeyEditViewHolder(view);
    }

    @Override
    public void render(TemplateAddableKeyValueHintViewModel item) {
        // mViewModel is set only here, so render must run before any edit reaches
        // afterTextChanged.
        mViewModel = item;
        mKeyValueEditText.setDefaultName(item.key);
        mKeyValueEditText.setDefaultHint(item.hint);
        mKeyValueEditText.setAddAction(item.addActionText);
        mKeyValueEditText.setData(item.getValues(), item.atLeastShowOne, item.maxSize);
        mKeyValueEditText.setEditable(item.enable);
        mKeyValueEditText.showWarnning(item.isWarning(), item.warningText);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        mViewModel.setValues(this.mKeyValueEditText.getStrings());
        // Validation reruns only while a warning is shown. This lets the warning clear as the user
        // fixes the input, without raising new warnings mid-typing.
        if (mViewModel.isWarning()) {
            mViewModel.validate();
            this.mKeyValueEditText.showWarnning(mViewModel.isWarning(), mViewModel.warningText);
        }
    }
}
