/*
 * Component that shows a MultiInputComponentView on the page activity; every interface call goes
 * to that view through AbstractComponent.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.MultiInputComponentView;
import android.view.View;

public class MultiInputComponent extends AbstractComponent{
    public MultiInputComponent(TaskMonitorContext context, ComponentFactory factory) {
        super(context, factory);
    }

    @Override
    protected View buildComponentView( ) {
        return new MultiInputComponentView(getContext().getPageActivity());
    }
}
