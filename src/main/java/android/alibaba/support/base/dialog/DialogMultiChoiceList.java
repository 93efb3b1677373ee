/*
 * Wraps a MaterialDialog.Builder to show a list in which several items can be checked, with the
 * buttons set to the common OK and Cancel strings by default. Setters either store a listener or
 * preselection, or pass text straight to the shared builder. show() then installs the selection
 * and button callbacks and hands off to DialogParent.show(), which builds and displays the dialog.
 * Selection, cancel and per-item toggle events each reach the caller through one of the nested
 * listener interfaces.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class DialogMultiChoiceList extends DialogParent<DialogMultiChoiceList> {
    private OnMultiChoiceListener mOnMultiChoiceListener;
    private OnDialogCancelListener mOnDialogCancelListener;
    /**
     * Indices to pre-check, possibly null if setSelected is never called. This is read only in
     * show(), so a change made after showing takes effect on the next show().
     */
    private Integer[] mSelected;
    private OnMultiItemChangeListener mOnMultiItemChangeListener;

    public DialogMultiChoiceList(Context context) {
        super(context);
        mBuilder.positiveText(R.string.common_ok);
        mBuilder.negativeText(R.string.common_cancel);
    }

    public DialogMultiChoiceList setOnMultiChoiceListener(OnMultiChoiceListener listener) {
        this.mOnMultiChoiceListener = listener;
        return this;
    }

    public DialogMultiChoiceList setSelected(Integer[] selected) {
        this.mSelected = selected;
        return this;
    }

    public DialogMultiChoiceList title(String title) {
        mBuilder.title(title);
        return this;
    }

    public DialogMultiChoiceList items(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    public DialogMultiChoiceList setTextContent(CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    public DialogMultiChoiceList setConfirmLabel(String label) {
        // A null or empty label replaces the constructor's OK default with an empty string rather
        // than keeping it.
        if (TextUtils.isEmpty(label)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(label);
        }

        return this;
    }

    public DialogMultiChoiceList setCancelLabel(String label) {
        // A null or empty label replaces the Cancel default with an empty string in the same way.
        if (TextUtils.isEmpty(label)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(label);
        }
        return this;
    }

    public DialogMultiChoiceList setOnMultiCancel(OnDialogCancelListener listener) {
        mOnDialogCancelListener = listener;
        return this;
    }

    /**
     * Unlike the other callbacks, this one is registered immediately rather than in show(). It
     * reads the field each time an item toggles, so passing null here later silences events while
     * the builder callback stays installed.
     */
    public DialogMultiChoiceList setMutilItemChangeListener(OnMultiItemChangeListener mOnMultiItemChangeListener) {
        this.mOnMultiItemChangeListener = mOnMultiItemChangeListener;
        mBuilder.itemsChangeCallbackMultiChoice(new MaterialDialog.ListMultiItemChangeCallback() {
            @Override
            public void onItemChange4Multi(int index, boolean checked, String text) {
                if(DialogMultiChoiceList.this.mOnMultiItemChangeListener != null) {
                    DialogMultiChoiceList.this.mOnMultiItemChangeListener.onMultiItemChange(index,checked,text);
                }

            }
        });
        return this;
    }

    @Override
    public void show() {
        // Returns true only when a listener received the checked indices and texts, and false when
        // none is set.
        mBuilder.itemsCallbackMultiChoice(mSelected, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                if (mOnMultiChoiceListener != null) {
                    mOnMultiChoiceListener.onSelected(dialog, which, text);
                    return true;
                }
                return false;
            }
        });

        // POSITIVE is left to the multi-choice callback, and every other action, such as NEGATIVE,
        // counts as a cancel.
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        break;
                    default:
                        if (DialogMultiChoiceList.this.mOnDialogCancelListener != null) {
                            DialogMultiChoiceList.this.mOnDialogCancelListener.onCancel();
                        }
                        break;
                }
            }
        });

        // Runs last so both callbacks are already set on mBuilder before the parent calls
        // mBuilder.show().
        super.show();
    }

    /**
     * Receives the dialog plus the checked indices and their matching item texts.
     */
    public interface OnMultiChoiceListener {
        void onSelected(Dialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnMultiItemChangeListener{
        void onMultiItemChange(int index,boolean isSelect, String text);
    }
}
