/*
 * Shows a titled single-line text field bound to the remark of a CheckComponentModel, where an
 * empty entry fails validation. bindData loads the title, remark, hint and length limit from the
 * model while the text watcher is detached. It then reattaches the watcher so only user edits
 * clear the error and notify the TaskMonitorContext. getData writes the trimmed text back into the
 * model, and isChanged compares the text to the remark loaded at bind time.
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InputComponentView extends RelativeLayout implements ComponentView {

    private TextView mNameText;
    private EditText mEditText;

    private TextView mErrorView;

    private CheckComponentModel mCheckComponentModel;

    /**
     * Baseline for isChanged; it stays "" when the bound remark is empty, so any typed text then
     * counts as a change.
     */
    private String mOriginData = "";
    private TaskMonitorContext mTaskMonitorContext;

    @Override
    public InputComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public InputComponentView(Context context) {
        super(context);
        init();
    }

    public InputComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_input, this, true);

        mNameText = (TextView) findViewById(R.id.component_input_name);
        mEditText = (EditText) findViewById(R.id.component_input_edit_text);
        mErrorView = (TextView) findViewById(R.id.view_input_ext_error_text);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mErrorView.getVisibility() == VISIBLE){
                mErrorView.setVisibility(GONE);
            }
            if(mTaskMonitorContext != null){
                mTaskMonitorContext.onComponentViewChanged(InputComponentView.this);
            }
        }
    };

    @Override
    public InputComponentView bindData(ComponentModel componentModel) {
        if(componentModel != null){
            // Remove the watcher so the setText below does not notify the context as if the user
            // had typed.
            mEditText.removeTextChangedListener(mTextWatcher);

            mCheckComponentModel = (CheckComponentModel) componentModel;

            mNameText.setText(mCheckComponentModel.getTitle());

            if(!TextUtils.isEmpty(mCheckComponentModel.getTitle())){
                // The error text is the input warning with "{item_title}" replaced by the title;
                // isCompleted is what makes it visible.
                mErrorView.setText(getContext().getString(R.string.otp_packTemp_input_warning).replace("{item_title}",mCheckComponentModel.getTitle()));
            }

            if(!TextUtils.isEmpty(mCheckComponentModel.getRemark())){
                mEditText.setText(mCheckComponentModel.getRemark());
                mOriginData = mCheckComponentModel.getRemark();
            }
            if(!TextUtils.isEmpty(mCheckComponentModel.getPlaceHolder())){
                mEditText.setHint(mCheckComponentModel.getPlaceHolder());
            }
            // Caps later edits at getWordLimit characters; the remark above is loaded before this
            // filter is set.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCheckComponentModel.getWordLimit())});
            mEditText.addTextChangedListener(mTextWatcher);

            // Checked after the watcher is attached again, so a locked view still keeps its
            // listener.
            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }
        }

        return this;
    }

    public CheckComponentModel getData() {
        // Mutates and returns the bound model; surrounding spaces are trimmed before storing.
        mCheckComponentModel.setRemark(mEditText.getText().toString().trim());
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {
    }

    @Override
    public boolean isCompleted(boolean isForce){
        boolean result = false;
        // Any non-empty text passes, spaces included, since the check reads the untrimmed
        // Editable; empty text shakes the field, shows the error and, with isForce, also asks the
        // context for focus.
        if (!TextUtils.isEmpty(mEditText.getEditableText())){
            result = true;
        }else {
            if(isForce) {
                mTaskMonitorContext.requestFocus(mEditText);
            }
            ComponentUtils.shakeView(mEditText);
            mErrorView.setVisibility(VISIBLE);
        }
        return result;
    }

    @Override
    public boolean isChanged() {
        // Compares the current text with the baseline by content, so retyping the original remark
        // makes this false again.
        return !TextUtils.equals(mOriginData, mEditText.getText()) ?
                true : false;
    }

    @Override
    public void lock(){
        // Only the edit text is handed to ComponentUtils; the title label takes no input.
        ComponentUtils.disableEditText(mEditText);
    }
}
