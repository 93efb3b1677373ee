/*
 * Provides the "to do" tab. It fetches pages of open tasks, and when told that a task's state has
 * changed, it rebuilds only that row's view model and asks the view to redraw that position. Both
 * update and refresh need mTaskInfo and the last list view model to be present and of equal size.
 * That way one index points to the same task in both lists.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringFactoryTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;
import android.alibaba.support.analytics.PageTrackInfo;

import unnamed.StringUtils;

 public  class TaskFactoriesTodoPresent extends BaseFactoriesTaskPresent {

    public TaskFactoriesTodoPresent(ITaskListConcat.ITaskListV taskV) {
        super(taskV);
    }


    @Override
    public TaskFactoryListEnvelope fetchData(int reqPage) throws Exception {
        TaskFactoryListEnvelope enve;

        try{
            // Same fixed page size of 20 as the done tab. A TaskFactoryNonAuthException gives an
            // empty envelope instead of an error.
            enve = PlatformSupport.getBiz()
                    .getShipmentMonitoringTaskFactoryListTodo(reqPage, 20);
        }catch (TaskFactoryNonAuthException e){
            enve = new TaskFactoryListEnvelope();
        }

        return enve;
    }

    @Override
    public String getSubTitle(int taskType){
        return  mTaskListV.getString(R.string.otp_factory_tab_todo);
    }

    @Override
    public String getEmptyString() {
        return mTaskListV.getString(R.string.otp_factory_tab_empty_todo);
    }

    /**
     * Keeps the base behaviour of returning no upload session.
     */
    @Override
    public TemplateFactoryUploadingSession getSessionInfo(String taskId) {
        return null;
    }

    // 代办里面需要更新状态
    @Override
    public void update(TaskFactoryStatusChangePasser bean) {
        // Stops on a null passer, an empty task id, or list and view-model lists that are missing
        // or differ in size.
        if(bean==null) return;
        String changeId = bean.taskId;
        if(!StringUtils.isNotEmpty(changeId)
                ||mTaskInfo==null||mLastListViewModel==null||mLastListViewModel.getItemViewModels()==null
                ||mTaskInfo.size()!= mLastListViewModel.getItemViewModels().size())
            return;
        
        // Scans from the end and stops at the first match, so if ids repeat only the last matching
        // row is rebuilt. The match uses getId, the number shown in the row description, not the
        // getTaskId used for navigation.
        for(int i=mTaskInfo.size()-1;i>=0;i--){
            ShipmentMonitoringFactoryTaskInfo b = mTaskInfo.get(i);
            if(changeId.equals(b.getId())){
                // A null target state becomes "null". The only case does nothing, so every value
                // goes on to refresh(i) in the same way.
                String s = String.valueOf(bean.changeStateTo);

                switch (s){
                    case "opt_wait_submit":{
                        break;
                    }
                }

                // The row is rebuilt from the existing task bean, which this method does not
                // change, so the new row shows whatever the bean currently holds.
                refresh(i);

                break;
            }
        }
    }

    private void refresh(int index){
        // Checks the size match again before using the same index on both lists.
        if(mTaskInfo==null||mLastListViewModel==null||mLastListViewModel.getItemViewModels()==null
                ||mTaskInfo.size()!= mLastListViewModel.getItemViewModels().size()) return;

        ShipmentMonitoringFactoryTaskInfo b = mTaskInfo.get(index);

        // Replaces the item at that index instead of inserting one, so positions stay aligned.
        // notifyUpdate then redraws only that row.
        mLastListViewModel.getItemViewModels().set(index, mViewAdapter.buildItemViewModel(b));

        mTaskListV.notifyUpdate(index);
    }

    @Override
    public PageTrackInfo getPageInfo(){
        if(mPageTrackInfo==null){
            // Created lazily and cached; the page name is shared with the done tab.
            mPageTrackInfo = new PageTrackInfo("task_factories_list");
        }

        return mPageTrackInfo;
    }

    @Override
    public String getInitAction(){
        return "initTodo";
    }

    @Override
    public String getLoadMoreAction(){
        return "loadTodo";
    }

    @Override
    public String getEmptyPullAction(){
        return "todoEmptyPull";
    }

    @Override
    public String getErrorClickAction(){
        return "todoErrorClick";
    }

    @Override
    public String getErrorPullAction(){
        return "todoErrorPull";
    }

    @Override
    public String getClickItemAction(){
        return "todoClick";
    }

}
