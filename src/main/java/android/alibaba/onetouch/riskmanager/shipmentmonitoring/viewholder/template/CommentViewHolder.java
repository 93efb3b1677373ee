/*
 * Binds a free-text comment row to its view model through a TextInputLimit. render sets the hint,
 * length limit, current text, enabled state, minimum line count and warning. afterTextChanged then
 * writes the edited text straight into the model after every change.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextInputLimit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateCommentHintViewModel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

/**
 * 简单输入框
 */
public class CommentViewHolder extends ITemplateVH<TemplateCommentHintViewModel> implements TextWatcher {

    private TemplateCommentHintViewModel mViewModel;
    private TextInputLimit mInputLimit;

    public CommentViewHolder(TextInputLimit itemView) {
        super(itemView);
        this.mInputLimit = itemView;
        this.mInputLimit.addTextWatcher(this);
    }

    public static CommentViewHolder newInstance(ViewGroup parent) {
        TextInputLimit view = new TextInputLimit(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(view);
    }

    @Override
    public void render(TemplateCommentHintViewModel item) {
        // Assigned before setText so that, if setting the text reaches afterTextChanged, the value
        // lands in the current model rather than the previously bound one.
        mViewModel = item;
        this.mInputLimit.setHint(item.hint);
        this.mInputLimit.setLimitSize(item.limit);
        this.mInputLimit.setText(item.getValue());
        this.mInputLimit.setEnabled(item.enable);
        this.mInputLimit.setMinLine(item.minLine);
        mInputLimit.showWarning(item.isWarning(), item.warningText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        mViewModel.setValue(s.toString());
        // Only a warning already on screen is revalidated, so it can disappear as the text is
        // corrected but is never raised while typing.
        if (mViewModel.isWarning()) {
            mViewModel.validate();
            mInputLimit.showWarning(mViewModel.isWarning(), mViewModel.warningText);
        }
    }
}
