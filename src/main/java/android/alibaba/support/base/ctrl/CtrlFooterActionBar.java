/*
 * Builds a horizontal bar of two buttons in code and reports each tap to one listener by the
 * tapped button's current text. Labels and backgrounds come from resource ids through the two
 * setters, and each button is enabled on its own. Two buttons with the same text can't be told
 * apart by the listener.
 */
package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A bar of two buttons at the foot of a screen. A tap tells the listener the label of the button
 * tapped, so a screen tells its actions apart by their labels.
 */
public class CtrlFooterActionBar extends LinearLayout implements View.OnClickListener {

    public interface OnFooterBarClickListener {
        void onFooterActionBarClicked(String label);
    }

    private Button mButtonLeft;
    private Button mButtonRight;
    private OnFooterBarClickListener mOnFooterBarClickListener;

    public CtrlFooterActionBar(Context context) {
        super(context);
        init(context);
    }

    public CtrlFooterActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CtrlFooterActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mButtonLeft = new Button(context);
        mButtonRight = new Button(context);
        // A width of 0 with weight 1 for each button splits the bar into two equal halves.
        addView(mButtonLeft, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mButtonRight, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
    }

    /**
     * Sets the left button's label; a background of -1 keeps the current one.
     */
    public void setLeftTextAndBackgroud(int textResId, int backgroundResId) {
        setTextAndBackground(mButtonLeft, textResId, backgroundResId);
    }

    public void setRightTextAndBackgroud(int textResId, int backgroundResId) {
        setTextAndBackground(mButtonRight, textResId, backgroundResId);
    }

    private static void setTextAndBackground(Button button, int textResId, int backgroundResId) {
        // Only a positive id sets the label; 0 or below keeps the current text.
        if (textResId > 0) {
            button.setText(textResId);
        }
        // Only -1 is skipped. A 0 goes through, and setBackgroundResource(0) removes the
        // background.
        if (backgroundResId != -1) {
            button.setBackgroundResource(backgroundResId);
        }
    }

    public void setButtonLeftEnable(boolean enable) {
        mButtonLeft.setEnabled(enable);
    }

    public void setButtonRightEnable(boolean enable) {
        mButtonRight.setEnabled(enable);
    }

    public void setOnFooterBarClickedListener(OnFooterBarClickListener listener) {
        mOnFooterBarClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnFooterBarClickListener != null && v instanceof Button) {
            CharSequence label = ((Button) v).getText();
            // The label is read at tap time, so a later setText changes what the listener gets. A
            // null text is sent as an empty string.
            mOnFooterBarClickListener.onFooterActionBarClicked(label == null ? "" : label.toString());
        }
    }
}
