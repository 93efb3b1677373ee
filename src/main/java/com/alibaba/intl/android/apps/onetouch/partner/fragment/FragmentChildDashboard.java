/*
 * Shows one employee's dashboard: a profile header, GMV and client-count summaries for a period, a
 * period spinner and a list of dashboard rows. newInstance stores the EmployeeItem in the
 * arguments and onCreate reads it back. onCreateView binds the profile, then starts
 * AsyncLoadDashboard, which fetches DashboardData off the main thread for the current periodCode
 * and the employee's aliId and passes it to bindData. The first bind fills the spinner. Picking
 * another period stores its code, clears firstRequest and reloads, so later binds refresh the
 * figures without rebuilding the spinner.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterDashBoard;
import com.alibaba.intl.android.apps.onetouch.partner.constants.AnalyticsPageInfoConstants;
import com.alibaba.intl.android.apps.onetouch.partner.constants.IntentExtrasNamesConstants;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DashboardApi;
import unnamed.FragmentAsyncTask;

/**
 * Dashboard fragment, shows dashboard content.
 */
public class FragmentChildDashboard extends FragmentParentBase implements RecyclerViewExtended.OnLoadMoreListener {

    private AdapterDashBoard mAdapterDashBoard;
    private RecyclerViewExtended mDashboardList;
    private DashboardData dashboardData;
    private DashboardData.EmployeeItem employeeItem;
    /**
     * Starts null, so the first fetch passes a null period code; it is set only when the user
     * picks a different spinner item.
     */
    private String periodCode;
    private Spinner sp_time;
    private ArrayAdapter<String> spAdapter;
    private ArrayList<DashboardData.TimePeriodItem>timePeriodList;
    /**
     * While true, each successful bind clears and refills the spinner. Only a period change sets
     * it to false.
     */
    private boolean firstRequest = true;
    /**
     * Starts at 0 to match the spinner's first item, so the spinner's initial callback for
     * position 0 does not trigger a reload.
     */
    private int mCurrentPosition = 0;
    private TextView tv_face_name,tv_profile_name,tv_employee_order_count;
    private RelativeLayout rl_mo_gmv;
    private TextView tv_gmv_time,tv_gmv;
    private TextView tv_client_time,tv_client_count;
    private View rl_sp_time;

    public static FragmentChildDashboard newInstance(DashboardData.EmployeeItem employeeItem){
        Bundle bd = new Bundle();

        bd.putParcelable(IntentExtrasNamesConstants._DASHBOARD_SUB_ACCOUNT, employeeItem);
        FragmentChildDashboard fragment = new FragmentChildDashboard();

        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            employeeItem = bundle.getParcelable(IntentExtrasNamesConstants._DASHBOARD_SUB_ACCOUNT);
        }

    }

    @Override
    public PageTrackInfo getPageInfo() {

        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_CHILD_DASH_BOARD, AnalyticsPageInfoConstants._PAGE_CHILD_DASH_BOARD_ROUTE_ID);
        }
        return mPageTrackInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_employee_dashboard, container, false);

        // 初始化ProfileView
        tv_face_name = (TextView) v.findViewById(R.id.tv_face_name);
        tv_profile_name = (TextView) v.findViewById(R.id.tv_profile_name);
        tv_employee_order_count = (TextView) v.findViewById(R.id.tv_employee_order_count);
        rl_mo_gmv = (RelativeLayout) v.findViewById(R.id.rl_mo_gmv);
        tv_gmv_time = (TextView) v.findViewById(R.id.tv_gmv_time);
        tv_gmv = (TextView) v.findViewById(R.id.tv_gmv);
        tv_client_time = (TextView) v.findViewById(R.id.tv_client_time);
        tv_client_count = (TextView) v.findViewById(R.id.tv_client_count);


        sp_time = (Spinner) v.findViewById(R.id.sp_time);
        spAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        spAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        mDashboardList = (RecyclerViewExtended) v.findViewById(R.id.id_dashboard_overview);
        mAdapterDashBoard = new AdapterDashBoard(getActivity());
        mAdapterDashBoard.setPeriodCode(periodCode);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mDashboardList.setLayoutManager(llm);
        mDashboardList.setAdapter(mAdapterDashBoard);
        mDashboardList.setOnLoadMoreListener(this);
        mDashboardList.setItemAnimator(new DefaultItemAnimator());
        // This empty decoration adds no offsets and draws nothing.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        };
        mDashboardList.addItemDecoration(itemDecoration);
        mDashboardList.setNestedScrollingEnabled(false);

        // The profile header is filled from the arguments right away, before any network result
        // arrives.
        bindProfileData();
        asyncGetDashBoard();

        return  v;
    }

    @Override
    public void onLoadMore(){

    }


    private void bindData(final DashboardData dashboardData){
        // Null data with no recorded error clears the rows and leaves the summaries and the
        // spinner as they were.
        if(dashboardData == null) {
            mAdapterDashBoard.removeAll();
            return;
        }
        this.dashboardData = dashboardData;
        // Requires employeeItem to be non-null, meaning the fragment was created with arguments
        // such as those from newInstance.
        mAdapterDashBoard.setArrayList(this.dashboardData.getDashboardDisplayList(getActivity(),this.dashboardData,employeeItem.aliId));
        tv_gmv_time.setText(this.dashboardData.startDate+"-"+this.dashboardData.endDate);
        tv_gmv.setText(this.dashboardData.clrcAmt);
        tv_client_time.setText(getActivity().getResources().getString(R.string.otp_dashboard_header_up_to_date)+this.dashboardData.endDate);
        tv_client_count.setText(this.dashboardData.bindCnt);

        // The period spinner is only filled on the first load
        if(firstRequest) {
            // Each period's desc is added in list order, so spinner positions equal timePeriodList
            // indices, which onItemSelected relies on.
            if(spAdapter != null)
                spAdapter.clear();
            if(this.dashboardData.timePeriodList != null){
                timePeriodList = this.dashboardData.timePeriodList;
                for(DashboardData.TimePeriodItem timePeriodItem : timePeriodList){
                    spAdapter.add(timePeriodItem.desc);
                }
            }
            sp_time.setAdapter(spAdapter);
            sp_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Example: with periods [week, month], picking position 1 sets
                    // mCurrentPosition to 1 and periodCode to month's code, then reloads and logs
                    // time=month's desc. Picking position 1 again does nothing.
                    if (mCurrentPosition != position) {
                        mCurrentPosition = position;

                        // Checks the position against the current data's list, so a position with
                        // no matching item is ignored.
                        if(FragmentChildDashboard.this.dashboardData != null && FragmentChildDashboard.this.dashboardData.timePeriodList != null && position < FragmentChildDashboard.this.dashboardData.timePeriodList.size() && FragmentChildDashboard.this.dashboardData.timePeriodList.get(position) != null) {
                            periodCode = FragmentChildDashboard.this.dashboardData.timePeriodList.get(position).code;
                            // Must be cleared before the reload; otherwise the next bindData would
                            // reset the spinner's adapter and lose the chosen item.
                            setFirstRequest(false);
                            asyncGetDashBoard();

                            Map<String,String>trackMap = new HashMap<>(1);
                            trackMap.put("time",FragmentChildDashboard.this.dashboardData.timePeriodList.get(position).desc);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "timeSelect", trackMap, 0);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    private void bindProfileData(){
        if(employeeItem != null){
            tv_profile_name.setText(employeeItem.loginId);
            tv_face_name.setText(employeeItem.faceName);
            tv_employee_order_count.setText(employeeItem.clrcCnt);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 for request 1001 finishes the host activity.
        if(requestCode == 1001 && resultCode == 1){
            finishActivity();
        }
    }

    /**
     * A static task that gets its fragment through FragmentAsyncTask. The framework hooks cast
     * their Object arguments and delegate to the typed helpers below. mError holds this task's
     * failure, if any.
     */
    public static class AsyncLoadDashboard extends FragmentAsyncTask {
        private Exception mError;

        public AsyncLoadDashboard(FragmentChildDashboard fragment){
            super(fragment);
        }

        @Override
        protected Object doInBackground(Object fragment, Object[] params) {
            return fetchDashboard((FragmentChildDashboard) fragment, (String[]) params);
        }

        @Override
        protected void onPostExecute(Object fragment, Object result) {
            applyResult((FragmentChildDashboard) fragment, (DashboardData) result);
        }

        @Override
        protected void onPreExecute(Object fragment) {
            showLoading((FragmentChildDashboard) fragment);
        }

        protected void showLoading(FragmentChildDashboard fragment) {
            super.onPreExecute(fragment);
            fragment.showLoadingControl();
        }

        protected DashboardData fetchDashboard(FragmentChildDashboard fragment , String... cursor){
            DashboardData result = null;
            try {
                // Any exception is printed and stored in mError, and the result stays null.
                result = DashboardApi.getInstance().fetchDashboardData(fragment.periodCode,fragment.employeeItem.aliId);
            } catch (Exception e) {
                e.printStackTrace();
                mError = e;
            }
            return result;
        }

        protected void applyResult(FragmentChildDashboard fragment,DashboardData dashboardData){
            super.onPostExecute(fragment, dashboardData);
            // If the fragment is no longer added when the result arrives, the UI is not touched
            // and the loading control stays as it is.
            if(fragment.isAdded()) {
                // A failure shows a toast. A null result without an error still goes to bindData,
                // which clears the rows.
                if (dashboardData == null && mError != null) {
                    fragment.showToastMessage(R.string.otp_my_onetouch_load_faild, Toast.LENGTH_SHORT);
                } else {
                    fragment.bindData(dashboardData);
                }
                fragment.dismisLoadingControl();
            }
        }
    }

    private void asyncGetDashBoard(){
        // When offline, no task starts; the network-unavailable display is shown instead and the
        // current data stays.
        if(isNetworkConnected()) {
            new AsyncLoadDashboard(this).execute(2, new String[0]);
        }else{
            displayNetworkUnavailable(null);
        }
    }

    /**
     * Only the spinner listener calls this, always with false.
     */
    private void setFirstRequest(boolean firstRequest) {
        this.firstRequest = firstRequest;
    }


}
