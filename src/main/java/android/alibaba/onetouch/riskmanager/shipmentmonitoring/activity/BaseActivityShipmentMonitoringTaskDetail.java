/*
 * Base activity for a shipment monitoring task detail screen. It builds a presenter from the
 * "task_id" intent extra and a controller from that presenter, registers the controller as the
 * detail view's observer, and posts the first load. The presenter reports back through the render
 * callbacks, which turn each state into a TaskDetailViewModel through a lazily built view adapter.
 * The final render switches among the detail view, an empty swipe layout and an error view,
 * inflating the last two only when first needed. Pull-to-refresh and the error retry tap both
 * reload, and onDestroy dismisses the tips popup and releases presenter and controller.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentTaskDetailView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class BaseActivityShipmentMonitoringTaskDetail<P extends ITaskDetailConcat.ITaskDetailPresent, C extends ITaskDetailConcat.ITaskDetailController, K>
        extends ActivityParentSecondary implements ITaskDetailConcat.ITaskDetailV<K>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * 当前页面所有相关参数设置
     * 1、数据传值
     * 2、返回值
     */
    protected Intent mActivityResultIntent;


    /**
     * Creates the result intent on first call, so every later caller gets the same instance to put
     * return values into.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    /**
     * 缺省所需资源
     */
    protected ShipmentTaskDetailView mDetailView;
    /**
     * Stubs for the empty and error layouts, inflated on the first empty or error render;
     * mEmptyRefreshV and mErrorV stay null until then, which is why render checks them before
     * hiding.
     */
    protected ViewStub mEmptyVsb, mErrorVsb;
    protected SwipeRefreshLayout mEmptyRefreshV;
    protected View mErrorV;

    /**
     * 逻辑处理需要
     */
    protected P mPresent;
    /**
     * Built from mPresent in initBodyControl; onRelease sets both back to null.
     */
    protected C mController;

    /**
     * Each state callback turns its state into a TaskDetailViewModel through the view adapter and
     * hands it to the final render(TaskDetailViewModel).
     */
    @Override
    public void renderDefault() {
        render(getViewAdapter().buildDefaultViewModel());
    }

    @Override
    public void renderEmpty() {
        render(getViewAdapter().buildEmptyViewModel());

    }

    @Override
    public void renderError() {
        render(getViewAdapter().buildErrorViewModel());
    }

    @Override
    public void render(K value, boolean hasMore) {
        render(getViewAdapter().buildViewModel(value, hasMore));
    }

    /**
     * Cached so buildViewAdapter runs once; read only through getViewAdapter.
     */
    private ITaskDetailConcat.ITaskDetailViewAdapter<K> mViewAdapter;

    public abstract ITaskDetailConcat.ITaskDetailViewAdapter<K> buildViewAdapter();

    public ITaskDetailConcat.ITaskDetailViewAdapter<K> getViewAdapter() {
        if (mViewAdapter == null) {
            mViewAdapter = buildViewAdapter();
        }
        return mViewAdapter;
    }

    /**
     * Supplies the default, empty and error models from string resources; as an inner class it
     * reads them through the enclosing activity's getString.
     */
    public abstract class AbsViewAdapter implements ITaskDetailConcat.ITaskDetailViewAdapter<K> {
        protected AbsViewAdapter() {
            //do nothing
        }

        @Override
        public TaskDetailViewModel buildDefaultViewModel() {
            return TaskDetailViewModel.newDefault(getString(R.string.shipment_goods_task_default_title));
        }

        @Override
        public TaskDetailViewModel buildEmptyViewModel() {
            return TaskDetailViewModel.newError(getString(R.string.shipment_goods_task_empty_title));
        }

        @Override
        public TaskDetailViewModel buildErrorViewModel() {
            return TaskDetailViewModel.newError(getString(R.string.shipment_goods_task_error_title));
        }


    }

    /**
     * Sets the nav title from the model, then picks which views are visible by the model's type.
     */
    @Override
    public final void render(TaskDetailViewModel viewModel) {
        setActivityNavTitle(viewModel.getTitle());
        switch (viewModel.getType()) {
            // Fills and shows the detail view; empty or error views that were never inflated are
            // null and need no hiding.
            case TaskDetailViewModel.TYPE_NORMAL:
                mDetailView.render(viewModel);
                mDetailView.setVisibility(View.VISIBLE);
                if (mEmptyRefreshV != null) {
                    mEmptyRefreshV.setVisibility(View.GONE);
                }

                if (mErrorV != null) {
                    mErrorV.setVisibility(View.GONE);
                }

                break;
            // INVISIBLE, unlike GONE, keeps the detail view in the layout while the empty layout
            // covers it.
            case TaskDetailViewModel.TYPE_EMPTY:
                mDetailView.setVisibility(View.INVISIBLE);
                if (mEmptyRefreshV == null) {
                    // A ViewStub can be inflated only once, so the inflated layout is kept and the
                    // stub is not touched again.
                    mEmptyRefreshV = (SwipeRefreshLayout) mEmptyVsb.inflate();
                    mEmptyRefreshV.setColorSchemeResources(R.color.color_standard_B1_4);
                    mEmptyRefreshV.setOnRefreshListener(this);
                }
                mEmptyRefreshV.setVisibility(View.VISIBLE);
                // Stops the spinner left running when a pull-to-refresh ends back on the empty
                // state.
                mEmptyRefreshV.setRefreshing(false);

                if (mErrorV != null) {
                    mErrorV.setVisibility(View.GONE);
                }
                break;
            case TaskDetailViewModel.TYPE_ERROR:
                mDetailView.setVisibility(View.INVISIBLE);
                if (mEmptyRefreshV != null) {
                    mEmptyRefreshV.setVisibility(View.GONE);
                }
                if (mErrorV == null) {
                    // The retry tips view is wired to onClick, which reloads.
                    mErrorV = mErrorVsb.inflate();
                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }
                mErrorV.setVisibility(View.VISIBLE);
                break;
            // Any other type leaves all three views hidden, still inflating the error view on
            // first use.
            default:
                mDetailView.setVisibility(View.INVISIBLE);
                if (mEmptyRefreshV != null) {
                    mEmptyRefreshV.setVisibility(View.GONE);
                }
                if (mErrorV == null) {
                    mErrorV = mErrorVsb.inflate();
                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }
                mErrorV.setVisibility(View.GONE);
                break;
        }
        // The flag is set before posting, so renders arriving during the 300 ms delay post nothing
        // more; the runnable rechecks isFinishing because the activity may close in that time.
        if (!mShowTips && viewModel.isShowTips()) {
            mShowTips = true;
            final String title = viewModel.getTipsTitle();
            final String content = viewModel.getTipsContent();
            mDetailView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showTips(title, content);
                    }
                }
            }, 300L);
        }

    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity goes, so the popup's window is not left attached to it.
        if (mTipsPopupWindow != null) {
            mTipsPopupWindow.dismiss();
        }
        super.onDestroy();
        // Null checks cover a destroy that comes before initBodyControl created these.
        if (mPresent != null) {
            mPresent.onRelease();
        }
        if (mController != null) {
            mController.onRelease();
        }
        onRelease();
    }

    /**
     * Receives the "task_id" extra, which is null when the intent lacks it.
     */
    protected abstract P getPresent(String taskId);

    /**
     * Given the presenter just built, so the controller can work on it.
     */
    protected abstract C getController(P present);

    @Override
    public final void onRelease() {
        mPresent = null;
        mController = null;
    }

    @Override
    public void showLoading() {
        showDialogLoading(false);
    }

    @Override
    public void hideLoading() {
        dismissDialogLoading();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null && !getIntent().hasExtra("task_id")) {
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        mDetailView = (ShipmentTaskDetailView) findViewById(R.id.shipment_task_detail_v);
        mEmptyVsb = (ViewStub) findViewById(R.id.shipment_task_detail_empty_v);
        mErrorVsb = (ViewStub) findViewById(R.id.shipment_task_detail_error_v);

        mPresent = getPresent(getIntent().getStringExtra("task_id"));
        mController = getController(mPresent);

        mDetailView.registerObserver(mController);
        mDetailView.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPresent) {
                    showDialogLoading();
                    mPresent.initial();
                }
            }
        });
    }


    //Tips是否需要展示
    private boolean mShowTips = false;
    /**
     * Kept so onDestroy can dismiss the most recently shown popup.
     */
    private PopupWindow mTipsPopupWindow;
    public static final String TIPS_SHOWDED = "TIPS_SHOWDED";

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring the flag stops a recreated activity from showing the tips again; the key must
        // match the one saved below.
        mShowTips = savedInstanceState.getBoolean("hasShowTips");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasShowTips", mShowTips);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresent.onResume();
    }

    @Override
    protected final int getLayoutContent() {
        // This layout must hold the detail view and both stubs looked up in initBodyControl.
        return R.layout.activity_shipment_monitoring_task_detail;
    }


    @Override
    public final PageTrackInfo getPageInfo() {
        return mPresent.getPageInfo();
    }

    public abstract String getActivityTitle();

    @Override
    public final String getActivityNavTitle() {
        return getActivityTitle();
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onClick(View v) {
        reload();
    }

    /**
     * Shows the loading dialog and reruns the presenter's initial load; shared by pull-to-refresh
     * and the error retry tap.
     */
    protected final void reload() {
        if (null != mPresent) {
            showDialogLoading();
            mPresent.initial();
        }
    }

    @Override
    public void exit() {
        finishActivity();
    }

    @Override
    public void showTips(String title, String content) {
        if (isFinishing()) {
            return;
        }

        ViewGroup rootV = mDetailView;
        // The order time text view sets the popup's width and, with the root height, its vertical
        // position.
        View anchorV = mDetailView.getTextViewOrderTime();

        anchorV.measure(0, 0);

        View contentV = LayoutInflater.from(this).inflate(R.layout.view_factory_detail_order_time_tips, rootV, false);

        TextView messageTv = (TextView) contentV.findViewById(R.id.input_tv);
        messageTv.setText(content);
        // Measuring with (0, 0), an unspecified spec, gives the content its natural width before
        // it is attached.
        contentV.measure(0, 0);

        // Width matches the anchor, height wraps the content, and the popup takes no focus.
        PopupWindow mPopupWindow = new PopupWindow(contentV, anchorV.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mTipsPopupWindow = mPopupWindow;
        contentV.setAlpha(0.85f);

        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);

        // This centres the popup horizontally in the root. For example, a root 1080 wide with
        // a popup 600 wide gives (1080 - 600) >> 1 = 240.
        int offsetx = (rootV.getWidth() - mPopupWindow.getWidth()) >> 1;

        // Outside-touch dismissal relies on the popup having a background, so a transparent one is
        // set.
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        try {
            // With NO_GRAVITY, y counts from the top; a root 1600 high and an anchor 48 high give
            // y = 1552.
            mPopupWindow.showAtLocation(rootV, Gravity.NO_GRAVITY, offsetx, rootV.getHeight() - anchorV.getHeight());
        } catch (Exception ex) {
            // A failure to place the popup is reported as a monitor event and logged instead of
            // being rethrown.
            AliMonitorConfig.unexceptedAction("activity_task_detail_show_tips_location_error");
            ex.printStackTrace();
        }
    }
}
