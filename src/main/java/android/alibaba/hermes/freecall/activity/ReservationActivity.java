/*
 * Takes a 4-character value typed by the user and submits it together with the phone number and
 * code from the intent extras, and lets the user request verification again after a 60-second
 * countdown. The countdown runs on mHandler: setSendCode(true) sets curTime to 60 and starts a
 * chain of one-second INTERVAL messages that rewrite the recall text until curTime reaches 0, then
 * setSendCode(false) re-enables the recall view. Submitting and re-requesting each run an
 * AsyncTask against BizVerification. A "success" reply routes onward according to the
 * "_name_phone_update" extra, and other replies are shown in the field or as toasts. A touch
 * outside the focused text field hides the keyboard.
 */
package android.alibaba.hermes.freecall.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.biz.BizVerification;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;

public class ReservationActivity extends ActivityParentSecondary implements View.OnClickListener {

    private TextView reservationCallback;
    private TextView reservationRecall;
    private EditText reservationNumber;
    private Button reservationBtn;
    /**
     * Message code for one countdown tick; any other message code falls to the default branch,
     * which ends the countdown at once.
     */
    private static final int INTERVAL = 1;
    /**
     * Seconds left before the recall view is re-enabled; setSendCode resets it to 60.
     */
    private int curTime;
    private boolean canSubmit;

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.alicall_codeverify_reservationtitle);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_freecall_activity_reservation;
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "",0);
        super.onBackPressed();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        reservationCallback = (TextView) findViewById(R.id.id_activity_reservation_tip_layout);
        // The phone extra is concatenated after the label, so a missing extra appears as the text
        // "null".
        reservationCallback.setText(getString(R.string.alicall_codeverify_receiveacall) + " " + getIntent().getStringExtra("_name_phone_callback"));

        reservationNumber = (EditText) findViewById(R.id.id_activity_freecall_reservation_number);
        reservationNumber.addTextChangedListener(codeTextWatcher);

        reservationRecall = (TextView) findViewById(R.id.id_activity_freecall_reservation_recall);
        reservationRecall.setOnClickListener(this);

        reservationBtn = (Button) findViewById(R.id.id_reservation_footer_action_bar);
        reservationBtn.setOnClickListener(this);
        // The countdown starts as soon as the screen opens, so the recall view stays disabled for
        // the first 60 seconds.
        setSendCode(true);
    }

    TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An analytics event is sent on every text change.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "code", "", 0);
            // The submit button only has a listener while the text is exactly 4 characters long:
            // "123" gives the grey background and no listener, and "1234" gives the active
            // background and this activity as listener. Before the first edit the listener set in
            // initBodyControl is still in place.
            canSubmit = reservationNumber.getText().length() == 4;
            if (canSubmit){
                reservationBtn.setBackgroundResource(R.drawable.button_detail_contact);
                reservationBtn.setOnClickListener(ReservationActivity.this);
            }else {
                reservationBtn.setBackgroundResource(R.drawable.bg_button_phone_number_normal);
                reservationBtn.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Starts at 0, so the first tap always passes the delay check.
     */
    private long lastClickTime = 0l;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_reservation_footer_action_bar) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "verify", "", 0);
            // Taps less than MIN_CLICK_DELAY_TIME apart are dropped: taps at t and t+800 ms send
            // one request, and a further tap at t+1200 ms sends a second one.
            if (!TextUtils.isEmpty(reservationNumber.getText().toString())) {
                long currentTime = System.currentTimeMillis();
                if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
                    lastClickTime = currentTime;
                    freecallReservation();
                }
            }
        } else if (view.getId() == R.id.id_activity_freecall_reservation_recall) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "recall", "", 0);
            // A new verification request is sent and the countdown restarts, which disables the
            // recall view again for 60 seconds.
            freecallVerification();
            setSendCode(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the handler does not keep rescheduling itself and updating
        // views after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setSendCode(boolean isFirst) {
        curTime = 60;
        if (isFirst) {
            // The literal 1 equals INTERVAL, so the first tick runs right away rather than after a
            // second.
            mHandler.sendEmptyMessage(1);
            reservationRecall.setBackgroundResource(R.drawable.free_call_recall_bg);
            reservationRecall.setEnabled(false);
        } else {
            reservationRecall.setText(getString(R.string.alicall_codeverify_resendverificationcode));
            reservationRecall.setBackgroundResource(R.drawable.free_call_recall_bg_green);
            reservationRecall.setEnabled(true);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTERVAL:
                    // Starting at 60, each tick shows the current number, schedules the next tick
                    // in 1000 ms and then decrements, so "(60)" down to "(1)" appear; the tick
                    // that finds 0 calls setSendCode(false).
                    if (curTime > 0) {
                        reservationRecall.setText(getString(R.string.alicall_codeverify_resendverificationcode) + "(" + curTime + ")");
                        mHandler.sendEmptyMessageDelayed(INTERVAL, 1000);
                        curTime--;
                    } else {
                        setSendCode(false);
                    }
                    break;
                default:
                    setSendCode(false);
                    break;
            }
        }
    };

    public void freecallReservation() {
        ReservationAsyncTask verificationAsyncTask = new ReservationAsyncTask();
        verificationAsyncTask.execute(2, new String[]{});
    }

    public void freecallVerification() {
        VerificationAsyncTask verificationAsyncTask = new VerificationAsyncTask();
        verificationAsyncTask.execute(2, new String[]{});
    }

    public class ReservationAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // The typed value is sent with the number and code extras; an exception leaves
                // result null, which onPostExecute reports as a network error.
                result = BizVerification.getInstance().freecallReservation(getIntent().getStringExtra("_name_phone_number"), getIntent().getStringExtra("_name_phone_code"), reservationNumber.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String message) {
            if (!isFinishing()) {
                if (!TextUtils.isEmpty(message)) {
                    // Any reply other than "success" is treated as error text and written into the
                    // field in red under the typed value. The field text then has at least 6
                    // characters, so the watcher disables the button, and a tap on the field
                    // clears it and removes this one-shot listener.
                    if (!"success".equals(message)) {
                        String text = "<font color = \"#333333\">" + reservationNumber.getText().toString() + "</font>";
                        message = text + "<br><font color = \"red\">" + message + "</font>";
                        reservationNumber.setText(Html.fromHtml(message));
                        reservationNumber.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reservationNumber.setText("");
                                reservationNumber.setOnClickListener(null);
                            }
                        });
                    } else {
                        // Both recognised "_name_phone_update" values lead to the same steps:
                        // toast, popAllActivityExceptOne with this class, and finish. Any other
                        // value pushes this activity onto the screen manager and routes to the
                        // free-call page with the callee extras.
                        if ("_from_verified_update".equalsIgnoreCase(getIntent().getStringExtra("_name_phone_update"))) {
                            showToastMessage(getString(R.string.Verify_now), 1);
                            ActivityManager.getScreenManager().popAllActivityExceptOne(ReservationActivity.class);
                            finish();
                        } else if ("_from_free_call_setting".equalsIgnoreCase(getIntent().getStringExtra("_name_phone_update"))) {
                            showToastMessage(getString(R.string.Verify_now), 1);
                            ActivityManager.getScreenManager().popAllActivityExceptOne(ReservationActivity.class);
                            finish();
                        } else {
                            ActivityManager.getScreenManager().pushActivity(ReservationActivity.this);
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsFromInner(ReservationActivity.this, "_name_free_call_from_chat", getIntent().getStringExtra("_name_phone_code")
                                    , getIntent().getStringExtra("_name_phone_called_number"), getIntent().getStringExtra("_name_phone_number")
                                    , getIntent().getStringExtra("_name_phone_caller_number"), getIntent().getStringExtra("_name_phone_number_called_loginid")
                                    , getIntent().getStringExtra("_name_phone_number_called_memberseq"), getIntent().getStringExtra("_name_phone_number_called_portraitpath")
                                    , getIntent().getStringExtra("_name_phone_number_called_firstname"), getIntent().getStringExtra("_name_phone_number_called_lastname")
                                    , getIntent().getStringExtra("_name_phone_number_called_countryabbr"));
                        }
                    }
                } else {
                    // An empty or null reply, including one left by a caught exception, is shown
                    // as a network error.
                    ReservationActivity.this.showToastMessage(getString(R.string.alicall_verify_networkerror), 1);
                }
            }
        }
    }

    public class VerificationAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = BizVerification.getInstance().freecallVerification(getIntent().getStringExtra("_name_phone_number"), getIntent().getStringExtra("_name_phone_code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String message) {
            if (!isFinishing()) {
                if (!TextUtils.isEmpty(message)) {
                    // Any reply that contains "successver" counts as success; other non-empty text
                    // is shown as it is.
                    if (message.contains("successver")) {
                        ReservationActivity.this.showToastMessage(getString(R.string.alicall_codeverify_success), 1);
                    } else {
                        ReservationActivity.this.showToastMessage(message, 1);
                    }
                } else {
                    ReservationActivity.this.showToastMessage(getString(R.string.alicall_verify_networkerror), 1);
                }
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("codeverify");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check only runs on ACTION_DOWN, and the event is always passed on to super, so
        // normal touch handling still happens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. For a field at left 40, top 300, 200 wide and 50 high, a touch at (100, 320)
     * keeps the keyboard and one at (100, 400) hides it. A touch exactly on the border counts as
     * outside because the comparisons are strict.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // With no window token there is nothing to hide, so the input method service is not
        // called.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
