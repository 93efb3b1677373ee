/*
 * Shows promotion notifications page by page. initBodyControl wires the pull-to-refresh list and
 * starts the first load; the pull handlers reset or advance currentPage and load again.
 * LoadAsyncTask then replaces or appends the adapter data and switches the pull modes. Tapping an
 * unread row turns its dot to read at once and sends the read state in ReadAsyncTask before
 * opening the landing page. currentPage is shared by the pull handlers and the load task, which
 * reads it in the background and steps it back when a later page yields nothing.
 */
package android.alibaba.hermes.msgbox.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.adapter.AdapterNotiMsgList;
import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

/**
 * @说明: 消息盒子 促销通知列表, 20条一页, 下拉刷新, 上拉加载更多; 点击打开落地页并标记已读
 */
public class ActNotificationList extends ActivityParentSecondary implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Zero-based page that the next load requests: 0 replaces the list, and any higher page is
     * appended.
     */
    private int currentPage = 0;

    // 时间轴layout
    private RelativeLayout mRlTimeLine;
    // 消息通知 下拉刷新listView
    private PullToRefreshListView mListView;
    private AdapterNotiMsgList mAdapterNotiMsg;

    private View mNoMessage;

    @Override
    protected void initBodyControl() {
        mRlTimeLine = (RelativeLayout) findViewById(R.id.id_timeline_layout_msg_notification);
        mListView = (PullToRefreshListView) findViewById(R.id.id_lv_activity_msg_notification);
        mNoMessage = findViewById(R.id.id_icon_activity_box);

        mAdapterNotiMsg = new AdapterNotiMsgList(this);
        // Starts with pull-down only; load-more is turned on in onPostExecute once a load returns
        // items.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.getRefreshableView().setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapterNotiMsg);

        // The first load runs with currentPage 0, so the loading dialog shows and the result
        // replaces the adapter data.
        asyncData();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("NotificationList");
        }
        return mPageTrackInfo;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_msg_notification;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_notifications_title);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MessageBoxPromotionInfo item = (MessageBoxPromotionInfo) adapterView.getItemAtPosition(position);
        if (item != null) {
            if (!item.readStatus) {
                // Marked read locally at once; the server is told in the background.
                item.readStatus = true;
                // The view holder set by the adapter is read from the row's tag, so only the dot
                // of the tapped row changes here.
                AdapterNotiMsgList.ItemViewHolder vh = (AdapterNotiMsgList.ItemViewHolder) view.getTag();
                vh.mItemMessageReadStatus.setBackgroundResource(R.drawable.shape_circle_time_line);
                // The task's result is not used; if the request fails, the item stays marked read
                // on this screen.
                new ReadAsyncTask(item.promotionId, item.taskId).execute(2);
            }
            AliSourcingHermesRouteImpl.getInstance().jumpToPagePromotionDetail(this, item.landingPageUrl,
                    item.messageTitle, item.promotionId, new Intent());
            // The event is tracked for every tapped item, read or unread.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "opendetail", "", 0);
        }
    }

    // 异步加载数据
    protected void asyncData() {
        new LoadAsyncTask().execute(2);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 0, so the result replaces the whole list.
        currentPage = 0;
        asyncData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the load; LoadAsyncTask lowers it again if that page fails or
        // is empty, so the next pull asks for the same page.
        currentPage++;
        asyncData();
    }

    class ReadAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final String mPromotionId;
        private final String mTaskId;

        ReadAsyncTask(String promotionId, String taskId) {
            mPromotionId = promotionId;
            mTaskId = taskId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return BizMessageBox.getInstance().readPromotionMessage(mPromotionId, mTaskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public class LoadAsyncTask extends AsyncTask<Void, Void, ArrayList<MessageBoxPromotionInfo>> {

        /**
         * Set in doInBackground and read in onPostExecute to show the server error toast; any
         * other exception ends the load with no message.
         */
        private boolean mServerError;

        @Override
        protected void onPreExecute() {
            // The blocking dialog appears only for the first page; later pages show only the
            // list's own pull indicator.
            if (currentPage == 0) {
                showDialogLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<MessageBoxPromotionInfo> doInBackground(Void... params) {
            try {
                return BizMessageBox.getInstance().msgboxNotiList(currentPage);
            } catch (ServerStatusException e) {
                e.printStackTrace();
                mServerError = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<MessageBoxPromotionInfo> arrayList) {
            // If the activity is finishing, every UI update is skipped.
            if (!isFinishing()) {
                dismissDialogLoading();
                mListView.onRefreshComplete();

                // An empty first page still replaces the list and clears it; an empty or failed
                // later page leaves the list as it was. A null first page changes nothing, and
                // currentPage stays 0.
                if (arrayList != null && (arrayList.size() > 0 || currentPage == 0)) {
                    if (currentPage == 0) {
                        mAdapterNotiMsg.setArrayList(arrayList);
                    } else {
                        mAdapterNotiMsg.addArrayList(arrayList);
                    }
                } else if (currentPage > 0) {
                    // 加载更多失败
                    currentPage--;
                }

                // Example: page 2 returns no items while 40 are shown, so the timeline stays
                // visible, the mode drops to pull-from-start and currentPage goes back to 1.
                if (mAdapterNotiMsg.getCount() > 0) {
                    mRlTimeLine.setVisibility(View.VISIBLE);
                    mNoMessage.setVisibility(View.GONE);
                    // Load-more is offered only when the last load returned items, so an empty
                    // page turns it off until the next refresh.
                    if (arrayList != null && arrayList.size() > 0)
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRlTimeLine.setVisibility(View.GONE);
                    mNoMessage.setVisibility(View.VISIBLE);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // The toast comes on top of whatever list state was kept above.
                if (mServerError) {
                    showToastMessage(getString(R.string.str_server_status_err), Toast.LENGTH_LONG);
                }
                super.onPostExecute(arrayList);
            }
        }
    }
}
