/*
 * Turns factory inspection task records into list-row view models, and decides what a tap on a row
 * does, both based on the task's mobile sub-state code. The inner ViewAdapterImp first gives every
 * row the same defaults: no progress, no arrow, neutral colours and the day-limit text. It then
 * overrides them for each known state. processItem logs an analytics event with the task id, then
 * opens the upload template, opens the detail page or shows an expiry dialog. Subclasses supply
 * data fetching, titles and action names, plus the page info that processItem reads through
 * getPageInfo.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.BasePartTaskPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringFactoryTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListItemViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;

import java.text.SimpleDateFormat;

public abstract class BaseFactoriesTaskPresent extends BasePartTaskPresent<ShipmentMonitoringFactoryTaskInfo, TaskFactoryStatusChangePasser> {

    /**
     * Null until a subclass's getPageInfo creates it on first call; after that the same instance
     * is reused.
     */
    protected PageTrackInfo mPageTrackInfo;


    public BaseFactoriesTaskPresent(ITaskListConcat.ITaskListV taskV) {
        super(taskV);
    }

    @Override
    public ITaskListConcat.IPartTaskListViewAdapter getViewAdapter() {
        // Returns a fresh adapter on each call, so an adapter keeps no rows or state between
        // calls.
        return new ViewAdapterImp();
    }


    public class ViewAdapterImp extends AbsPartTaskListViewAdapter {
        // 构造 listViewModel
        @Override
        public TaskListItemViewModel buildItemViewModel(ShipmentMonitoringFactoryTaskInfo bean) {

            // Made anew for each row. It formats a state timestamp as year-month-day only, in the
            // device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            TaskListItemViewModel vm = new TaskListItemViewModel();

            vm.name = bean.getTaskName();
            // The resource text holds a literal "{taskNumber}" placeholder that is replaced with
            // the bean id; String.replace throws if the id is null.
            vm.desc = mTaskListV.getString(R.string.otp_factory_task_number).replace("{taskNumber}",bean.getId());

            vm.nameColorRes = R.color.color_standard_N2_4;

            vm.showProgress = false;
            vm.showArrow = false;

            vm.timeColorRes = R.color.color_standard_N2_2;
            vm.descColorRes = R.color.color_standard_N2_2;
            vm.statusTextColorRes = R.color.color_standard_N1_1;
            vm.time = bean.getDaysLimitDesc();

            // Only the time colour changes for warned tasks. The later state cases replace the
            // time text but never reset this colour, so a warned DONE row still shows its date in
            // the warning colour.
            if(bean.isWarn()){
                vm.timeColorRes = R.color.color_standard_F2_1;
            }

            //状态的文案显示业务层提供的名称
            vm.status = bean.getMobileSubStateName();


            // String.valueOf turns a null code into "null", which falls to the default case.
            switch (String.valueOf(bean.getMobileSubStateCode())) {
                case "WAIT_FOR_APPOINTMENT":
                    vm.showArrow = true;
                    vm.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
                    break;
                case "WAIT_FOR_COMPLEMENT":
                    vm.showArrow = true;
                    vm.statusBackRes = R.drawable.shape_color_standard_f2_1_ridus_2;

                    // When PojoHelper reports a pending upload, the status label switches to the
                    // wait-upload text and a progress bar appears fixed at 90.
                    if (PojoHelper.isWaitUpload(bean)) {
                        vm.status = mTaskListV.getString(R.string.otp_task_status_wait_upload);
                        vm.showProgress = true;
                        vm.progress = 90;
                    }

                    break;
                case "WAIT_FOR_SERVE":
                    vm.showArrow = true;
                    vm.statusBackRes = R.drawable.shape_color_standard_f2_1_ridus_2;

                    if (PojoHelper.isWaitUpload(bean)) {
                        vm.status = mTaskListV.getString(R.string.otp_task_status_wait_upload);
                        vm.showProgress = true;
                        vm.progress = 90;
                    }
                    break;
                case "DONE":
                    vm.showArrow = true;
                    vm.statusBackRes = android.R.color.transparent;
                    vm.statusTextColorRes = R.color.color_standard_N1_9;

                    // For finished states the day-limit text is replaced by a resource string that
                    // embeds the state timestamp formatted with df.
                    vm.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_done,df.format(Long.valueOf(bean.getStateTimestamp())));

                    break;
                case "FAILED":
                    vm.showArrow = true;
                    vm.statusTextColorRes = R.color.color_standard_N2_1;
                    vm.statusBackRes = android.R.color.transparent;


                    vm.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_reject,df.format(Long.valueOf(bean.getStateTimestamp())));

                    break;
                case "FORWARDED":
                    vm.showArrow = true;
                    vm.statusTextColorRes = R.color.color_standard_N1_9;
                    vm.statusBackRes = android.R.color.transparent;
                    vm.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_forward,df.format(Long.valueOf(bean.getStateTimestamp())));

                    break;

                // EXPIRED leaves showArrow false and greys the name, because processItem shows a
                // warning dialog for it instead of navigating.
                case "EXPIRED":
                    vm.nameColorRes = R.color.color_standard_N2_1;
                    vm.statusBackRes = R.drawable.shape_color_standard_n2_1_ridus_2;

                    vm.time = mTaskListV.getString(R.string.shipment_factory_list_time_statue_expire,df.format(Long.valueOf(bean.getStateTimestamp())));

                    break;
                // Unknown codes, and a null code seen as "null", keep every default; the status
                // keeps the business-layer name set above.
                default:
                    vm.status = bean.getMobileSubStateName();
                    break;
            }

            return vm;
        }
    }


    @Override
    public void processItem(int position) {
        // Ignores taps when the list is missing or the position is outside it, so a stale position
        // after a reload cannot index past the end.
        if (mTaskInfo == null || position < 0 || position >= mTaskInfo.size()) {
            return;
        }

        ShipmentMonitoringFactoryTaskInfo bean = mTaskInfo.get(position);
        if (bean == null) {
            return;
        }

        // The click event is logged before the state switch, so it is sent even for codes that
        // match no case and lead nowhere.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getClickItemAction(),"task_id:"+bean.getId(),0);

        // Cases fall through on purpose. For example, a WAIT_FOR_COMPLEMENT task with no pending
        // upload fails its own check, fails the same check under WAIT_FOR_SERVE, and falls into
        // jumpTaskDetail. A null or unknown code matches nothing and only the analytics event
        // fires.
        switch (String.valueOf(bean.getMobileSubStateCode())) {
            case "WAIT_FOR_COMPLEMENT":
                if (PojoHelper.isWaitUpload(bean)) {
                    // Both arguments passed are the same task id.
                    mTaskListV.jumpTaskTemplate(bean.getTaskId(), bean.getTaskId());
                    return;
                }
            case "WAIT_FOR_SERVE":
                if (PojoHelper.isWaitUpload(bean)) {
                    mTaskListV.jumpTaskTemplate(bean.getTaskId(), bean.getTaskId());
                    return;
                }

                // 无论是待提交还是待上门，点击后都进入到详情页面
            case "WAIT_FOR_APPOINTMENT":
            case "DONE":
            case "FAILED":
            case "FORWARDED":
                mTaskListV.jumpTaskDetail(bean.getTaskId());
                break;
            case "EXPIRED":
                mTaskListV.showDialog(mTaskListV.getString(R.string.message_shipment_order_expired_warning));
                break;
        }

    }


    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public abstract String getSubTitle(int taskType);

    /**
     * The base gives no upload session; subclasses may override this.
     */
    public TemplateFactoryUploadingSession getSessionInfo(String taskId) {
        return null;
    }
}
