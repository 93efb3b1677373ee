/*
 * Shows a template's header text. newInstance wraps a new full-width, content-high HeaderView, and
 * render writes the model's mHeader into it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.HeaderView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateHeaderViewModel;
import android.view.ViewGroup;

/**
 * Template 头部
 */
public class HeaderViewHolder extends ITemplateVH<TemplateHeaderViewModel> {

    private TemplateHeaderViewModel mViewModel;
    private HeaderView mHeaderView;

    public static HeaderViewHolder newInstance(ViewGroup parent) {
        HeaderView view = new HeaderView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HeaderViewHolder(view);
    }

    public HeaderViewHolder(HeaderView itemView) {
        super(itemView);
        // The typed reference avoids casting itemView on every render call.
        this.mHeaderView = itemView;
    }

    @Override
    public void render(TemplateHeaderViewModel item) {
        mViewModel = item;
        // Only mHeader is read, and the text is replaced on each rebind.
        this.mHeaderView.setText(item.mHeader);
    }
}
