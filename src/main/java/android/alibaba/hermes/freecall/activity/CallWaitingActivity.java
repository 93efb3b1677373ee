/*
 * Shows a waiting screen while a free callback call is set up between the caller and the called
 * party. onCreate first reads the call parameters, from intent extras when the chat marker extra
 * is present and otherwise from the query of the launch URI. It then fills in the callee's flag or
 * abbreviation, avatar and name, and starts CallWaitingAsyncTask, which places the call through
 * BizVerification on a background thread. On success the task shows the number the callback will
 * come from and starts a repeating status animation driven by mHandler. A phone-state listener,
 * the cancel button and the back key all close the screen through taskBack, and onDestroy
 * unregisters the listener and clears the handler queue.
 */
package android.alibaba.hermes.freecall.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.biz.BizVerification;
import android.alibaba.hermes.freecall.pojo.WaitingShowNumberInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.util.ActivityManager;
import android.alibaba.support.util.CountryUtils;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.TimerTask;

/** 
 * 免费电话-回拨功能
 */
@RouteScheme(scheme_host = "freecall_callwaiting")
public class CallWaitingActivity extends ActivityParentBase implements View.OnClickListener{
    
    /**
	 * Called country flag image
	 */
	private LoadableImageView callwaitingImg;
	/**
	 * Called country abbr
	 */
	private TextView callwaitingAbbr;
	/**
	 * Called name
	 */
	private TextView callwaitingName;
	/**
	 * Callback ShowNumber
	 */
	private TextView callbackNumber;
	/**
	 * Calling
	 */
	private TextView callbackStatus;
	/**
	 * Cancel
	 */
	private RelativeLayout callbackCancel;
	/**
	 * Avatar
	 */
	private CircleImageView mImageAvatar;
	
	/**
	 * Kept so the cancel button can stop the request while it is still running.
	 */
	private CallWaitingAsyncTask task;
	
	/**
	 * Count Time
	 */
	private int curTime;
    
	/**
	 * Interval
	 */
	private static final int INTERVAL = 0x1;
	/**
	 * Two point
	 */
	private static final int INTTWO = 0x2;
	/**
	 * Three point
	 */
	private static final int INTTHREE = 0x3;
    
	/**
	 * CallerCountryCode----(numberFrom)
	 * such as:86
	 */
	private String callerCountryCode;
	/**
	 * CalledCountryCode-----(numberTo)
	 * such as:1
	 */
	private String calledCountryCode;
	/**
	 * Caller Number
	 */
	private String callerNumber;
	/**
	 * Called Number
	 */
	private String calledNumber;
	/**
	 * Called LoginId 
	 */
	private String calledLoginId;
	/**
	 * Called MemberSeq
	 */
	private String calledMemberSeq;
	
	/**
	 * Portrait Path
	 */
	private String portraitPath;
	
	/**
	 * FirstName
	 */
	private String firstName;
	/**
	 * LastName
	 */
	private String lastName;
	/**
	 * Called Country Flag
	 */
	private String countryAbbr;
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_freecall_activity_callwaiting);
    
    // Must run before initBodyControl, because that method reads these fields and starts the
    // request that sends them.
    fromWhich();
    initBodyControl();
    setListener();
  }
  
  /**
   *  Init control 
   */
  protected void initBodyControl() {
	  
	mImageAvatar = (CircleImageView) findViewById(R.id.id_activity_contact_callwaiting_header);
	callwaitingAbbr = (TextView) findViewById(R.id.id_activity_contact_callwaiting_abbr);
	callwaitingName = (TextView) findViewById(R.id.id_activity_contact_callwaiting_name);
	callbackNumber = (TextView) findViewById(R.id.id_activity_contact_callwaiting_callback_number);
	callbackStatus = (TextView) findViewById(R.id.id_activity_contact_callwaiting_failed);
	callwaitingImg = (LoadableImageView) findViewById(R.id.id_activity_contact_callwaiting_img);
	  
	// For US or CA the abbreviation view is shown instead of a flag. Other countries show a flag
	// only when CountryUtils returns a non-empty flag path for the code, and both views stay
	// hidden when no code was passed.
	if(!TextUtils.isEmpty(countryAbbr)){
		if("US".equalsIgnoreCase(countryAbbr) || "CA".equalsIgnoreCase(countryAbbr)){
			callwaitingAbbr.setVisibility(View.VISIBLE);
			callwaitingImg.setVisibility(View.GONE);
		}else{
			callwaitingAbbr.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(countryAbbr) && !TextUtils.isEmpty(CountryUtils.getCountryFlag(countryAbbr))){
				callwaitingImg.setVisibility(View.VISIBLE);
				callwaitingImg.load(CountryUtils.getCountryFlag(countryAbbr));
			}else{
				callwaitingImg.setVisibility(View.GONE);
			}		
		}
	}else{
		callwaitingImg.setVisibility(View.GONE);
		callwaitingAbbr.setVisibility(View.GONE);
	}
		  
	// The default image is set before loading, so an empty portraitPath or a failed load still
	// leaves the default avatar on screen.
	mImageAvatar.init(R.dimen.dimen_border_thickness_3_dp);
	mImageAvatar.setDefaultImage(R.drawable.ic_avatar_defaulta_icon);
	mImageAvatar.setEmptyImage(R.drawable.ic_avatar_defaulta_icon);
	mImageAvatar.setImageResource(R.drawable.ic_avatar_defaulta_icon);
	if(!TextUtils.isEmpty(portraitPath)){
		mImageAvatar.load(portraitPath);
	}
		  
	// The name is shown whenever at least one part is non-empty, and the two parts are joined with
	// a single space.
	if(!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)){
		callwaitingName.setText(firstName + " " + lastName);
	}
		  
	// Started only after the views are bound, because onPostExecute writes to callbackNumber and
	// callbackStatus.
	freecallCallWaiting();
		  
	callbackCancel = (RelativeLayout) findViewById(R.id.id_activity_contact_callwaiting_cancel_btn);
	callbackCancel.setOnClickListener(this);

  }
  
  /**
   *  Monitor
   *   
   */
  private void setListener(){
	// The listener stays registered until onDestroy switches it to LISTEN_NONE.
	TelephonyManager telePhony = (TelephonyManager)CallWaitingActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
	telePhony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
  }
  
  /**
   * Handle
   */
  private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

	  // Each message sets one status string and queues the next one after 1000 ms, in the order
	  // INTERVAL, INTTWO, INTTHREE and back to INTERVAL. The text therefore cycles every three
	  // seconds until onDestroy removes the pending messages.
	  switch(msg.what){
	    case INTERVAL:
		  callbackStatus.setText(R.string.contact_call_waiting_calling_one);
		  mHandler.sendEmptyMessageDelayed(INTTWO, 1000);
	      break;
	    case INTTWO:
		  callbackStatus.setText(R.string.contact_call_waiting_calling_two);
		  mHandler.sendEmptyMessageDelayed(INTTHREE, 1000);
	      break;
	    case INTTHREE:
		  callbackStatus.setText(R.string.contact_call_waiting_calling);
		  mHandler.sendEmptyMessageDelayed(INTERVAL, 1000);
	      break;
	   }
	}
  };
  
  private void callTime(){
	  // Starts the status cycle and is called only after a successful result.
	  mHandler.sendEmptyMessage(INTERVAL);
  }
  
  /**
   * Cancel
   */
  @Override
  public void onClick(View v) {
	if(v.getId() == R.id.id_activity_contact_callwaiting_cancel_btn){
	  AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);		
	  // Cancelling the running task stops onPostExecute from updating a screen that is about to
	  // close.
	  if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
		task.cancel(true);
	  }
	  taskBack();
	}
  }
  
  /**
   * Monitor CallState
   */
  PhoneStateListener listener = new PhoneStateListener(){

	@Override
	public void onCallStateChanged(int state, final String incomingNumber) {
		
	  super.onCallStateChanged(state, incomingNumber);
	  // RINGING or OFFHOOK means the callback has arrived or a call is active, so the screen
	  // closes. Any other state queues a close after 60 000 ms. Every such report adds another
	  // pending close, and onDestroy removes them all.
	  switch(state){
	    case TelephonyManager.CALL_STATE_RINGING:
		taskBack();
		break;
	    case TelephonyManager.CALL_STATE_OFFHOOK:
		taskBack();
		break;
	    default:
		mHandler.postDelayed(new MyTask(), 1000*60);
		break;
		 }
	}
  };
  
  /**
   * Used only as a Runnable posted to mHandler, with no Timer involved.
   */
  class MyTask extends TimerTask{
	  @Override
      public void run() {
		taskBack();
	  }      
  }
  
  public void fromWhich(){
	// A non-empty chat marker selects the intent extras. Otherwise getData reads the same keys
	// from the URI query.
	if(!TextUtils.isEmpty(this.getIntent().getStringExtra("_name_free_call_from_chat"))){
		this.callerCountryCode = this.getIntent().getStringExtra("_name_free_call_caller_countrycode");
		this.calledCountryCode = this.getIntent().getStringExtra("_name_free_call_called_countrycode");
		this.callerNumber      = this.getIntent().getStringExtra("_name_free_call_caller_number");
		this.calledNumber      = this.getIntent().getStringExtra("_name_free_call_called_number");
		this.calledLoginId     = this.getIntent().getStringExtra("_name_free_call_called_loginid");
		this.calledMemberSeq   = this.getIntent().getStringExtra("_name_free_call_called_memberseq");
		this.portraitPath      = this.getIntent().getStringExtra("_name_free_call_called_portraitpath");
		this.firstName         = this.getIntent().getStringExtra("_name_free_call_called_firstname");
		this.lastName          = this.getIntent().getStringExtra("_name_free_call_called_lastname");
		this.countryAbbr       = this.getIntent().getStringExtra("_name_free_call_called_countryAbbr");
	}else{
		getData();
	}
  }
  
  /**
   * get Data
   */
  public void getData(){
	Uri uri = this.getIntent().getData();
	// Without a URI every field stays null, so later the request fails and the failure text is
	// shown.
	if(uri != null) {
	  this.callerCountryCode = uri.getQueryParameter("_name_free_call_caller_countrycode");
	  this.calledCountryCode = uri.getQueryParameter("_name_free_call_called_countrycode");
	  this.callerNumber      = uri.getQueryParameter("_name_free_call_caller_number");
	  this.calledNumber      = uri.getQueryParameter("_name_free_call_called_number");
	  this.calledLoginId     = uri.getQueryParameter("_name_free_call_called_loginid");
	  this.calledMemberSeq   = uri.getQueryParameter("_name_free_call_called_memberseq");
	  this.portraitPath      = uri.getQueryParameter("_name_free_call_called_portraitpath");
	  this.firstName         = uri.getQueryParameter("_name_free_call_called_firstname");
	  this.lastName          = uri.getQueryParameter("_name_free_call_called_lastname");
	  this.countryAbbr       = uri.getQueryParameter("_name_free_call_called_countryAbbr");
	}
  }
  
  public void freecallCallWaiting(){
	task = new CallWaitingAsyncTask();
	// doInBackground ignores its arguments and reads the fields set by fromWhich.
	task.execute(2, new String[0]);
  }
  
  public class CallWaitingAsyncTask extends AsyncTask<String, Integer, WaitingShowNumberInfo>{
		
	@Override
	protected void onPostExecute(WaitingShowNumberInfo result) {
		// Skips the UI update when the screen is already closing, for example after cancel or a
		// phone-state close.
		if(!isFinishing()){
			if(null != result){
				// The call id sent to analytics is taken from result.getModel().
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "phonenow", "call_id=" + result.getModel(), 0);
				callbackNumber.setText(getString(R.string.alicall_connecting_answercallremind) + " " + result.getShowNumber() + ". " + getString(R.string.alicall_connecting_answercallremindtwo)); 
				callTime();
				callbackStatus.setTextColor(Color.parseColor("#666666"));
			}else{
				// A null result covers both a failed request and any exception caught in
				// doInBackground.
				callbackStatus.setText(R.string.alicall_connecting_Failed);
				callbackStatus.setTextColor(Color.parseColor("#ff433f"));
				showToastMessage(getString(R.string.alicall_connecting_callnotsuccess), Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	protected WaitingShowNumberInfo doInBackground(String... startTimeParams) {
		WaitingShowNumberInfo result = null;
		try {
			// Long.parseLong throws on a null or non-numeric member sequence. The catch below
			// turns that into a null result, which shows the failure state.
			result = BizVerification.getInstance().freecallCallWaiting(callerCountryCode, calledCountryCode, callerNumber, calledNumber, calledLoginId, Long.parseLong(calledMemberSeq));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = false;
	// Back closes the screen through taskBack and consumes the key. Every other key returns false.
	if(keyCode == KeyEvent.KEYCODE_BACK){
	  taskBack();
	  result = true;
	}
	return result;
  }
  
  /**
   * Reached from cancel, back, the phone-state listener and the 60-second timer, so it can run
   * more than once for the same screen.
   */
  private void taskBack(){
	ActivityManager.getScreenManager().popAllActivityExceptOne(CallWaitingActivity.class);
	CallWaitingActivity.this.finish();
  }

  @Override
  public void onDestroy() {
	((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
	// Passing null removes both the status cycle messages and any pending MyTask closes, so none
	// of them fires after destroy.
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
  }

  @Override
  public PageTrackInfo getPageInfo() {
	// Created lazily with the page name "connecting", which onClick and onPostExecute use as the
	// page name in their analytics events.
	if(mPageTrackInfo == null) {
	  mPageTrackInfo = new PageTrackInfo("connecting");
	}
	return mPageTrackInfo;
  }
}
