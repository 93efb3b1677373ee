/*
 * Runs a one-second countdown for the order at one list position and shows it on a button as
 * minutes and seconds. The button is attached later through setButton, and it is updated only
 * while it is shown and its Integer tag equals this position, so a recycled button that now
 * belongs to another row is left alone. The timer is built here but is not started; a caller must
 * call getDownTimer().start().
 */
package android.alibaba.onetouch.order.list.presenter;

import android.alibaba.onetouch.order.R;
import android.os.CountDownTimer;
import android.widget.Button;

import java.text.DecimalFormat;

public class OrderListRemindTime {

	private final int mPosition;

	private CountDownTimer downTimer;
	
	private Button mButton;

	public CountDownTimer getDownTimer() {
		return downTimer;
	}

	public Button getButton() {
		return mButton;
	}


	public void setButton(Button button) {
		this.mButton = button;
	}

	/**
	 * Remaining milliseconds, kept separately from the timer and lowered by 1000 on each tick.
	 */
	private long time;
	
	public OrderListRemindTime(long millisInFuture, int position) {
		mPosition = position;
		time = millisInFuture;
		downTimer = new CountDownTimer(millisInFuture, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The count comes from this field, not from millisUntilFinished; for example,
				// 125000 becomes 124000, so minute 2 and second 4 give 02'04".
				time = time - 1000;
				
				if (mButton != null && mButton.isShown()) {

					Integer tag = (Integer) mButton.getTag();
					if (tag != null && tag == mPosition) {
						DecimalFormat format = new DecimalFormat("00");
						long minute = time / (60 * 1000);
						long secund = time % (60 * 1000) / 1000;
						mButton.setText(format.format(minute) + "'" + format.format(secund) + "\"");
						mButton.setEnabled(false);
					}
				}
					
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the button is enabled again and gets its remind label
				// back.
				time = 0;
				if (mButton != null && mButton.isShown()) {
					Integer tag = (Integer) mButton.getTag();
					if (tag != null && tag == mPosition) {
						mButton.setEnabled(true);
						mButton.setText(R.string.otp_order_status_button_remind);
					}
				}
			}
		};
	}
	
	public long getTime() {
		return time;
	}
}
