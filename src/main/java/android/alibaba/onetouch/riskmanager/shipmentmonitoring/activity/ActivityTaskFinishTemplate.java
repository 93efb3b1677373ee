/*
 * Screen shown when a goods or factory task is finished, opened for a result with a task id and a
 * type extra. A tap on the finish view logs a click and calls finishActivity. The toolbar back
 * icon and the system back key log separate events. Layout, title and body setup are final, so a
 * subclass cannot change them.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ActivityTaskFinishTemplate extends ActivityParentSecondary implements View.OnClickListener {

    public static final String _TASK_TYPE = "type";

    public static final String _TASK_ID = "task_id";
    public static final String _TYPE_FACTORY = "factory";
    public static final String _TYPE_GOODS = "good";

    /**
     * Both start methods use this one request code; the caller tells goods from factory only by
     * the type extra.
     */
    public static final int REQUEST_CODE = 0x03;

    protected Intent mActivityResultIntent;
    private View mFinishV;

    public static void startGood(Activity activity, String taskId) {
        Intent intent = new Intent(activity, ActivityTaskFinishTemplate.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_GOODS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startFactory(Activity activity, String taskId) {
        Intent intent = new Intent(activity, ActivityTaskFinishTemplate.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_FACTORY);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Created lazily, and the same instance is returned on every later call.
     */
    public final Intent getResultIntent() {
        if (null == mActivityResultIntent) {
            mActivityResultIntent = new Intent();
        }

        return mActivityResultIntent;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        if(null != getIntent()){
            if(!getIntent().hasExtra(_TASK_ID)){
            }
        }
    }

    @Override
    final protected void initBodyControl() {
        super.initBodyControl();

        mFinishV = findViewById(R.id.task_finish_v);
        mFinishV.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    final protected int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_finished;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("task_factory_template_finish");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the base onBackPressed directly, skipping this class's override, so a toolbar back
        // logs only "backClick" and not also "backPress".
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick","",0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress","",0);
    }

    @Override
    final public String getActivityNavTitle() {
        return getResources().getString(R.string.otp_factoryTemp_finish_title);
    }

    @Override
    public void onClick(View v) {
        // Any click on the finish view, the only view given this listener, logs and then finishes.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "click","",0);
        finishActivity();
    }
}
