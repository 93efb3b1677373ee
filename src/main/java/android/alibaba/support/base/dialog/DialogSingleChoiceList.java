/*
 * Shows a list dialog with one selectable item. The preselected index and listener are stored, and
 * show() hands them to the builder's single-choice callback before DialogParent builds the dialog.
 */
package android.alibaba.support.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class DialogSingleChoiceList extends DialogParent<DialogSingleChoiceList> {
    /**
     * Stays -1 unless setSelected is called, and is passed to the builder unchanged.
     */
    private int mSelected = -1;
    private OnSingleChoiceListener mOnSingleChoiceListener;

    public DialogSingleChoiceList(Context context) {
        super(context);
    }

    public DialogSingleChoiceList setSelected(int which) {
        this.mSelected = which;
        return this;
    }

    public DialogSingleChoiceList setOnSingleChoiceListener(OnSingleChoiceListener listener) {
        mOnSingleChoiceListener = listener;
        return this;
    }

    public DialogSingleChoiceList items(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    @Override
    public void show() {
        mBuilder.itemsCallbackSingleChoice(mSelected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if(mOnSingleChoiceListener != null) {
                    mOnSingleChoiceListener.onSelect(dialog, itemView, which, text);
                }
                // Returns true whether or not a listener is set.
                return true;
            }
        });

        super.show();
    }

    public interface OnSingleChoiceListener {
        void onSelect(Dialog dialog, View itemView, int which, CharSequence text);
    }
}
