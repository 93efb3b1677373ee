/*
 * Builds dialogs in the style of the platform's AlertDialog builder on top of a
 * MaterialDialog.Builder. Setters forward text, icons, items and listeners to the wrapped builder
 * and adapt DialogInterface listeners into MaterialDialog callbacks. Button and plain item
 * listeners are only stored by their setters and become callbacks when create runs. Adapter,
 * multi-choice and single-choice listeners are wrapped as soon as they are set. The show method
 * calls create and shows the result.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provide dialog constructor with simplified settings. It uses only part of the MaterialDialog features.
 */
public class DialogFactory {

    /**
     * Each setter returns this for chaining. One Builder owns one wrapped MaterialDialog.Builder,
     * so every create call builds from the same accumulated settings.
     */
    public static class Builder {

        private final MaterialDialog.Builder dialogBuilder;

        /**
         * These fields are read at click time, not when the callback is installed. Replacing a
         * listener after create therefore changes what an existing dialog calls, as long as at
         * least one button listener was non-null when create ran.
         */
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Held until create. bindItemListener installs a callback for it only if it is non-null at
         * that point.
         */
        private DialogInterface.OnClickListener itemListener;

        public Builder(@NonNull Context context) {
            this.dialogBuilder = new MaterialDialog.Builder(context);
        }

        public Builder setCancelable(boolean cancelable) {
            dialogBuilder.canceledOnTouchOutside(cancelable);
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            dialogBuilder.content(titleId);
            return this;
        }

        public Builder setTitle(@NonNull CharSequence title) {
            dialogBuilder.content(title);
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            dialogBuilder.title(messageId);
            return this;
        }

        public Builder setMessage(@NonNull CharSequence message) {
            dialogBuilder.title(message);
            return this;
        }

        public Builder setIcon(@DrawableRes int iconId) {
            dialogBuilder.iconRes(iconId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            dialogBuilder.icon(icon);
            return this;
        }

        public Builder setIconAttr(@AttrRes int iconAttr) {
            dialogBuilder.iconAttr(iconAttr);
            return this;
        }

        public Builder setNegativeButton(@StringRes int buttonsStringId, DialogInterface.OnClickListener listener) {
            dialogBuilder.negativeText(buttonsStringId);
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@NonNull CharSequence buttonsString, DialogInterface.OnClickListener listener) {
            dialogBuilder.negativeText(buttonsString);
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int buttonsStringId, DialogInterface.OnClickListener listener) {
            dialogBuilder.positiveText(buttonsStringId);
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@NonNull CharSequence buttonsString, DialogInterface.OnClickListener listener) {
            dialogBuilder.positiveText(buttonsString);
            positiveListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int stringId, DialogInterface.OnClickListener listener) {
            dialogBuilder.neutralText(stringId);
            neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(@NonNull CharSequence buttonsString, DialogInterface.OnClickListener listener) {
            dialogBuilder.neutralText(buttonsString);
            neutralListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            dialogBuilder.cancelable(cancelable);
            return this;
        }

        public Builder setItems(@ArrayRes int itemsId, DialogInterface.OnClickListener listener) {
            dialogBuilder.items(itemsId);
            itemListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            dialogBuilder.items(items);
            itemListener = listener;
            return this;
        }

        /**
         * Set the adapter without a click listener.
         */
        @Deprecated
        public Builder setAdapter(ListAdapter adapter) {
            // Delegates with a null listener, so item selections do nothing.
            return setAdapter(adapter, null);
        }

        /**
         * Set the adapter and the listener notified when an item is selected.
         */
        public Builder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            // Assigns the adapter and list callback fields directly on the wrapped builder. The
            // callback passes the dialog and the clicked position to the listener, and skips the
            // call when the listener is null.
            dialogBuilder.adapter = adapter;
            dialogBuilder.listCallback = new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            };
            return this;
        }

        @UiThread
        public Dialog create() {
            // Stored listeners are turned into callbacks just before build, so the order of the
            // setters does not matter. Calling create again installs fresh callbacks and builds
            // another dialog from the same wrapped builder.
            bindButtonListeners();
            bindItemListener();
            return dialogBuilder.build();
        }

        private void bindItemListener() {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            // With no item listener, no items callback is installed at all.
            if (itemListener != null) {
                dialogBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        itemListener.onClick(dialog, which);
                    }
                });
            }
        }

        private void bindButtonListeners() {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            // One ButtonCallback serves all three buttons, and each button is mapped to the
            // matching DialogInterface button constant. It is not installed when all three
            // listeners are null.
            if (positiveListener != null || negativeListener != null || neutralListener != null) {
                dialogBuilder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }
        }

        @UiThread
        public Dialog show() {
            // Builds through create, so the same stored listeners are bound before the dialog is
            // shown.
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder setCustomView(@NonNull View view) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            dialogBuilder.customView(view, false);
            return this;
        }

        /**
         * Items come from an array resource; bindMultiChoice sets the initial checks and reports
         * changes.
         */
        public Builder setMultiChoiceItems(@ArrayRes int itemsId, @Nullable boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            dialogBuilder.items(itemsId);
            bindMultiChoice(checkedItems, listener);
            return this;
        }

        public Builder setMultiChoiceItems(@NonNull String[] items, @Nullable boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            dialogBuilder.items(items);
            bindMultiChoice(checkedItems, listener);
            return this;
        }

        public Builder setNoTitle() {
            dialogBuilder.noTitle();
            return this;
        }

        public Builder setNoMessage() {
            dialogBuilder.noContent();
            return this;
        }

        private void bindMultiChoice(@Nullable final boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            // Turns the checked flags into the index array given to the wrapped builder as its
            // initial selection. For example, [true, false, true] becomes [0, 2]; a null array
            // passes null.
            Integer[] selectedIndexes = null;
            if (checkedItems != null) {
                List<Integer> tempList = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        tempList.add(i);
                    }
                }
                selectedIndexes = tempList.toArray(new Integer[tempList.size()]);
            }
            dialogBuilder.itemsCallbackMultiChoice(selectedIndexes, new MaterialDialog.ListCallbackMultiChoice() {

                @Override
                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    List<Integer> selectedList = Arrays.asList(which);
                    // Without a checkedItems array there is nothing to compare against. The
                    // listener is never called, and true is returned.
                    if (checkedItems == null) {
                        return true;
                    }
                    // Compares the new selection with checkedItems, updates the caller's array in
                    // place, and calls the listener once for each index whose state changed. For
                    // example, old [true, false, true] with which = [1, 2] calls it for 0 (now
                    // false) and 1 (now true) but not for 2. Indexes in which that lie beyond the
                    // array are ignored.
                    for (int i = 0; i < checkedItems.length; i++) {
                        boolean oldChecked = checkedItems[i];
                        checkedItems[i] = selectedList.contains(i);
                        if (oldChecked != checkedItems[i]) {
                            listener.onClick(dialog, i, checkedItems[i]);
                        }
                    }
                    // Returns true whether or not any flag changed.
                    return true;
                }
            });
        }

        public Builder setSingleChoiceItems(@NonNull String[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            dialogBuilder.items(items);
            //noinspection Convert2Lambda
            dialogBuilder.itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    listener.onClick(dialog, which);
                    return true;
                }
            });
            return this;
        }

        public Builder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, final DialogInterface.OnClickListener listener) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            dialogBuilder.items(itemsId);
            // Same as the String[] overload, except the items are loaded from an array resource.
            dialogBuilder.itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    listener.onClick(dialog, which);
                    return true;
                }
            });
            return this;
        }

        public Builder setOnCancelListener(@NonNull DialogInterface.OnCancelListener listener) {
            // The cancel, dismiss, show and key listeners are handed to the wrapped builder
            // unchanged, with no adapting.
            dialogBuilder.cancelListener(listener);
            return this;
        }

        public Builder setOnDismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            dialogBuilder.dismissListener(listener);
            return this;
        }

        public Builder setOnShowListener(@NonNull DialogInterface.OnShowListener listener) {
            dialogBuilder.showListener(listener);
            return this;
        }

        public Builder setOnKeyListener(@NonNull DialogInterface.OnKeyListener listener) {
            dialogBuilder.keyListener(listener);
            return this;
        }

    }

}
