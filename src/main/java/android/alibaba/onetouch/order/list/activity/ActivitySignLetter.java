/*
 * Shows a web page for the bill named by the "billId" extra and lets the user confirm it with a
 * button. onCreate adds the hybrid fragment and wires the button; onStart reads the bill id and
 * loads the page into that fragment. A click runs ConfirmSignLetterAsyncTask, which shows a
 * loading dialog, calls BizOrderDetail with the stored bill id off the main thread, then shows a
 * success or failure toast. On success the activity returns RESULT_OK and finishes.
 */
package android.alibaba.onetouch.order.list.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.sdk.biz.BizOrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.FragmentHybridCommon;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alibaba.intl.android.graphics.AsyncTask;

import unnamed.FragmentAsyncTask;

public class ActivitySignLetter extends ActivityParentSecondary implements View.OnClickListener{

    private FragmentHybridCommon mFragmentHybridCommon;
    private Button mConfirmButton;

    private String mBillId;

    private ConfirmSignLetterAsyncTask mConfirmSignLetterAsyncTask;

    @Override
    protected int getLayoutContent() {
        // The navigation title is set here as a side effect of supplying the layout.
        mActivityNavTitle = getString(R.string.order_sign_title);

        return R.layout.activity_sign_letter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragmentHybridCommon = new FragmentHybridCommon();
        getSupportFragmentManager().beginTransaction().add(R.id.id_fragment_hybrid_sign_letter, mFragmentHybridCommon).commit();

        mConfirmButton = (Button)findViewById(R.id.id_button_confirm_sign_letter);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    @Override
    public boolean isMaterialDesign() {

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read on every start, so the page reloads each time the activity becomes visible; the
        // background task also reads this field.
        mBillId = getIntent().getStringExtra("billId");
        String url = "https://activity.alibaba.com/helpcenter/order_entrust.html?billId="+mBillId;
        mFragmentHybridCommon.loadWebUrl(url);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SignLetter", "S05");
        }

        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        confirmSign();
    }

    public void confirmSign(){
        //网络连接
        if (isNetworkConnected()) {
            // Only one confirmation runs at a time: repeated taps while a task is running are
            // ignored, while a finished task is replaced by a new one.
            if (mConfirmSignLetterAsyncTask == null || mConfirmSignLetterAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                mConfirmSignLetterAsyncTask = new ConfirmSignLetterAsyncTask(this);

                mConfirmSignLetterAsyncTask.execute(2, new String[0]);
            }
        }
    }

    /**
     * Static so it holds no implicit reference to the activity; each callback receives the
     * activity as a parameter.
     */
    public static class ConfirmSignLetterAsyncTask extends FragmentAsyncTask<ActivitySignLetter, String, Void, ConfirmSign> {
        public ConfirmSignLetterAsyncTask(ActivitySignLetter fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(ActivitySignLetter fragment) {
            super.onPreExecute(fragment);

            fragment.showDialogLoading();
        }

        @Override
        protected ConfirmSign doInBackground(ActivitySignLetter fragment, String... params) {
            ConfirmSign result = null;

            try {
                result = BizOrderDetail.getInstance().confirmSignLetter(fragment.mBillId);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ActivitySignLetter fragment, ConfirmSign result) {
            super.onPostExecute(fragment, result);
            if(fragment != null) {
                fragment.dismissDialogLoading();

                // A null or unsuccessful result keeps the activity open, so the user can tap
                // confirm again.
                if(fragment == null || result == null || !result.isSuccess()){
                    fragment.showToastMessage(R.string.otp_order_confirmEntrust_fail,1000);
                }else if(result.isSuccess()){
                    fragment.showToastMessage(R.string.otp_order_confirmEntrust_success,1000);
                    // RESULT_OK tells the calling screen the letter was confirmed.
                    fragment.setResult(Activity.RESULT_OK);

                    fragment.finish();
                }

            }
        }
    }
}
