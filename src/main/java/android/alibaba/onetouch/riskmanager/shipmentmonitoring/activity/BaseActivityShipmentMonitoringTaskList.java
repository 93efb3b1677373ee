/*
 * Drives a two-tab screen of tasks, pending on the first tab and completed on the second, through
 * a presenter and a controller that subclasses supply. initBodyControl builds the presenter, then
 * the controller from it, and creates one PageViewHolder per tab. Each holder is a swipe-refresh
 * layout wrapping a recycler view, and load-more, pull-to-refresh, error-retry and row clicks on
 * it are wired back to the presenter or controller. The holders' views are mounted in a two-page
 * ViewPager bound to a tab indicator, and the first full load is posted to run later. The
 * presenter answers through render, which sets the titles and hands each tab its part model;
 * onRelease frees and nulls both collaborators.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListItemViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskPartListViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.pageindicator.TabPageIndicator;
import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;
import com.alibaba.intl.android.material.recyclerview.DividerItemDecoration;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutNoCrash;

import java.util.ArrayList;
import java.util.List;

/**
 * P must be a presenter typed on T, and C is the controller; subclasses create both through
 * buildPresent and buildController. mPresent and mController are set in initBodyControl and
 * cleared in onRelease.
 */
public abstract class BaseActivityShipmentMonitoringTaskList<P extends ITaskListConcat.ITaskListPresent<T>,C extends ITaskListConcat.ITaskListController,T> extends ActivityParentSecondary implements ITaskListConcat.ITaskListV{

    protected P mPresent;
    protected C mController;
    /**
     * Index 0 is the pending page and index 1 the completed page; the pager adapter, render and
     * both notify methods address the holders by these indices, so the order of the two adds below
     * fixes which tab is which.
     */
    protected List<BaseActivityShipmentMonitoringTaskList<P,C,T>.PageViewHolder> mPageViewHolders = new ArrayList<>();

    protected ViewPagerNoCrash mViewPagerNoCrash;
    protected TabPageIndicator mIndicator;
    /**
     * Created lazily by showDialog and then reused for every later message; onDestroy dismisses it
     * if it exists.
     */
    protected DialogConfirm mDialog = null;

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_list_new;
    }
    protected abstract P buildPresent();
    protected abstract C buildController(P present);

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mPresent = buildPresent();
        mController = buildController(mPresent);

        mViewPagerNoCrash = (ViewPagerNoCrash) findViewById(R.id.id_tasks_viewpager);
        mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator_task_list);

        /*任务待办*/
        mPageViewHolders.add(new PageViewHolder(this, new RecyclerViewExtended.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Scrolling to the end of the pending list asks the presenter for the next page of
                // pending tasks.
                mPresent.loadMoreTodo();
            }
        }, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresent.initialTodo();
            }
        },new SwipeRefreshLayout.OnRefreshListener() {
            // Third argument of the pending page: used only by the retry tip on the error view
            // (through PageViewHolder.onClick), not by the pull gesture, and it logs a tracking
            // event before reloading.
            @Override
            public void onRefresh() {
                //Error
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "todoErrorClick", "", 0);
                mPresent.initialTodo();
            }
        } , new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is handed to the controller as is; the controller decides
                // what a tap on a pending row does.
                mController.onClickTodoItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        }));
        /*任务已办*/
        mPageViewHolders.add(new PageViewHolder(this, new RecyclerViewExtended.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPresent.loadMoreDone();
            }
        }, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresent.initialDone();
            }
        },new SwipeRefreshLayout.OnRefreshListener() {
            // Retry listener for the completed page; same as the pending one, with its own
            // tracking event name.
            @Override
            public void onRefresh() {
                //Error
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factories_list", "doneErrorClick", "", 0);
                mPresent.initialDone();
            }
        } , new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on completed rows go to a separate controller method from pending rows.
                mController.onClickDoneItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        }));

        /*添加viewpager*/
        mViewPagerNoCrash.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object returned by instantiateItem is the swipe view itself, so
                // an identity check is enough.
                return view == object;
            }
            @Override
            public int getCount() {
                // Fixed at two pages, one per holder added above.
                return 2;
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page views are built once in the holders and never recreated; they are only
                // attached here and detached in destroyItem.
                if (position == 0) {
                    container.addView((mPageViewHolders.get(0)).getSwipeView());
                    return mPageViewHolders.get(0).getSwipeView();
                }
                container.addView((mPageViewHolders.get(1)).getSwipeView());
                return mPageViewHolders.get(1).getSwipeView();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position,object);
                if (position == 0) {
                    container.removeView((mPageViewHolders.get(0)).getSwipeView());
                } else {
                    container.removeView((mPageViewHolders.get(1)).getSwipeView());
                }
            }
        });
        // Binds the tabs to the pager; the tab texts are filled in later by render through
        // setTitleText with the same indices 0 and 1.
        mIndicator.setViewPager(mViewPagerNoCrash);
        OneTouchSellerExt.getInstance().checkLoginAuthority(this);

        // The first load runs from the view's message queue rather than inside initBodyControl;
        // the null check covers onRelease having cleared mPresent before the runnable runs.
        mViewPagerNoCrash.post(new Runnable() {
            @Override
            public void run() {
                if(mPresent != null) {
                    mPresent.initialAll();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public final void showDialog(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
            mDialog.setCancelable(false);
            mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

                @Override
                public void onDialogClick(int which) {
                }
            });
            mDialog.setConfirmLabel(getString(R.string.action_ok));
            mDialog.setCancelLabel("");
        }
        mDialog.setTextContent(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public final void notifyRemove(int position) {
        // The position argument is not used; both pages rebind all their rows. notifyUpdate below
        // does the same.
        mPageViewHolders.get(0).notifyDataSetChanged();
        mPageViewHolders.get(1).notifyDataSetChanged();
    }
    @Override
    public final void notifyUpdate(int position) {
        mPageViewHolders.get(0).notifyDataSetChanged();
        mPageViewHolders.get(1).notifyDataSetChanged();
    }

    @Override
    public final int getColorFromRes(int resId) {
        // Resolves a colour resource id to its colour value using the activity's resources.
        return getResources().getColor(resId);
    }

    @Override
    public final void render(TaskListViewModel vm) {
        // One view model covers the whole screen: its title goes to the nav bar, each part's
        // subtitle to its tab, and each part to the page holder with the same index.
        setActivityNavTitle(vm.getTitle());
        mIndicator.setTitleText(0, vm.getTodoListViewModel().getSubTitle());
        mIndicator.setTitleText(1, vm.getDontListViewModel().getSubTitle());

        mPageViewHolders.get(0).renderPart(vm.getTodoListViewModel());
        mPageViewHolders.get(1).renderPart(vm.getDontListViewModel());
    }

    @Override
    public void onRelease() {
        // Each collaborator is released and then nulled, presenter first.
        mPresent.onRelease();
        mPresent = null;
        mController.onRelease();
        mController = null;
    }












    /**
     * Inner, not static, because it needs the activity's layout inflater and the activity as
     * adapter context. The recycler's only header is mDivideV, a FrameLayout that holds the empty
     * view, the error view or nothing. The adapter is created on the first renderPart, so
     * notifyDataSetChanged, showEmptyView and showErrorView must not be called before the first
     * render.
     */
    public class PageViewHolder implements View.OnClickListener{
        protected SwipeRefreshLayoutNoCrash mSwipeView;
        protected RecyclerViewExtended mRecyclerView;
        protected TaskItemAdapter mAdapter;
        RecyclerViewExtended.OnLoadMoreListener mOnLoadMoreListener;
        /**
         * Holds the constructor's error-retry listener, not the pull-to-refresh one, which is
         * given straight to the swipe view; only onClick calls it.
         */
        SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
        private OnItemClickListener mOnItemClickListener;

        public SwipeRefreshLayoutNoCrash getSwipeView() {
            return mSwipeView;
        }


        public void notifyDataSetChanged() {
            mAdapter.notifyDataSetChanged();
        }

        /**
         * These three views are created on first use and cached, so switching states re-adds the
         * same instances.
         */
        private View mErrorV;
        private View mEmptyV;
        private ViewGroup mDivideV;

        public View getErrorV() {
            if (mErrorV == null) {
                // Inflated against the recycler for its layout params but not attached; the holder
                // becomes the retry tip's click listener, which is how onClick gets the tap.
                mErrorV = getLayoutInflater().inflate(R.layout.view_error, mRecyclerView, false);
                mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                // MATCH_PARENT: the error view fills the header area.
                mErrorV.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return mErrorV;
        }

        public View getEmptyV() {
            if (mEmptyV == null) {
                mEmptyV = getLayoutInflater().inflate(R.layout.view_empty, mRecyclerView, false);
                mEmptyV.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return mEmptyV;
        }

        public ViewGroup getDivideV() {
            if (mDivideV == null) {
                // Needs mRecyclerView, so the constructor must create the recycler before calling
                // addHeaderView(getDivideV()).
                mDivideV = new FrameLayout(mRecyclerView.getContext());
                // WRAP_CONTENT: the header is as tall as the empty or error view it holds, and
                // takes no room above the rows when it holds neither.
                mDivideV.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return mDivideV;
        }

        public void hideBoth() {
            // Detaches whichever state view the header holds without discarding it, leaving the
            // header empty.
            getDivideV().removeAllViews();
        }

        public void showEmptyView(String msg) {
            // The header is cleared first, so the empty view never sits beside the error view.
            hideBoth();
            getDivideV().addView(getEmptyV());
            ((TextView) getEmptyV().findViewById(R.id.empty_tv)).setText(msg);
            // The adapter's list may still be null if no items were ever set; when present it is
            // cleared in place, so only the header row remains.
            if (mAdapter.getArrayList() != null) {
                mAdapter.getArrayList().clear();
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Same steps as showEmptyView but with the error view and no message text.
         */
        public void showErrorView() {
            hideBoth();
            getDivideV().addView(getErrorV());
            if (mAdapter.getArrayList() != null) {
                mAdapter.getArrayList().clear();
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * onRefreshListener serves the pull gesture, and onRefreshListenerHoldError the retry tip
         * on the error view. The recycler fills the swipe view, lays rows out vertically with
         * dividers, and reports load-more through onLoadMoreListener.
         */
        public PageViewHolder(Context context, RecyclerViewExtended.OnLoadMoreListener onLoadMoreListener, SwipeRefreshLayout.OnRefreshListener onRefreshListener, SwipeRefreshLayout.OnRefreshListener onRefreshListenerHoldError, OnItemClickListener onItemClickListener){
            mOnRefreshListener = onRefreshListenerHoldError;
            mSwipeView = new SwipeRefreshLayoutNoCrash(context);
            mSwipeView.setColorSchemeResources(R.color.color_standard_B1_4);
            mSwipeView.setOnRefreshListener(onRefreshListener);
            mRecyclerView = new RecyclerViewExtended(context);
            mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mOnLoadMoreListener = onLoadMoreListener;
            mRecyclerView.setOnLoadMoreListener(mOnLoadMoreListener);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1,R.drawable.divider_recyclerview));
            mSwipeView.addView(mRecyclerView);
            // The header is added once here; only its contents change after that.
            mRecyclerView.addHeaderView(getDivideV());
            mOnItemClickListener = onItemClickListener;

        }

        /**
         * Private, yet called from render in the outer class. The refresh spinner follows the
         * model's loading flag, then exactly one state is applied: the empty view with its text,
         * the item list with no header content, or the error view.
         */
        private void renderPart(TaskPartListViewModel vm) {
            if (mAdapter == null) {
                // Created on first use with the activity as context; the row-click listener is
                // attached once at creation.
                mRecyclerView.setAdapter(mAdapter = new TaskItemAdapter(BaseActivityShipmentMonitoringTaskList.this));
                mAdapter.setOnItemClickListener(mOnItemClickListener);
            }
            mSwipeView.setRefreshing(vm.isLoading());
            // type 1: empty, type 0: list, anything else: error
            if (vm.getType() == TaskPartListViewModel.TYPE_EMPTY) {
                showEmptyView(vm.getEmptyString());
            } else if(vm.getType() == TaskPartListViewModel.TYPE_NORMAL){
                hideBoth();
                // The adapter takes the model's item list, and the notify at the end of the method
                // redraws it.
                mAdapter.setArrayList(vm.getItemViewModels());
            } else {
                showErrorView();
            }

            // The model's load-more flag goes to the recycler after every render, whatever state
            // was chosen.
            if(vm.isEnableLoadMore()){
                mRecyclerView.onLoadCompletedAction(true);
            }else{
                mRecyclerView.onLoadCompletedAction(false);
            }

            // Needed for the list branch; the empty and error branches have already notified once.
            mAdapter.notifyDataSetChanged();

        }


        @Override
        public void onClick(View v) {
            // Only the retry tip reaches here. While a refresh is running a tap does nothing;
            // otherwise the spinner is started before the retry listener runs, so repeated taps
            // cannot start a second reload.
            if (v.getId() == R.id.id_refresh_network_unavailable_tips) {
                if (!mSwipeView.isRefreshing()) {
                    mSwipeView.setRefreshing(true);
                    mOnRefreshListener.onRefresh();
                }
            }
        }
    }


    /**
     * Static and with a single view type; every row uses the same task item layout.
     */
    public static class TaskItemAdapter extends RecyclerViewBaseAdapter<TaskListItemViewModel> {

        public TaskItemAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            return new TaskListItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shipment_monitoring_task_list, parent, false));
        }

        /**
         * Caches the row's subviews and their layout-default colours and background, so every bind
         * can either apply an item's overrides or put the defaults back.
         */
        public class TaskListItemViewHolder extends ViewHolder {

            public TextView mItemName;
            public TextView mItemNumber;
            public TextView mItemTime;
            public TextView mItemStatus;
            public View mItemArrow;
            public ProgressBar mProgressBar;
            private ColorStateList mDefaultNameColors;
            private ColorStateList mDefaultNumberColors;
            private ColorStateList mDefaultStatusColors;
            private ColorStateList mDefaultTimeColors;
            private Drawable mDefaultStatusBack;

            public TaskListItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void createViewHolderAction(View view) {
                mItemName = (TextView) view.findViewById(R.id.task_name);
                mItemNumber = (TextView) view.findViewById(R.id.task_number);
                mItemTime = (TextView) view.findViewById(R.id.task_time);
                mItemStatus = (TextView) view.findViewById(R.id.task_status);
                mItemArrow = view.findViewById(R.id.task_arrow);
                mProgressBar = (ProgressBar) view.findViewById(R.id.task_progress);
                // Captured once, while the row still shows its layout values; rows are recycled,
                // so without these a colour set for one item would stay on the row when it later
                // shows an item with no override.
                mDefaultNameColors = mItemName.getTextColors();
                mDefaultNumberColors = mItemNumber.getTextColors();
                mDefaultStatusColors = mItemStatus.getTextColors();
                mDefaultTimeColors = mItemTime.getTextColors();
                mDefaultStatusBack = mItemStatus.getBackground();
            }

            @Override
            public void bindViewHolderAction(int position) {

                // A null item leaves the row showing whatever it was last bound to.
                TaskListItemViewModel item = getItem(position);

                if (item != null) {

                    Resources resources = mItemName.getResources();

                    mItemName.setText(item.name);
                    // A colour or background id of 0 means no override, and the view shows
                    // its layout default.
                    if(item.nameColorRes != 0) {
                        mItemName.setTextColor(resources.getColor(item.nameColorRes));
                    } else {
                        mItemName.setTextColor(mDefaultNameColors);
                    }
                    mItemNumber.setText(item.desc);
                    if(item.descColorRes != 0) {
                        mItemNumber.setTextColor(resources.getColor(item.descColorRes));
                    } else {
                        mItemNumber.setTextColor(mDefaultNumberColors);
                    }
                    mItemStatus.setText(item.status);
                    if(item.statusTextColorRes != 0) {
                        mItemStatus.setTextColor(resources.getColor(item.statusTextColorRes));
                    } else {
                        mItemStatus.setTextColor(mDefaultStatusColors);
                    }
                    if(item.statusBackRes != 0) {
                        mItemStatus.setBackgroundResource(item.statusBackRes);
                    } else {
                        // Puts back the background captured at creation when the item gives no
                        // background resource.
                        mItemStatus.setBackgroundDrawable(mDefaultStatusBack);
                    }
                    mItemTime.setText(item.time);
                    if(item.timeColorRes != 0) {
                        mItemTime.setTextColor(resources.getColor(item.timeColorRes));
                    } else {
                        mItemTime.setTextColor(mDefaultTimeColors);
                    }
                    // INVISIBLE rather than GONE, so the hidden arrow still takes its space in the
                    // row.
                    mItemArrow.setVisibility(item.showArrow ? View.VISIBLE : View.INVISIBLE);
                    // Progress is read on a 0 to 100 scale; ProgressBar clamps values outside 0 to
                    // its max, so 150 would show as full.
                    mProgressBar.setProgress(item.progress);
                    mProgressBar.setMax(100);
                    mProgressBar.setVisibility(item.showProgress ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    public final boolean onItemLongClick(View view, int position) {
        return false;
    }
}
