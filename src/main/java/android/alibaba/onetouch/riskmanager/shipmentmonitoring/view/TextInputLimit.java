/*
 * Wraps an EditText with a length cap, a character counter and a warning line. init installs a
 * LengthFilter and an internal TextWatcher that rewrites the counter as "length/limit" after every
 * change. setLimitSize swaps the filter and refreshes the counter at once. Callers can add their
 * own watchers and listeners, and read or write the text through getText and setText.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

//输入框
public class TextInputLimit extends LinearLayout {

    public boolean inited = false;

    public static final String TAG = "TextInputLimit";
    /**
     * Instance initializers run before the constructor body calls init, and _DEFAULT_LIMIT is a
     * compile-time constant, so the filter built in init already sees 140.
     */
    private int limitSize = _DEFAULT_LIMIT;
    public static final int _DEFAULT_LIMIT = 140;
    public EditText mEditText;
    public TextView mWarningText;
    public TextView mNoticeText;

    public TextInputLimit(Context context) {
        super(context);
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setEditable(boolean editable) {

        mEditText.setEnabled(editable);
    }

    public void setLimitSize(int size) {
        limitSize = size;
        InputFilter[] filters = new InputFilter[1];
        // setFilters replaces the whole filter array, so any other filter set on the EditText is
        // dropped here.
        filters[0] = new InputFilter.LengthFilter(limitSize);
        mEditText.setFilters(filters);

        // The filter limits new input only. Text already longer than the new size stays, so the
        // counter can read, for example, 150/100.
        mNoticeText.setText(mEditText.getText().toString().length() + "/" + limitSize);
    }

    /**
     * Added alongside the internal counter watcher, which keeps working.
     */
    public void addTextWatcher(TextWatcher textWatcher) {

        mEditText.addTextChangedListener(textWatcher);
    }

    public void setTextFocus(OnClickListener onClickListener, OnFocusChangeListener onFocusChangeListener) {

        // Each call replaces the previous click and focus listeners.
        mEditText.setOnClickListener(onClickListener);
        mEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setMinLine(int line){
        mEditText.setMinLines(line);
    }

    public void showWarning(boolean isShow, String warning) {

        if (isShow) {
            mWarningText.setVisibility(VISIBLE);
            mWarningText.setText(warning);

        } else {
            // INVISIBLE rather than GONE keeps the warning's space, so the layout does not shift
            // when the warning toggles.
            mWarningText.setVisibility(INVISIBLE);
        }
    }

    protected void init() {
        if (!inited) {
            setOrientation(VERTICAL);
            inited = !inited;

            LayoutInflater.from(getContext()).inflate(R.layout.view_shipment_capture_input, this, true);

            mEditText = (EditText) findViewById(R.id.input_et);
            mWarningText = (TextView) findViewById(R.id.warning_tv);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(limitSize);
            mEditText.setFilters(filters);

            mNoticeText = (TextView) findViewById(R.id.input_tv);

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Example: 12 characters with the default limit read "12/140".
                    mNoticeText.setText(mEditText.getText().toString().length() + "/" + limitSize);
                }
            });
        }
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String value) {
        mEditText.setText(value);
    }
}
