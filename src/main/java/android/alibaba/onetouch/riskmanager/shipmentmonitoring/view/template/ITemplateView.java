/*
 * Contract for a template row: render a view model into it, expose its root View for adding to a
 * layout, and accept text-change watchers.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.text.TextWatcher;
import android.view.View;

public interface ITemplateView {
    void renderViewModel(BaseTemplateVM template);

    View getView();

    void registerTextChanged(TextWatcher watcher);
}
