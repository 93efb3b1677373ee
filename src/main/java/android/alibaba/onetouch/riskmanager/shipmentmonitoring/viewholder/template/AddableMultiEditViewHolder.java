/*
 * Binds a template row of addable two-field entries to its view model. render fills an
 * AddableDoubleText with default hints, names, input type, add-button text, the values with their
 * size settings, the enabled state and per-entry warning texts. afterTextChanged then copies every
 * string back into the model after each edit, except while render itself is running.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.AddableDoubleText;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableMultiViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

public class AddableMultiEditViewHolder extends ITemplateVH<TemplateAddableMultiViewModel> implements TextWatcher {

    private AddableDoubleText mAddableDoubleText;
    private TemplateAddableMultiViewModel mViewModel;

    public AddableMultiEditViewHolder(AddableDoubleText itemView) {
        super(itemView);
        mAddableDoubleText = itemView;
        this.mAddableDoubleText.setTextWatcher(this);
    }

    public static AddableMultiEditViewHolder newInstance(ViewGroup parent) {
        AddableDoubleText view = new AddableDoubleText(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AddableMultiEditViewHolder(view);
    }

    @Override
    public void render(TemplateAddableMultiViewModel item) {
        // Raised for the whole of render so that text set by setData, if it reaches the watcher,
        // is not written back into the model as a user edit.
        isRending = true;
        mViewModel = item;
        this.mAddableDoubleText.setDefaultHints(item.defultHint);
        this.mAddableDoubleText.setDefaultNames(item.defultKey);
        this.mAddableDoubleText.setInputType(item.defaultInputType);
        this.mAddableDoubleText.setAddAction(item.addActionText);
        this.mAddableDoubleText.setData(item.getValues(), item.atLeastShowOne, item.maxSize);
        this.mAddableDoubleText.setEditable(item.enable);
        this.mAddableDoubleText.showWarnning(item.isWarning(), item.warningTexts);
        isRending = false;

    }

    /**
     * True only between the first and last lines of render; afterTextChanged returns early while
     * it is set.
     */
    private boolean isRending = false;


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isRending) return;
        mViewModel.setValues(this.mAddableDoubleText.getStrings());
        // A shown warning is rechecked on each edit so it can clear; no validation runs while none
        // is shown.
        if (mViewModel.isWarning()) {
            mViewModel.validate();
            this.mAddableDoubleText.showWarnning(mViewModel.isWarning(), mViewModel.warningTexts);
        }

    }
}
