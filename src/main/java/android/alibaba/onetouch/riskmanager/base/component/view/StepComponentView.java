/*
 * Renders the header of a form step and hosts the step's child component views inside its
 * container. bindData takes the heading from the model's description, or falls back to a localized
 * label when the name is PROCESS or POST. It shows a marked check-list hint only when the model
 * has a non-empty check list and does not ask to hide it. Child views are added through
 * addChildView; the step itself holds no user input, so it is always complete, never changed, and
 * lock does nothing.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepComponentView extends LinearLayout implements ComponentView{

    /**
     * Step names that map to their own heading strings when no description is given.
     */
    public static final String PROCESS = "PROCESS";
    public static final String POST = "POST";

    private TextView mNameText;
    private TextView mDescText;

    private LinearLayout mStepContainer;

    private StepComponentModel mStepComponentModel;

    @Override
    public StepComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public StepComponentView(Context context) {
        super(context);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_step, this, true);

        mNameText = (TextView) findViewById(R.id.component_input_name);
        mDescText = (TextView) findViewById(R.id.component_input_desc);
        mStepContainer = (LinearLayout) findViewById(R.id.component_step_container);

    }

    @Override
    public StepComponentView bindData(ComponentModel componentModel) {
        if(componentModel != null){
            mStepComponentModel = (StepComponentModel) componentModel;
            if(TextUtils.isEmpty(mStepComponentModel.getDescription())){
                // With no description and a name other than PROCESS or POST, the heading keeps
                // whatever text it already had.
                if(TextUtils.equals( PROCESS,mStepComponentModel.getName())){
                    mNameText.setText(getContext().getString(R.string.otp_packTemp_step_process));

                } else if(TextUtils.equals(POST,mStepComponentModel.getName())){
                    mNameText.setText(getContext().getString(R.string.otp_packTemp_step_post));
                }
            }else{
                mNameText.setText(mStepComponentModel.getDescription());
            }
            if(mStepComponentModel.getCheckList() != null && !mStepComponentModel.getCheckList().isEmpty()){
                mDescText.setVisibility(VISIBLE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // The span covers only the "*" (start 0, end 1) and is exclusive at both ends, so
                // the hint appended after it keeps the default color.
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append("*");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.color_standard_F2_3)),start,spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(getContext().getString(R.string.otp_packTemp_checkList_hint));
                mDescText.setText(spannableStringBuilder);
            }else {
                mDescText.setVisibility(GONE);
            }
            // Checked last so it overrides the check-list rule and hides the hint even when a
            // check list exists.
            if(mStepComponentModel.isNonShowDesc()){
                mDescText.setVisibility(GONE);
            }
            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }
        }
        return this;
    }


    /**
     * Children go into the step container in call order; the step does not bind or validate them.
     */
    public void addChildView(View childView){
        mStepContainer.addView(childView);
    }

    public StepComponentModel getData() {
        return mStepComponentModel;
    }

    @Override
    public void postUpdate() {
    }

    @Override
    public boolean isCompleted(boolean isForce) {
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
