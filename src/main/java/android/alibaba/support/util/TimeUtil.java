/*
 * Converts epoch timestamps into display strings and parses date strings back into milliseconds,
 * for list, message and countdown views. Most display helpers end in convertLongFormat, which
 * first passes the value through timeStampCompatible, so ten-digit second values and millisecond
 * values are both accepted. The relative-time methods pick clock time, a localized "yesterday", a
 * weekday name or a full date by counting hours back from the end of today or from local midnight.
 * The full-date branches read the shared sDateFormat, which must be loaded from resources first.
 */
package android.alibaba.support.util;

import android.alibaba.support.R;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pnf.this_.object.does.not.Exist;

import unnamed.StringUtil;

public class TimeUtil {
    /**
     * Localized full-date pattern, loaded once from R.string.common_date_format;
     * convertYearFreecallTime reads it directly, and the SimpleDateFormat constructor throws on a
     * null pattern, so it must be set before that call.
     */
    private static String sDateFormat = null;

    /**
     * Counts days between two millisecond instants, rounding up on any leftover whole hour: a
     * 25-hour gap gives 1 + 1 = 2, exactly 24 hours gives 1, and a 59-minute gap truncates to 0
     * hours and gives 0. When activity is not earlier than now the result stays 0.
     */
    public static int getDateOffset(long now, long activity) {
        int dateOffset = 0;
        long startInterval = now - activity;
        if (startInterval > 0) {
            int startHour = (int) (startInterval / HOUR_IN_MILLISECOND);
            int startDayInterval = startHour / 24;
            int startHourInterval = startHour % 24;
            dateOffset = startDayInterval + (startHourInterval > 0 ? 1 : 0);
        }
        return dateOffset;
    }

    /**
     * timeStamp转换格式 1.如果为秒格式，则转为毫秒格式 2.如果为毫秒格式，则直接返回
     */
    public static long timeStampCompatible(long timeStamp) {
        // Detects seconds by digit count: 1700000000 has ten characters and becomes 1700000000000,
        // while any other length, including a 13-digit millisecond value, is returned unchanged. A
        // minus sign counts toward the length.
        String str = String.valueOf(timeStamp);
        long ret = 0;
        if (str.length() == 10) {
            ret = timeStamp * 1000;
        } else {
            ret = timeStamp;
        }
        return ret;
    }

    public static SimpleDateFormat mSimpleFormat = null;

    /**
     * 格式化时间串
     *
     * @param format 格式
     * @param time   毫秒
     * @return 格式化后的日期字符串
     */
    public static String convertLongFormat(String format, long time) {
        mSimpleFormat = new SimpleDateFormat(format, Locale.getDefault());
        time = timeStampCompatible(time);
        Date date = new Date(time);
        return mSimpleFormat.format(date);
    }

    /**
     * 格式化系统返回的时间，列表显示
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertSystemLongFormat(long timeParams, Context context) {
        // Times already past the current clock get the expired label and others the valid label;
        // either way the second line is an HH:mm MM/dd/yy stamp.
        Long timeNow = new Long(System.currentTimeMillis());
        Long time = new Long(timeParams);
        if (timeNow > time) {
            return context.getString(R.string.alicall_giftrecords_expire) + "\n" + convertDisplayFreecallTime(time);
        } else {
            return context.getString(R.string.alicall_giftrecords_valid) + "\n" + convertDisplayFreecallTime(time);
        }
    }

    /**
     * 格式化系统返回的时间，freecall-历史记录的显示方式
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertSystemFreecallFormat(long time, Context context) {
        time = timeStampCompatible(time);
        Long dayNumber = 0L;
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY 24 rolls the lenient Calendar over to tomorrow's 00:00, so todayOClock is
        // the end of today. dayNumber is then the whole hours from time to that moment, rounded up.
        // For example, 09:15 today gives 14.75 h, rounded up to 15, shown as HH:mm. 168 is 7 * 24
        // hours. A time after the end of today gives a negative count and falls to the full-date
        // branch.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.MILLISECOND, 000);
        long todayOClock = calendar.getTimeInMillis();

        dayNumber = (todayOClock - time + HOUR_IN_MILLISECOND - 1) / HOUR_IN_MILLISECOND;

        if (dayNumber <= 24 && dayNumber >= 0) {
            return convertLongFormat("HH:mm", time);
        } else if (dayNumber > 24 && dayNumber <= 48) {
            return context.getString(R.string.messenger_public_yesterday);
        } else if (dayNumber > 48 && dayNumber <= 168) {
            return getDayInWeek(convertDisplayFreecallWeekTime(time), context);
        } else {
            if (TextUtils.isEmpty(sDateFormat)) {
                sDateFormat = context.getString(R.string.common_date_format);
            }
            return convertYearFreecallTime(time);
        }
    }

    /**
     * Uses the same hour count to the end of today as convertSystemFreecallFormat, but splits
     * times older than a week by year: the current calendar year shows as MM/dd, while earlier
     * years, or anything beyond 8760 hours (365 * 24), show the full localized date.
     */
    public static String convertSystemListFormat(long time, Context context) {
        time = timeStampCompatible(time);
        Long dayNumber = 0L;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.MILLISECOND, 000);
        long todayOClock = calendar.getTimeInMillis();

        dayNumber = (todayOClock - time + HOUR_IN_MILLISECOND - 1) / HOUR_IN_MILLISECOND; // X hours
        if (dayNumber <= 24 && dayNumber >= 0) {
            return convertLongFormat("HH:mm", time);
        } else if (dayNumber > 24 && dayNumber <= 48) {
            return context.getString(R.string.messenger_public_yesterday);
        } else if (dayNumber > 48 && dayNumber <= 168) {
            return getDayInWeek(convertDisplayFreecallWeekTime(time), context);
        } else if (dayNumber > 168 && dayNumber <= 8760) {
            int year = Integer.parseInt(convertYearFormat(time));
            // todayOClock is already tomorrow's midnight, so one millisecond earlier keeps the
            // comparison in today's year; on the last day of a year, todayOClock itself would
            // format as the next year.
            int currentYear = Integer.parseInt(convertYearFormat(todayOClock - 1));
            if (year < currentYear) {
                if (TextUtils.isEmpty(sDateFormat)) {
                    sDateFormat = context.getString(R.string.common_date_format);
                }
                return convertYearFreecallTime(time);
            } else {
                return convertDisplayListTime(time);
            }
        } else {
            if (TextUtils.isEmpty(sDateFormat)) {
                sDateFormat = context.getString(R.string.common_date_format);
            }
            return convertYearFreecallTime(time);
        }
    }

    /**
     * Parses a yyyy-MM-dd string and maps its DAY_OF_WEEK to a localized weekday name. An
     * unparseable string returns the empty string, and the one value left unmatched by the cases,
     * Saturday, takes the default branch.
     */
    public static String getDayInWeek(String date, Context context) {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        String dayWeek = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            return dayWeek;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        int day = calendar.get(Calendar.DAY_OF_WEEK); // 获得是今天属于本周的第几天,星期日是第一天，星期六是最后一天

        switch (day) {
            case Calendar.SUNDAY:
                dayWeek = context.getString(R.string.messenger_public_sunday);
                break;
            case Calendar.MONDAY:
                dayWeek = context.getString(R.string.messenger_public_monday);
                break;
            case Calendar.TUESDAY:
                dayWeek = context.getString(R.string.messenger_public_tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayWeek = context.getString(R.string.messenger_public_wednesday);
                break;
            case Calendar.THURSDAY:
                dayWeek = context.getString(R.string.messenger_public_thursday);
                break;
            case Calendar.FRIDAY:
                dayWeek = context.getString(R.string.messenger_public_friday);
                break;
            default:
                dayWeek = context.getString(R.string.messenger_public_saturday);
                break;
        }
        return dayWeek;
    }

    /**
     * 格式化时间串“HH:mm MM/dd/yy”
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertDisplayFreecallTime(long time) {
        return convertLongFormat("HH:mm MM/dd/yy", time);
    }

    /**
     * 格式化时间串“yy/MM/dd HH:mm”
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertDisplayChinaTime(long time) {
        return convertLongFormat("yy/MM/dd HH:mm", time);
    }

    /**
     * 按本地化的日期格式格式化时间串
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertYearFreecallTime(long time) {
        // Depends on sDateFormat having been set; only convertSystemFreecallFormat and
        // convertSystemListFormat set it before calling here.
        return convertLongFormat(sDateFormat, time);
    }

    /**
     * 格式化时间串“MM/dd”
     *
     * @param time ms
     * @return 格式化后的月份和天数日期字符串
     */
    public static String convertDisplayListTime(long time) {
        return convertLongFormat("MM/dd", time);
    }

    /**
     * 格式化时间串“yyyy”
     *
     * @param time ms
     * @return 格式化后的年份
     */
    public static String convertYearFormat(long time) {
        return convertLongFormat("yyyy", time);
    }

    /**
     * 格式化时间串“yyyy-MM-dd”
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertDisplayFreecallWeekTime(long time) {
        return convertLongFormat("yyyy-MM-dd", time);
    }

    /**
     * 求天数差距，超过一天格式化为“yyyy.MM.dd”，否则为“HH:mm”
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertDisplayMessageTime(long time) {
        time = timeStampCompatible(time);
        // Counts whole 24-hour periods elapsed, not calendar days: a message from 23:50 yesterday
        // read at 00:10 is 20 minutes old, so days is 0 and it still shows as HH:mm. Future times
        // give 0 or a negative count and also take the HH:mm branch.
        int days = (int) ((System.currentTimeMillis() - time) / ONE_DAY_IN_MILLISECOND);
        if (days > 0) { // 非当天
            return convertLongFormat("yyyy.MM.dd", time);
        } else { // 当天
            return convertLongFormat("HH:mm", time);
        }
    }

    public static String convertDisplayMessageTime(long time, String longDayFormat, String shortDayFormat) {
        time = timeStampCompatible(time);
        long todayZeroOClock = getTodayZeroOClock();
        // Unlike the one-argument overload, this splits on local midnight, so anything before
        // today uses longDayFormat and anything from today onward uses shortDayFormat.
        if (todayZeroOClock > time) { // 非当天
            return convertLongFormat(longDayFormat, time);
        } else { // 当天
            return convertLongFormat(shortDayFormat, time);
        }
    }

    /**
     * 非当日显示为“yyyy.MM.dd”，当日显示为“HH:mm”
     *
     * @param time ms
     * @return 格式化后的日期字符串
     */
    public static String convertDisplayTimeByPhoneSet(long time) {
        return convertDisplayMessageTime(time, "yyyy.MM.dd", "HH:mm");
    }

    /**
     * 得到今日凌晨零点的时间戳
     */
    private static long getTodayZeroOClock() {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date in the default time zone and clears the clock fields, giving local
        // midnight at the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.MILLISECOND, 000);
        return calendar.getTimeInMillis();
    }

    /**
     * 非当日显示为“yyyy.MM.dd”，当日显示为“HH:mm”
     *
     * @param time 秒
     * @return 格式化后的日期字符串
     */
    public static String convertTimeByPhoneSetSec(long time) {
        // Scaling first yields 13 digits for a ten-digit seconds value, so timeStampCompatible
        // leaves it alone and it is not multiplied twice.
        return convertDisplayTimeByPhoneSet(time * 1000L);
    }

    /**
     * Computed in int arithmetic before widening to long; 86,400,000 stays below
     * Integer.MAX_VALUE.
     */
    public final static long ONE_DAY_IN_MILLISECOND = 1000 * 60 * 60 * 24;

    public final static long HOUR_IN_MILLISECOND = 1000 * 60 * 60;

    public final static long HALF_HOUR_IN_MILLISECOND = 1000 * 60 * 30;

    /**
     * 获得当前日期时间
     *
     * @return 当前日期时间
     */
    public static Date getDateCurrent() {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        return new Date(System.currentTimeMillis());
    }

    /***
     * 获取指定格式的日期字符串
     *
     * @param date   日期对象
     * @param format 指定格式
     * @return 指定格式的日期字符串
     */
    public static String getDateStringByFormat(Date date, String format) {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 获取给定日期之前的某一天，返回的是Date形式的日期对象
     *
     * @param d   给定的日期
     * @param day 间隔的天数
     * @return 新的日期对象
     */
    public static Date getDateBefore(Date d, int day) {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so a DATE below 1 rolls into the previous month: day 3
        // minus 5 sets DATE to -2, two days before that month's last day. The time of day is kept.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * 获取给定日期之后的某一天
     *
     * @param d   给定的日期
     * @param day 间隔的天数
     */
    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Overflowing DATE likewise rolls forward: day 30 plus 5 in a 31-day month lands on day 4
        // of the next month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * string literal -> timestamp
     *
     * @param sdate literal
     * @return Timestamp
     */
    public static Long string2Timestamp(String sdate) {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        // Uses the same pattern that Timestamp2stringWithTimeZone writes, so its output can be
        // parsed back here.
        return string2Timestamp(sdate, "yyyy-MM-dd HH:mm:ss SSS zzzz");
    }

    /**
     * string literal -> timestamp
     *
     * @param sdate  literal
     * @param format e.g. yyyy-MM-dd HH:mm
     * @return Timestamp
     */
    public static Long string2Timestamp(String sdate, String format) {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        // Null, empty and unparseable input all return null rather than throwing, so callers must
        // check before unboxing.
        if (sdate != null && !sdate.equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            Calendar now = Calendar.getInstance();
            try {
                now.setTime(dateFormat.parse(sdate));
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
            return now.getTimeInMillis();
        }
        return null;
    }

    /**
     * timestamp -> string literal
     */
    public static String Timestamp2stringWithTimeZone(long milliTimestamp) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS zzzz",
                Locale.getDefault());// 设置日期格式
        Date date = new Date(milliTimestamp);
        return df.format(date);
    }

    public static String Timestamp2stringWithPSTTime(long milliTimestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss MM/dd/yyyy");

        // A fixed GMT-8 offset has no daylight-saving rule; the PST label is appended regardless.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-8"));

        Date date = new Date(milliTimestamp);
        StringBuilder builder = new StringBuilder(sdf.format(date));

        builder.append(" (PST)"); // PST time zone
        return builder.toString();
    }


    // 剩余时间指示，如 3 days 19 hours 30 minutes 5 seconds，为零的高位单位省略
    public static String formatLimitTime(Context ctx, long millisecond) {
        // Sub-second milliseconds are dropped. Each larger unit is prepended only once the total
        // reaches it, so 90061000 ms builds 1 second, then adds minute, hour and day to read 1 day
        // 1 hour 1 minute 1 second, while 45000 ms returns after the seconds. The singular string
        // covers counts of 0 and 1.
        long second = millisecond / 1000;
        StringBuilder sentstr = new StringBuilder();
        long secondleft = second % 60;
        sentstr.append(secondleft).append(" ").
                append(ctx.getString(secondleft > 1 ? R.string.common_seconds : R.string.common_second));
        long minuteleft = second / 60;
        if (minuteleft < 1) {
            return sentstr.toString();
        }
        minuteleft = minuteleft % 60;
        sentstr.insert(0, " ");
        sentstr.insert(0, ctx.getString(minuteleft > 1 ? R.string.common_minutes : R.string.common_minute));
        sentstr.insert(0, " ");
        sentstr.insert(0, minuteleft);

        long hourleft = second / 60 / 60;
        if (hourleft < 1) {
            return sentstr.toString();
        }
        sentstr.insert(0, " ");
        hourleft = hourleft % 24;
        sentstr.insert(0, ctx.getString(hourleft > 1 ? R.string.common_hours : R.string.common_hour));
        sentstr.insert(0, " ");
        sentstr.insert(0, hourleft);

        long dayLeft = second / 60 / 60 / 24;
        if (dayLeft < 1) {
            return sentstr.toString();
        }
        sentstr.insert(0, " ");
        sentstr.insert(0, ctx.getString(dayLeft > 1 ? R.string.common_days : R.string.common_day));
        sentstr.insert(0, " ");
        sentstr.insert(0, dayLeft);
        return sentstr.toString();
    }

    // 剩余时间指示，如13 days 13hours 30minutes 27seconds
    public static String formatLimitTimeFull(Context ctx, long millisecond) {
        // Always prints all four units, zero or not: 3723000 ms gives 0 day 1 hour 2 minutes 3
        // seconds.
        StringBuilder sentstr = new StringBuilder();

        sentstr.append(millisecond / ONE_DAY_IN_MILLISECOND).append(" ").append(ctx.getString(millisecond / ONE_DAY_IN_MILLISECOND > 1 ? R.string.common_days : R.string.common_day));
        sentstr.append(" ");
        sentstr.append(millisecond % ONE_DAY_IN_MILLISECOND / HOUR_IN_MILLISECOND).append(" ").append(ctx.getString(millisecond % ONE_DAY_IN_MILLISECOND / HOUR_IN_MILLISECOND > 1 ? R.string.common_hours : R.string.common_hour));
        sentstr.append(" ");
        sentstr.append((millisecond % ONE_DAY_IN_MILLISECOND % HOUR_IN_MILLISECOND) / 60000).append(" ").append(ctx.getString((millisecond % ONE_DAY_IN_MILLISECOND % HOUR_IN_MILLISECOND) / 60000 > 1 ? R.string.common_minutes : R.string.common_minute));
        sentstr.append(" ");
        sentstr.append((millisecond % ONE_DAY_IN_MILLISECOND % HOUR_IN_MILLISECOND % 60000) / 1000).append(" ").append(ctx.getString((millisecond % ONE_DAY_IN_MILLISECOND % HOUR_IN_MILLISECOND % 60000) / 1000 > 1 ? R.string.common_seconds : R.string.common_second));

        return sentstr.toString();
    }

    /**
     * 根据服务端的时间显示在界面上：
     * 非当天显示为“yyyy-MM-dd”，当天显示为“HH:mm”；
     * 无法解析时原样返回。
     *
     * @param serverTime 服务端时间，格式为“yyyy-MM-dd HH:mm:ss SSS zzzz”
     */
    public static String ServerTime2Display(String serverTime) {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        // Expects the pattern of the one-argument string2Timestamp; text that fails to parse,
        // including null, is returned unchanged.
        Long ts = string2Timestamp(serverTime);
        if (ts != null) {
            return convertDisplayMessageTime(ts, "yyyy-MM-dd", "HH:mm");
        } else {
            return serverTime;
        }
    }

    /**
     * int ---> 1=+01:00 -1=-01:00
     */
    public static String getTimeSpecialTimeZone(String timeZone, boolean needGMT) {
        Exist.record(Exist.isEnabled() ? 1 : 0);
        // Normalizes the offset into a signed GMT id: empty becomes +0 and 8 becomes +8, giving
        // GMT+8. TimeZone.getTimeZone falls back to GMT for ids it cannot parse.
        if (StringUtil.isEmpty(timeZone)) {
            timeZone = "+0";
        }

        if (!timeZone.startsWith("-") && !timeZone.startsWith("+")) {
            timeZone = "+" + timeZone;
        }

        SimpleDateFormat myFmt3 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        myFmt3.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
        String result = myFmt3.format(new Date(System.currentTimeMillis()));

        return needGMT ? result + " GMT" + timeZone : result;
    }
}
