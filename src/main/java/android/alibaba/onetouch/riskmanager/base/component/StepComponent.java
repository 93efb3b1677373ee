/*
 * Composite component for one step. Binding a StepComponentModel fills its own view, then adds an
 * optional capture component for the element list and one factory-built child per check item, with
 * each child's view placed inside the step view. Save, update, activity-result, change, completion
 * and lock calls all go to its own view, the capture component and every child. A step counts as
 * changed if any part changed, and completed only if every part is completed.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.StepComponentView;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class StepComponent extends AbstractComponent {

    /**
     * Children built from the check list, in list order; the list is never cleared, so a second
     * bindData call adds another set.
     */
    private ArrayList<Component> mChildComponents = new ArrayList<>();
    /**
     * Null when the step has no capture elements; every method checks for it.
     */
    private CaptureComponent mCaptureComponent;

    public StepComponent(TaskMonitorContext context, ComponentFactory factory) {
        super(context, factory);
    }

    @Override
    protected View buildComponentView() {
        return new StepComponentView(getContext().getPageActivity());
    }

    @Override
    public StepComponent bindData(ComponentModel model) {
        super.bindData(model);
        // The model must be a StepComponentModel, or this cast throws ClassCastException.
        StepComponentModel stepModel = (StepComponentModel) model;

        ArrayList<CaptureComponentModel> elementList = stepModel.getElementList();
        // A null or empty element list creates no capture component, so getCaptureData then
        // returns null.
        if(elementList != null && !elementList.isEmpty()){
            mCaptureComponent = new CaptureComponent(getContext(), getComponentFactory());
            mCaptureComponent.bindData(elementList);
            ((StepComponentView) getComponentView()).addChildView(mCaptureComponent.getComponentView());
        }

        ArrayList<CheckComponentModel> checkList = stepModel.getCheckList();
        if(checkList != null && !checkList.isEmpty()){
            for(CheckComponentModel model1 : checkList){
                // The factory picks the concrete component for each check model; its view is added
                // after the capture view, in list order.
                Component component = getComponentFactory().buildComponent(getContext(), model1);
                mChildComponents.add(component);
                ((StepComponentView) getComponentView()).addChildView(component.getComponentView());
            }
        }

        return this;
    }

    @Override
    public ArrayList<CaptureComponentModel> getCaptureData() {
        // Only the capture component supplies capture data; the check children are not asked.
        return mCaptureComponent != null ? mCaptureComponent.getCaptureData() : null;
    }

    /**
     * Saves the capture component, then each child, before the base class reads this step's own
     * view data; the children's returned models are not used here.
     */
    protected void beforeSaveData(){
        super.beforeSaveData();
        if(mCaptureComponent != null){
            mCaptureComponent.saveData();
        }
        for(Component component : mChildComponents){
            if(component != null){
                component.saveData();
            }
        }
    }

    @Override
    public void postUpdate() {
        super.postUpdate();
        if(mCaptureComponent != null){
            mCaptureComponent.postUpdate();
        }
        for(Component component : mChildComponents){
            if(component != null){
                component.postUpdate();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mCaptureComponent != null){
            mCaptureComponent.onActivityResult(requestCode, resultCode, data);
        }
        for(Component component : mChildComponents){
            if(component != null){
                component.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns at the first changed part, starting with the capture component, then the children,
     * then the step's own view.
     */
    @Override
    public boolean isChanged() {
        if(mCaptureComponent != null && mCaptureComponent.isChanged()){
            return true;
        }
        for(Component component : mChildComponents){
            if(component != null && component.isChanged()){
                return true;
            }
        }
        return super.isChanged();
    }

    @Override
    public boolean isCompleted(boolean isSubmit) {
        // Every part is queried even after one has failed. For example, if the capture part is
        // complete, one check is incomplete and the own view is complete, every part is still
        // asked and the result is false.
        boolean result = true;
        if(mCaptureComponent != null && !mCaptureComponent.isCompleted(isSubmit)){
            result = false;
        }
        for(Component component : mChildComponents){
            if(component != null && !component.isCompleted(isSubmit)){
                result = false;
            }
        }

        // An incomplete own view returns false whatever the children reported.
        if (!super.isCompleted(isSubmit)) {
            return false;
        }

        return result;
    }

    @Override
    public void lock() {
        // Locks the own view first, then the capture component and every child.
        super.lock();
        if(mCaptureComponent != null){
            mCaptureComponent.lock();
        }
        for(Component component : mChildComponents){
            if(component != null){
                component.lock();
            }
        }
    }
}
