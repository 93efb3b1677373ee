/*
 * Base for the fluent dialog wrappers: the constructor creates a MaterialDialog.Builder with a
 * light theme and orange widget and positive colours, and subclasses configure that builder. The
 * type parameter P lets each shared setter return the subclass type for chaining. show() copies
 * the stored cancelable flag and listeners into the builder before building. mDialog stays null
 * until the first show(), so isShowing and dismiss check it before use.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.Theme;

public class DialogParent<P extends DialogParent> {
    protected Context mContext;
    protected MaterialDialog mDialog;
    protected MaterialDialog.Builder mBuilder;
    /**
     * Defaults to true. Like both listeners, it reaches the builder only in show(), so setting it
     * after showing affects only the next show().
     */
    private boolean mCancelable = true;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public DialogParent(Context context) {
        mContext = context;
        mBuilder = new MaterialDialog.Builder(context);
        mBuilder.theme(Theme.LIGHT);
        mBuilder.positiveColorRes(R.color.orange);
        mBuilder.negativeColorRes(R.color.color_value_3);
        mBuilder.widgetColorRes(R.color.orange);
    }

    public P title(@NonNull CharSequence title) {
        mBuilder.title(title);
        // Unchecked cast that holds because each subclass here passes itself as P, e.g.
        // DialogParent<DialogProgress>.
        return (P) this;
    }

    public P title(@StringRes int title) {
        mBuilder.title(title);
        return (P) this;
    }

    /**
     * Each call assigns a new result of mBuilder.show() to mDialog, using the current cancelable flag
     * and listeners.
     */
    public void show() {
        mBuilder.cancelable(mCancelable);
        mBuilder.dismissListener(mOnDismissListener);
        mBuilder.cancelListener(mOnCancelListener);
        mDialog = mBuilder.show();
    }

    public boolean isShowing() {
        return (mDialog != null && mDialog.isShowing());
    }

    public void dismiss() {
        // Does nothing when the dialog was never shown or is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public P setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        return (P) this;
    }

    public P setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return (P) this;
    }

    public P setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return (P) this;
    }
}
