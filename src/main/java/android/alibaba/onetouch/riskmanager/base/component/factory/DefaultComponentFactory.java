/*
 * Builds the component that matches a model's item type, hands itself to the new component as its
 * factory, and binds the model before returning. ComponentUtils keeps one shared instance of this
 * factory. A type that matches no case still yields a component rather than null.
 */
package android.alibaba.onetouch.riskmanager.base.component.factory;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.AbstractComponent;
import android.alibaba.onetouch.riskmanager.base.component.CaptureComponent;
import android.alibaba.onetouch.riskmanager.base.component.CheckComponent;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.EmptyComponent;
import android.alibaba.onetouch.riskmanager.base.component.InputComponent;
import android.alibaba.onetouch.riskmanager.base.component.MultiInputComponent;
import android.alibaba.onetouch.riskmanager.base.component.StepComponent;
import android.alibaba.onetouch.riskmanager.base.component.SwitcherComponent;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;

public class DefaultComponentFactory implements ComponentFactory {

    @Override
    public Component buildComponent(TaskMonitorContext taskContext, ComponentModel componentModel) {
        AbstractComponent component;
        // Switching on a String compares with equals, so matching is exact and case-sensitive:
        // "_STEP" selects StepComponent while "STEP" or "_step" does not. A null item type throws
        // NullPointerException here.
        switch (componentModel.getItemType()) {
            case ComponentModel._TYPE_INPUT:
                // Each matched branch binds the model right after construction, so callers get a
                // component that already carries its data.
                component = new InputComponent(taskContext, this);
                component.bindData(componentModel);
                break;
            case ComponentModel._TYPE_MULTI_INPUT:
                component = new MultiInputComponent(taskContext, this);
                component.bindData(componentModel);
                break;
            case ComponentModel._TYPE_STEP:
                component = new StepComponent(taskContext, this);
                component.bindData(componentModel);
                break;
            case ComponentModel._TYPE_LINK_RADIO:
                component = new SwitcherComponent(taskContext, this);
                component.bindData(componentModel);
                break;
            case ComponentModel._TYPE_EDIT_CHECKBOX:
                component = new CheckComponent(taskContext, this);
                component.bindData(componentModel);
                break;
            case ComponentModel._TYPE_CAPTURE:
                component = new CaptureComponent(taskContext, this);
                component.bindData(componentModel);
                break;
            // Anything unmatched becomes an EmptyComponent. This is the only branch that does not
            // call bindData, so the model is not passed on to the component.
            default:
                component = new EmptyComponent(taskContext, this);
                break;
        }
        return component;
    }
}
