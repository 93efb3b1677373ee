/*
 * Component that shows an EmptyComponentView on the page activity; every interface call goes to
 * that view through AbstractComponent.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.EmptyComponentView;
import android.view.View;

public class EmptyComponent extends AbstractComponent {
    public EmptyComponent(TaskMonitorContext context, ComponentFactory factory) {
        super(context, factory);
    }

    @Override
    protected View buildComponentView( ) {
        return new EmptyComponentView(getContext().getPageActivity());
    }
}
