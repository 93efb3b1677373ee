/*
 * Checkbox used as a tag chip. init removes the check mark, adds default horizontal padding, then
 * applies a style chosen by an XML type index, a text size with a caption-size fallback, and a
 * minimum height. All four constructors lead to init; the API 21 constructor passes defStyleRes to
 * the superclass but not to the attribute lookup.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.widget.CheckBox;

import android.alibaba.support.R;
import unnamed.TextViewUtils;

/**
 * 标签容器
 */
public class TagViewDPL extends CheckBox{

    public TagViewDPL(Context context) {
        this(context, null);
    }


    public TagViewDPL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);

    }

    public TagViewDPL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

    }


    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public TagViewDPL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // A null button drawable hides the checkbox box, leaving only the text and background.
        setButtonDrawable(null);
        int tagPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2);
        // Each side gets the standard padding only while it is still zero, so padding set in XML
        // is kept; the second call re-reads the left side this call may have just set.
        if (getPaddingLeft() == 0) {
            setPadding(tagPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        if (getPaddingRight() == 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), tagPadding, getPaddingBottom());
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TagViewDPL, defStyleAttr, 0);
        // Defaults to 0, the plain tag background.
        int buttonType = array.getInteger(R.styleable.TagViewDPL_dpl_type_tag, 0);
        dealStyle(context, buttonType);
        //设置字号大小
        int textSize = array.getInteger(R.styleable.TagViewDPL_dpl_textSize, 0);
        TextViewUtils.setTextSize(context, this, textSize, getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_caption));
        TextViewUtils.setMinHeight(context, attrs, this, getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s7));
        array.recycle();
    }

    /**
     * Public, so callers can restyle the tag after inflation. Type 1 also sets a colour state list
     * for the text, so its colour can change with the view's state; values other than 0 and 1
     * change nothing.
     */
    public void dealStyle(Context context, int buttonType) {
        switch (buttonType) {

            case 0:
                //默认标签
                setBackgroundResource(R.drawable.selector_tag_primary);
                break;

            //可选/可取消
            case 1:
                setTextColor(AppCompatResources.getColorStateList(context,
                        R.color.selector_tag_text_color_checkable));
                setBackgroundResource(R.drawable.selector_tag_checkable);
                break;

            default:
                break;
        }
    }


}
