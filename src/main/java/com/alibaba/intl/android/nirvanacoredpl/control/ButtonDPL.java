/*
 * Button that styles itself from XML attributes during construction. A type index picks the
 * background drawable and text colour, a size index sets the text size through TextViewUtils, and
 * a minimum height from a standard dimension is applied. Every constructor ends in init; the
 * one-argument form goes through the two-argument one with null attributes.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.pnf.dex2jar3;

import android.alibaba.support.R;
import unnamed.TextViewUtils;

/**
 * 按钮样式 </br>
 */

public class ButtonDPL extends Button {

    public ButtonDPL(Context context) {
        this(context, null);
    }

    public ButtonDPL(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 as defStyleAttr, so no default style attribute is consulted when reading the
        // attributes.
        init(context, attrs, 0);
    }

    public ButtonDPL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonDPL, defStyleAttr, 0);
        // A missing attribute yields 0, so a button with no type set gets the primary look.
        int buttonType = array.getInteger(R.styleable.ButtonDPL_dpl_type, 0);
        dealStyle(context, buttonType);
        int textSize = array.getInteger(R.styleable.ButtonDPL_dpl_textSize, 0);
        TextViewUtils.setTextSizeByIndex(context, this, textSize);
        //设置最小高度
        TextViewUtils.setMinHeight(context, attrs, this, getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s9));
        // Recycled only after both reads; the TypedArray must not be used after this point.
        array.recycle();
    }

    private void dealStyle(Context context, int buttonType) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Types 0–3 map to the primary, secondary, gray and borderless ripple styles; any other
        // value leaves the inherited background and colour untouched.
        switch (buttonType) {
            case 0:
                //最主要
                setBackgroundResource(R.drawable.button_common_primary);
                setTextColor(getResources().getColor(R.color.color_standard_N1_1));
                break;
            case 1:
                //第二主要
                setBackgroundResource(R.drawable.button_common_secondary_primary);
                setTextColor(getResources().getColor(R.color.dpl_colorPrimaryControl));
                break;
            case 2:
                //次重要
                setBackgroundResource(R.drawable.button_common_gray);
                setTextColor(getResources().getColor(R.color.color_standard_N2_3));
                break;
            case 3:
                //第三主要，去掉阴影
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    this.setElevation(0);
                }
                setTextColor(getResources().getColor(R.color.dpl_colorPrimaryControl));
                setBackgroundResource(R.drawable.ripple);
                break;
            default:
                break;
        }

    }

}
