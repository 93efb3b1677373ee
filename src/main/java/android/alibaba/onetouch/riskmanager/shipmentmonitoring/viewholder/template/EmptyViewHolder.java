/*
 * Builds a full-width separator row: a bare View whose height comes from a dimension resource and
 * whose background is a color resource. render ignores its item because nothing is displayed.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.view.View;
import android.view.ViewGroup;

/**
 * 任务清单分割线
 */

public class EmptyViewHolder extends ITemplateVH<BaseTemplateVM> {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    public static EmptyViewHolder newInstance(ViewGroup parent) {
        View view = new View(parent.getContext());
        // getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) parent.getContext().getResources().getDimension(R.dimen.dimen_standard_s3));
        view.setBackgroundResource(R.color.color_standard_N1_3);
        view.setLayoutParams(params);
        return new EmptyViewHolder(view);
    }

    @Override
    public void render(BaseTemplateVM item) {

    }
}
