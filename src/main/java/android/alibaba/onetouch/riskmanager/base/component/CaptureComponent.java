/*
 * Component whose view is a CaptureComponentViewGroup. It is filled from a list of capture element
 * models rather than from one ComponentModel, and it reports the group's captured data.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.CaptureComponentViewGroup;
import android.view.View;

import java.util.ArrayList;

public class CaptureComponent extends AbstractComponent {
    public CaptureComponent(TaskMonitorContext context, ComponentFactory factory) {
        super(context, factory);
    }

    @Override
    protected View buildComponentView(){
        return new CaptureComponentViewGroup(getContext().getPageActivity());
    }

    /**
     * An overload beside bindData(ComponentModel); it passes the whole element list to the group
     * view.
     */
    public void bindData(ArrayList<CaptureComponentModel> elementList) {
        ((CaptureComponentViewGroup)getComponentView()).bindData(elementList);
    }

    @Override
    public ArrayList<CaptureComponentModel> getCaptureData() {
        // Returns what the view group collected, unlike the base class, which returns null.
        return ((CaptureComponentViewGroup)getComponentView()).getCaptureData();
    }
}
