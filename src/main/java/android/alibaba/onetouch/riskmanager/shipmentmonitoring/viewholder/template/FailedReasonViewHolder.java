/*
 * Shows a rejection reason in the template list. newInstance wraps a new full-width, content-high
 * TextExtandAbleView in this holder, and render puts the model's mReason text into it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextExtandAbleView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateFailedReasonViewModel;
import android.view.ViewGroup;

/**
 * 审核未通过原因
 */
public class FailedReasonViewHolder extends ITemplateVH<TemplateFailedReasonViewModel> {

    private TemplateFailedReasonViewModel mViewModel;
    private TextExtandAbleView mHeaderView;

    public static FailedReasonViewHolder newInstance(ViewGroup parent) {
        TextExtandAbleView view = new TextExtandAbleView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FailedReasonViewHolder(view);
    }

    /**
     * Keeps a typed reference to the item view so render can call setText without casting.
     */
    public FailedReasonViewHolder(TextExtandAbleView itemView) {
        super(itemView);
        this.mHeaderView = itemView;
    }

    @Override
    public void render(TemplateFailedReasonViewModel item) {
        mViewModel = item;
        // render reads only mReason; no other field of the model affects this row.
        this.mHeaderView.setText(item.mReason);
    }
}
