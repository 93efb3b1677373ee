/*
 * Builds a horizontal settings row in code: a vertical text column holding a title and a subtitle
 * that stays hidden until it gets non-empty text, followed by a Switch. A click on the row toggles
 * the switch while the row is enabled. The switch's own change listener forwards each
 * checked-state change, from a tap or from setChecked, to the one registered
 * OnCheckedChangeListener. setEnabled passes the enabled state down to the switch and both texts
 * so the whole row renders alike.
 */
package com.alibaba.intl.android.material.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Settings row: a title, an optional subtitle under it, and a switch. A tap anywhere on the row
 * flips the switch; every change of the checked state (by the user or by setChecked) is reported
 * to the OnCheckedChangeListener.
 */
public class SwitchItem extends LinearLayout implements View.OnClickListener {

    /**
     * Receives this row rather than the inner Switch, so one listener can serve several rows and
     * tell them apart.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchItem view, boolean isChecked);
    }

    private TextView mTitle;
    private TextView mSubTitle;
    private Switch mSwitch;
    /**
     * Null until setOnCheckedChangeListener is called; checked changes made before that are not
     * reported to anyone.
     */
    private OnCheckedChangeListener mListener;

    public SwitchItem(Context context) {
        super(context);
        init(context);
    }

    public SwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init has to run before setText, because setText writes into mTitle, which init creates.
        init(context);
        // the row's title is the layout's android:text
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        setText(a.getText(0));
        a.recycle();
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels and reused below: 16dp at the sides, 8dp top and bottom, and a
        // minimum height of 48dp; at density 2 that is 32, 16 and 96 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        setMinimumHeight(padding * 3);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setTextColor(0xDE000000);
        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubTitle.setTextColor(0x8A000000);
        mSubTitle.setVisibility(GONE);
        texts.addView(mTitle);
        texts.addView(mSubTitle);
        // Width 0 with weight 1 gives the text column all the width the switch leaves, so a long
        // title wraps instead of pushing the switch off the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mSwitch = new Switch(context);
        // CompoundButton reports only real state changes, so setChecked with the current value
        // does not reach mListener.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onCheckedChanged(SwitchItem.this, isChecked);
                }
            }
        });
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A disabled row ignores taps; setEnabled also disables the switch itself, so it can't be
        // flipped directly either.
        if (isEnabled()) {
            mSwitch.toggle();
        }
    }

    public void setText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle.setText(subTitle);
        // Null or empty text hides the subtitle, so the title sits alone in the vertically centred
        // row.
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        mSubTitle.setEnabled(enabled);
    }
}
