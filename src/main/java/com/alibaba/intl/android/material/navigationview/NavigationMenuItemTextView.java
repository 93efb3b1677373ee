/*
 * A list-row TextView that shows a title, an optional leading icon drawn as a tinted square, and a
 * checked flag that feeds its drawable state. update() runs on each bind: it installs a highlight
 * background if none is set, marks the row checkable and checked, sets the text, stores the icon
 * and then applies it. The stored icon lets setIconTintList re-apply it with a new tint.
 * onCreateDrawableState adds state_checked only when both flags are true, so the background and
 * tint lists react to selection.
 */
package com.alibaba.intl.android.material.navigationview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.pnf.dex2jar3;

import android.alibaba.support.R;

public class NavigationMenuItemTextView extends TextView {
	
    /**
     * Single-entry state set. It keys the checked layer of the default background and is merged
     * into the drawable state when the row is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Side length in pixels of the icon's square bounds, read once from a dimension resource.
     */
    private int mIconSize;
    private boolean isCheckable = true;
    private boolean isChecked = false;
    private ColorStateList mIconTintList;
    private Drawable mIcon;
    
	public NavigationMenuItemTextView(Context context) {
		this(context, null);
	}
	
    public NavigationMenuItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public NavigationMenuItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        mIconSize = context.getResources().getDimensionPixelSize(R.dimen.md_navigation_icon_size);
	}
	
	public void update(boolean isChecked, String title, Drawable icon) {
		// The background is installed only when none is present. The adapter sets an item
		// background before the first update, or sets null, in which case this default is used.
		if (getBackground() == null) {
	        setBackgroundDrawable(createDefaultBackground());
		}
        setCheckable(true);
        setChecked(isChecked);
        setTitle(title);
        mIcon = icon;
        setIcon(icon);
	}
	
    /**
     * The checked state maps to the theme's colorControlHighlight and every other state to
     * transparent. The checked entry must be added first: a StateListDrawable picks the first
     * matching set, and the empty set matches everything. If the attribute does not resolve, null
     * is returned and the next update tries again.
     */
    private StateListDrawable createDefaultBackground() {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
    	StateListDrawable result = null;
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.colorControlHighlight, value, true)) {
            result = new StateListDrawable();
            result.addState(CHECKED_STATE_SET, new ColorDrawable(value.data));
            result.addState(EMPTY_STATE_SET, new ColorDrawable(Color.TRANSPARENT));
        }
        return result;
    }

	public void setTitle(CharSequence title) {
		setText(title);
    }

    public void setCheckable(boolean checkable) {
        isCheckable = checkable;
        refreshDrawableState();
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        refreshDrawableState();
    }

    /**
     * Shortcuts are ignored by this row.
     */
    public void setShortcut(boolean shortcutAlphabeticModifiers, char shortcutAlphabeticChar) {
    }

	public void setIcon(Drawable icon) {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        // A null icon clears the start compound drawable.
        if (icon != null) {
            // When there is a constant state, a fresh drawable is made from it and mutated, so the
            // bounds and tint here do not reach other drawables sharing that state.
            Drawable.ConstantState state = icon.getConstantState();
            icon = DrawableCompat.wrap(state == null ? icon : state.newDrawable()).mutate();
            // setCompoundDrawablesRelative uses the drawable's own bounds, so they must be set
            // here. For example, a size of 72 gives 0,0,72,72 whatever the icon's intrinsic size.
            icon.setBounds(0, 0, mIconSize, mIconSize);
            DrawableCompat.setTintList(icon, mIconTintList);
        }
        TextViewCompat.setCompoundDrawablesRelative(this, icon, null, null, null);
	}

    public boolean prefersCondensedTitle() {
        return false;
    }

    public boolean showsIcon() {
        return true;
    }
    
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        // One extra slot is requested so that merging the single checked state fits in the
        // returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isCheckable && isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * The adapter calls this before any update, while mIcon is still null, so the tint is only
     * stored for the next setIcon. Later calls re-apply from the stored unwrapped icon, so tints
     * do not stack.
     */
    void setIconTintList(ColorStateList tint) {
    	mIconTintList = tint;
        if (mIcon != null) {
        	setIcon(mIcon);
        }
    }
}
