/*
 * Shows how many characters remain for an attached EditText as "<count> <label>", built with
 * mFormat from the count and mString. setEditText registers mTextWatcher, whose afterTextChanged
 * recomputes mMaxLength minus the current length on every edit. The count is coloured red once it
 * goes negative and grey otherwise. Call setMaxLength before editing starts: the limit defaults to
 * 0, and any text would then count as over.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewRemainingCharacter extends TextView {

    private Context mContext;

    private EditText mEditText;

    /**
     * The first %s receives the count and the second the label. The colour spans assume the count
     * comes first.
     */
    private String mFormat = "%s %s";
    private String mString;
    private int mMaxLength = 0;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();// EditText实时字数
            // Negative once over the limit: a maximum of 10 with 12 characters gives -2, shown in
            // red.
            int remainedLength = mMaxLength - length;
            if (length > mMaxLength) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String text = String.valueOf(remainedLength);
                if (text.length() > 0) {
                    ssb.append(getDisplayText(text));
                    ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                // Starts one past the count to skip the separating space of the default format,
                // then colours the label grey.
                if (text.length() + 1 < ssb.length()) {
                    ssb.setSpan(new ForegroundColorSpan(Color.GRAY), text.length() + 1, ssb.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                setText(ssb);
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String text = String.valueOf(remainedLength);

                ssb.append(getDisplayText(text));

                if (text.length() > 0) {
                    ssb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, text.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if (text.length() + 1 < ssb.length()) {
                    ssb.setSpan(new ForegroundColorSpan(Color.GRAY), text.length() + 1, ssb.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                setText(ssb);
            }
        }
    };

    public TextViewRemainingCharacter(Context context) {
        super(context);
        init(context);
    }

    public TextViewRemainingCharacter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewRemainingCharacter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextViewRemainingCharacter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Default label. setString and setFormat replace its pieces, but the view only refreshes
        // on the next edit or setMaxLength call.
        mString = mContext.getString(R.string.common_how_many_characters_remaining);
    }

    public TextWatcher getTextWatcher() {
        return mTextWatcher;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        setText(getDisplayText(String.valueOf(mMaxLength)));
    }

    public void setString(String str) {
        this.mString = str;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public void setEditText(EditText editText) {
        // Detaches from a previously bound EditText so that field no longer drives this view.
        if (mEditText != null && mEditText != editText) {
            mEditText.removeTextChangedListener(mTextWatcher);
        }
        mEditText = editText;
        // Removing before adding keeps a repeated call with the same EditText from registering the
        // watcher twice.
        mEditText.removeTextChangedListener(mTextWatcher);
        mEditText.addTextChangedListener(mTextWatcher);
        // Resets the display to the full limit, regardless of any text already in the EditText.
        setText(getDisplayText(String.valueOf(mMaxLength)));
    }

    private String getDisplayText(String displayText) {
        return String.format(mFormat, displayText, mString);
    }
}
