/*
 * Shows task-monitor sections as RecyclerView rows, each with an image, a title, a description, a
 * finished or unfinished status and an optional progress bar. onCreateViewHolder inflates the row
 * layout and wraps it in TaskMonitorHolder. The holder keeps its child views in
 * createViewHolderAction and fills them for each position in bindViewHolderAction.
 */
package android.alibaba.onetouch.riskmanager.base.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.model.TaskMonitorSection;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterTaskMonitorHome extends RecyclerViewBaseAdapter<TaskMonitorSection> {

    public AdapterTaskMonitorHome(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row gets its layout params.
        return new TaskMonitorHolder(getLayoutInflater().inflate(R.layout.item_task_monitor_home,parent,false));
    }

    class TaskMonitorHolder extends ViewHolder {

        LoadableImageView mImageView;
        TextView mTitleText;
        TextView mDescText;
        TextView mStatusText;
        ProgressBar mProgressBar;

        public TaskMonitorHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mImageView = (LoadableImageView) itemView.findViewById(R.id.id_item_image_task_monitor_home);
            mTitleText = (TextView) itemView.findViewById(R.id.id_item_title_task_monitor_home);
            mDescText = (TextView) itemView.findViewById(R.id.id_item_desc_task_monitor_home);
            mStatusText = (TextView) itemView.findViewById(R.id.id_item_status_task_monitor_home);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.id_item_progress_task_monitor_home);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TaskMonitorSection model = getItem(position);
            // With a null item nothing is set, so a recycled row keeps whatever the previous item
            // left in it.
            if(model != null){
                mTitleText.setText(model.getSectionTitle());
                mDescText.setText(model.getSectionDescription());
                mImageView.setImageResource(model.getSectionDrawableRes());
                // Completion chooses both the image background (enabled or disabled drawable) and
                // the status text and its colour.
                if (model.isCompleted()) {
                    mImageView.setBackgroundResource(model.getSectionEnableDrawableRes());
                    mStatusText.setText(R.string.otp_factoryTemp_all_finished);
                    mStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_standard_N2_2));
                }else{
                    mImageView.setBackgroundResource(model.getSectionDisableDrawableRes());
                    mStatusText.setText(R.string.otp_factoryTemp_all_not_finished);
                    mStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_standard_B1_5));
                }
                int progress = model.getProgress();
                // Only a progress from 0 to 99 shows the bar; 100 or a negative value hides it.
                if (progress < 100 && progress >= 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                }
                // Unfinished sections never show the bar, so it is visible only when the section
                // is completed and its progress is 0 to 99. A completed section at 40 shows 40; an
                // unfinished one at 40 shows nothing.
                if(!model.isCompleted()){
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
