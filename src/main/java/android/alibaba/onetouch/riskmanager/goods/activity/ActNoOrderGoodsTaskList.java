/*
 * Shows locally stored no-order goods drafts in a pull-to-refresh list and lets the user open,
 * delete or refresh them. Body setup wires the swipe layout, the recycler view with its adapter
 * and a divider decoration, then starts the first fetch. Fetches run through PlatformSupport async
 * work: the loaded list fills the adapter, sets the title count, and triggers a warning dialog
 * when BizGoodsNoOrderMonitor reports the limit reached. A click opens the capture screen, and a
 * long click opens a reused confirm dialog that deletes the task held in mDeleteTaskId. Results
 * from child screens are decoded by ActivityResultHelper and either remove the task and finish,
 * patch its name and time, or refetch that one task.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.adapter.NoOrderGoodsTaskListAdapter;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

public class ActNoOrderGoodsTaskList extends ActivityParentSecondary implements NoOrderGoodsTaskListAdapter.OnTaskClickListener,SwipeRefreshLayout.OnRefreshListener{


    /**
     * Request code passed to startActivityForResult by start, so the caller can match this
     * screen's result.
     */
    public static final int _REQUEST_CODE = 2001;
    private DialogConfirm mDialogConfirm;
    /**
     * Task the shared delete dialog acts on; overwritten before each show and read by the dialog's
     * listener on confirm.
     */
    private long mDeleteTaskId;
    private PageTrackInfo mPageTrackInfo;
    private NoOrderGoodsTaskListAdapter mAdapter;
    private RecyclerViewExtended mRecyclerViewExtended;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Builders are reused and cleared on each title update rather than reallocated.
     */
    private SpannableStringBuilder mStringBuilder = new SpannableStringBuilder();
    private SpannableStringBuilder mStringBuilder2 = new SpannableStringBuilder();
    /**
     * Title template containing a "{size}" placeholder, loaded from resources on first use and
     * then cached.
     */
    private String mTitleOrigin = null;
    /**
     * Kept so the item decoration can ask for each child's decorated bottom.
     */
    private LinearLayoutManager mLinearLayoutManager = null;


    public static void start(Activity activity){
        Intent intent = new Intent(activity,ActNoOrderGoodsTaskList.class);
        activity.startActivityForResult(intent, _REQUEST_CODE);
    }


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_pack_draft_title);
    }


    /**
     * Fills the "{size}" placeholder with the count. At exactly 20 the number is colored with F2_3
     * through a span; any other size uses plain text replacement, e.g. size 5 puts "5" where
     * "{size}" was.
     */
    private void setTitleWithSize(int size){
        if(size == 20){
            mStringBuilder.clear();
            mStringBuilder.append(String.valueOf(size));
            mStringBuilder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.color_standard_F2_3))
                    ,0
                    ,mStringBuilder.length()
                    ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(mTitleOrigin == null){
                mTitleOrigin = getString(R.string.otp_pack_draft_title_with_size);
            }
            mStringBuilder2.clear();
            mStringBuilder2.append(mTitleOrigin);
            // The span branch replaces only the first placeholder; with a template like "Drafts
            // ({size})" the index is 8 and characters 8 to 14 become the colored "20".
            int index = mTitleOrigin.indexOf("{size}");
            // 6 is the length of "{size}"
            getSupportActionBar().setTitle(mStringBuilder2.replace(index,index+6,mStringBuilder));
        }else{
            if(mTitleOrigin == null){
                mTitleOrigin = getString(R.string.otp_pack_draft_title_with_size);
            }
            // String.replace swaps every occurrence of the placeholder, not just the first.
            getSupportActionBar().setTitle(mTitleOrigin.replace("{size}",String.valueOf(size) ));
        }

    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and cached so every analytics event reports the same page name.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("taskGoodsDraftList","f11");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_recycler_view);
        // The assignment inside the call stores the layout manager for use by the decoration
        // below.
        mRecyclerViewExtended.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));

        mAdapter = new NoOrderGoodsTaskListAdapter();
        mAdapter.setNoOrderName(getString(R.string.otp_task_goods_no_order_name));
        mAdapter.setTaskClickListener(this);
        mRecyclerViewExtended.setAdapter(mAdapter);

        // Pixel inset for NORMAL dividers; the paints are created here, before the decoration that
        // reads them is added.
        dividerIndent = (int) getResources().getDimension(R.dimen.dimen_standard_s4);
        n1_6dividePaint = new Paint();
        n1_6dividePaint.setColor(getResources().getColor(R.color.color_standard_N1_6));
        b1_2dividePaint = new Paint();
        b1_2dividePaint.setColor(getResources().getColor(R.color.color_standard_B1_2));

        // draws a divider below items of view types 0, 3 and 4
        mRecyclerViewExtended.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // For each visible child, the adapter position gives the view type. Warning rows
                // get a full-width B1_2 line, header rows a full-width N1_6 line, and normal rows
                // an N1_6 line starting at dividerIndent. Other types get no line. Lines sit at
                // the decorated bottom, so they fall below any item offsets.
                int childCount = mRecyclerViewExtended.getChildCount();
                int right = mRecyclerViewExtended.getWidth();
                for (int i = 0; i < childCount; i++) {
                    View child = mRecyclerViewExtended.getChildAt(i);
                    int position = mRecyclerViewExtended.getChildAdapterPosition(child);
                    switch (mAdapter.getItemViewType(position)) {
                        case NoOrderGoodsTaskListAdapter._WARNING: {
                            int bottom = mLinearLayoutManager.getDecoratedBottom(child);
                            c.drawLine(0,bottom,right,bottom,b1_2dividePaint);
                            break;
                        }
                        case NoOrderGoodsTaskListAdapter._HEADER: {
                            int bottom = mLinearLayoutManager.getDecoratedBottom(child);
                            c.drawLine(0,bottom,right,bottom,n1_6dividePaint);
                            break;
                        }
                        case NoOrderGoodsTaskListAdapter._NORMAL: {
                            int bottom = mLinearLayoutManager.getDecoratedBottom(child);
                            c.drawLine(dividerIndent,bottom,right,bottom,n1_6dividePaint);
                            break;
                        }
                    }
                }
            }
        });

        // runOnUiThread runs the fetch at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startFetch();
            }
        });
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.act_shipment_monitoring_task_goods_no_order_list;
    }

    private void showFetchLoading(){
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void hideFetchLoading(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows the spinner, then loads local templates ordered by modification date as background
     * work; onFinal hides the spinner.
     */
    private void startFetch(){
        showFetchLoading();
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>>>() {
            @Override
            public ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> onDo() throws Exception {
                return BizGoodsNoOrderMonitor.getInstance().fectchLocalTemplatesOrderByModifyDate();
            }

            @Override
            public void onThen(ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> arrayList) {
                mAdapter.refreshStashes(arrayList);
                // A null list counts as zero for the title.
                setTitleWithSize(arrayList == null ? 0 : arrayList.size());
                // The null check comes first so size() is never called on a null list.
                if(arrayList != null && BizGoodsNoOrderMonitor.getInstance().reachLimited(arrayList.size())){
                    showReachLimitDialog();
                }
            }

            // Errors are swallowed here; the list and title are left as they were.
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinal() {
                hideFetchLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Callbacks are dropped once the activity is finishing, so views aren't touched
                // after finish.
                return isFinishing();
            }
        });
    }

    /**
     * Builds a fresh one-button warning dialog on every call.
     */
    private void showReachLimitDialog(){
        final DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setCustomTitle(getResources().getString(R.string.otp_warning));
        dialogConfirm.setTextContent(getResources().getString(R.string.otp_pack_draft_reach_limit));
        dialogConfirm.setConfirmLabel(getResources().getString(R.string.common_yes));
        dialogConfirm.show();
    }

    @Override
    public boolean onLongClick(long id) {
        if(id != 0){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"show_delete","",0);
            if(mDialogConfirm == null){
                mDialogConfirm = new DialogConfirm(this);
                mDialogConfirm.setCustomTitle(getResources().getString(R.string.otp_warning));
                mDialogConfirm.setTextContent(getResources().getString(R.string.otp_task_goods_no_order_stash_delete));
                mDialogConfirm.setCancelLabel(getResources().getString(R.string.common_no));
                mDialogConfirm.setConfirmLabel(getResources().getString(R.string.common_yes));
                mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        if(which == -1){
                            removeTask(mDeleteTaskId);
                        }else{
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"cancel_delete","",0);
                        }
                    }
                });
            }
            // Must be set before show so the reused listener deletes the task just pressed, not an
            // earlier one.
            mDeleteTaskId = id;
            mDialogConfirm.show();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing keeps the dialog's window from staying attached to a destroyed activity.
        if(mDialogConfirm != null){
            mDialogConfirm.dismiss();
        }
    }

    /**
     * Starts the storage delete asynchronously but removes the row from the adapter at once, then
     * recounts the title from the adapter. A taskId of 0 does nothing.
     */
    public void removeTask(long taskId){
        if(taskId != 0){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"delete","",0);
            BizGoodsNoOrderMonitor.getInstance().asyncDelete(String.valueOf(taskId));
            mAdapter.removeTask(taskId);
            setTitleWithSize(mAdapter.getStashSize());
        }
    }

    @Override
    public void onClick(long id) {
        if(id != 0){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"click","",0);
            ActivityShipmentMonitoringCapture.startForNoOrder(this,String.valueOf(id));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode,resultCode,data);
    }

    @Override
    public void onRefresh() {
        startFetch();
    }

    public void refreshTask(String taskId){
        // A non-numeric id leaves taskIdLong at 0, and that value is still passed on.
        long taskIdLong = 0;
        try{
            taskIdLong = Long.valueOf(taskId);
        }catch (Exception e){
        }
        refreshTask(taskIdLong);
    }

    /**
     * Loads one task as background work and lets the adapter update that row. taskId is captured
     * by the anonymous class, so it must stay effectively final.
     */
    public void refreshTask(long taskId){
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>>() {
            @Override
            public KeyValueDesc<MediaFileCaptureTemplate, Long, Long> onDo() throws Exception {
                return BizGoodsNoOrderMonitor.getInstance().fetchTask(taskId);
            }

            @Override
            public void onThen(KeyValueDesc<MediaFileCaptureTemplate, Long, Long> mediaKeyValueDesc) {
                mAdapter.refreshTask(taskId,mediaKeyValueDesc);
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinal() {
                // Hides the spinner even though this method never showed it, which also ends any
                // refresh in progress.
                hideFetchLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Also cancels when the adapter is null, since onThen uses it.
                return isFinishing() || mAdapter == null;
            }
        });
    }

    /**
     * The decoded change is forwarded as this activity's own result before the null check, so the
     * caller sees the same change or none. String.valueOf turns a null state into "null", which
     * falls to default instead of throwing. "opt_done" removes the row and finishes the screen.
     * "opt_stash_updating" patches the name and time in place. Any other state refetches the task.
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        TaskGoodStatusChangePasser changePasser = ActivityResultHelper.getResultTask(resultCode, data);
        ActivityResultHelper.setResultContinue(this,new Intent(),changePasser);
        if(changePasser == null){
            return;
        }
        switch (String.valueOf(changePasser.changeStateTo)){
            case "opt_done": {
                if(mAdapter != null){
                    mAdapter.removeTask(changePasser.taskId);
                }
                finishActivity();
                break;
            }
            case "opt_stash_updating":{
                if(mAdapter != null){
                    mAdapter.refreshTask(changePasser.taskId,changePasser.name,changePasser.time);
                }
                break;
            }
            default:{
                refreshTask(changePasser.taskId);
            }
        }
    }

    /**
     * Assigned in initBodyControl before the decoration is added, and read in onDrawOver.
     */
    private Paint n1_6dividePaint = null;
    private Paint b1_2dividePaint = null;
    private int dividerIndent = 0;
}
