/*
 * Holds a do-not-disturb window as start and end time strings, and splits each string into an hour
 * and a minute.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import com.pnf.dex2jar0;

public class DoNotDisturbSetting {
    public boolean beenSetUp;
    public String startTime;
    public String endTime;

    /**
     * Expects an "HH:mm" layout, taking the hour from characters 0-1 and the minute from
     * characters 3-4, so "22:30" yields 22 and 30. Null or empty yields 0, and a shorter or
     * non-numeric string throws.
     */
    public int getHourFrom() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return ((startTime != null) && (!startTime.equals(""))) ? Integer.valueOf(startTime.substring(0, 2)) : 0;
    }

    public int getMinuteFrom() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return ((startTime != null) && (!startTime.equals(""))) ? Integer.valueOf(startTime.substring(3, 5)) : 0;
    }

    public int getHourTo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return ((endTime != null) && (!endTime.equals(""))) ? Integer.valueOf(endTime.substring(0, 2)) : 0;
    }

    public int getMinuteTo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return ((endTime != null) && (!endTime.equals(""))) ? Integer.valueOf(endTime.substring(3, 5)) : 0;
    }
}
