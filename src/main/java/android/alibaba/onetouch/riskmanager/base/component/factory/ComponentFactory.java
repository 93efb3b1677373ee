/*
 * Declares how a component is built from its model within a task monitor context;
 * DefaultComponentFactory is the implementation shown here.
 */
package android.alibaba.onetouch.riskmanager.base.component.factory;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;

public interface ComponentFactory {

    Component buildComponent(TaskMonitorContext context, ComponentModel componentModel);
}
