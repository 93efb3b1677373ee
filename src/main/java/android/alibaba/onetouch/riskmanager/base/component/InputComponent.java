/*
 * Component that shows an InputComponentView on the page activity; every interface call goes to
 * that view through AbstractComponent.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.InputComponentView;
import android.view.View;

public class InputComponent extends AbstractComponent{
    public InputComponent(TaskMonitorContext context, ComponentFactory factory) {
        super(context, factory);
    }

    @Override
    protected View buildComponentView() {
        return new InputComponentView(getContext().getPageActivity());
    }
}
