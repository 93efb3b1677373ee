/*
 * Shows a dashboard screen with a profile header, a summary of an amount and a client count, a
 * time-period spinner and a list of display items. onCreateView binds the views and starts two
 * background loads: AccountInfoTask fills the profile header through bindProfileData, and
 * DashboardTask fetches data for periodCode, which bindData then renders. The first successful
 * dashboard load fills the spinner. Picking a different period updates periodCode and loads again.
 * A scroll listener moves the spinner row between its place in the scrolling content and a
 * separate container once the header has scrolled past. The type of the host activity decides
 * whether the header is hidden and which tracking page is reported.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityDashBoard;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityMyOneTouch;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterDashBoard;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardDisplayItem;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.scroller.ObservableScrollView;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.DashboardApi;
import unnamed.FragmentAsyncTask;

// ATTENTION:ods_page_name:ChildDashBoard,MyOneTouch ods_page_id:"D02" ab_page_id:"C04" ab_spm_id:"a271y.8057662"
public class FragmentDashboard extends FragmentParentBase implements ObservableScrollView.OnScrollChangeListener ,RecyclerViewExtended.OnLoadMoreListener{
    /**
     * Host callback for employee rows. onAttach sets it from the activity when the activity
     * implements the interface, the setter can also set it, and onDetach clears it, so the click
     * handler checks it for null.
     */
    private FragmentDashboardSupport mFragmentDashboardSupport;

    private View mRootView;

    /**
     * Holds the last non-null result passed to bindData. The spinner listener reads its
     * timePeriodList to turn a selected position into a period code, and a failed load leaves it
     * unchanged.
     */
    private DashboardData dashboardData;

    /**
     * Looks up the account for a login id off the main thread, then hands it to bindProfileData if
     * the fragment's activity is still available.
     */
    public class AccountInfoTask extends AsyncTask<String, Void, AccountInfo> {

        @Override
        protected AccountInfo doInBackground(String... params) {
            return getAccountInfo(params);
        }

        @Override
        protected void onPostExecute(AccountInfo info) {
            this.onAccountInfoLoaded(info);
        }

        /**
         * params[0] is the login id, and asynGetAccountInfo passes exactly one value.
         */
        protected AccountInfo getAccountInfo(String... params) {
            return MemberInterface.getInstance().getAccountInfoByLoginId(params[0]);
        }

        // 这里应该是弱引用的Fragment
        protected void onAccountInfoLoaded(AccountInfo accountInfo) {
            super.onPostExecute(accountInfo);
            if (isActivityAvaiable()) {
                // A null lookup keeps the account loaded before, so the header goes on showing the
                // old profile instead of going blank.
                if (accountInfo != null) {
                    mAccountInfo = accountInfo;
                }
                bindProfileData();
            }
        }
    }

    /**
     * Stays true until the user picks a period. While it is true, each successful load rebuilds
     * the spinner entries from the response and installs the listener again. onCreateView sets it
     * back to true whenever the view is recreated.
     */
    private boolean firstRequest = true;

    /**
     * Declared static so it does not capture the fragment implicitly. Each step receives the
     * fragment as a parameter supplied by FragmentAsyncTask.
     */
    public static class DashboardTask extends FragmentAsyncTask<FragmentDashboard, String, Void, DashboardData> {

        public DashboardTask(FragmentDashboard fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(FragmentDashboard fragmentDashboard) {
            this.showLoading(fragmentDashboard);
        }

        @Override
        protected DashboardData doInBackground(FragmentDashboard fragmentDashboard, String... params) {
            return this.loadDashboard(fragmentDashboard, params);
        }

        @Override
        protected void onPostExecute(FragmentDashboard fragmentDashboard, DashboardData dashboardData) {
            this.onDashboardLoaded(fragmentDashboard, dashboardData);
        }

        protected void showLoading(FragmentDashboard fragmentDashboard) {
            super.onPreExecute(fragmentDashboard);
            fragmentDashboard.showLoadingControl();
        }

        /**
         * Uses the fragment's current periodCode and ignores params. Any exception is printed and
         * becomes a null result, which bindData shows as the no-data state.
         */
        protected DashboardData loadDashboard(FragmentDashboard fragmentDashboard, String... params) {
            DashboardData dashboardData = null;
            try {
                dashboardData = DashboardApi.getInstance().getDashboardData(fragmentDashboard.periodCode, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dashboardData;
        }

        protected void onDashboardLoaded(FragmentDashboard fragmentDashboard, DashboardData dashboardData) {
            super.onPostExecute(fragmentDashboard, dashboardData);
            // If the activity went away while the request ran, every view update is skipped,
            // including dismissing the loading control.
            if (fragmentDashboard.isActivityAvaiable()) {
                fragmentDashboard.dismisLoadingControl();
                fragmentDashboard.bindData(dashboardData);
            }
        }
    }

    /**
     * A null result clears the list and hides the summary. The period row is hidden only while the
     * spinner has no entries, so once periods have loaded the user can still pick another one
     * after a failed request.
     */
    private void bindData(DashboardData dashboardData) {
        if (dashboardData == null) {
            mAdapterDashBoard.removeAll();
            mDashboardNodata.setVisibility(View.VISIBLE);
            rl_mo_gmv.setVisibility(View.GONE);

            if(spAdapter.isEmpty()){
                rl_sp_time.setVisibility(View.GONE);
            }
        } else {
            mDashboardNodata.setVisibility(View.GONE);
            rl_mo_gmv.setVisibility(View.VISIBLE);
            rl_sp_time.setVisibility(View.VISIBLE);
            this.dashboardData = dashboardData;

            // 数据生成
            mAdapterDashBoard.setArrayList(this.dashboardData.getDashboardDisplayList(getActivity(), this.dashboardData, ""));

            // The range is shown as the start date, a hyphen and the end date, with no spaces,
            // both taken as the response gives them.
            tv_gmv_time.setText(this.dashboardData.startDate + "-" + this.dashboardData.endDate);
            tv_gmv.setText(this.dashboardData.clrcAmt);
            tv_client_time.setText(getActivity().getResources().getString(R.string.otp_dashboard_header_up_to_date)  + this.dashboardData.endDate);
            tv_client_count.setText(this.dashboardData.bindCnt);

            // The spinner is rebuilt only while firstRequest is true. If the response has no
            // timePeriodList, the spinner is left empty.
            if (firstRequest) {
                if (spAdapter != null) {
                    spAdapter.clear();
                }
                if (this.dashboardData.timePeriodList != null) {
                    timePeriodList = this.dashboardData.timePeriodList;
                    for (DashboardData.TimePeriodItem timePeriodItem : timePeriodList) {
                        spAdapter.add(timePeriodItem.desc);
                    }
                }
                sp_time.setAdapter(spAdapter);

                sp_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Setting the adapter makes the spinner report its first selection at
                        // position 0. Because mCurrentPosition also starts at 0, that call is
                        // ignored and no second request is sent. Choosing position 2 afterwards
                        // sets mCurrentPosition to 2 and reloads with that item's code.
                        if(mCurrentPosition != position){
                            mCurrentPosition = position;

                            // These checks cover a period list that is shorter than the spinner or
                            // that holds null entries; in either case the selection is remembered
                            // but nothing reloads.
                            if(null != FragmentDashboard.this.dashboardData && null != FragmentDashboard.this.dashboardData.timePeriodList &&
                                    position < FragmentDashboard.this.dashboardData.timePeriodList.size() &&
                                    null != FragmentDashboard.this.dashboardData.timePeriodList.get(position)){
                                periodCode = FragmentDashboard.this.dashboardData.timePeriodList.get(position).code;
                                mAdapterDashBoard.setPeriodCode(periodCode);
                                // Clearing the flag before reloading keeps the spinner's entries
                                // and its selection in place when the new response arrives.
                                setFirstRequest(false);
                                asyncGetDashBoard();

                                Map<String, String> trackInfo = new HashMap<>(1);
                                trackInfo.put("time", FragmentDashboard.this.dashboardData.timePeriodList.get(position).desc);
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "timeSelect", trackInfo, 0);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }

    /**
     * Does nothing when no account is loaded. The name joins first and last name with no
     * separator. The avatar falls back from the portrait to a letter from the first name, then the
     * last name, then a default drawable.
     */
    private void bindProfileData() {
        if(null != mAccountInfo){
            String mo_user_name = "";
            if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
                mo_user_name += mAccountInfo.firstName;
            }
            if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
                mo_user_name += mAccountInfo.lastName;
            }
            tv_profile_name.setText(mo_user_name);
            tv_profile_email.setText(mAccountInfo.email);
            if (!TextUtils.isEmpty(mAccountInfo.portraitPath)) {
                iv_mo_profile.load(mAccountInfo.portraitPath);
            } else if(!TextUtils.isEmpty(mAccountInfo.firstName)){
                iv_mo_profile.setDrawLetter(mAccountInfo.firstName);
                iv_mo_profile.load(null);
            } else if(!TextUtils.isEmpty(mAccountInfo.lastName)){
                iv_mo_profile.setDrawLetter(mAccountInfo.lastName);
                iv_mo_profile.load(null);
            } else {
                iv_mo_profile.setImageResource(R.drawable.ic_avatar_defaulta_icon);
            }
        }
    }

    private RelativeLayout rl_mo_profile;
    private CircleImageView iv_mo_profile;
    private TextView tv_profile_name;
    private TextView tv_profile_email;

    private ImageView iv_setting;

    private TextView tv_mo_title;
    private RelativeLayout rl_mo_gmv;
    private TextView tv_gmv_time;
    private TextView tv_gmv;

    private TextView tv_client_time;
    private TextView tv_client_count;

    private TextView mDashboardNodata;

    private RecyclerViewExtended mDashboardList;
    private AdapterDashBoard mAdapterDashBoard;

    private ObservableScrollView srl_my_one_touch;

    private FrameLayout sp_time_wrapper;
    private ViewGroup layout_time_spinner;
    private Spinner sp_time;
    private ArrayAdapter<String> spAdapter;
    private ArrayList<DashboardData.TimePeriodItem> timePeriodList;
    private View rl_sp_time;
    /**
     * Index of the last spinner entry acted on. It starts at 0 to match the spinner's default
     * selection.
     */
    private int mCurrentPosition = 0;

    private AccountInfo mAccountInfo;
    /**
     * Login id used for the latest account lookup, read from MemberInterface just before the task
     * starts.
     */
    private String loginId;

    public void setFragmentMyOneTouchSupport(FragmentDashboardSupport mFragmentDashboardSupport) {
        this.mFragmentDashboardSupport = mFragmentDashboardSupport;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        mRootView = view;

        layout_time_spinner = (ViewGroup)view.findViewById(R.id.layout_time_spinner);
        sp_time_wrapper = (FrameLayout)view.findViewById(R.id.sp_time_wrapper);
        rl_sp_time = view.findViewById(R.id.rl_sp_time);
        srl_my_one_touch = (ObservableScrollView)view.findViewById(R.id.srl_my_one_touch);
        if(getActivity() instanceof ActivityMyOneTouch){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 0));
            srl_my_one_touch.setLayoutParams(lp);
        }
        srl_my_one_touch.setScrollViewListener(this);
        tv_mo_title = (TextView)view.findViewById(R.id.tv_mo_title);
        rl_mo_profile = (RelativeLayout)view.findViewById(R.id.rl_mo_profile);
        iv_mo_profile = (CircleImageView)view.findViewById(R.id.iv_mo_profile);
        tv_profile_name = (TextView)view.findViewById(R.id.tv_profile_name);
        tv_profile_email = (TextView)view.findViewById(R.id.tv_profile_email);
        iv_setting = (ImageView)view.findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSettings();
                // track
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "settings", "", 0);
            }
        });

        mDashboardNodata = (TextView)view.findViewById(R.id.tv_no_data_tip);
        // Inside ActivityDashBoard the profile header and title are hidden. getPageInfo makes the
        // same check to choose the tracking page.
        if(getActivity() instanceof ActivityDashBoard){
            rl_mo_profile.setVisibility(View.GONE);
            tv_mo_title.setVisibility(View.GONE);
        }

        rl_mo_gmv = (RelativeLayout)view.findViewById(R.id.rl_mo_gmv);
        tv_gmv_time = (TextView)view.findViewById(R.id.tv_gmv_time);
        tv_gmv = (TextView)view.findViewById(R.id.tv_gmv);
        tv_client_time = (TextView)view.findViewById(R.id.tv_client_time);
        tv_client_count = (TextView)view.findViewById(R.id.tv_client_count);
        sp_time = (Spinner)view.findViewById(R.id.sp_time);
        // The spinner adapter starts empty and is filled by bindData on the first successful load.
        spAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setFirstRequest(true);

        mDashboardList = (RecyclerViewExtended) view.findViewById(R.id.id_dashboard_overview);
        mAdapterDashBoard = new AdapterDashBoard(getActivity());

        // The adapter gets the current period code before the first load, so its rows start in
        // step with the request.
        mAdapterDashBoard.setPeriodCode(periodCode);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mDashboardList.setLayoutManager(linearLayoutManager);
        mDashboardList.setAdapter(mAdapterDashBoard);
        mDashboardList.setOnLoadMoreListener(this);
        mDashboardList.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        };
        mDashboardList.addItemDecoration(itemDecoration);
        mDashboardList.setNestedScrollingEnabled(false);
        mAdapterDashBoard.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // item type 5: child account (employee) entry
                if(null != mAdapterDashBoard.getItem(position) &&
                        mAdapterDashBoard.getItem(position).itemType == 5){
                    // The tracking event below is still sent when no host callback is set. It
                    // reads employeeItem.aliId from the same row.
                    if (mFragmentDashboardSupport != null) {
                        mFragmentDashboardSupport.onEmployeeItemClick(mAdapterDashBoard.getItem(position).employeeItem);
                    }
                    // track
                    Map<String, String> trackInfo = new HashMap<>(1);
                    trackInfo.put("aliId", mAdapterDashBoard.getItem(position).employeeItem.aliId);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "childAccountItem", trackInfo, 0);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        // Both loads start together and update separate parts of the screen, in whichever order
        // they finish.
        asynGetAccountInfo();
        asyncGetDashBoard();
        return view;
    }



    public interface FragmentDashboardSupport {
        void onEmployeeItemClick(DashboardData.EmployeeItem employeeItem);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            if (getActivity() instanceof FragmentDashboardSupport) {
                this.mFragmentDashboardSupport = (FragmentDashboardSupport)getActivity();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mFragmentDashboardSupport = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used by jumpToSettings. A result code of 1 from the
        // settings screen closes the host activity.
        if(requestCode == 1001 && resultCode == 1){
            finishActivity();
        }
    }

    private void jumpToSettings() {
        startActivityForResult(ActivityRouter.getInstance().getSettingsIntent(getActivity()), 1001);
    }

    /**
     * When offline, no task starts and the base class's network-unavailable display is shown in
     * mRootView.
     */
    private void asyncGetDashBoard(){
        if(this.isNetworkConnected()){
            new DashboardTask(this).execute(2, new String[]{});
        } else {
            this.displayNetworkUnavailable(mRootView);
        }
    }
    /**
     * Period code for the first request. It is replaced by the code of whichever period is picked
     * in the spinner.
     */
    private String periodCode = "w1";

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Reloads both the profile and the dashboard for the current periodCode. firstRequest is not
     * reset, so a spinner that has already been filled keeps its entries.
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        asynGetAccountInfo();
        asyncGetDashBoard();
    }

    @Override
    public void onLoadMore() {

    }

    private void setFirstRequest(boolean firstRequest) {
        this.firstRequest = firstRequest;
    }

    /**
     * Runs only when the network is connected and a current account exists; otherwise the profile
     * header keeps what it already shows.
     */
    public void asynGetAccountInfo() {
        if (this.isNetworkConnected()) {
            if (MemberInterface.getInstance().getCurrentAccountInfo() != null) {
                loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                new AccountInfoTask().execute(2, loginId);
            }
        }
    }

    private void dashboardEmpty() {
        try {
            if (mDashboardNodata != null) {
                mDashboardNodata.setVisibility(View.VISIBLE);
                rl_mo_gmv.setVisibility(View.GONE);

                rl_sp_time.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Smallest change in scroll offset, in pixels and measured from lastScrollY, before the period
     * row's position is checked again, so tiny scrolls near the boundary do not move it back and
     * forth.
     */
    public static final int _MIN_IGNORE_OFFSET = 10;
    /**
     * Scroll offset at the last time the period row was moved. It is updated only when a move
     * actually happens.
     */
    private int lastScrollY = 0;
    @Override
    public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (srl_my_one_touch != null) {
            try {
                // Example: with header, title and summary heights of 200, 60 and 300, the boundary
                // is 560. Scrolling to 600 from a lastScrollY of 0 gives a difference of 600,
                // which is over 10 and past 560, so the row moves to layout_time_spinner and
                // lastScrollY becomes 600. A later offset of 605 is within 10 and is ignored.
                if(Math.abs(srl_my_one_touch.getScrollY() - lastScrollY) > _MIN_IGNORE_OFFSET){
                    if(srl_my_one_touch.getScrollY() > (rl_mo_profile.getHeight() + tv_mo_title.getHeight() + rl_mo_gmv.getHeight())){
                        // The parent check moves the row only when it is not already in the target
                        // container. Removing it first matters because Android rejects adding a
                        // view that still has a parent.
                        if(rl_sp_time.getParent() != layout_time_spinner){
                            sp_time_wrapper.removeView(rl_sp_time);
                            layout_time_spinner.addView(rl_sp_time);
                            lastScrollY = srl_my_one_touch.getScrollY();
                        }
                    } else {
                        if(rl_sp_time.getParent() != sp_time_wrapper){
                            layout_time_spinner.removeView(rl_sp_time);
                            sp_time_wrapper.addView(rl_sp_time);
                            lastScrollY = srl_my_one_touch.getScrollY();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached in mPageTrackInfo, so the page name chosen for the first host
        // activity is used for every tracking event afterwards.
        if (mPageTrackInfo == null) {
            if (getActivity() instanceof ActivityDashBoard) {
                mPageTrackInfo = new PageTrackInfo("ChildDashBoard", "D02");
            } else {
                mPageTrackInfo = new PageTrackInfo("MyOneTouch", "C04",
                        "a271y.8057662");
            }
        }
        return mPageTrackInfo;
    }
}
