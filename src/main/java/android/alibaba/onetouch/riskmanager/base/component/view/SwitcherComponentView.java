/*
 * A switch row that shows or hides a container of child views, binds its on/off state to a model
 * as a "true"/"false" string, and reports user toggles to an optional TaskMonitorContext. bindData
 * reads the model and records the starting state, which later drives isChanged. getData writes the
 * current state back into the same model. The listener is attached only after binding, so only
 * user or later toggles reach the context.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.SwitcherCheckComponentModel;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.intl.android.material.custom.SwitchItem;

public class SwitcherComponentView extends LinearLayout implements ComponentView {
    private SwitchItem mSwitchItem;
    private LinearLayout mLinearLayout;
    private SwitcherCheckComponentModel mCheckComponentModel;
    private String mOriginValue;
    private TaskMonitorContext mTaskMonitorContext;

    /**
     * Keeps the child container's visibility in step with the switch and tells the context, if one
     * is set, that this view changed.
     */
    private SwitchItem.OnCheckedChangeListener mCheckedChangeListener = new SwitchItem.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(SwitchItem view, boolean isChecked) {
            mLinearLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (mTaskMonitorContext != null) {
                mTaskMonitorContext.onComponentViewChanged(SwitcherComponentView.this);
            }
        }
    };

    public SwitcherComponentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_switcher, this, true);
        mSwitchItem = (SwitchItem) findViewById(R.id.id_switch_item_view_switcher);
        mLinearLayout = (LinearLayout) findViewById(R.id.id_container_item_view_switcher);
    }

    @Override
    public SwitcherComponentView setTaskMonitorContext(TaskMonitorContext monitorContext) {
        mTaskMonitorContext = monitorContext;
        return this;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public SwitcherComponentView bindData(ComponentModel model) {
        if (model != null) {
            // The listener is detached first so the setChecked calls below do not report a change
            // to the context while binding.
            mSwitchItem.setOnCheckedChangeListener(null);
            mCheckComponentModel = (SwitcherCheckComponentModel) model;
            mSwitchItem.setText(mCheckComponentModel.getTitle());
            // An empty or null value defaults to checked. Otherwise Boolean.valueOf gives true
            // only for "true" in any letter case, so "yes" or "1" bind as unchecked.
            if(TextUtils.isEmpty(mCheckComponentModel.getValue())) {
                mSwitchItem.setChecked(true); //默认选中
            } else {
                mSwitchItem.setChecked(Boolean.valueOf(mCheckComponentModel.getValue()));
            }
            // Visibility is set by hand here because the listener that normally does it is
            // detached during binding.
            mLinearLayout.setVisibility(mSwitchItem.isChecked() ? View.VISIBLE : View.GONE);
            mSwitchItem.setOnCheckedChangeListener(mCheckedChangeListener);
            // The bound state is kept as "true" or "false" for isChanged; for example, a model
            // value of "" is stored as "true".
            mOriginValue = String.valueOf(mSwitchItem.isChecked());
            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)) {
                lock();
            }

        }


        return this;
    }


    @Override
    public SwitcherCheckComponentModel getData() {
        // Needs an earlier bindData with a non-null model, because the model field starts null.
        mCheckComponentModel.setValue(String.valueOf(mSwitchItem.isChecked()));
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {

    }

    /**
     * Children go into the container, so they show only while the switch is on.
     */
    public void addChildView(View view) {
        mLinearLayout.addView(view);
    }

    @Override
    public boolean isCompleted(boolean prevCompleted) {
        // Counts as complete only while the switch is off; prevCompleted is not used.
        return !(mSwitchItem.isChecked());
    }

    @Override
    public boolean isChanged() {
        // Example: bound from "" (origin "true"), then switched off, gives "false", so this
        // returns true; switching back on returns false again.
        return !TextUtils.equals(mOriginValue, String.valueOf(mSwitchItem.isChecked()));
    }

    @Override
    public void lock() {
        mSwitchItem.setEnabled(false);
    }

}
