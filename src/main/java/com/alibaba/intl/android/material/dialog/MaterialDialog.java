/*
 * Builds the whole dialog layout in code from the settings collected by the nested Builder, which
 * the dialog keeps and reads again whenever a button or list item is clicked. The constructor lays
 * out title, content, custom view, list, text input, progress bar and a button row in that order,
 * each part only when the builder configured it. The dialog itself is the click listener of its
 * buttons and of its list: list taps record or report a selection, and a button click calls the
 * list, input and button callbacks, then onAny, then dismisses. checkInput keeps the positive
 * button enabled only while the input is acceptable, and setProgress and setMaxProgress keep the
 * progress label in step with the bar.
 */
package com.alibaba.intl.android.material.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Material style dialog: optional title, content text, custom view, list (plain, single or multi
 * choice), text input or progress bar, and up to three buttons (neutral, negative, positive).
 * Built with {@link Builder}; a button is shown only when its text is not empty.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Called last for any of the three buttons, after the list, input and button callbacks, with
     * the button that was clicked.
     */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * Called for a tap on a list that has neither choice callback; the dialog dismisses right
     * after it returns.
     */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Called on a tap only when there is no positive button, where returning true dismisses and
     * false keeps the dialog open; with a positive button it is called on the positive click
     * instead, and the dialog dismisses whatever it returns.
     */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Called on the positive click with the indices of all checked items in ascending order and
     * their texts at matching positions.
     */
    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    /**
     * Called on each tap in a multi-choice list with the item's check state after the tap; the
     * text is null when the item has none.
     */
    public interface ListMultiItemChangeCallback {
        void onItemChange4Multi(int index, boolean checked, String text);
    }

    /**
     * Called on the positive click with the EditText's current text.
     */
    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    /**
     * Button callback: one method for each of the neutral, positive and negative buttons.
     */
    public static abstract class ButtonCallback {
        /**
         * Each of these methods runs just before onAny for the same button, and the dialog
         * dismisses after both.
         */
        public abstract void onNeutral(MaterialDialog dialog);

        public abstract void onPositive(MaterialDialog dialog);

        public abstract void onNegative(MaterialDialog dialog);
    }

    /**
     * Kept after construction: click handlers and checkInput read callbacks and input settings
     * from the builder at event time, so changing the builder after build changes what later
     * clicks do.
     */
    private final Builder mBuilder;
    private TextView mTitle;
    private TextView mContent;
    /**
     * Null unless an input callback was set; checkInput and the positive click use it only in that
     * case.
     */
    private EditText mInput;
    private ProgressBar mProgress;
    /**
     * Exists only for a determinate bar with showMinMax; updateProgressLabel does nothing
     * otherwise.
     */
    private TextView mProgressLabel;
    private ListView mListView;
    private TextView mPositive;
    private TextView mNegative;
    private TextView mNeutral;
    /**
     * Current single-choice index, copied from the builder so taps leave the builder's value
     * alone; -1 means nothing is picked.
     */
    private int mSelectedIndex;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        mSelectedIndex = builder.selectedIndex;
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // buildView reads mBuilder and mSelectedIndex, so both are assigned before it runs.
        setContentView(buildView());
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.onDismissListener != null) {
            setOnDismissListener(builder.onDismissListener);
        }
        if (builder.onCancelListener != null) {
            setOnCancelListener(builder.onCancelListener);
        }
        if (builder.onShowListener != null) {
            setOnShowListener(builder.onShowListener);
        }
        if (builder.onKeyListener != null) {
            setOnKeyListener(builder.onKeyListener);
        }
    }

    /**
     * Converts dp to pixels by the screen density, truncating the fraction; at density 1.5, dp(24)
     * gives 36 and dp(7) gives 10.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * A resource id of 0 means the colour was not set, so the theme-based fallback is used
     * instead.
     */
    private int color(int res, int fallback) {
        return res != 0 ? ContextCompat.getColor(getContext(), res) : fallback;
    }

    private View buildView() {
        Context context = getContext();
        boolean dark = mBuilder.theme == Theme.DARK;
        // Dark theme: white title on a dark grey background; light theme: translucent black on
        // white. Content text falls back to a lighter shade of the same.
        int titleColor = dark ? Color.WHITE : 0xDE000000;
        int contentColor = color(mBuilder.contentColorRes, dark ? 0xB3FFFFFF : 0x8A000000);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(dark ? 0xFF424242 : Color.WHITE);
        root.setPadding(dp(24), dp(20), dp(24), dp(8));

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitle.setTextColor(titleColor);
        mTitle.setText(mBuilder.title);
        if (mBuilder.icon != null) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(mBuilder.icon, null, null, null);
            mTitle.setCompoundDrawablePadding(dp(12));
        }
        // A null or empty title hides the view; the icon is attached to the title, so it hides
        // with it.
        mTitle.setVisibility(TextUtils.isEmpty(mBuilder.title) ? View.GONE : View.VISIBLE);
        root.addView(mTitle);

        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mContent.setTextColor(contentColor);
        mContent.setText(mBuilder.content);
        mContent.setPadding(0, dp(12), 0, 0);
        mContent.setVisibility(TextUtils.isEmpty(mBuilder.content) ? View.GONE : View.VISIBLE);
        root.addView(mContent);

        if (mBuilder.customView != null) {
            View custom = mBuilder.customView;
            // A view can have only one parent and addView throws while it still has one, so a view
            // taken from another layout is detached first.
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            // The ScrollView takes the custom view's place in the root, so tall content scrolls
            // inside the dialog.
            if (mBuilder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // A custom adapter or an items array both produce a list; height 0 with weight 1 lets it
        // take only the space left, so it scrolls and the buttons stay on screen.
        if (mBuilder.items != null || mBuilder.adapter != null) {
            root.addView(buildList(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    0, 1f));
        }

        // The text field exists only when an input callback was given; its text colour falls back
        // to the title colour.
        if (mBuilder.inputCallback != null) {
            mInput = new EditText(context);
            mInput.setHint(mBuilder.inputHint);
            mInput.setText(mBuilder.inputPrefill);
            mInput.setTextColor(color(mBuilder.inputColorRes, titleColor));
            // -1 is the builder's "not set" value, which leaves the EditText's default input type.
            if (mBuilder.inputType != -1) {
                mInput.setInputType(mBuilder.inputType);
            }
            root.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // -2 is the builder's "no progress bar" default; any other max, even with an indeterminate
        // bar, adds one.
        if (mBuilder.progressMax != -2) {
            if (mBuilder.progressIndeterminate) {
                mProgress = new ProgressBar(context);
                mProgress.setIndeterminate(true);
            } else {
                // The horizontal style draws progress against setMax; the default style used above
                // only spins.
                mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                mProgress.setMax(mBuilder.progressMax);
                mProgress.setProgress(0);
            }
            // Tint lists exist only from API 21, so older devices keep the bar's default colour.
            if (mBuilder.widgetColorRes != 0 && Build.VERSION.SDK_INT >= 21) {
                mProgress.setProgressTintList(ColorStateList.valueOf(color(mBuilder.widgetColorRes, 0)));
                mProgress.setIndeterminateTintList(ColorStateList.valueOf(color(mBuilder.widgetColorRes, 0)));
            }
            root.addView(mProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The label needs a real max, so an indeterminate bar never gets one.
            if (!mBuilder.progressIndeterminate && mBuilder.progressShowMinMax) {
                mProgressLabel = new TextView(context);
                mProgressLabel.setTextColor(contentColor);
                mProgressLabel.setGravity(Gravity.END);
                root.addView(mProgressLabel);
                // Shows the starting value right away, for example 0/100.
                updateProgressLabel();
            }
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(0, dp(8), 0, 0);
        // Neutral goes first and the weighted spacer after it takes the free width, which puts
        // neutral at the left edge and negative then positive at the right.
        mNeutral = addButton(buttons, mBuilder.neutralText, color(mBuilder.neutralColorRes, titleColor));
        View spacer = new View(context);
        buttons.addView(spacer, new LinearLayout.LayoutParams(0, 0, 1f));
        mNegative = addButton(buttons, mBuilder.negativeText, color(mBuilder.negativeColorRes, titleColor));
        // Every button view is created even with empty text, so mPositive exists whenever
        // checkInput runs.
        mPositive = addButton(buttons, mBuilder.positiveText, color(mBuilder.positiveColorRes, titleColor));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Attached only after the buttons exist, because checkInput changes mPositive; the direct
        // call below sets the button state for the prefilled text.
        if (mInput != null) {
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkInput();
                }
            });
            checkInput();
        }
        return root;
    }

    private ListView buildList(Context context) {
        // Kept in a field because onItemClick, itemText and onClick reach the list through
        // mListView.
        mListView = new ListView(context);
        ListAdapter adapter = mBuilder.adapter;
        // A supplied adapter is used as is, and the choice mode is set only for lists built from
        // items; when both choice callbacks are set, multi choice wins.
        if (adapter == null) {
            int layout = android.R.layout.simple_list_item_1;
            if (mBuilder.multiChoiceCallback != null) {
                layout = android.R.layout.simple_list_item_multiple_choice;
                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else if (mBuilder.singleChoiceCallback != null) {
                layout = android.R.layout.simple_list_item_single_choice;
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            adapter = new ArrayAdapter<CharSequence>(context, layout, mBuilder.items);
        }
        mListView.setAdapter(adapter);
        // Null, negative or too large preselected indices are skipped; for example {0, 5} on three
        // items checks only item 0.
        if (mBuilder.multiChoiceCallback != null && mBuilder.selectedIndices != null) {
            for (Integer index : mBuilder.selectedIndices) {
                if (index != null && index >= 0 && index < adapter.getCount()) {
                    mListView.setItemChecked(index, true);
                }
            }
        } else if (mBuilder.singleChoiceCallback != null && mSelectedIndex >= 0
                && mSelectedIndex < adapter.getCount()) {
            // The single-choice start index is checked only when it is a real position, so -1
            // leaves nothing checked.
            mListView.setItemChecked(mSelectedIndex, true);
        }
        // The dialog handles list taps itself; see onItemClick.
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    /**
     * Builds one text button wired to this dialog's onClick; with null or empty text it is hidden
     * but still added, so getActionButton never returns null.
     */
    private TextView addButton(LinearLayout parent, CharSequence text, int textColor) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setPadding(dp(8), dp(10), dp(8), dp(10));
        button.setClickable(true);
        button.setOnClickListener(this);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(button);
        return button;
    }

    /**
     * The positive button may be pressed only if the text is non-empty (unless empty input is
     * allowed) and its length is in range. A max above 0 checks min to max, e.g. range 2 to 5
     * accepts "abc" (3) and rejects "abcdef" (6). Otherwise only a min above 0 is checked, so the
     * defaults (min 0, max -1) accept any length.
     */
    private void checkInput() {
        int length = mInput.getText().length();
        boolean valid = mBuilder.inputAllowEmpty || length > 0;
        boolean inRange = true;
        if (mBuilder.inputMaxLength > 0) {
            inRange = length >= mBuilder.inputMinLength && length <= mBuilder.inputMaxLength;
        } else if (mBuilder.inputMinLength > 0) {
            inRange = length >= mBuilder.inputMinLength;
        }
        // inputRangeErrorColor is a resolved colour value, and 0 turns colouring off; when it is
        // set, text back in range returns to the normal input colour, computed as in buildView.
        if (mBuilder.inputRangeErrorColor != 0) {
            mInput.setTextColor(inRange ? color(mBuilder.inputColorRes,
                    mBuilder.theme == Theme.DARK ? Color.WHITE : 0xDE000000) : mBuilder.inputRangeErrorColor);
        }
        // A disabled positive button is also faded to 40% opacity so its state is visible.
        mPositive.setEnabled(valid && inRange);
        mPositive.setAlpha(valid && inRange ? 1f : 0.4f);
    }

    /**
     * Writes the current progress over the max, for example 30/100.
     */
    private void updateProgressLabel() {
        if (mProgressLabel != null) {
            mProgressLabel.setText(mProgress.getProgress() + "/" + mProgress.getMax());
        }
    }

    /**
     * ListView updates a choice item's check state before calling this, so isItemChecked already
     * gives the state after the tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CharSequence text = itemText(position);
        if (mBuilder.multiChoiceCallback != null) {
            if (mBuilder.multiItemChangeCallback != null) {
                mBuilder.multiItemChangeCallback.onItemChange4Multi(position, mListView.isItemChecked(position),
                        text == null ? null : text.toString());
            }
        } else if (mBuilder.singleChoiceCallback != null) {
            // Remembered so the positive click can report it later.
            mSelectedIndex = position;
            // Without a positive button the tap itself confirms the choice: true from the callback
            // dismisses, false keeps the dialog open.
            if (TextUtils.isEmpty(mBuilder.positiveText)) {
                if (mBuilder.singleChoiceCallback.onSelection(this, view, position, text)) {
                    dismiss();
                }
            }
        } else {
            if (mBuilder.listCallback != null) {
                mBuilder.listCallback.onSelection(this, view, position, text);
            }
            // A plain list closes on any tap, with or without a callback.
            dismiss();
        }
    }

    /**
     * Text comes from the items array when the position lies in it, otherwise from the adapter
     * item's toString, and is null for a null item.
     */
    private CharSequence itemText(int position) {
        if (mBuilder.items != null && position >= 0 && position < mBuilder.items.length) {
            return mBuilder.items[position];
        }
        Object item = mListView.getAdapter().getItem(position);
        return item == null ? null : item.toString();
    }

    /**
     * Handles the three buttons only; list taps go to onItemClick.
     */
    @Override
    public void onClick(View v) {
        if (v == mPositive) {
            if (mBuilder.singleChoiceCallback != null && mSelectedIndex >= 0) {
                // getChildAt takes an index among the visible rows, so the first visible position
                // is subtracted; the view is null when the chosen row is scrolled out of sight.
                View itemView = mListView.getChildAt(mSelectedIndex - mListView.getFirstVisiblePosition());
                // The dialog dismisses after this whatever the callback returns.
                mBuilder.singleChoiceCallback.onSelection(this, itemView, mSelectedIndex, itemText(mSelectedIndex));
            }
            if (mBuilder.multiChoiceCallback != null) {
                List<Integer> which = new ArrayList<Integer>();
                List<CharSequence> texts = new ArrayList<CharSequence>();
                // Positions are scanned in order, so the arrays come out ascending; checks on
                // items 0 and 2 of four give which {0, 2} and the texts of those two items.
                int count = mListView.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    if (mListView.isItemChecked(i)) {
                        which.add(i);
                        texts.add(itemText(i));
                    }
                }
                mBuilder.multiChoiceCallback.onSelection(this, which.toArray(new Integer[which.size()]),
                        texts.toArray(new CharSequence[texts.size()]));
            }
            if (mBuilder.inputCallback != null) {
                mBuilder.inputCallback.onInput(this, mInput.getText());
            }
            if (mBuilder.buttonCallback != null) {
                mBuilder.buttonCallback.onPositive(this);
            }
            // onAny runs after the button-specific callbacks for the same click.
            sendAny(DialogAction.POSITIVE);
        } else if (v == mNegative) {
            if (mBuilder.buttonCallback != null) {
                mBuilder.buttonCallback.onNegative(this);
            }
            sendAny(DialogAction.NEGATIVE);
        } else if (v == mNeutral) {
            if (mBuilder.buttonCallback != null) {
                mBuilder.buttonCallback.onNeutral(this);
            }
            sendAny(DialogAction.NEUTRAL);
        }
        // Every button click dismisses, after all its callbacks have run.
        dismiss();
    }

    private void sendAny(DialogAction action) {
        if (mBuilder.onAnyCallback != null) {
            mBuilder.onAnyCallback.onClick(this, action);
        }
    }

    public ListView getListView() {
        return mListView;
    }

    public EditText getInputEditText() {
        return mInput;
    }

    /**
     * Any action other than POSITIVE and NEGATIVE gets the neutral button.
     */
    public View getActionButton(DialogAction action) {
        switch (action) {
            case POSITIVE:
                return mPositive;
            case NEGATIVE:
                return mNegative;
            default:
                return mNeutral;
        }
    }

    /**
     * Does nothing for a dialog without a progress bar; otherwise refreshes the label, e.g.
     * setProgress(40) with max 80 shows 40/80. ProgressBar keeps the value within 0 to max, and
     * the label shows what it kept.
     */
    public void setProgress(int progress) {
        if (mProgress != null) {
            mProgress.setProgress(progress);
            updateProgressLabel();
        }
    }

    /**
     * ProgressBar lowers the current progress when it exceeds the new max, and the label is
     * rewritten to match.
     */
    public void setMaxProgress(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            updateProgressLabel();
        }
    }

    /**
     * Builder.
     */
    public static class Builder {
        /**
         * Also used by the resource overloads to look up texts, colours, drawables and arrays.
         */
        protected final Context context;
        protected Theme theme = Theme.LIGHT;
        protected CharSequence title;
        protected CharSequence content;
        protected Drawable icon;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected int positiveColorRes;
        protected int negativeColorRes;
        protected int neutralColorRes;
        protected int widgetColorRes;
        protected int contentColorRes;
        protected int inputColorRes;
        protected View customView;
        protected boolean wrapInScrollView;
        protected CharSequence[] items;
        /** Adapter used instead of the items. */
        public ListAdapter adapter;
        /** Plain list callback. */
        public ListCallback listCallback;
        protected ListCallbackSingleChoice singleChoiceCallback;
        /**
         * -1 means no item is preselected.
         */
        protected int selectedIndex = -1;
        protected ListCallbackMultiChoice multiChoiceCallback;
        protected Integer[] selectedIndices;
        protected ListMultiItemChangeCallback multiItemChangeCallback;
        protected SingleButtonCallback onAnyCallback;
        protected ButtonCallback buttonCallback;
        protected InputCallback inputCallback;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        /**
         * Empty input is accepted unless input(..., false, ...) is used.
         */
        protected boolean inputAllowEmpty = true;
        /**
         * -1 leaves the EditText's input type as it is.
         */
        protected int inputType = -1;
        protected int inputMinLength;
        /**
         * -1 means no upper bound; with inputMinLength 0 no length check applies at all.
         */
        protected int inputMaxLength = -1;
        /**
         * A colour value, not a resource id; 0 means no error colouring.
         */
        protected int inputRangeErrorColor;
        /**
         * -2 means no progress bar; progress() replaces it.
         */
        protected int progressMax = -2;
        protected boolean progressIndeterminate;
        protected boolean progressShowMinMax;
        protected boolean cancelable = true;
        /**
         * Both default to true, so back and outside taps close the dialog unless turned off.
         */
        protected boolean canceledOnTouchOutside = true;
        protected DialogInterface.OnDismissListener onDismissListener;
        protected DialogInterface.OnCancelListener onCancelListener;
        protected DialogInterface.OnShowListener onShowListener;
        protected DialogInterface.OnKeyListener onKeyListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** theme */
        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        /** title */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** title resource */
        public Builder title(int titleRes) {
            // Resolves the resource now; the text is stored as a CharSequence.
            return title(context.getText(titleRes));
        }

        /** no title */
        public Builder noTitle() {
            this.title = null;
            return this;
        }

        /** content */
        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** content resource */
        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        /** no content */
        public Builder noContent() {
            this.content = null;
            return this;
        }

        /** content colour resource */
        public Builder contentColorRes(int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        /** icon */
        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /** icon resource */
        public Builder iconRes(int iconRes) {
            return icon(ContextCompat.getDrawable(context, iconRes));
        }

        /** icon from a theme attribute */
        public Builder iconAttr(int iconAttr) {
            // The array is recycled in finally, even if reading the drawable throws.
            TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{iconAttr});
            try {
                return icon(array.getDrawable(0));
            } finally {
                array.recycle();
            }
        }

        /** positive text */
        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /** positive text resource */
        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        /** negative text */
        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        /** negative text resource */
        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        /** neutral text */
        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        /** neutral text resource */
        public Builder neutralText(int textRes) {
            return neutralText(context.getText(textRes));
        }

        /** positive colour resource */
        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        /** negative colour resource */
        public Builder negativeColorRes(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        /** widget (progress) colour resource */
        public Builder widgetColorRes(int colorRes) {
            this.widgetColorRes = colorRes;
            return this;
        }

        /** custom view, optionally wrapped in a ScrollView */
        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** list items */
        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        /** list items from an array resource */
        public Builder items(int itemsRes) {
            // Reads the whole array resource as CharSequences and stores it as the items.
            return items(context.getResources().getTextArray(itemsRes));
        }

        /** plain list callback */
        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /** single choice with the preselected index (-1 for none) */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            // The index is checked against the item count only when the list is built, so any
            // value may be stored here.
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        /** multi choice with the preselected indices (may be null) */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            // Null means nothing is preselected; the entries are checked against the item count in
            // buildList.
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        /** called on every check change of a multi choice list */
        public Builder itemsChangeCallbackMultiChoice(ListMultiItemChangeCallback callback) {
            this.multiItemChangeCallback = callback;
            return this;
        }

        /** called for any button */
        public Builder onAny(SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        /** button callback */
        public Builder callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        /** text input */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            // Setting the callback is what makes the dialog show a text field at all.
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        /** text input, empty input allowed */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        /** text input from string resources (0 for none) */
        public Builder input(int hintRes, int prefillRes, boolean allowEmptyInput, InputCallback callback) {
            // 0 stands for no hint or no prefill and skips the resource lookup.
            return input(hintRes == 0 ? null : context.getText(hintRes),
                    prefillRes == 0 ? null : context.getText(prefillRes), allowEmptyInput, callback);
        }

        /** text input from string resources, empty input allowed */
        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            return input(hintRes, prefillRes, true, callback);
        }

        /** input type */
        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /** input text colour resource */
        public Builder inputColorRes(int colorRes) {
            this.inputColorRes = colorRes;
            return this;
        }

        /** accepted input length */
        public Builder inputRange(int minLength, int maxLength) {
            // checkInput decides how these combine; a max of 0 or less removes the upper bound.
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            return this;
        }

        /** accepted input length, with the colour of text out of range */
        public Builder inputRange(int minLength, int maxLength, int errorColor) {
            this.inputRangeErrorColor = errorColor;
            return inputRange(minLength, maxLength);
        }

        /** accepted input length, with the colour resource of text out of range */
        public Builder inputRangeRes(int minLength, int maxLength, int errorColorRes) {
            // Resolves the colour resource now, because inputRangeErrorColor holds a colour value.
            return inputRange(minLength, maxLength, ContextCompat.getColor(context, errorColorRes));
        }

        /** progress bar: indeterminate, or from 0 to max, optionally showing "progress/max" */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.progressIndeterminate = indeterminate;
            // Any max other than -2 adds a bar; for a determinate bar it is the full-scale value.
            this.progressMax = max;
            this.progressShowMinMax = showMinMax;
            return this;
        }

        /** cancelable */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** canceled on touch outside */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.onShowListener = listener;
            return this;
        }

        public Builder keyListener(DialogInterface.OnKeyListener listener) {
            this.onKeyListener = listener;
            return this;
        }

        /** builds the dialog */
        public MaterialDialog build() {
            // The whole layout is built at once inside the constructor.
            return new MaterialDialog(this);
        }

        /** builds and shows the dialog */
        public MaterialDialog show() {
            // Builds first, so the returned dialog is already on screen.
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
