/*
 * Composite component for a switch-style check. Binding a SwitcherCheckComponentModel fills its
 * own view and adds one factory-built child per check item inside that view. Save, update,
 * activity-result and lock calls go to its own view and to each child. It counts as changed if its
 * view or any child changed. It counts as complete when its own view reports complete, or, failing
 * that, when every child does.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.SwitcherCheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.SwitcherComponentView;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class SwitcherComponent extends AbstractComponent{

    /**
     * Children in check-item order; never cleared, so binding twice adds the children again.
     */
    private ArrayList<Component> mChildComponents = new ArrayList<>();

    public SwitcherComponent(TaskMonitorContext context, ComponentFactory factory) {
        super(context, factory);
    }

    @Override
    protected View buildComponentView() {
        return new SwitcherComponentView(getContext().getPageActivity());
    }

    @Override
    public SwitcherComponent bindData(ComponentModel model) {
        super.bindData(model);

        // The model must be a SwitcherCheckComponentModel, or this cast throws ClassCastException.
        SwitcherCheckComponentModel switchModel = (SwitcherCheckComponentModel) model;
        // A null or empty item list leaves the switcher with no children.
        ArrayList<CheckComponentModel> checkList = switchModel.getCheckItems();
        if(checkList != null && !checkList.isEmpty()){
            for(CheckComponentModel model1 : checkList){
                Component component = getComponentFactory().buildComponent(getContext(), model1);
                mChildComponents.add(component);
                ((SwitcherComponentView) getComponentView()).addChildView(component.getComponentView());
            }
        }

        return this;
    }

    /**
     * Each child saves before the base class reads the switcher view's data; the children's
     * returned models are not used.
     */
    protected void beforeSaveData(){
        super.beforeSaveData();
        for(Component component : mChildComponents){
            if(component != null){
                component.saveData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for(Component component : mChildComponents){
            if(component != null){
                component.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void postUpdate() {
        super.postUpdate();
        for(Component component : mChildComponents){
            if(component != null){
                component.postUpdate();
            }
        }
    }

    @Override
    public boolean isChanged() {
        // Its own view is checked first, and the first change found ends the search.
        if(super.isChanged()){
            return true;
        }
        for(Component component : mChildComponents){
            if(component != null && component.isChanged()){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCompleted(boolean isSubmit) {
        // Example: if the own view is complete, the result is true and no child is asked. If it is
        // incomplete with two children, one complete and one not, the result is false.
        boolean result = true;
        // children are only checked when the switcher itself is not completed
        if (!super.isCompleted(isSubmit)) {
            result = true;
            for(Component component : mChildComponents){
                if(component != null && !component.isCompleted(isSubmit)){
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void lock() {
        // The own view is locked before the children, in the same order as the other forwarding
        // methods.
        super.lock();
        for(Component component : mChildComponents){
            if(component != null){
                component.lock();
            }
        }
    }
}
