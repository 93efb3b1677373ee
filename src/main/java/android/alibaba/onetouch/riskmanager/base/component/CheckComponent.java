/*
 * Component whose view is a CheckComponentView on the page activity; all other behaviour is
 * AbstractComponent's forwarding to that view.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.CheckComponentView;
import android.view.View;

public class CheckComponent extends AbstractComponent{
    public CheckComponent(TaskMonitorContext context, ComponentFactory factory) {
        super(context, factory);
    }

    /**
     * Called during the base constructor, so only the context is available here.
     */
    @Override
    protected View buildComponentView() {
        return new CheckComponentView(getContext().getPageActivity());
    }

}
