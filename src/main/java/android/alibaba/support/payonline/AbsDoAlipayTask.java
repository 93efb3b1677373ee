/*
 * Runs one Alipay payment: it gets pay info from the subclass, calls ApplyPay.pay, parses the JSON
 * reply and reports each stage. The on* hooks don't call the callback directly. They post messages
 * to a Handler, and handleMessage forwards them to IPayCallback on that Handler's Looper thread.
 * The Handler uses the Looper of the thread that constructs the task, which must therefore have
 * one. run() can execute on the caller's thread through start(), or on an executor through
 * asyncStart().
 */
package android.alibaba.support.payonline;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.app.pay.ApplyPay;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

import unnamed.Logger2;
import unnamed.PriorityThreadExecutor;

public abstract class AbsDoAlipayTask implements Handler.Callback, Runnable {

	/**
	 * Action codes are boxed as the message object and passed to IPayCallback.onSuccess or
	 * onDoPayFail.
	 */
	public static final int ACTION_GO_HOME_PAGE = 1001;

	public static final int ACTION_GO_MA_ORDER_LIST = 1002;

	public static final int ACTION_GO_ORDER_LIST = 1003;

	/**
	 * These private message codes are matched only in handleMessage.
	 */
	private static final int MSG_START = 1;

	private static final int MSG_GET_PAY_INFO_SUCCESS = 2;

	private static final int MSG_GET_PAY_INFO_FAIL = 3;

	private static final int MSG_DO_PAY_FAIL = 4;

	private static final int MSG_PAY_SUCCESS = 5;

	private static final int MSG_CANCEL = 6;

	/**
	 * If this is null, every message is still consumed but no callback runs.
	 */
	private IPayCallback mCallback;

	private Handler handler = new Handler(this);

	public void setCallback(IPayCallback callback){

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		mCallback = callback;
	}

	@Override
	public void run() {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		String payinfo;

		// The start notice is posted before getPayinfo runs.
		onDoPayStart();

		try {

			payinfo  = getPayinfo();

			// A null or empty payinfo counts as failure, and ApplyPay.pay is never called.
			if(TextUtils.isEmpty(payinfo)) {

				onGetPayInfoFail(new Throwable("payinfo is null"));

				return;
			}

			onGetPayinfoSuccess(payinfo);

		} catch (Throwable e) {

			// Any Throwable from getPayinfo, or from posting the success message, is reported as a
			// pay-info failure.
			Logger2.debug("AbsDoAlipayTask", "get pay info failed:" + e.toString());

			onGetPayInfoFail(e);

			return;
		}

		String payResult = ApplyPay.pay(ApplicationAliSourcingSupport.getAppContext(), payinfo);

		// An empty pay result counts as failure and routes home.
		if(TextUtils.isEmpty(payResult)) {
			onDoPayFail(ACTION_GO_HOME_PAGE);
		} else {

			try {
				// A reply that isn't JSON, or lacks an int resultStatus or a string result, throws
				// JSONException and ends at the catch below.
				JSONObject json = new JSONObject(payResult);

				int resultStatus = json.getInt("resultStatus");

				String result = json.getString("result");

				String goTo = "";

				// A blank result or a literal "{}" skips the inner parse, so goTo stays "".
				if (!TextUtils.isEmpty(result) && !result.trim().equals("{}")) {

					String page = "";

					try {
						// If "goto" parses but "page" is missing, the exception is only logged and
						// goTo keeps its parsed value.
						JSONObject resultJson = new JSONObject(result);
						goTo = resultJson.getString("goto");
						page = resultJson.getString("page");

					} catch (Exception  ex) {

						Logger2.debug("AbsDoAlipayTask", ex.toString());
					}

				}

				// Only 9000, 4000 and 4004 send a final message; for example, status 6001 leaves
				// the callback with just onStart and onPreparePayInfoSuccess.
				switch(resultStatus) {
					case 9000:

						// Only "homepage" routes home; every other goto, including "", routes to
						// the order list.
						if ("homepage".equals(goTo)) {
							onDoPaySuccess(ACTION_GO_HOME_PAGE);
						} else if ("orders".equals(goTo)) {
							onDoPaySuccess(ACTION_GO_ORDER_LIST);
						} else if ("orderDetail".equals(goTo)) {
							onDoPaySuccess(ACTION_GO_ORDER_LIST);
						} else {
							onDoPaySuccess(ACTION_GO_ORDER_LIST);
						}

						break;
					// On 4000, failure is always reported and routes home, whatever goto says.
					case 4000:
						onDoPayFail(ACTION_GO_HOME_PAGE);
						break;
					// 4004 reports a cancel and carries no action code.
					case 4004:
						onCancelPay();
						break;

					default:
						break;
				}


			} catch(JSONException e) {


				// A malformed outer reply is reported like an empty one, routing home.
				onDoPayFail(ACTION_GO_HOME_PAGE);
			}

		}

	}

	/**
	 * This runs on whichever thread executes run(); a null or empty return, or a throw, reaches
	 * onPreparePayInfoFail.
	 */
	public abstract String getPayinfo() throws Throwable;

	/**
	 * The work runs on the caller's thread, but callbacks are still queued. On the Handler's own
	 * thread they fire only after run() returns.
	 */
	public void start() {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		run();
	}

	/**
	 * The work runs on the shared PriorityThreadExecutor.
	 */
	public void asyncStart() {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		PriorityThreadExecutor.getInstance().execute(this);
	}

	public void asyncStart(Executor executor) {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		executor.execute(this);
	}

	/**
	 * A subclass that overrides these hooks without calling super stops the callback for that
	 * stage.
	 */
	protected void onDoPayStart() {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		handler.sendEmptyMessage(MSG_START);
	}

	protected void onGetPayinfoSuccess(String payInfo) {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		Message msg = handler.obtainMessage(MSG_GET_PAY_INFO_SUCCESS, payInfo);
		handler.sendMessage(msg);
	}

	protected void onGetPayInfoFail(Throwable t) {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		Message msg = handler.obtainMessage(MSG_GET_PAY_INFO_FAIL, t);
		handler.sendMessage(msg);
	}

	protected void onDoPayFail(int action) {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		Message msg = handler.obtainMessage(MSG_DO_PAY_FAIL, action);
		handler.sendMessage(msg);
	}

	protected void onDoPaySuccess(int action) {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		Message msg = handler.obtainMessage(MSG_PAY_SUCCESS, action);
		handler.sendMessage(msg);
	}

	protected void onCancelPay() {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		handler.sendEmptyMessage(MSG_CANCEL);
	}

	/**
	 * Returns true for the six task codes and false for any other, so unknown messages fall
	 * through to the Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		if(msg.what == MSG_START) {

			if (mCallback != null) {
				mCallback.onStart();
			}

			return true;
		}

		if(msg.what == MSG_GET_PAY_INFO_SUCCESS) {

			if (mCallback != null) {
				String payinfo = (String) msg.obj;
				mCallback.onPreparePayInfoSuccess(payinfo);
			}

			return true;
		}

		if(msg.what == MSG_GET_PAY_INFO_FAIL) {

			if (mCallback != null) {
				Throwable t = (Throwable) msg.obj;
				mCallback.onPreparePayInfoFail(t);
			}

			return true;		}

		if(msg.what == MSG_DO_PAY_FAIL) {

			// The Integer is unboxed before the null check; this is harmless because run always
			// sets an action.
			int action = (Integer) msg.obj;
			if (mCallback != null) {
				mCallback.onDoPayFail(action);
			}

			return true;
		}

		if(msg.what == MSG_PAY_SUCCESS) {

			int action = (Integer) msg.obj;
			if (mCallback != null) {
				mCallback.onSuccess(action);
			}

			return true;
		}

		if(msg.what == MSG_CANCEL) {

			if (mCallback != null) {
				mCallback.onCancel();
			}

			return true;
		}

		return false;
	}

}
