/*
 * Shows the user's free-call history as a paged list, together with the free minutes left, and
 * sends the user on to calling, verification or phone-setting pages. Each page of records is
 * loaded by PhoneRecordsAsyncTask. The first page is requested from initBodyControl, and later
 * pages come from pull-up. Both share startRow as the next offset and isUpPulling as a guard
 * against more than one pull-up load at a time. Tapping a record builds a FreecallAuthUtil for the
 * called number, and its callbacks pick the next page. The settings button and menu item both run
 * VerifiedphoneAsyncTask, whose response code decides where to go next.
 */
package android.alibaba.hermes.freecall.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.adapter.ListCallRecordAdapter;
import android.alibaba.hermes.freecall.biz.BizVerification;
import android.alibaba.hermes.freecall.pojo.GetUserVerifiedPhone;
import android.alibaba.hermes.freecall.pojo.ListCallRecord;
import android.alibaba.member.FreecallAuthUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

import unnamed.StringUtil;

@RouteScheme(scheme_host = {"freecall_phonerecords"})
public class PhoneRecordsActivity extends ActivityParentSecondary implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {


    private RelativeLayout detailLayout;
    private PullToRefreshListView refreshListView;
    private TextView freecallTime;
    // Debounce window in milliseconds, shared by the settings button (through lastClickTime) and
    // record taps (through telLastClickTime).
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private TextView freecallStatus;
    private TextView freecallMinute;
    private View phonerecordsLine;

    // Offset of the next record to request. It starts at 0 and grows by the size of each non-empty
    // page, so a value of 0 in onPostExecute means the result is the first page.
    private int startRow = 0;
    private int pageSize = 20;

    // Set only by onPullUpToRefresh and cleared in onPostExecute, so a second pull-up is ignored
    // while a load is still running.
    private boolean isUpPulling;
    private FreecallAuthUtil freecallAuth;

    private ListCallRecordAdapter listCallRecord;
    // Each timestamp starts at 0, so the first click always passes its debounce check.
    private long lastClickTime = 0;
    private long telLastClickTime = 0;

    // Remaining minutes as text, passed to the detail page; it stays null until a load returns a
    // non-null result.
    private String leftTime;
    private String phoneCountryCode;
    private String phoneNumber;
    @Override
    public String getActivityNavTitle() {

        return getString(R.string.alicall_alicalllist_phonemanage);
    }


    @Override
    public boolean isNeedNavTextRight() {

        return true;
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.alicall_alicalllist_phonemanagesetting);
    }

    // Debounced so that quick repeated taps start only one verified-phone request. For example, a
    // tap at 5000 ms is accepted and stores 5000; a tap at 5800 ms is dropped (800 is not over
    // 1000); a tap at 6001 ms is accepted.
    @Override
    public void onNavIconRightClickAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "setting", "", 0);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;

            freecallVerifiedPhone();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_freecall_activity_phonerecords;
    }


    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The loading dialog opened here is closed in PhoneRecordsAsyncTask.onPostExecute once the
        // first page returns.
        showDialogLoading();
        refreshListView = (PullToRefreshListView) findViewById(R.id.id_list_activity_hermes_freecall_phonerecords);
        refreshListView.setOnItemClickListener(this);
        // Only pull-from-end is enabled, so more records load only on pull-up; onPullDownToRefresh
        // is left empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.str_pull_up_refresh_label));
        refreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.str_pull_up_release_label));
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.str_release_loading_label));
        refreshListView.setOnRefreshListener(this);
        freecallTime = (TextView) findViewById(R.id.id_list_activity_hermes_freecall_time);
        detailLayout = (RelativeLayout) findViewById(R.id.id_list_activity_hermes_freecall_time_detail_layout);
        detailLayout.setOnClickListener(this);
        phonerecordsLine = findViewById(R.id.id_list_activity_hermes_freecall_phonerecords_line);
        freecallStatus = (TextView) findViewById(R.id.id_list_activity_hermes_freecall_time_status);
        freecallMinute = (TextView) findViewById(R.id.id_list_activity_hermes_freecall_time_minute);
        // The adapter starts empty and is filled by the first call to onPostExecute.
        listCallRecord = new ListCallRecordAdapter(this);
        refreshListView.setAdapter(listCallRecord);


       		freecallPhoneRecords();
    }





    @Override
    public void onClick(View v) {
        if(v.getId() == R.id
                .id_list_activity_hermes_freecall_time_detail_layout){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "remainingtime", "", 0);

            // leftTime is still null if this is tapped before any record load has succeeded.
            AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsPhoneRecordsDetail(this,leftTime);
        }

    }
    public void freecallPhoneRecords() {
        new PhoneRecordsAsyncTask().execute(2, new String[0]);
    }

    // Loads one page of call records at startRow with pageSize rows, and applies it to the list
    // and the free-minutes views on the UI thread.
    public class PhoneRecordsAsyncTask extends AsyncTask<String, Void, ListCallRecord> {

        @Override
        protected ListCallRecord doInBackground(String... params) {
            // Any exception is printed and turned into a null result, which onPostExecute handles
            // like an empty list.
            try {
                return BizVerification.getInstance().freecallCallRecord(startRow,pageSize);
            } catch (Exception e) {
                e.printStackTrace();
                return  null;
            }
        }

        @Override
        protected void onPostExecute(ListCallRecord listCallRecord) {
            // Skips all view updates once the activity is finishing. In that case isUpPulling
            // stays set, which does not matter because the activity is going away.
            if (isFinishing()) return;
                // Cleared before the result is checked, so a failed or empty load still lets a
                // later pull-up try again.
                isUpPulling = false;
                refreshListView.onRefreshComplete();
                dismissDialogLoading();
                if (listCallRecord!=null) {
                    if (listCallRecord.getResultList() != null) {
                        // An empty page hides the divider and leaves both the adapter and startRow
                        // as they were. A later pull-up asks for the same offset again.
                        if (listCallRecord.getResultList().size() == 0){
                            phonerecordsLine.setVisibility(View.GONE);

                        } else {
                            phonerecordsLine.setVisibility(View.VISIBLE);
                            // Offset 0 replaces the adapter contents; any other offset appends to
                            // them.
                            if (startRow == 0){
                                PhoneRecordsActivity.this.listCallRecord.setArrayList(listCallRecord.getResultList());
                            }else{
                                PhoneRecordsActivity.this.listCallRecord.addArrayList(listCallRecord.getResultList());
                            }
                            PhoneRecordsActivity.this.listCallRecord.notifyDataSetChanged();
                            // Moves the offset past what was received. For example, a first page
                            // of 20 sets startRow to 20 and the next pull-up asks from row 20; a
                            // short page of 7 after that sets it to 27.
                            startRow += listCallRecord.getResultList().size();

                        }
                    }else {
                        phonerecordsLine.setVisibility(View.GONE);

                    }
                    // Values of 1 or less choose a different label resource from larger values; a
                    // result of 1 uses the first label and 2 uses the second.
                    if (listCallRecord.getRemainFreeMin() <= 1){
                        freecallMinute.setText(getString(R.string.alicall_alicalllist_definiteftllessoneupper));

                    }else{
                        freecallMinute.setText(getString(R.string.alicall_alicalllist_definitefreetimeleftupper));
                    }
                    freecallStatus.setText(Integer.toString(listCallRecord.getRemainFreeMin()));
                    // Stored for the detail page opened from onClick. A null result leaves the
                    // previous value and minute text untouched.
                    leftTime = Integer.toString(listCallRecord.getRemainFreeMin());

                }else {
                    phonerecordsLine.setVisibility(View.GONE);

                }


        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debounced with its own timestamp, so a record tap and a settings tap do not block each
        // other.
        long currentTime = System.currentTimeMillis();
        if (currentTime - telLastClickTime > MIN_CLICK_DELAY_TIME) {
            telLastClickTime = currentTime;
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "gotocall", "", 0);

            // The tapped position is one higher than the adapter index used here, so list position
            // 1 reads adapter item 0.
            int pos = position -1;
            freecallDialogBottomMenu(listCallRecord.getItem(pos).getCallerCountryCode(),listCallRecord.getItem(pos).getCalledCountryCode(),listCallRecord.getItem(pos).getCallerNumber(),listCallRecord.getItem(pos).getCalledNumber(),listCallRecord.getItem(pos).getCalledLoginId(),Long.toString(listCallRecord.getItem(pos).getCalledMemberSeq()),listCallRecord.getItem(pos).getCalledPortrait(),listCallRecord.getItem(pos).getCalledFirstName(),listCallRecord.getItem(pos).getCalledLastName(),listCallRecord.getItem(pos).getCalledCountryAbbr());

        }
    }


    // Builds an auth helper for the called number and country code. Its listener turns the outcome
    // into navigation, a dialog or a toast. Only the called-side values and the display fields are
    // forwarded; callerCountryCode and callerNumber are not used here.
    private void freecallDialogBottomMenu(final String callerCountryCode, final String calledCountryCode, final String callerNumber, final String calledNumber, final String calledLoginId,final String calledMemberSeq, final String portraitPath, final String firstName, final String lastName, final String calledCountryAbbr){
        freecallAuth = new FreecallAuthUtil(calledNumber,calledCountryCode);
        freecallAuth.setOnAuthResultListener(new FreecallAuthUtil.OnAuthResultListener() {
            @Override
            public void onSuccessed(FreecallAuthUtil hermesFreecallAuth, int errorCode,String errorMsgS, String errorMsgT, String errorMsgFff) {
                // Every terminal callback closes the loading dialog opened in onStart.
                dismissDialogLoading();

                // Code 200 goes to the call page. Any other code reported through this callback
                // goes to the verification page, which also gets the third message string.
                if (errorCode == 200) {
                    AliSourcingHermesRouteImpl.getInstance()
                            .jumpToPageHermsFromInner(PhoneRecordsActivity.this,"_name_free_call_from_chat",  errorMsgS,calledCountryCode,  errorMsgT,  calledNumber,  calledLoginId,  calledMemberSeq,  portraitPath,  firstName,  lastName,  calledCountryAbbr);

                }else {
                    AliSourcingHermesRouteImpl.getInstance()
                            .jumpToPageHermsVerification(PhoneRecordsActivity.this,"_name_free_call_from_chat",  errorMsgS,calledCountryCode,  errorMsgT,  calledNumber,  calledLoginId,  calledMemberSeq,  portraitPath,  firstName,  lastName,  calledCountryAbbr,errorMsgFff);
                }

            }

            @Override
            public void onStart(FreecallAuthUtil hermesFreecallAuth) {
                showDialogLoading();
            }

            @Override
            public void onFailed(FreecallAuthUtil hermesFreecallAuth, String errorMsg, int errorCode) {

                dismissDialogLoading();
                // Code 1307 opens the dialog that offers the system dialer for the called number;
                // any other failure code shows the server's message as a toast.
                if (errorCode == 1307){

                    freecallNoTime(calledNumber);

                }else {
                    showToastMessage(errorMsg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(FreecallAuthUtil hermesFreecallAuth) {

                dismissDialogLoading();
                showToastMessage(getString(R.string.alicall_verify_networkerror),Toast.LENGTH_LONG);
            }
        });
    }




    // Asks whether to fall back to the phone dialer for the given number. Confirming only opens
    // the dialer with the number filled in; it does not place the call.
    private void freecallNoTime(final String arrayPhone){
        new DialogConfirm(PhoneRecordsActivity.this).setTextContent(getString(R.string.alicall_alicalllist_freetimenotenough)).setConfirmLabel(getString(R.string.common_confirm)).setCancelLabel(getString(R.string.common_cancel)).setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"+arrayPhone));
                    // Starts the dialer only if some app can handle ACTION_DIAL, so devices
                    // without a dialer do nothing instead of failing with
                    // ActivityNotFoundException.
                    if (callIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(callIntent);
                    }
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "", 0);

            }
        }).show();

    }
    public void freecallVerifiedPhone() {
        new VerifiedphoneAsyncTask().execute(2, new Void[0]);
    }



    // Fetches the user's verified phone and, on the UI thread, chooses which settings page to open
    // from the response code.
    public class VerifiedphoneAsyncTask extends AsyncTask<Void, Void, OceanServerResponse<GetUserVerifiedPhone>> {

        @Override
        protected OceanServerResponse<GetUserVerifiedPhone> doInBackground(Void... params) {
            // Exceptions become a null response, which is reported as a network error toast.
            try {
                return BizVerification.getInstance().freecallSettingVerifiedPhone();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(OceanServerResponse<GetUserVerifiedPhone> response) {
            if (isFinishing()) return;
                if (response != null) {
                    // 200 opens the verified-phone page. 1310 opens the set-verified-phone page.
                    // Any other code shows the server's error message.
                    if (response.responseCode == 200) {

                        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermsVerifiedPhone(PhoneRecordsActivity.this);
                    } else if (response.responseCode == 1310) {
                        // The body is read with up to three getBody calls. If any of them throws,
                        // the exception is printed and no page is opened.
                        try {
                            if (null != response.getBody(GetUserVerifiedPhone.class)) {
                                // The country abbreviation is forwarded only when it is non-empty;
                                // a missing body or empty value sends "" instead.
                                if (!StringUtil.isEmpty((response
                                        .getBody(GetUserVerifiedPhone.class).getCountryAbbr()))) {
                                    AliSourcingHermesRouteImpl.getInstance()
                                            .jumpToPageHermsFromSetVerifiedPhone
                                                    (PhoneRecordsActivity.this,"_from_free_call_setting",  response
                                                            .getBody(GetUserVerifiedPhone.class).getCountryAbbr());
                                }else {
                                    AliSourcingHermesRouteImpl.getInstance()
                                            .jumpToPageHermsFromSetVerifiedPhone
                                                    (PhoneRecordsActivity.this,"_from_free_call_setting",  "");
                                }
                            }else {
                                AliSourcingHermesRouteImpl.getInstance()
                                        .jumpToPageHermsFromSetVerifiedPhone
                                                (PhoneRecordsActivity.this,"_from_free_call_setting",  "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToastMessage(response.errorMsg,
                                Toast.LENGTH_LONG);
                    }
                } else {
                    showToastMessage(
                            R.string.alicall_verify_networkerror,
                            Toast.LENGTH_LONG);
                }
            }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The list may already be loading when the user pulls; the guard turns that repeat pull
        // into a no-op until onPostExecute clears the flag.
        if (!isUpPulling) {
            isUpPulling = true;
            freecallPhoneRecords();
        }


    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu is inflated only in Material Design mode; otherwise the right-hand nav
        // text serves as the settings entry.
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_settings, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Goes through the same debounced handler as the nav text, so both entry points share
        // lastClickTime.
        if (item.getItemId() == R.id.menu_settings) {
            onNavIconRightClickAction();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first use, so all analytics events on this page report under one page
        // name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("alicalllist");
        }
        return mPageTrackInfo;
    }
    @Override
    public void onBackPressed() {
        // Tracked before the default back handling, which may finish the activity.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);
        super.onBackPressed();
    }
}
