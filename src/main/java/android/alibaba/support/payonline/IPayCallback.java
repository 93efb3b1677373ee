/*
 * Receives each stage of an AbsDoAlipayTask; action arguments are its ACTION_* codes.
 */
package android.alibaba.support.payonline;

public interface IPayCallback {

	void onStart();

	void onPreparePayInfoSuccess(String payinfo);

	void onPreparePayInfoFail(Throwable t);

	void onDoPayFail(int action);

	void onSuccess(int action);

	void onCancel();
}
