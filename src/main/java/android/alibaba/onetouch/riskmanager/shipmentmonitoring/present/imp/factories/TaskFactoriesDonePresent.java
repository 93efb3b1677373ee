/*
 * Provides the "done" tab of the factory task list. It fetches pages of finished tasks and
 * supplies the tab title, the empty-list text and the tab's analytics action names. Row building
 * and tap handling come from BaseFactoriesTaskPresent.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.support.analytics.PageTrackInfo;

 public class TaskFactoriesDonePresent extends BaseFactoriesTaskPresent {

    public TaskFactoriesDonePresent(ITaskListConcat.ITaskListV taskV) {
        super(taskV);
    }


    @Override
    public TaskFactoryListEnvelope fetchData(int reqPage) throws Exception {
        TaskFactoryListEnvelope enve;

        try{
            // Requests pages of a fixed size of 20. A TaskFactoryNonAuthException is turned into
            // an empty envelope, so the tab appears empty rather than failing. Any other exception
            // goes on to the caller.
            enve = PlatformSupport.getBiz()
                    .getShipmentMonitoringTaskFactoryListDone(reqPage, 20);
        }catch (TaskFactoryNonAuthException e){
            enve = new TaskFactoryListEnvelope();
        }

        return enve;
    }


    @Override
    public String getSubTitle(int taskType){
        return mTaskListV.getString(R.string.otp_factory_tab_done);
    }

    @Override
    public String getEmptyString() {
        return mTaskListV.getString(R.string.otp_factory_tab_empty_done);
    }

    @Override
    public void update(TaskFactoryStatusChangePasser bean) {
        // Finished tasks are not patched in place, so a status change is ignored here.
        return;
    }

    @Override
    public PageTrackInfo getPageInfo(){
        if(mPageTrackInfo==null){
            mPageTrackInfo = new PageTrackInfo("task_factories_list");
        }

        return mPageTrackInfo;
    }

    @Override
    public String getInitAction(){
        return "initDone";
    }

    @Override
    public String getLoadMoreAction(){
        return "loadDone";
    }

    @Override
    public String getEmptyPullAction(){
        return "doneEmptyPull";
    }

    @Override
    public String getErrorClickAction(){
        return "doneErrorClick";
    }

    @Override
    public String getErrorPullAction(){
        return "doneErrorPull";
    }

    @Override
    public String getClickItemAction(){
        return "doneClick";
    }

}
