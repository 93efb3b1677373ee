/*
 * Shows a dialog with a title and a text field. Pressing OK hands the typed text to the listener,
 * and cancel just closes it. The title and listener come through the two-argument constructor and
 * are read only when onCreateDialog builds the view. Both are public fields, so they can also be
 * set before the dialog is shown.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.dialog;

import android.alibaba.onetouch.riskmanager.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class DialogInputFeedback extends DialogFragment {
    private TextView mTextViewTitle;
    private EditText mEditTextContent;
    public String mDialogTitle;
    public OnFeedbackInputListener mOnFeedbackInputListener;

    /**
     * Used by the framework when it re-creates the dialog after a rotation or process restore. The
     * title and listener are not kept, so onCreateDialog closes such a copy at once.
     */
    public DialogInputFeedback() {
    }

    public DialogInputFeedback(String title, OnFeedbackInputListener onFeedbackInputListener) {
        mDialogTitle = title;
        mOnFeedbackInputListener = onFeedbackInputListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null because AlertDialog supplies the container for the inflated view.
        View view = inflater.inflate(R.layout.dialog_task_post_feedback, null);

        // title
        mTextViewTitle = (TextView) view.findViewById(R.id.title);
        mTextViewTitle.setText(mDialogTitle);

        // content
        mEditTextContent = (EditText) view.findViewById(R.id.feedback_edit_text);

        builder.setView(view)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Reads the text at click time; it is an empty string if nothing was
                        // typed, and it is not trimmed.
                        String feedback = mEditTextContent.getText().toString();
                        // Without a listener, OK only closes the dialog.
                        if (mOnFeedbackInputListener != null) {
                            mOnFeedbackInputListener.onFeedbackInputComplete(feedback);
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null);

        return builder.create();
    }

    public interface OnFeedbackInputListener {
        void onFeedbackInputComplete(String feedback);
    }
}
