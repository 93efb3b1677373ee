/*
 * Reports risk-manager failures as business commit events. Each method fills a fresh monitor
 * builder with string fields and sends it under a fixed event name. Any exception is printed and
 * swallowed, so monitoring never passes errors to callers.
 */
package android.alibaba.onetouch.riskmanager.util;

import android.alibaba.support.minitor.AliMonitorBuilder;

public class RiskManagerMonitorUtil {

    public static void getServerTimeError(String msg){
        try {
            AliMonitorBuilder builder =  new AliMonitorBuilder();
            builder.add("msg", msg);
            builder.sendBusinessCommitEvent("getServerTimeError");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void compressMediaTrack(String msg,String taskId){
        try {
            AliMonitorBuilder builder =  new AliMonitorBuilder();
            builder.add("msg", msg);
            builder.add("taskId", taskId);
            builder.sendBusinessCommitEvent("compressMediaTrack");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
