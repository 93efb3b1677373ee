/*
 * Base for components that pair a model with a view. The constructor gets the view from the
 * subclass's buildComponentView and hands it the task context. Most interface calls are then
 * forwarded to that view through a ComponentView cast. saveData runs the beforeSaveData hook
 * before it reads the view's data, so subclasses can save their children first.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public abstract class AbstractComponent implements Component {

    private TaskMonitorContext mContext;
    private ComponentFactory mComponentFactory;
    private View mView;

    public AbstractComponent(TaskMonitorContext context,ComponentFactory factory){
        mContext = context;
        mComponentFactory = factory;
        // buildComponentView runs inside this constructor, before subclass field initializers run,
        // so overrides may use only getContext and getComponentFactory. The returned view must
        // implement ComponentView, or the cast on the next line throws ClassCastException.
        mView = buildComponentView();
        ((ComponentView)mView).setTaskMonitorContext(context);
    }

    @Override
    public View getComponentView() {
        return mView;
    }

    protected abstract View buildComponentView();

    @Override
    public AbstractComponent bindData(ComponentModel model) {
        ((ComponentView)mView).bindData(model);
        return this;
    }

    @Override
    public void postUpdate() {
        ((ComponentView)mView).postUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ComponentView)mView).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public boolean isChanged() {
        return ((ComponentView)mView).isChanged();
    }

    @Override
    public boolean isCompleted(boolean isSubmit) {
        return ((ComponentView)mView).isCompleted(isSubmit);
    }

    /**
     * By default there is no capture data and callers get null; subclasses that hold capture
     * elements override this.
     */
    @Override
    public ArrayList<CaptureComponentModel> getCaptureData() {
        return null;
    }

    @Override
    public void lock() {
        ((ComponentView)mView).lock();
    }

    public TaskMonitorContext getContext() {
        return mContext;
    }

    public ComponentFactory getComponentFactory() {
        return mComponentFactory;
    }

    public View getView() {
        return mView;
    }

    @Override
    public ComponentModel saveData() {
        // The hook must run before getData so that nested components have written their state
        // before this view's data is read.
        beforeSaveData();
        return ((ComponentView)mView).getData();
    }

    /**
     * Empty by default; overrides should call super.
     */
    protected void beforeSaveData(){

    }

}
