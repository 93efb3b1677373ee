/*
 * Schedules a one-shot alarm on the elapsed-realtime clock that broadcasts a command intent to the
 * nested Receiver, which then calls SessionCenter's onPing. A single process-wide instance holds
 * the AlarmManager and a lazily built PendingIntent, which scheduleHeartbeat and cancel both use.
 * Each alarm fires once, so scheduleHeartbeat must be called again for every later beat. The
 * static scheduled flag is set when an alarm is requested and cleared when the Receiver runs.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.SessionCenter;
import anet.channel.util.ALog;

import java.util.Calendar;

/**
 * 启动心跳
 *
 */
public class HeartbeatManager {

    private Context context;

    private AlarmManager alarmManager;

    private static HeartbeatManager instance = null;

    private long lastActiveTime;

    private boolean active = false;

    private int index;
    private static final int[] intervals = {20, 65, 70};

    private PendingIntent pendingIntent;

    private static boolean scheduled = false;

    private static final long maxInterval = 7199000;//两小时

    private int[] counters = {0, 0, 0};

    /**
     * Any failure, including a null context, is logged rather than thrown; alarmManager then stays
     * null and scheduleHeartbeat and cancel do nothing.
     */
    private HeartbeatManager(Context context) {
        try {
            this.context = context;
            index = 0;
            lastActiveTime = System.currentTimeMillis();
            alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable e) {
            ALog.error("HeartbeatManager", null, e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public synchronized static HeartbeatManager getInstance(Context context) {
        if(instance == null){
            instance = new HeartbeatManager(context);
        }
        return instance;
    }


    /**
     * interval is in milliseconds and is added to the current elapsed time: elapsedRealtime
     * 1,000,000 with interval 20000 gives a trigger at 1,020,000.
     */
    public synchronized void scheduleHeartbeat(int interval) {

        if (alarmManager != null) {
            if (lastActiveTime < 0) {
                lastActiveTime = System.currentTimeMillis();
            }
            // Built once and reused so that cancel targets the same alarm; the action and the
            // command extra 1 must match what Receiver checks.
            if (pendingIntent == null) {
                Intent intent = new Intent(context, Receiver.class);
                intent.setAction("anetwork.channel.intent.action.COMMAND");
                intent.putExtra("command", 1);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }
            if (ALog.isPrintLog(1)) {
                ALog.info("heartbeat interval:" + interval + " ms", null);
            }


            //这里需要重新预约下次心跳
            Calendar calendar = Calendar.getInstance();
            // Calendar is used here only for millisecond arithmetic on the elapsed-realtime value,
            // not as a wall-clock date.
            calendar.setTimeInMillis(SystemClock.elapsedRealtime());
            calendar.add(Calendar.MILLISECOND, interval);
            // From KitKat on, set may be deferred or batched by the system, so setExact is tried
            // first and plain set is the fallback if it throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                try {

                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), pendingIntent);
                } catch (Exception e) {
                    ALog.warn(e.toString(), null);
                    e.printStackTrace();
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), pendingIntent);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), pendingIntent);
            }
            // Stays false when alarmManager is null, because no alarm was requested.
            scheduled = true;
        }


    }


    /**
     * index is set to 0 in the constructor and never changed here, so this returns intervals[0],
     * which is 20.
     */
    public int getInterval() {

        return intervals[index];
    }


    /**
     * Does nothing if no alarm was ever scheduled; it does not clear the scheduled flag.
     */
    public void cancel() {

        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }

    }


    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent_) {

            ALog.info("[onReceive]", null);
            // Cleared before the intent is checked, so any delivery marks the alarm as fired, even
            // one that does not lead to a ping.
            scheduled = false;

            // getIntExtra defaults to -1, so an intent without the command extra does not trigger
            // a ping.
            if ("anetwork.channel.intent.action.COMMAND".equals(intent_.getAction()) && intent_.getIntExtra("command", -1) == 1) {
                SessionCenter.getInstance().onPing();

            }
        }
    }
}
