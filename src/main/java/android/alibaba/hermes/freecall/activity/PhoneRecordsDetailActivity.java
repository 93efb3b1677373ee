/*
 * Shows a paged list of free-call balance detail records that are fetched off the main thread and
 * grown as the user pulls up at the end of the list. initBodyControl fills the header from the
 * "_config_left_time" extra, wires the pull-to-refresh list to its adapter and starts the first
 * load, and each pull-up calls the same loader. The inner task asks BizVerification for pageSize
 * rows from startRow. Its onPostExecute replaces or appends the adapter data, moves startRow
 * forward by the rows received and clears isUpPulling. startRow, isUpPulling and the adapter are
 * shared between the activity and the task.
 */
package android.alibaba.hermes.freecall.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.adapter.ListCallRecordDetailAdapter;
import android.alibaba.hermes.freecall.biz.BizVerification;
import android.alibaba.hermes.freecall.pojo.GetBalanceDetailInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class PhoneRecordsDetailActivity extends ActivityParentSecondary implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView detailStatus;
    private TextView detailMinute;

    private PullToRefreshListView refreshListView;

    private ListCallRecordDetailAdapter listCallRecordDetail;
    private View listLine;

    /**
     * Offset of the next page. It grows by the number of rows actually received, so pages of 20
     * and then 7 rows leave it at 27. While it is 0 the next result replaces the list instead of
     * being appended.
     */
    private int startRow = 0;
    private int pageSize = 20;
    /**
     * Set on pull-up and cleared in onPostExecute, so a second pull while a request is running
     * starts no duplicate load; the first load in initBodyControl does not set it.
     */
    private boolean isUpPulling;

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.alicall_giftrecords_ftldetailtitle);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_freecall_activity_phonerecords_detail;
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "",0);
        super.onBackPressed();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // The dialog stays up until the first task's onPostExecute dismisses it.
        showDialogLoading();
        detailStatus = (TextView) findViewById(R.id.id_list_activity_hermes_freecall_time_detail_status);
        listLine = findViewById(R.id.id_list_activity_hermes_freecall_phonerecords_detail_list_line);
        detailMinute = (TextView) findViewById(R.id.id_list_activity_hermes_freecall_time_detail_minute);

        // The extra is only parsed when it is non-empty; a value of 1 or less picks the "less than
        // one" label, so "1" gives that label and "5" gives the free-time-left label.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("_config_left_time"))) {
            if (Integer.parseInt(getIntent().getStringExtra("_config_left_time")) <= 1) {
                detailMinute.setText(getString(R.string.alicall_giftrecords_definiteftllessoneupper));
            } else {
                detailMinute.setText(getString(R.string.alicall_giftrecords_definitefreetimeleftupper));
            }
        }

        // The raw extra is shown as the status text whether or not the label branch above ran.
        detailStatus.setText(getIntent().getStringExtra("_config_left_time"));

        refreshListView = (PullToRefreshListView) findViewById(R.id.id_list_activity_hermes_freecall_phonerecords_detail_list);
        // Only pulling from the end triggers loading, which is why onPullDownToRefresh is left
        // empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.str_pull_up_refresh_label));
        refreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.str_pull_up_release_label));
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.str_release_loading_label));
        refreshListView.setOnRefreshListener(this);
        listCallRecordDetail = new ListCallRecordDetailAdapter(this);
        refreshListView.setAdapter(listCallRecordDetail);

        freecallPhoneRecordsDetail();
    }

    public void freecallPhoneRecordsDetail() {
        PhoneRecordsDetailAsyncTask verificationAsyncTask = new PhoneRecordsDetailAsyncTask();
        verificationAsyncTask.execute(2, new String[]{});
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isUpPulling) {
            isUpPulling = true;
            freecallPhoneRecordsDetail();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("giftrecords");
        }
        return mPageTrackInfo;
    }

    public class PhoneRecordsDetailAsyncTask extends AsyncTask<String, Void, ArrayList<GetBalanceDetailInfo>> {

        @Override
        protected ArrayList<GetBalanceDetailInfo> doInBackground(String... params) {
            ArrayList<GetBalanceDetailInfo> detailLists = null;
            try {
                // Any exception is printed and swallowed, so a failed request reaches
                // onPostExecute as null.
                detailLists = BizVerification.getInstance().freecallBalanceDetailList(startRow, pageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return detailLists;
        }

        @Override
        protected void onPostExecute(ArrayList<GetBalanceDetailInfo> getBalanceDetailInfos) {
            // UI updates are skipped once the activity is finishing.
            if (!isFinishing()) {
                // The flag is cleared before the result is checked, so an empty or failed page
                // still lets the user pull again.
                isUpPulling = false;
                refreshListView.onRefreshComplete();
                dismissDialogLoading();

                // For a null or empty page, the divider is hidden only when nothing has loaded
                // yet; otherwise the list and startRow stay as they are, so the next pull asks for
                // the same offset again.
                if (getBalanceDetailInfos != null) {
                    if (getBalanceDetailInfos.size() != 0) {
                        listLine.setVisibility(View.VISIBLE);
                        if (startRow == 0) {
                            listCallRecordDetail.setArrayList(getBalanceDetailInfos);
                        } else {
                            listCallRecordDetail.addArrayList(getBalanceDetailInfos);
                        }
                        listCallRecordDetail.notifyDataSetChanged();
                        startRow += getBalanceDetailInfos.size();
                    } else if (startRow == 0) {
                        listLine.setVisibility(View.GONE);
                    }
                } else if (startRow == 0) {
                    listLine.setVisibility(View.GONE);
                }
            }
        }
    }

}
