/*
 * A RecyclerView adapter that lists shipment monitoring tasks, or shows a single placeholder row
 * while its list is null or empty. renderVm works out each row's text, colours, progress and arrow
 * visibility from the task info and the local upload session, and stores them on the item view
 * model. bindViewHolderAction then only copies those stored values onto the views. uploadingTask,
 * removeTask and forwardTask look up a model by task id, apply a ModifyData strategy to it,
 * re-render it and refresh the whole list.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.AdapterShipmentMonitoringTaskListItemViewModel;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.Iterator;

public class AdapterShipmentMonitoringTaskList extends RecyclerViewBaseAdapter<AdapterShipmentMonitoringTaskListItemViewModel> {

    /**
     * View type constants; getItemViewType returns EMPTY for every position when there is no data
     * and ITEM otherwise.
     */
    public static final int EMPTY = 0;
    public static final int ITEM = 1;

    public AdapterShipmentMonitoringTaskList(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            return new Emptyiew(getLayoutInflater().inflate(R.layout.view_shipment_task_list_empty, parent, false));
        } else {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_shipment_monitoring_task_list, parent, false));
        }
    }

    // With no data a single empty placeholder row is shown
    @Override
    public int getItemCount() {
        return (getArrayList() == null || getArrayList().isEmpty()) ? 1 : super.getItemCount();

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether data exists, never on position, so the placeholder and
        // real rows never appear together.
        return (getArrayList() == null || getArrayList().isEmpty()) ? EMPTY : ITEM;
    }

    /**
     * Both hooks are overridden with empty bodies, so ItemViewHolder's view lookups and binding
     * never run against the placeholder layout.
     */
    public class Emptyiew extends ItemViewHolder {

        public Emptyiew(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

        }

        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    public class ItemViewHolder extends ViewHolder {
        public TextView mItemName;
        public TextView mItemNumber;
        public TextView mItemTime;
        public TextView mItemStatus;
        public View mItemArrow;
        public ProgressBar mProgressBar;
        /**
         * Captured once per holder, so a recycled row whose new model has statusBackRes 0 can get
         * back the layout's original background.
         */
        private Drawable mDefaultStatusBack;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mItemName = (TextView) itemView.findViewById(R.id.task_name);
            mItemNumber = (TextView) itemView.findViewById(R.id.task_number);
            mItemTime = (TextView) itemView.findViewById(R.id.task_time);
            mItemStatus = (TextView) itemView.findViewById(R.id.task_status);
            mItemArrow = itemView.findViewById(R.id.task_arrow);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            mDefaultStatusBack = mItemStatus.getBackground();
        }

        @Override
        public void bindViewHolderAction(int position) {
            AdapterShipmentMonitoringTaskListItemViewModel model = AdapterShipmentMonitoringTaskList.this.getItem(position);

            // A null model skips binding entirely, so the views keep whatever they showed before.
            if (model == null) {
                return;
            }
            final Resources resources = mItemName.getResources();

            mItemName.setText(model.name);
            // A resource id of 0 means "leave the current colour"; renderVm sets each colour field
            // before binding, so this only matters for models it has not rendered.
            if (model.nameColorRes != 0) {
                mItemName.setTextColor(resources.getColor(model.nameColorRes));
            }
            mItemNumber.setText(model.desc);
            if (model.descColorRes != 0) {
                mItemNumber.setTextColor(resources.getColor(model.descColorRes));
            }

            mItemStatus.setText(model.status);
            if (model.statusTextColorRes != 0) {
                mItemStatus.setTextColor(resources.getColor(model.statusTextColorRes));
            }
            if (model.statusBackRes != 0) {
                mItemStatus.setBackgroundResource(model.statusBackRes);
            } else {
                mItemStatus.setBackgroundDrawable(mDefaultStatusBack);
            }

            mItemTime.setText(model.time);
            if (model.timeColorRes != 0) {
                mItemTime.setTextColor(resources.getColor(model.timeColorRes));
            }

            // INVISIBLE rather than GONE keeps the arrow's space, so row layouts stay aligned.
            mItemArrow.setVisibility(model.showArrow ? View.VISIBLE : View.INVISIBLE);

            // progress is an integer percentage from renderVm, so the maximum is fixed at 100.
            mProgressBar.setProgress(model.progress);
            mProgressBar.setMax(100);
            mProgressBar.setVisibility(model.showProgress ? View.VISIBLE : View.INVISIBLE);

        }
    }

    /**
     * After clearing, getItemCount returns 1 and the placeholder row is shown; a null list is left
     * as it is with no refresh.
     */
    public void cleanAndNotify() {
        if (mArrayList != null) {
            mArrayList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The counts are handed to the model's resetLocalTemp; the row's progress comes from the local
     * session when renderVm runs.
     */
    public void uploadingTask(String taskId, int doneCount, int wholeCount) {
        modify(taskId, new UploadingModifier(doneCount, wholeCount));
    }

    public void removeTask(String taskId) {
        modify(taskId, new RemoveModifier());
    }

    public void forwardTask(String taskId) {
        modify(taskId, new ForwardModifier());
    }

    /**
     * Does nothing for an empty id or a null list. Only the first model whose task info id equals
     * taskId is changed. Re-rendering and notifyDataSetChanged happen only when a match was found,
     * so an unknown id leaves the list untouched.
     */
    private void modify(String taskId, ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> modify) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (mArrayList == null) {
            return;
        }
        AdapterShipmentMonitoringTaskListItemViewModel target = null;
        Iterator<AdapterShipmentMonitoringTaskListItemViewModel> modelIterator = mArrayList.iterator();
        while (modelIterator.hasNext()) {

            AdapterShipmentMonitoringTaskListItemViewModel next = modelIterator.next();

            if (taskId.equals(next.getShipmentShipInfo().taskId)) {
                target = next;
                // The live iterator is passed so a modifier can remove the current element with
                // Iterator.remove without a ConcurrentModificationException; the loop breaks right
                // after.
                modify.modify(target, modelIterator);
                break;
            }

        }

        if (target != null) {
            // For RemoveModifier the target is already out of the list, so rendering it has no
            // visible effect and the full refresh drops its row.
            renderVm(target);
            notifyDataSetChanged();
        }

    }

    /**
     * Strategy applied to a matched model; the iterator is positioned on that model, so calling
     * remove deletes it from the adapter's list.
     */
    public interface ModifyData<T> {
        void modify(T data, Iterator<T> iterator);
    }

    /**
     * Marks the task as forwarded and stamps both timestamps with the current time, so renderVm's
     * forwarded branch shows today's date from latestAssignTime.
     */
    public static class ForwardModifier implements ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> {

        @Override
        public void modify(AdapterShipmentMonitoringTaskListItemViewModel vm, Iterator<AdapterShipmentMonitoringTaskListItemViewModel> iterator) {
            ShipmentMonitoringTaskInfo shipInfo = vm.getShipmentShipInfo();
            if (shipInfo != null) {
                shipInfo.status = "forwarded";
                shipInfo.actualCompleteTimestamp = System.currentTimeMillis();
                shipInfo.latestAssignTime = shipInfo.actualCompleteTimestamp;
            }

        }
    }


    /**
     * Ignores the model and deletes it through the iterator.
     */
    public static class RemoveModifier implements ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> {

        @Override
        public void modify(AdapterShipmentMonitoringTaskListItemViewModel vm, Iterator<AdapterShipmentMonitoringTaskListItemViewModel> iterator) {
            iterator.remove();
        }
    }

    /**
     * Holds the counts given to uploadingTask until modify finds the matching model.
     */
    public static class UploadingModifier implements ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> {
        int doneCount;
        int wholeCount;

        public UploadingModifier(int doneCount, int wholeCount) {
            this.doneCount = doneCount;
            this.wholeCount = wholeCount;
        }

        @Override
        public void modify(AdapterShipmentMonitoringTaskListItemViewModel vm, Iterator<AdapterShipmentMonitoringTaskListItemViewModel> iterator) {
            vm.resetLocalTemp(doneCount, wholeCount);
        }
    }


    /**
     * Fills the display fields of vm from its task info and local session. getShipmentShipInfo
     * must not return null here, because its fields are read without a check. The task type label
     * is the unknown string unless taskType is goodsCheck or factoryCheck.
     */
    public void renderVm(AdapterShipmentMonitoringTaskListItemViewModel vm) {
        final Resources resources = getContext().getResources();

        String taskTypeStr = mContext.getString(R.string.message_shipment_task_list_name_unknow);

        final ShipmentMonitoringTaskInfo shipmentShipInfo = vm.getShipmentShipInfo();

        TaskOptLocalSessionInfo localSessionInfo = vm.getLocalInfo();

        if ("goodsCheck".equals(shipmentShipInfo.taskType)) {
            taskTypeStr = mContext.getString(R.string.message_shipment_task_list_type_good);
        } else if ("factoryCheck".equals(shipmentShipInfo.taskType)) {
            taskTypeStr = mContext.getString(R.string.message_shipment_task_list_type_factory);
        }

        // String.valueOf turns a null customer name into the text "null" instead of failing.
        vm.name = resources.getString(R.string.shipment_monitoring_task_list_item_name_replace, taskTypeStr, String.valueOf(shipmentShipInfo.customerName));

        // Builds the second line as order part, " | ", task part. Only the missing-order
        // placeholder gets a colour span. For example, order "123" and task "T9" give the order
        // label, "123 | ", the task label and "T9".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        //订单号 | 任务编号
        {
            if (TextUtils.isEmpty(vm.getShipmentShipInfo().orderNumber)) {
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(mContext.getString(R.string.message_shipment_task_list_no_order));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_standard_B1_4)), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableStringBuilder.append(mContext.getString(R.string.message_shipment_task_list_order_num)).append(vm.getShipmentShipInfo().orderNumber);
            }

            spannableStringBuilder.append(" | ");

            if (TextUtils.isEmpty(vm.getShipmentShipInfo().taskNumber)) {

                spannableStringBuilder.append(mContext.getString(R.string.message_shipment_task_list_no_task));
            } else {

                spannableStringBuilder.append(mContext.getString(R.string.message_shipment_task_list_task_num));
                spannableStringBuilder.append(vm.getShipmentShipInfo().taskNumber);
            }

        }

        vm.desc = spannableStringBuilder;

        // Defaults are set before the switch, so each branch only overrides what differs and a
        // re-rendered model does not keep settings from an earlier status.
        vm.nameColorRes = R.color.color_standard_N2_4;
        vm.showProgress = false;
        vm.showArrow = false;
        vm.timeColorRes = R.color.color_standard_N2_2;
        vm.descColorRes = R.color.color_standard_N2_2;
        vm.statusTextColorRes = R.color.color_standard_N1_1;

        // status must be non-null, because switching on a null String throws NullPointerException.
        switch (shipmentShipInfo.status) {
            case "todo":
                vm.showArrow = true;
                // The task shows as waiting to be done until a local session exists and has been
                // uploaded; after that it shows waiting to upload, with a progress bar.
                if (localSessionInfo == null || !localSessionInfo.hasBeenUploaded) {
                    vm.status = mContext.getString(R.string.message_shipment_task_wait_todo);
                    vm.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
                } else {
                    vm.status = mContext.getString(R.string.message_shipment_task_wait_upload);
                    vm.showProgress = true;
                    vm.statusBackRes = R.drawable.shape_color_standard_f2_1_ridus_2;

                    // Integer percentage, rounded down: 3 of 8 files gives 300 / 8 = 37.
                    // fileTotalCount must be non-zero once hasBeenUploaded is true.
                    vm.progress = localSessionInfo.fileUploadedCount * 100 / localSessionInfo.fileTotalCount;
                }
                renderTime(shipmentShipInfo, vm);
                break;

            case "done":
                vm.showArrow = true;
                vm.status = mContext.getString(R.string.message_shipment_task_done);
                // A transparent background plus N2_4 text makes the status read like plain text
                // instead of a badge.
                vm.statusBackRes = android.R.color.transparent;
                vm.statusTextColorRes = R.color.color_standard_N2_4;
                vm.time = buildTime(shipmentShipInfo.actualCompleteTimestamp);
                break;
            case "failed":
                vm.showArrow = true;
                vm.status = mContext.getString(R.string.message_shipment_task_reject);
                vm.statusBackRes = R.drawable.shape_color_standard_n2_1_ridus_2;
                vm.time = buildTime(shipmentShipInfo.actualCompleteTimestamp);
                break;

            // Unlinked is one of the branches that keep the default hidden arrow; expired,
            // canceled and unknown statuses do too.
            case "unlinked":
                vm.status = mContext.getString(R.string.message_shipment_task_reject_unjoined);
                vm.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
                vm.time = buildTime(shipmentShipInfo.completeTimestamp);
                break;
            case "forwarded":
                vm.showArrow = true;
                vm.status = mContext.getString(R.string.message_shipment_task_forwarded);
                vm.statusTextColorRes = R.color.color_standard_N2_4;
                vm.statusBackRes = android.R.color.transparent;
                vm.time = buildTime(shipmentShipInfo.latestAssignTime);
                break;


            case "expired":

                // Expired and canceled rows dim both name and description to N2_1 as well as the
                // status badge.
                vm.nameColorRes = R.color.color_standard_N2_1;

                vm.status = mContext.getString(R.string.message_shipment_task_expired);
                vm.statusBackRes = R.drawable.shape_color_n2_1_ridus_2;
                vm.descColorRes = R.color.color_standard_N2_1;
                vm.time = buildTime(shipmentShipInfo.completeTimestamp);
                break;

            case "canceled":
                vm.nameColorRes = R.color.color_standard_N2_1;

                vm.status = mContext.getString(R.string.message_shipment_task_cancel);
                vm.statusBackRes = R.drawable.shape_color_n2_1_ridus_2;
                vm.descColorRes = R.color.color_standard_N2_1;
                vm.time = buildTime(shipmentShipInfo.actualCompleteTimestamp);
                break;

            default:
                // Unrecognised statuses show a fixed prefix plus the raw status. statusBackRes,
                // progress and time keep their earlier values.
                vm.status = "未知" + shipmentShipInfo.status;
        }

    }

    /**
     * A timestamp of 0 means "no date" and becomes "-"; any other value is formatted as a
     * yyyy-MM-dd date.
     */
    public String buildTime(long mills) {
        String time;
        if (mills == 0) {
            time = "-";
        } else {
            time = TimeUtil.convertLongFormat("yyyy-MM-dd", mills);
        }
        return time;
    }

    /**
     * completeTimestamp acts as the deadline here. A positive offset from TimeUtil.getDateOffset
     * is shown through the time-left string, and an offset of 1 or less switches to the F2_3
     * colour; for example, 3 keeps N2_2 and 1 uses F2_3.
     */
    public void renderTime(ShipmentMonitoringTaskInfo shipmentShipInfo, AdapterShipmentMonitoringTaskListItemViewModel vm) {
        long currTimeMills = System.currentTimeMillis();
        long dateOffset = TimeUtil.getDateOffset(shipmentShipInfo.completeTimestamp, currTimeMills);

        StringBuilder builder = new StringBuilder();
        if (dateOffset > 0) {
            builder.append(mContext.getString(R.string.message_shipment_task_time_left, String.valueOf(dateOffset)));
            if (dateOffset <= 1) {
                vm.timeColorRes = R.color.color_standard_F2_3;
            } else {
                vm.timeColorRes = R.color.color_standard_N2_2;
            }
            vm.time = builder.toString();
        } else {
            vm.timeColorRes = R.color.color_standard_N2_2;
            vm.time = TimeUtil.convertLongFormat("yyyy-MM-dd", shipmentShipInfo.completeTimestamp);
        }

    }
}
