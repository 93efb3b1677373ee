/*
 * Contract that every form component view implements: it takes a TaskMonitorContext, binds a
 * ComponentModel, returns the edited data through getData, reports completion and changes, and can
 * be locked.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.content.Intent;

public interface ComponentView {

    ComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext);

    void onActivityResult(int requestCode,int resultCode, Intent data);

    ComponentView bindData(ComponentModel componentModel);

    ComponentModel getData();

    void postUpdate();

    boolean isCompleted(boolean isForce);

    boolean isChanged();

    void lock();
}
