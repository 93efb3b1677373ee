/*
 * Dialog with a text input box, whose OK and Cancel labels are set in the constructor. Chained
 * setters pass length limits, content text and colors, and the input type to the inherited
 * builder. Each input overload wraps the caller's InputCallback in a MaterialDialog.InputCallback
 * that drops the dialog argument and passes on only the text. show registers a button callback
 * that reports DialogConfirm's BUTTON_POSITIVE or BUTTON_NEGATIVE. As a result, the typed text and
 * the button press reach the caller through two separate listeners.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

/**
 *  带编辑框窗口
 */
public class DialogInput extends DialogParent<DialogInput> {

    public interface InputCallback {
        void onInput(CharSequence input);
    }

    /**
     * This reuses DialogConfirm's listener interface, so callers handle confirm and input dialogs
     * the same way.
     */
    private DialogConfirm.OnDialogClickListener mListener;

    public DialogInput(Context context) {
        super(context);
        mBuilder.positiveText(R.string.common_ok);
        mBuilder.negativeText(R.string.common_cancel);
    }

    public DialogInput setOnDialogClickListener(DialogConfirm.OnDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * The IntRange annotations ask for minLength of at least 0 and maxLength of at least 1; lint
     * checks them, but nothing here checks them at run time.
     */
    public DialogInput inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength, @IntRange(from = 1, to = Integer.MAX_VALUE) int maxLength) {
        mBuilder.inputRange(minLength, maxLength);
        return this;
    }

    /**
     * Here the color is a packed ARGB int, while inputRangeRes takes a color resource id instead.
     */
    public DialogInput inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength, @IntRange(from = 1, to = Integer.MAX_VALUE) int maxLength, @ColorInt int color) {
        mBuilder.inputRange(minLength, maxLength, color);
        return this;
    }

    public DialogInput inputRangeRes(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength, @IntRange(from = 1, to = Integer.MAX_VALUE) int maxLength, @ColorRes int colorRes) {
        mBuilder.inputRangeRes(minLength, maxLength, colorRes);
        return this;
    }

    public DialogInput content(@NonNull CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    public DialogInput content(@StringRes int contentRes) {
        mBuilder.content(contentRes);
        return this;
    }

    public DialogInput contentColorRes(int colorRes) {
        mBuilder.contentColorRes(colorRes);
        return this;
    }

    /**
     * This colors the text typed in the input field, whereas contentColorRes colors the message
     * content.
     */
    public DialogInput editContentColorRes(@ColorRes int colorRes) {
        mBuilder.inputColorRes(colorRes);
        return this;
    }

    public DialogInput input(@Nullable CharSequence hint, @Nullable CharSequence prefill,
                             boolean allowEmptyInput, final @NonNull InputCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Despite its NonNull annotation, callback is null-checked inside the wrapper, so a null
        // callback just drops the input.
        mBuilder.input(hint, prefill, allowEmptyInput, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    /**
     * This overload has no allowEmptyInput argument, so the builder's own default decides whether
     * empty input is allowed.
     */
    public DialogInput input(@Nullable CharSequence hint, @Nullable CharSequence prefill,
                             final InputCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mBuilder.input(hint, prefill, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    /**
     * The hint and prefill here are string resource ids, not literal text.
     */
    public DialogInput input(@StringRes int hintRes, @StringRes int prefillRes,
                             boolean allowEmptyInput, final InputCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mBuilder.input(hintRes, prefillRes, allowEmptyInput, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    public DialogInput input(@StringRes int hintRes, @StringRes int prefillRes,
                             final InputCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mBuilder.input(hintRes, prefillRes, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                if (callback != null) {
                    callback.onInput(input);
                }
            }
        });
        return this;
    }

    /**
     * Takes android.text.InputType flags, such as TYPE_CLASS_NUMBER, for the edit field.
     */
    public DialogInput inputType(int inputType) {
        mBuilder.inputType(inputType);
        return this;
    }

    @Override
    public void show() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                // Same mapping as DialogConfirm: only POSITIVE reports BUTTON_POSITIVE, and every
                // other action reports BUTTON_NEGATIVE.
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogConfirm.BUTTON_POSITIVE);
                        }
                        break;
                    default:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogConfirm.BUTTON_NEGATIVE);
                        }
                        break;
                }
            }
        });
        super.show();
    }
}
