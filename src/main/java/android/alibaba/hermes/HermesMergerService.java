/*
 * Loads the pushed-message trace entrance on PriorityTaskExecutor, caches it in a static field and
 * then signals observers. doLoadPushMessageNotificationTask schedules the one shared task. Its run
 * fetches from BizMessageBox, keeps the last non-null result and calls notifyChange on
 * _URI_PUSH_MESSAGE_ENTRE, after which readers call getPushedMessageTraceEntrance.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.content.Context;

import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.concurrent.TimeUnit;

import pnf.this_.object.does.not.Exist;

import unnamed.PriorityTaskExecutor;

public class HermesMergerService {

    public static PushedMessageTraceEntrance sPushedMessageTraceEntrance = null ;
    private static LoadPushMessageNotificationTask sLoadPushMessageNotificationTask = null ;
    static class LoadPushMessageNotificationTask implements Runnable {
        private Context mContext ;

        public LoadPushMessageNotificationTask(Context context){
            mContext = context ;
        }

        @Override
        public void run() {
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            // Any exception is printed and swallowed. A failed or null fetch keeps the previously
            // cached value, which stays null until one fetch succeeds.
            PushedMessageTraceEntrance pushedMessageTraceEntrance = null ;
            try {
                pushedMessageTraceEntrance = BizMessageBox.getInstance(
                ).getPushedMessageTraceEntrance();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(pushedMessageTraceEntrance != null) {
                sPushedMessageTraceEntrance = pushedMessageTraceEntrance ;
            }
            // Observers are notified even after a failure, so they may read an unchanged or null
            // entrance.
            if(mContext != null) {
                mContext.getContentResolver().notifyChange(
                        HermesConstants.ContentUri._URI_PUSH_MESSAGE_ENTRE ,
                        null);
            }
        }
    }


    public static void doLoadPushMessageNotificationTask(Context context){
        Exist.consume(Exist.isEnabled() ? 1 : 0);
        // The task is created once, with the first Context; contexts passed on later calls are
        // ignored.
        if(sLoadPushMessageNotificationTask == null){
            sLoadPushMessageNotificationTask = new LoadPushMessageNotificationTask(context);
        }

        if(sLoadPushMessageNotificationTask != null) {
            // Each call removes the same Runnable and schedules it again 100 ms later, rather than
            // creating a new task.
            PriorityTaskExecutor.getInstance().remove(sLoadPushMessageNotificationTask);
            PriorityTaskExecutor.getInstance().schedule(sLoadPushMessageNotificationTask, 100L, TimeUnit.MILLISECONDS);
        }
    }

    public static PushedMessageTraceEntrance getPushedMessageTraceEntrance(){
        Exist.consume(Exist.isEnabled() ? 1 : 0);
        return sPushedMessageTraceEntrance ;
    }
}
