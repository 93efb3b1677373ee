/*
 * Carries task status changes from a finished screen back to the screen that started it, using
 * activity results. The setResult methods build or receive a status passer, merge it into the
 * caller's intent through overWriteTask, and return that intent with result code
 * RERESULT_TASK_CHANGED_CODE. The receiving screen reads the passer back with getResultTask or
 * getResultTaskFactory. Goods passers live under RESULT_DATA and factory passers under
 * RESULT_TASK_FACTORY_DATA, so one intent can carry one of each. When the same intent is reused,
 * the passer already stored in it decides whether a newer one may replace it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ActivityResultHelper {

    public static final int REQUEST_TASK_CHANGED_CODE       = 30000;
    public static final int RERESULT_TASK_CHANGED_CODE      = 30001;
    public static final int RERESULT_TASK_FACTORY_CHANGED_CODE      = 30002;
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final String RESULT_TASK_FACTORY_DATA = "RESULT_TASK_FACTORY_DATA";

    /**
     * Returns null unless the result code is RERESULT_TASK_CHANGED_CODE and an intent exists.
     * Otherwise it returns whatever goods passer is stored under RESULT_DATA, which can itself be
     * null.
     */
    public static TaskGoodStatusChangePasser getResultTask(int resultCode, Intent intent){
        if(resultCode == RERESULT_TASK_CHANGED_CODE && intent != null){
            return intent.getParcelableExtra(RESULT_DATA);
        }
        return null;
    }

    /**
     * Merges the given passer into preIntent and returns that intent. A null passer leaves the
     * intent untouched, but the changed result code is still set.
     */
    public static void setResultContinue(@NonNull Activity activity, @NonNull Intent preIntent, TaskGoodStatusChangePasser goodPasser){
        overWriteTask(preIntent,goodPasser);
        activity.setResult(RERESULT_TASK_CHANGED_CODE,preIntent);
    }

    /**
     * Builds an uploading passer from the goods code and the total and successful counts, then
     * merges and returns it the same way as setResultContinue.
     */
    public static void setResultForUploading(@NonNull Activity activity, @NonNull Intent preIntent, String goodOnlyCode, int totalCount, int successCount){
        overWriteTask(preIntent, TaskGoodStatusChangePasser.BuildUploading(goodOnlyCode,totalCount,successCount));
        activity.setResult(RERESULT_TASK_CHANGED_CODE,preIntent);
    }

    /**
     * Same flow, using a reject passer for the goods code.
     */
    public static void setResultForReject(@NonNull Activity activity, @NonNull Intent preIntent, String goodOnlyCode){
        overWriteTask(preIntent, TaskGoodStatusChangePasser.BuildReject(goodOnlyCode));
        activity.setResult(RERESULT_TASK_CHANGED_CODE,preIntent);
    }

    /**
     * Same flow, using a done passer for the goods code.
     */
    public static void setResultForDone(@NonNull Activity activity, @NonNull Intent preIntent, String goodOnlyCode){
        overWriteTask(preIntent, TaskGoodStatusChangePasser.BuildDone(goodOnlyCode));
        activity.setResult(RERESULT_TASK_CHANGED_CODE,preIntent);
    }

    //forward
    public static void setResultForForward(@NonNull Activity activity, @NonNull Intent preIntent, String topicId){
        // Same flow, using a forward passer keyed by the topic id.
        overWriteTask(preIntent, TaskGoodStatusChangePasser.BuildForward(topicId));
        activity.setResult(RERESULT_TASK_CHANGED_CODE,preIntent);
    }

    /**
     * Replacement rule for goods passers: an empty slot always takes the new passer. Otherwise the
     * new passer wins only for the same taskId, and only when both passers are in the
     * opt_stash_updating state or its level is not lower. Two null taskIds count as the same task.
     * Example on the same task: stored level 2 and new level 3 means it replaces; new level 1 is
     * dropped unless both passers are updating.
     */
    @SuppressWarnings("ConstantConditions")
    private static void overWriteTask(Intent intent, TaskGoodStatusChangePasser goodPasser){
        if(goodPasser != null){
            // Reading back with the changed code gets past the code check, so only the intent's
            // content matters.
            TaskGoodStatusChangePasser exitTask = getResultTask(RERESULT_TASK_CHANGED_CODE,intent);
            if(exitTask == null){
                intent.putExtra(RESULT_DATA,goodPasser);
                return;
            }
            boolean sameTask = TextUtils.equals(exitTask.taskId, goodPasser.taskId);
            boolean bothUpdating = "opt_stash_updating".equals(exitTask.changeStateTo)
                            &&
                            "opt_stash_updating".equals(goodPasser.changeStateTo);

            if(sameTask && (bothUpdating ||exitTask.getLevel() <= goodPasser.getLevel())){
                intent.putExtra(RESULT_DATA,goodPasser);
            }
        }
    }

    /************************************************工厂清单 result********************************************************/

    public static TaskFactoryStatusChangePasser getResultTaskFactory(int resultCode, Intent intent){
        // Also checks RERESULT_TASK_CHANGED_CODE, the same code that the factory setResultContinue
        // sets.
        if(resultCode == RERESULT_TASK_CHANGED_CODE && intent != null){
            return intent.getParcelableExtra(RESULT_TASK_FACTORY_DATA);
        }
        return null;
    }

    /**
     * Same rule as the goods version, without the updating exception: the new passer needs the
     * same taskId and a level not lower than the stored one.
     */
    @SuppressWarnings("ConstantConditions")
    private static void overWriteTask(Intent intent, TaskFactoryStatusChangePasser goodPasser){
        if(goodPasser != null){
            TaskFactoryStatusChangePasser exitTask = getResultTaskFactory(RERESULT_TASK_CHANGED_CODE,intent);
            if(exitTask == null){
                intent.putExtra(RESULT_TASK_FACTORY_DATA,goodPasser);
                return;
            }

            if(TextUtils.equals(exitTask.taskId, goodPasser.taskId) &&
                    exitTask.getLevel() <= goodPasser.getLevel()){
                intent.putExtra(RESULT_TASK_FACTORY_DATA,goodPasser);
            }
        }
    }

    /**
     * Factory counterpart of setResultContinue. The passer goes under RESULT_TASK_FACTORY_DATA,
     * while the result code stays RERESULT_TASK_CHANGED_CODE.
     */
    public static void setResultContinue(@NonNull Activity activity, @NonNull Intent preIntent, TaskFactoryStatusChangePasser goodPasser){
        overWriteTask(preIntent,goodPasser);
        activity.setResult(RERESULT_TASK_CHANGED_CODE,preIntent);
    }

}
