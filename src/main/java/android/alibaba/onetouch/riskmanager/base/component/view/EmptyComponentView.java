/*
 * Placeholder component that hides itself and keeps whatever model it is bound to, so it can fill
 * a slot in a form without showing or validating anything.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

public class EmptyComponentView extends View implements ComponentView {

    private ComponentModel mComponentModel;

    public EmptyComponentView(Context context) {
        super(context);
        init();
    }

    public EmptyComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Set to GONE at construction so the view takes no layout space.
        this.setVisibility(GONE);
    }

    @Override
    public EmptyComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        this.mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public EmptyComponentView bindData(ComponentModel componentModel) {
        // Stores the model unchanged, null included, and getData returns that same reference.
        this.mComponentModel = componentModel;
        return this;
    }

    @Override
    public ComponentModel getData() {
        return mComponentModel;
    }

    @Override
    public void postUpdate() {
    }

    @Override
    public boolean isCompleted(boolean isForce) {
        // Always complete and never changed, so this view never blocks submission or marks the
        // form as edited.
        return true;
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public void lock() {

    }

    private TaskMonitorContext mTaskMonitorContext;

}
