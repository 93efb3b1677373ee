/*
 * Shows a paged list of trade assurance notifications with pull-to-refresh. initBodyControl wires
 * the list and adapter and starts the first load. Pulling down resets currentPage to 0, pulling up
 * advances it, and each gesture runs a new LoadAsyncTask. The task fetches page currentPage
 * through BizMessageBox, then either replaces the adapter contents for page 0 or appends later
 * pages. It steps currentPage back when a load yields nothing. Pull-up is offered only while the
 * adapter has rows and the last fetch returned some, so paging stops once a page comes back empty.
 */
package android.alibaba.hermes.msgbox.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.adapter.AdapterNotiTradeAssuranceInfoList;
import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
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
 * @说明: 消息盒子 消息通知Activity
 */
public class ActNotificationTradeAssuranceList extends ActivityParentSecondary implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Zero-based page index shared by the refresh callbacks and LoadAsyncTask. The task reads it
     * when it starts, fetches and finishes, so it must hold the requested page for the whole load.
     */
    private int currentPage = 0;

    // 时间轴layout
    private RelativeLayout mRlTimeLine;
    // 消息通知 下拉刷新listView
    private PullToRefreshListView mListView;
    // 消息通知 ListView Adapter
    private AdapterNotiTradeAssuranceInfoList mAdapterNotiMsg;

    /**
     * Empty-state view, shown whenever the adapter has no rows after a load.
     */
    private View mNoMessage;

    @Override
    protected void initBodyControl() {
        mRlTimeLine = (RelativeLayout) findViewById(R.id.id_timeline_layout_msg_notification);
        mListView = (PullToRefreshListView) findViewById(R.id.id_lv_activity_msg_notification);
        mNoMessage = findViewById(R.id.id_icon_activity_box);

        mAdapterNotiMsg = new AdapterNotiTradeAssuranceInfoList(this);
        // Starts with pull-down only; pull-up for more pages is switched on after a load returns
        // rows.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.getRefreshableView().setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapterNotiMsg);

        // Loads page 0, since currentPage starts at 0.
        asyncData();
    }

    // 跟踪
    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily once and reused for every tracking call on this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TATrackingList", "W05");
        }
        return mPageTrackInfo;
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.activity_msg_notification;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_box_trade_assurance_page_title);
    }

    // 从通知中点击，打开相应界面
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MessageBoxTradeAssuranceInfo item = (MessageBoxTradeAssuranceInfo) adapterView.getItemAtPosition(position);
        if (item != null) {
            // 更改标志位 已读
            if (!item.readStatus) {
                // Marks the item read in memory and repaints the indicator on the clicked row's
                // view holder directly, without reloading the list.
                item.readStatus = true;
                AdapterNotiTradeAssuranceInfoList.ItemViewHolder vh = (AdapterNotiTradeAssuranceInfoList.ItemViewHolder) view.getTag();
                vh.mItemMessageReadStatus.setBackgroundResource(R.drawable.shape_circle_time_line);
            }
            // Opens the detail whether or not the item was already read; the tracking event is
            // sent after the jump.
            AliSourcingHermesRouteImpl.getInstance().jumpToPagePurposeOrderTracking(this, item);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "opendetail", "", 0);
        }
    }

    // 异步加载数据
    protected void asyncData() {
        new LoadAsyncTask().execute(2);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads from the first page, whose result then replaces the whole list.
        currentPage = 0;
        asyncData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before the load; if the page comes back empty, the task moves it back.
        currentPage++;
        asyncData();
    }


    public class LoadAsyncTask extends AsyncTask<Void, Void, ArrayList<MessageBoxTradeAssuranceInfo>> {

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog only for a first-page load, not for pull-up paging.
            if (currentPage == 0) {
                showDialogLoading();
            }
            super.onPreExecute();
        }


        @Override
        protected ArrayList<MessageBoxTradeAssuranceInfo> doInBackground(Void... params) {
            // Stays null when the request throws, and onPostExecute then handles it like a page
            // with no rows.
            ArrayList<MessageBoxTradeAssuranceInfo> msgList = null;


            try {

                msgList = BizMessageBox.getInstance().msgboxTradeAssuranceList(currentPage);

            } catch (ServerStatusException e) {
                e.printStackTrace();
                // Only a server status error leads to a toast; any other exception goes through
                // the same path with flag false and shows nothing.
                onErrorExecute(true, getString(R.string.str_server_status_err));
            } catch (Exception e) {
                e.printStackTrace();
                onErrorExecute(false, "");
            }


            return msgList;
        }

        private void onErrorExecute(boolean flag, String errorStr) {
            // These steps touch views, so they are posted to the list's UI queue rather than run
            // directly from doInBackground.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialogLoading();
                    mListView.onRefreshComplete();
                    // Undoes a pull-up advance but does not go below page 0.
                    if (currentPage > 0) {
                        currentPage--;
                    }

                    // Keeps pull-up available when rows are already shown, so the failed page can
                    // be requested again.
                    if (mAdapterNotiMsg.getCount() > 0) {
                        mNoMessage.setVisibility(View.GONE);
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mNoMessage.setVisibility(View.VISIBLE);
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    if (flag) {
                        String toastStr = getString(R.string.str_server_status_err);
                        showToastMessage(toastStr, Toast.LENGTH_LONG);
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(ArrayList<MessageBoxTradeAssuranceInfo> arrayList) {
            // Skips all view updates once the activity is finishing.
            if (!isFinishing()) {
                dismissDialogLoading();
                mListView.onRefreshComplete();

                // Page 0, even empty, replaces the adapter contents, as after a pull-down; later
                // pages are appended.
                if (arrayList != null && (arrayList.size() > 0 || currentPage == 0)) {
                    if (currentPage == 0) {
                        mAdapterNotiMsg.setArrayList(arrayList);
                    } else {
                        mAdapterNotiMsg.addArrayList(arrayList);
                    }
                } else {
                    // 加载更多失败
                    currentPage--;
                }

                // Example: page 2 returns an empty list, so earlier rows stay, currentPage goes
                // back to 1 and the mode becomes pull-down only, offering no further pull-up until
                // a refresh.
                if (mAdapterNotiMsg.getCount() > 0) {
                    mRlTimeLine.setVisibility(View.VISIBLE);
                    mNoMessage.setVisibility(View.GONE);
                    if (arrayList != null && arrayList.size() > 0)
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRlTimeLine.setVisibility(View.GONE);
                    mNoMessage.setVisibility(View.VISIBLE);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                super.onPostExecute(arrayList);
            }

        }
    }
}
