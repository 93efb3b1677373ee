/*
 * An abstract host screen that puts a subclass-supplied home fragment into its layout container
 * and lets that fragment handle back presses first. initBodyControl commits it with replace, so
 * calling it again swaps the fragment instead of stacking a new one.
 */
package android.alibaba.onetouch.riskmanager.base.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.fragment.FragmentTaskMonitorHome;
import android.alibaba.support.base.activity.ActivityParentSecondary;

public abstract class ActivityTaskMonitorHome extends ActivityParentSecondary{
    
    private FragmentTaskMonitorHome mFragmentTaskMonitorHome;
    
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        
        mFragmentTaskMonitorHome = getTaskMonitorFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.id_activity_task_monitor_home_frag_container, mFragmentTaskMonitorHome).commit();
    }
    
    @Override
    protected int getLayoutContent() {
        return R.layout.activity_task_monitor_home;
    }
    
    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when the fragment returns false. The fragment
        // field is null until initBodyControl has run.
        if (!mFragmentTaskMonitorHome.onBackPressed()) {
            super.onBackPressed();
        }
    }
    
    public abstract FragmentTaskMonitorHome getTaskMonitorFragment();
}
