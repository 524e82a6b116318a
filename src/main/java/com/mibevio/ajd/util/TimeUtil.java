/*
 * dateLongToDiyStr picks its wording by how far back the time lies: under a minute, under an hour,
 * the same calendar day, the day before, the same year, or older. The other methods apply fixed
 * patterns through format, and times are shown in the device's default time zone. coolDownString
 * counts down to a future moment instead.
 */
package com.mibevio.ajd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds since the epoch.
 */
public class TimeUtil {

    /**
     * Indexed by DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so Sunday maps to index 0, "日".
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * A new SimpleDateFormat is made on each call because one instance can't be shared between
     * threads.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Friendly time of a post or message: "刚刚", "5分钟前", "3小时前", "昨天 18:20", "06-01 18:20"
     * within this year, else "2015-06-01".
     */
    public static String dateLongToDiyStr(long time) {
        long now = System.currentTimeMillis();
        long gap = now - time;
        // A time in the future gives a negative gap and so also shows "刚刚".
        if (gap < 60 * 1000L) {
            return "刚刚";
        }
        if (gap < 60 * 60 * 1000L) {
            // Integer division rounds down, so a gap of 119 s shows "1分钟前".
            return gap / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        boolean sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        // Reached only with a gap of at least an hour, so 3 h 59 min earlier today shows "3小时前".
        if (sameYear && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return gap / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The year is checked together with the day, so on 1 January a time from 31 December of
        // last year still counts as yesterday.
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + format("HH:mm", time);
        }
        if (sameYear) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd", time);
    }

    public static String longToyyyyMMdd(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String longToyyyyMMddHHmm(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * The same moment in words: "2015年06月01日 18:20".
     */
    public static String longToyyyyMMddHHmm2(long time) {
        return format("yyyy年MM月dd日 HH:mm", time);
    }

    /**
     * Month and day: "6月1日".
     */
    public static String longToMd(long time) {
        return format("M月d日", time);
    }

    /**
     * Today's weekday as one character: "一" .. "六", "日".
     */
    public static String whichDayOfWeakNow() {
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Time left until the given moment: "2天 03:04:05", or "03:04:05" under a day; "" once the
     * moment has passed.
     */
    public static String coolDownString(long time) {
        // Whole seconds, truncated. With less than one second left this is 0, so "" comes back.
        long left = (time - System.currentTimeMillis()) / 1000;
        if (left <= 0) {
            return "";
        }
        // For example, 183845 s left gives 2 days, then 11045 s, which is 3 h with 245 s over, or
        // 4 min 5 s, so the result is "2天 03:04:05".
        long days = left / 86400;
        long hours = left % 86400 / 3600;
        long minutes = left % 3600 / 60;
        long seconds = left % 60;
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        return days > 0 ? days + "天 " + hms : hms;
    }
}
