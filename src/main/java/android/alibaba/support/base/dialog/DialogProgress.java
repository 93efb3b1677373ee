/*
 * Shows a dialog with a progress bar. Before show(), max and text go to the builder, and after it
 * they go to the live MaterialDialog. show() installs a button callback that reports the positive
 * button as DialogInterface.BUTTON_POSITIVE and every other button as BUTTON_NEGATIVE to the
 * caller's DialogConfirm listener.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class DialogProgress extends DialogParent<DialogProgress> {

    /**
     * Read at click time, so it can be set or replaced even after show().
     */
    DialogConfirm.OnDialogClickListener mListener;

    public DialogProgress(Context context, boolean indeterminate) {
        super(context);

        // Starts with a maximum of 150 until setMax changes it.
        mBuilder.progress(indeterminate, 150, true);
    }

    public DialogProgress setMax(int val) {
        if(mDialog == null) {
            // Before show(), this also passes false for indeterminate, overriding the constructor
            // flag. For example, new DialogProgress(ctx, true).setMax(100) shows a determinate bar
            // out of 100.
            mBuilder.progress(false, val, true);
        } else {
            mDialog.setMaxProgress(val);
        }
        return this;
    }

    public DialogProgress content(@NonNull CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    public DialogProgress setProgress(int progress) {
        // Progress set before show() is dropped rather than queued, so updates only make sense
        // once the dialog exists.
        if (mDialog != null) {
            mDialog.setProgress(progress);
        }
        return this;
    }

    public DialogProgress setConfirmLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(label);
        }

        return this;
    }

    public DialogProgress setCancelLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(label);
        }
        return this;
    }

    public DialogProgress setOnDialogClickListener(DialogConfirm.OnDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void show() {
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogInterface.BUTTON_POSITIVE);
                        }
                        break;
                    default:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogInterface.BUTTON_NEGATIVE);
                        }
                        break;
                }
            }
        });

        super.show();
    }
}
