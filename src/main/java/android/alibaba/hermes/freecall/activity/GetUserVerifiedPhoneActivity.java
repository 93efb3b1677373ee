/*
 * Shows the user's avatar and verified phone number, fetched in the background, and opens the
 * number-update page from a footer action. The fetch runs from initBodyControl and again on every
 * onResume. The footer stays unclickable until onPostExecute has a number or country code; it then
 * gets the active background and this activity as its click listener. Clicks that come within
 * MIN_CLICK_DELAY_TIME of the last accepted click are ignored.
 */
package android.alibaba.hermes.freecall.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.biz.BizVerification;
import android.alibaba.hermes.freecall.pojo.GetUserVerifiedPhone;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;

public class GetUserVerifiedPhoneActivity extends ActivityParentSecondary
    implements View.OnClickListener{

  private TextView verifiedphoneNumber;
  private TextView updateVerifiedPhone;
  private CircleImageView mImageAvatar;
  /**
   * These three values are cached from the last non-null fetch and passed to the update page. A
   * later fetch that returns null leaves them as they were.
   */
  private String phoneNumber;
  private String phoneCountryCode;
  private String phonecountryAbbr;
  /**
   * Time in milliseconds of the last accepted click on the update action.
   */
  private long lastClickTime = 0; 
  public static final int MIN_CLICK_DELAY_TIME = 1000;
  
  @Override
  public String getActivityNavTitle() {
    return getString(R.string.alicall_phonechange_title);
  }

  protected int getLayoutContent() {
    return R.layout.layout_freecall_activity_verifiedphone;
  }

  @Override
  public void onBackPressed() {
    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);
    super.onBackPressed();
  }

  protected void initBodyControl () {
    super.initBodyControl();
        mImageAvatar       = (CircleImageView) findViewById(R.id.id_activity_contact_verifiedphone_header);
        mImageAvatar.init(R.dimen.dimen_border_thickness_3_dp);
        mImageAvatar.setDefaultImage(R.drawable.ic_avatar_defaulta_icon);
        mImageAvatar.setEmptyImage(R.drawable.ic_avatar_defaulta_icon);
        mImageAvatar.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        mImageAvatar.load(BizMember.getInstance().getLoginAccountInfo().portraitPath);
        verifiedphoneNumber = (TextView) findViewById(R.id.id_activity_contact_verifiedphone_number);
        updateVerifiedPhone = (TextView) findViewById(R.id.id_update_footer_action_bar);                                               
        // The footer starts with no listener until a fetch shows that a number exists.
        updateVerifiedPhone.setOnClickListener(null);    
        freecallVerifiedPhone();
  }
  
  public void onClick(View arg0) {
    if(arg0.getId() == R.id.id_update_footer_action_bar) {
      long currentTimeStamp = System.currentTimeMillis();
      // For example, a click at 5000 ms is accepted. One at 5600 ms (gap 600) is ignored, and one
      // at 6100 ms (gap 1100 from 5000) is accepted.
      if(currentTimeStamp - lastClickTime > MIN_CLICK_DELAY_TIME){
        lastClickTime = currentTimeStamp;
        // The update page receives the source tag and the cached country code, number and
        // abbreviation.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsFromVeUpdate(this,"_from_verified_update",phoneCountryCode,phoneNumber,phonecountryAbbr);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "phonechange", "", 0);
      }
     }  
   }
  
  public void freecallVerifiedPhone () {
    // doInBackground never reads this argument.
    new VerifiedphoneAsyncTask().execute(2);
  }


@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {

  switch(requestCode) { 
  case 1:
  	break; 
  default:
  	break;
  } 
}

@Override
public void onResume() {
    super.onResume();
    // Fetching again on each resume refreshes the number after returning from the update page.
    freecallVerifiedPhone();
}


  
  public class VerifiedphoneAsyncTask extends AsyncTask<Void, Void, GetUserVerifiedPhone> {

      @Override
      protected GetUserVerifiedPhone doInBackground(Void ... voids) 
      {
        GetUserVerifiedPhone getUserVerifiedPhone = null;
        try {
            // Any exception is swallowed and null is returned, so the display keeps its last
            // values.
            getUserVerifiedPhone = BizVerification.getInstance().freecallVerifiedPhone();
        } catch (Exception e) {
          e.printStackTrace();
        }
        return getUserVerifiedPhone;
      }

      @Override
      protected void onPostExecute(GetUserVerifiedPhone getUserVerifiedPhone) {
          
          if (isFinishing()) {
                return;
          }
          if(getUserVerifiedPhone != null)
          {
            // Renders the number with full-width parentheses around the code. For example, code
            // "1" and number "5550100" give "（+1）5550100".
            verifiedphoneNumber.setText("（+" + getUserVerifiedPhone.getCountryCode() + "）" + getUserVerifiedPhone.getPhoneNumber());
            phoneNumber = getUserVerifiedPhone.getPhoneNumber();
            phoneCountryCode = getUserVerifiedPhone.getCountryCode();
            phonecountryAbbr = getUserVerifiedPhone.getCountryAbbr();
          }
          // This check reads the cached fields, not the new result. The action is disabled only
          // when both the number and the code have never been set.
          if(TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(phoneCountryCode))
          {
            updateVerifiedPhone.setBackgroundResource(R.drawable.bg_button_phone_number_normal);
            updateVerifiedPhone.setOnClickListener(null);
          } else {
            updateVerifiedPhone.setBackgroundResource(R.drawable.bg_button_phone_number);
            updateVerifiedPhone.setOnClickListener(GetUserVerifiedPhoneActivity.this);
          }
      }
  }

  @Override
  public PageTrackInfo getPageInfo() {
    // Created once on first use with page name "phonechange" and reused for every analytics event
    // on this page.
    if(mPageTrackInfo == null) {
      mPageTrackInfo = new PageTrackInfo("phonechange");
    }
    return mPageTrackInfo;
  }


  
}
