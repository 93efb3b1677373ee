/*
 * Shows a title-less dialog that asks the user to rate the app, with three text options: rate,
 * feedback and cancel. Creating it marks the prompt as displayed for the current version in
 * RateHelper, which also stops RateHelper from recording further events. Rate opens the store page
 * and dismisses; cancel only dismisses.
 */
package android.alibaba.support.util;

import android.alibaba.support.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @desc RateFragment
 *
 */
public class RateDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener{


    TextView       mYes;
    TextView       mFeedback;
    TextView       mCancel;
    /**
     * Takes effect only if set before onCreateView runs. When it is null, the feedback option is
     * routed to onClick, which has no branch for that id, so tapping it does nothing.
     */
    View.OnClickListener mFeedbackListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
        RateHelper.saveHaveDisplayed(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_fragment_rate, container);
        mYes = (TextView) view.findViewById(R.id.id_dialog_fragment_text_1);
        mFeedback = (TextView) view.findViewById(R.id.id_dialog_fragment_text_2);
        mCancel = (TextView) view.findViewById(R.id.id_dialog_fragment_text_3);

        mYes.setOnClickListener(this);
        if (null == mFeedbackListener) {
            mFeedback.setOnClickListener(this);
        } else {
            mFeedback.setOnClickListener(mFeedbackListener);
        }
        mCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A custom feedback listener does not dismiss the dialog; only these two branches call
        // dismiss().
        if (v.getId() == R.id.id_dialog_fragment_text_1) {
            RateHelper.rateApp(getActivity());
            dismiss();
        } else if (v.getId() == R.id.id_dialog_fragment_text_3) {
            dismiss();
        }
    }

    public void setFeedbackOnClickListener(View.OnClickListener feedbackListener) {
        this.mFeedbackListener = feedbackListener;
    }
}
