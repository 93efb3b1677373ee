/*
 * Contract shared by every form component: it exposes its view, binds and saves a model, reports
 * change and completion, passes on activity results and can be locked.
 */
package android.alibaba.onetouch.riskmanager.base.component;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public interface Component {

    View getComponentView();

    /**
     * Returns the component, so binding can be chained.
     */
    Component bindData(ComponentModel model);

    ComponentModel saveData();

    void postUpdate();

    boolean isChanged();

    boolean isCompleted(boolean isSubmit);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    ArrayList<CaptureComponentModel> getCaptureData();

    void lock();
}
