/*
 * Shows a checkbox item whose checked state reveals a remark box with a character counter, and
 * reads both back into a CheckComponentModel. bindData fills the widgets from the model while the
 * listeners are detached. It then records the checked state and the text as a baseline and
 * reattaches the listeners, so only user edits reach the TaskMonitorContext through
 * onComponentViewChanged. getData writes the current state into the bound model, isChanged
 * compares against the baseline, and isCompleted requires a remark only while the box is checked.
 * bindData must run before typing, getData or validation, since those paths read the bound model
 * or the baseline.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.utils.ComponentUtils;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckComponentView extends LinearLayout implements ComponentView{
    /**
     * Counter format of current length over word limit, e.g. 12 characters with a limit of 200
     * gives "12/200".
     */
    public static final String _LIMIT_TEXt = "%d/%d";
    private TextView mTitleText;
    private TextView mStatusText;
    private CheckBox mCheckBox;
    private TextView mLimitText;

    private View mExtContainer;
    private EditText mEditText;
    private TextView mErrorView;

    private CheckComponentModel mCheckComponentModel;

    /**
     * Baseline checked state as "true" or "false", captured at the end of bindData for isChanged.
     */
    private String mOriginValue;
    /**
     * Baseline remark text, captured in bindData after the model's remark is loaded.
     */
    private String mOriginData;

    @Override
    public CheckComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    private TaskMonitorContext mTaskMonitorContext;

    public CheckComponentView(Context context) {
        super(context);
        init();
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data) {

    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_check, this, true);

        mTitleText = (TextView) findViewById(R.id.view_input_title);
        mStatusText = (TextView) findViewById(R.id.view_input_status);
        mCheckBox = (CheckBox) findViewById(R.id.view_input_checkbox);

        mExtContainer = findViewById(R.id.view_input_ext_container);
        mEditText = (EditText) findViewById(R.id.view_input_ext_edit);
        mLimitText = (TextView) findViewById(R.id.view_input_ext_limit_text);
        mErrorView = (TextView) findViewById(R.id.view_input_ext_error_text);
    }

    /**
     * Runs after each edit once bindData has attached it: it refreshes the counter, hides the
     * error raised by isCompleted as soon as the user types, and reports the change.
     */
    private TextWatcher mLimitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mLimitText.setText(String.format(_LIMIT_TEXt, s.length(), mCheckComponentModel.getWordLimit()));
            if (mErrorView.getVisibility() == VISIBLE){
                mErrorView.setVisibility(GONE);
            }

            if(mTaskMonitorContext != null){
                mTaskMonitorContext.onComponentViewChanged(CheckComponentView.this);
            }
        }
    };

    @Override
    public CheckComponentView bindData(ComponentModel componentModel) {
        if(componentModel != null){
            // Detach both listeners first so the programmatic setText and setChecked below neither
            // report a change nor move focus.
            mCheckBox.setOnCheckedChangeListener(null);
            mEditText.removeTextChangedListener(mLimitWatcher);
            mCheckComponentModel = (CheckComponentModel) componentModel;
            // Joins title and name with ": " only when both are present, e.g. title "Seal" and
            // name "Box" give "Seal: Box"; either one alone is shown as is.
            StringBuilder builder = new StringBuilder();
            if(!TextUtils.isEmpty(mCheckComponentModel.getTitle())){
                builder.append(mCheckComponentModel.getTitle());
            }
            if(!TextUtils.isEmpty(mCheckComponentModel.getName())){
                if(builder.length() > 0){
                    builder.append(": ");
                }
                builder.append(mCheckComponentModel.getName());
            }
            mLimitText.setText(String.format(_LIMIT_TEXt, TextUtils.isEmpty(mCheckComponentModel.getRemark()) ? 0 : mCheckComponentModel.getRemark().length(), mCheckComponentModel.getWordLimit()));
            mTitleText.setText(builder);
            if(!TextUtils.isEmpty(mCheckComponentModel.getTitle())){
                // The warning gets the item title in place of "{item_title}"; without a title the
                // error view keeps its previous text.
                mErrorView.setText(getContext().getString(R.string.otp_packTemp_remark_warning).replace("{item_title}",mCheckComponentModel.getTitle()));
            }

            if(!TextUtils.isEmpty(mCheckComponentModel.getRemark())){
                mEditText.setText(mCheckComponentModel.getRemark());
            }

            if(!TextUtils.isEmpty(mCheckComponentModel.getPlaceHolder())){
                mEditText.setHint(mCheckComponentModel.getPlaceHolder());
            }

            // The length filter is set after the remark is loaded, so it caps later edits at
            // getWordLimit characters.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCheckComponentModel.getWordLimit())});

            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other value leaves the box unchecked and the remark area hidden.
            mCheckBox.setChecked(Boolean.parseBoolean(mCheckComponentModel.getValue()));
            if (mCheckBox.isChecked()){
                mExtContainer.setVisibility(VISIBLE);
            }else {
                mExtContainer.setVisibility(GONE);
            }
            // Baselines are taken after every widget is filled, so isChanged starts out false.
            mOriginValue = String.valueOf(mCheckBox.isChecked());
            mOriginData = mEditText.getText().toString();
            mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
            mEditText.addTextChangedListener(mLimitWatcher);

            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }
        }

        return this;
    }

    public CheckComponentModel getData() {
        // Writes into the bound model itself and returns it; the remark is trimmed, so "  ok " is
        // stored as "ok".
        mCheckComponentModel.setValue(String.valueOf(mCheckBox.isChecked()));
        mCheckComponentModel.setRemark(mEditText.getText().toString().trim());
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {
    }

    @Override
    public boolean isCompleted(boolean isForce){
        // An unchecked box is always complete; a checked one needs non-empty remark text,
        // otherwise the error is shown, the field is shaken and, with isForce, focus is requested
        // from the context.
        if (mCheckBox.isChecked()) {
            if(TextUtils.isEmpty(mEditText.getText())){
                mErrorView.setVisibility(VISIBLE);
                ComponentUtils.shakeView(mEditText);
                if(isForce){
                    mTaskMonitorContext.requestFocus(mEditText);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isChanged() {
        // TextUtils.equals compares by content, so the Editable matches the baseline String when
        // their characters match; a difference in either the checked state or the text counts as a
        // change.
        return !TextUtils.equals(mOriginValue, String.valueOf(mCheckBox.isChecked())) || !TextUtils.equals(mOriginData, mEditText.getText())?
                true : false;
    }

    @Override
    public void lock(){
        // Passes both input widgets to ComponentUtils; bindData calls this when the context asks
        // for the view to be locked.
        ComponentUtils.disableCheckBox(mCheckBox);
        ComponentUtils.disableEditText(mEditText);
    }

    /**
     * Checking shows the remark area and focuses the field; unchecking hides it and drops focus
     * but keeps the typed text, which getData still returns.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mExtContainer.setVisibility(VISIBLE);
                mEditText.requestFocus();
            } else {
                mExtContainer.setVisibility(GONE);
                mEditText.clearFocus();
            }
            if(mTaskMonitorContext != null){
                mTaskMonitorContext.onComponentViewChanged(CheckComponentView.this);
            }
        }
    };
}
