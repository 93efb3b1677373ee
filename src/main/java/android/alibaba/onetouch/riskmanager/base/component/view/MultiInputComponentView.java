/*
 * Shows an optional multi-line remark field with a "current/limit" counter, bound to the remark of
 * a CheckComponentModel. bindData loads the remark, hint and length limit while the watcher is
 * detached. After that, the watcher reacts only to user edits, refreshing the counter and
 * notifying the TaskMonitorContext. getData stores the trimmed text back into the model, isChanged
 * compares the text with the remark loaded at bind time, and isCompleted accepts any input, empty
 * text included.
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

public class MultiInputComponentView extends RelativeLayout implements ComponentView {
    /**
     * Counter format, e.g. 35 characters against a limit of 500 shows "35/500".
     */
    public static final String _LIMIT_TEXt = "%d/%d";
    private TextView mLimitText;
    private EditText mEditText;

    private CheckComponentModel mCheckComponentModel;

    /**
     * Baseline for isChanged; it is left as "" when the bound remark is empty.
     */
    private String mOriginData = "";
    private TaskMonitorContext mTaskMonitorContext;

    @Override
    public MultiInputComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public MultiInputComponentView(Context context) {
        super(context);
        init();
    }

    public MultiInputComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_multi_input, this, true);

        mLimitText = (TextView) findViewById(R.id.view_input_ext_limit_text);
        mEditText = (EditText) findViewById(R.id.view_input_ext_edit);
    }

    /**
     * Reads mCheckComponentModel for the limit, so it relies on bindData setting the model before
     * the watcher is attached.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mLimitText.setText(String.format(_LIMIT_TEXt, s.length(), mCheckComponentModel.getWordLimit()));
            if(mTaskMonitorContext != null){
                mTaskMonitorContext.onComponentViewChanged(MultiInputComponentView.this);
            }
        }
    };

    @Override
    public MultiInputComponentView bindData(ComponentModel componentModel) {
        if(componentModel != null){
            // Detached so that loading the remark does not report a change to the context.
            mEditText.removeTextChangedListener(mTextWatcher);

            mCheckComponentModel = (CheckComponentModel) componentModel;
            // The counter starts at 0 here, follows a non-empty remark below, and is updated by
            // the watcher from the next edit on.
            mLimitText.setText(String.format(_LIMIT_TEXt, 0, mCheckComponentModel.getWordLimit()));

            if(!TextUtils.isEmpty(mCheckComponentModel.getRemark())){
                mEditText.setText(mCheckComponentModel.getRemark());
                // mEditText.length() is the length of the loaded remark, e.g. "checked" with a
                // limit of 500 gives "7/500".
                mLimitText.setText(String.format(_LIMIT_TEXt, mEditText.length(), mCheckComponentModel.getWordLimit()));
                mOriginData = mCheckComponentModel.getRemark();
            }
            if(!TextUtils.isEmpty(mCheckComponentModel.getPlaceHolder())){
                mEditText.setHint(mCheckComponentModel.getPlaceHolder());
            }
            // The limit applies to edits after this point; the remark above was set before it.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCheckComponentModel.getWordLimit())});
            mEditText.addTextChangedListener(mTextWatcher);

            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }
        }

        return this;
    }

    public CheckComponentModel getData() {
        // Trims surrounding whitespace and writes into the bound model, which is returned rather
        // than copied.
        mCheckComponentModel.setRemark(mEditText.getText().toString().trim());
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {
    }

    @Override
    public boolean isCompleted(boolean isForce){
        // The field is optional, so validation always passes and no error is shown.
        return true;
    }

    @Override
    public boolean isChanged() {
        return !TextUtils.equals(mOriginData, mEditText.getText()) ?
                true : false;
    }

    @Override
    public void lock(){
        // Delegates to ComponentUtils; bindData calls this when the context reports that the view
        // must be locked.
        ComponentUtils.disableEditText(mEditText);
    }
}
