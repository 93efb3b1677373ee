/*
 * Runs a free-call authorization request for one called number and country code as a background
 * task, and reports the outcome to an optional listener. The constructor starts the task at once,
 * so a listener set afterwards only receives the callbacks that run after it is assigned. The
 * background step returns null on any exception. The result step sends a null result, a success
 * code or a server error to a different listener callback.
 */
package android.alibaba.member;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;

public class FreecallAuthUtil {
	
	private String calledNumber;
	private String calledCountryCode;
	private OnAuthResultListener onFinish = null;
	
	public FreecallAuthUtil(String calledNumber,String calledCountryCode) {
		super();
		this.calledNumber = calledNumber;
		this.calledCountryCode = calledCountryCode;
		AuthAsyncTask task = new AuthAsyncTask();
		task.execute(2);
	}
	
	public interface OnAuthResultListener{
		
		void onStart(FreecallAuthUtil autoCheckSMSPhoneVerificationCode);

		void onSuccessed(FreecallAuthUtil autoCheckSMSPhoneVerificationCode, int responseCode, String countryCode, String number, String countryAbbr);
		
		void onError(FreecallAuthUtil autoCheckSMSPhoneVerificationCode);
		
		void onFailed(FreecallAuthUtil autoCheckSMSPhoneVerificationCode, String errorMsg, int responseCode);
		
	}
	
	public void setOnAuthResultListener(OnAuthResultListener onFinish) {
		this.onFinish = onFinish;
	}
	
	public class AuthAsyncTask extends AsyncTask<String, Integer, OceanServerResponse<verifyCallAuthInfo>> {

		@Override
		protected OceanServerResponse<verifyCallAuthInfo> doInBackground(
				String... params) {
			OceanServerResponse<verifyCallAuthInfo> response = null;
			try {
				response = BizMember.getInstance().freecallAuth(calledNumber,calledCountryCode);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return response;
		}

		@Override
		protected void onPreExecute() {
			if(onFinish != null){
				onFinish.onStart(FreecallAuthUtil.this);
			}
		}

		@Override
		protected void onPostExecute(OceanServerResponse<verifyCallAuthInfo> result) {
			if(result == null){
				if(onFinish != null){
					onFinish.onError(FreecallAuthUtil.this);
				}
			}else{
				// Codes 200 and 1310 both count as success. For example, 1310 with a body gives
				// onSuccessed(this, 1310, countryCode, phoneNumber, countryAbbr).
				if(result.responseCode == 200 || result.responseCode == 1310){
					if(onFinish == null){
						return;
					}
					try {
						if(result.getBody(verifyCallAuthInfo.class)!=null) {
							onFinish.onSuccessed(FreecallAuthUtil.this, result.responseCode, result.getBody(verifyCallAuthInfo.class).getCountryCode(),
									result.getBody(verifyCallAuthInfo.class).getPhoneNumber(), result.getBody(verifyCallAuthInfo.class).getCountryAbbr());
						}else {
							onFinish.onSuccessed(FreecallAuthUtil.this, result.responseCode, "","","");
						}

					} catch (InvokeException e) {
						e.printStackTrace();
						onFinish.onError(FreecallAuthUtil.this);
					}			
					
				}else if(TextUtils.isEmpty(result.errorMsg)){
					if(onFinish != null){
						onFinish.onError(FreecallAuthUtil.this);
					}
				}else{
					if(onFinish != null){
						onFinish.onFailed(FreecallAuthUtil.this, result.errorMsg, result.responseCode);
					}
				}
			}
		}
	}

}
