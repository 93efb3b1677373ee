/*
 * Loads one paged task list and keeps its view model in step with it. initial fetches the first
 * batch and builds a normal, empty or error model through the view adapter. loadMore fetches the
 * next batch, offset by how many items are shown, and appends it, while remove deletes items by
 * id. The adapter's builders write straight into this presenter's mLastListViewModel and
 * mTaskInfo, keeping mTaskInfo and the model's item list index-aligned, which remove relies on.
 * Each load reports start, success, failure and disabled load-more to AnalyticsTrackerUtil.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskListBaseEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskPartListViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public abstract class BasePartTaskPresent<T extends IStringID, K> implements ITaskListConcat.IPartTaskListPresent<TaskListBaseEnvelope<T>, K> {
    /**
     * Threshold compared with each fetched batch's size to decide whether load-more stays enabled.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Raw tasks parallel to the item view models in mLastListViewModel; index i in both refers to
     * the same task.
     */
    public List<T> mTaskInfo = new ArrayList<T>();
    public ITaskListConcat.ITaskListV mTaskListV;
    public ITaskListConcat.IPartTaskListViewAdapter mViewAdapter;
    /**
     * Reset to 0 by initial and increased by each batch size in loadMore, so it counts items
     * loaded after the first batch rather than pages.
     */
    protected  int mCurrentPage = 0;
    public TaskPartListViewModel mLastListViewModel;

    /**
     * getViewAdapter runs here, inside the superclass constructor, so a subclass implementation
     * runs before the subclass's own field initializers and constructor body; the default model it
     * builds becomes mLastListViewModel with loading on.
     */
    public BasePartTaskPresent(ITaskListConcat.ITaskListV mTaskListV) {
        this.mTaskListV = mTaskListV;
        mViewAdapter = getViewAdapter();
        mViewAdapter.buildDefaultViewModel();
    }

    public abstract String getSubTitle(int numb);
    public abstract String getEmptyString();

    /**
     * Receives 0 from initial and, from loadMore, the number of item view models already shown, so
     * the argument works as an item offset.
     */
    public abstract TaskListBaseEnvelope<T> fetchData(int currentPage) throws Exception;

    @Override
    public final TaskPartListViewModel initial() throws Exception {
        try {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getInitAction(), "status=start", 0);
            // The first load always asks for offset 0, and buildViewModel clears mTaskInfo,
            // dropping any earlier loaded-more items.
            TaskListBaseEnvelope<T> envelop = fetchList(0);
            mCurrentPage = 0;
            if(envelop == null || envelop.resultList == null || envelop.resultList.isEmpty()){
                mLastListViewModel = mViewAdapter.buildEmptyViewModel();
            }else{
                mLastListViewModel = mViewAdapter.buildViewModel(envelop);
                //is loadMore
                if(mLastListViewModel != null){
                    // A full batch suggests more may exist: with PAGE_SIZE 20, a first batch of 20
                    // items enables load-more, while 12 items disables it and logs the disable
                    // event.
                    mLastListViewModel.setEnableLoadMore(envelop.resultList.size() >= PAGE_SIZE);
                    if(!mLastListViewModel.isEnableLoadMore()){
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=disable", 0);
                    }
                }
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getInitAction(), "status=success", 0);
        }catch (Exception e){
            mLastListViewModel = mViewAdapter.buildErrorViewModel();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getInitAction(), "status=failed", 0);
            throw e;
        }
        return mLastListViewModel;
    }

    @Override
    public final TaskPartListViewModel loadMore() throws Exception {
        try {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=start", 0);
            // The offset is the count of item view models currently shown, or 0 when there is no
            // model or no item list.
            int before = getLastViewModel() == null || getLastViewModel().getItemViewModels() == null ? 0 : getLastViewModel().getItemViewModels().size();
            TaskListBaseEnvelope<T> envelop = fetchList(before);
            // After onRelease mTaskListV is null, and the fetched data is then ignored.
            if (mTaskListV != null) {
                // A missing envelope or result list turns load-more off but leaves the shown items
                // untouched.
                if(envelop == null || envelop.resultList == null){
                    mLastListViewModel.setEnableLoadMore(false);
                }else{
                    // Recounted after the fetch because remove can shrink the list meanwhile; for
                    // example, 20 shown before and 19 after means the batch is dropped and the
                    // load-more flag is left as it was.
                    int afterBefore = getLastViewModel() == null || getLastViewModel().getItemViewModels() == null ? 0 : getLastViewModel().getItemViewModels().size();
                    //only append when the list did not change during the fetch
                    if(before == afterBefore){
                        if(mLastListViewModel != null){
                            int loadItemCount = envelop.resultList.size();
                            mLastListViewModel.setEnableLoadMore(loadItemCount >= PAGE_SIZE);
                            mCurrentPage += envelop.resultList.size();
                            if(loadItemCount < PAGE_SIZE){
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=disable", 0);
                            }
                            // An empty batch only turns load-more off; appendViewModel is skipped,
                            // so the subtitle and size stay unchanged.
                            if(loadItemCount > 0){
                                mLastListViewModel = mViewAdapter.appendViewModel(envelop);
                            }
                        }
                    }
                }
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=success", 0);
        } catch (Exception e) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getLoadMoreAction(), "status=failed", 0);
            mLastListViewModel = mViewAdapter.buildErrorViewModel();
            throw e;
        }
        return mLastListViewModel;
    }
    @Override
    public final TaskPartListViewModel getLastViewModel(){
        return mLastListViewModel;
    }

    public final TaskListBaseEnvelope<T> fetchList(int currentPage) throws Exception {
        try {
            return fetchData(currentPage);
        } catch (Exception e) {
            throw e;
        }
    }

    public abstract ITaskListConcat.IPartTaskListViewAdapter getViewAdapter();

    @Override
    public void onRelease() {
        mViewAdapter = null;
        mTaskListV = null;
    }

    @Override
    public final void remove(String taskId) {
        // Returns early for an empty id, a missing model or item list, or when mTaskInfo and the
        // item list differ in size, since the index match would not hold.
        if(StringUtils.isNotEmpty(taskId)){
            if(mTaskInfo == null || mLastListViewModel == null || mLastListViewModel.getItemViewModels() == null){
                return;
            }
            if(mTaskInfo.size() != mLastListViewModel.getItemViewModels().size()){
                return;
            }
            // Walks backwards so removing index i does not shift the indices still to visit; every
            // matching id is removed, each removal decrements size, refreshes the subtitle and
            // tells the view the removed index.
            for (int i=mTaskInfo.size()-1;i>=0;i--){
                if(taskId.equals(mTaskInfo.get(i).getId())){
                    mTaskInfo.remove(i);
                    mLastListViewModel.getItemViewModels().remove(i);
                    mLastListViewModel.setSize(mLastListViewModel.getSize() - 1);
                    mLastListViewModel.setSubTitle(getSubTitle(mLastListViewModel.getSize()));
                    mTaskListV.notifyRemove(i);
                }
            }
        }
    }

    /**
     * Inner, non-static adapter: each builder assigns the enclosing presenter's
     * mLastListViewModel, and the data builders also fill mTaskInfo, besides returning the model.
     */
    public abstract class AbsPartTaskListViewAdapter implements ITaskListConcat.IPartTaskListViewAdapter<T> {

        @Override
        public TaskPartListViewModel buildDefaultViewModel() {
            // Placeholder shown before the first load: the subtitle for a count of 0, with loading
            // on.
            mLastListViewModel = new TaskPartListViewModel();
            mLastListViewModel.setSubTitle(getSubTitle(0));
            mLastListViewModel.setLoading(true);
            return mLastListViewModel;
        }

        @Override
        public TaskPartListViewModel buildEmptyViewModel() {
            // The empty and error models both reset the subtitle to a count of 0 and turn loading
            // off.
            mLastListViewModel = TaskPartListViewModel.newEmpty(getSubTitle(0), getEmptyString());
            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }

        @Override
        public TaskPartListViewModel buildErrorViewModel() {
            mLastListViewModel = TaskPartListViewModel.newError(getSubTitle(0));
            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }

        @Override
        public TaskPartListViewModel buildViewModel(TaskListBaseEnvelope<T> t) {
            mLastListViewModel = new TaskPartListViewModel();
            // Subtitle and size come from totalNumber, the envelope's total, not from how many
            // results this batch holds.
            mLastListViewModel.setSubTitle(getSubTitle(t.totalNumber));
            mLastListViewModel.setSize(t.totalNumber);
            mLastListViewModel.setItemViewModels(new ArrayList<>());
            // mTaskInfo is cleared and refilled in the same order as the item models so the two
            // lists stay index-aligned.
            mTaskInfo.clear();
            if (t.resultList != null) {
                for (T task : t.resultList) {
                    mLastListViewModel.getItemViewModels().add(buildItemViewModel(task));
                }
                mTaskInfo.addAll(t.resultList);
            }
            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }

        @Override
        public TaskPartListViewModel appendViewModel(TaskListBaseEnvelope<T> t) {
            // Starts a fresh model with an empty item list when none exists, so appending works
            // without a prior buildViewModel.
            if(mLastListViewModel == null){
                mLastListViewModel = new TaskPartListViewModel();
                mLastListViewModel.setItemViewModels(new ArrayList<>());
            }
            mLastListViewModel.setSubTitle(getSubTitle(t.totalNumber));
            mLastListViewModel.setSize(t.totalNumber);
            if (t.resultList != null) {
                for (T task : t.resultList) {
                    mLastListViewModel.getItemViewModels().add(buildItemViewModel(task));
                }
                mTaskInfo.addAll(t.resultList);
            }
            mLastListViewModel.setLoading(false);
            return mLastListViewModel;
        }
    }
}
