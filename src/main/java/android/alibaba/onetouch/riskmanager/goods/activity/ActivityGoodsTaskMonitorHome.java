/*
 * Hosts the goods task home screen: it passes the intent's task id to a new
 * FragmentGoodsTaskMonitorHome and sets the goods title on the navigation bar.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.activity.ActivityTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.base.fragment.FragmentTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.goods.fragment.FragmentGoodsTaskMonitorHome;

public class ActivityGoodsTaskMonitorHome extends ActivityTaskMonitorHome {

      public FragmentTaskMonitorHome getTaskMonitorFragment() {
            // Reads the same "_name_task_id" extra that the goods form activities use.
            return FragmentGoodsTaskMonitorHome.newInstance(getIntent().getStringExtra("_name_task_id"));
      }

      @Override
      public String getActivityNavTitle() {
            return getString(R.string.opt_goods_title);
      }

      @Override
      public void finish() {
            super.finish();
      }
}
