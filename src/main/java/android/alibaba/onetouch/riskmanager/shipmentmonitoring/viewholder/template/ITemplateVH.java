/*
 * Base for template row holders: each subclass wraps one RecyclerView item view and binds a model
 * of type T through render.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * template viewholder  抽象类
 */
public abstract class ITemplateVH<T> extends RecyclerView.ViewHolder {
    public ITemplateVH(View itemView) {
        super(itemView);
    }

    public abstract void render(T item);
}
