/*
 * Formats time spans, epoch values and dates into display strings, reads the device locale and
 * time zone offset, and parses date text. All members are static and independent of each other.
 * The span formatters take milliseconds, `formatDate(long)` takes seconds, and `getDay` and
 * `getRemainingTime` take seconds. `deserializeToDate` is the only method that touches shared
 * state: the two cached `DateFormat` fields.
 */
package com.daltedex.module_idiomhero.utils;

import android.os.Build;
import android.os.LocaleList;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static final long MIN_INTERVAL_MILLS = 60 * 1000;
    public static final long SEC_INTERVAL_MILLS = 1000;
    public static final long HOUR_INTERVAL_MILLS = 60 * MIN_INTERVAL_MILLS;
    public static final int HINT_DIALOG_SHOW_LIMIT = 5;
    /**
     * 一天的毫秒数
     */
    public final static long oneDayMillis = 24 * 60 * 60 * 1000L;
    /**
     * 两分钟带来的毫秒数
     */
    private final static long twoMinMillis = 2 * 60 * 1000L;
    /**
     * 一分钟带来的毫秒数
     */
    private final static long oneMinMillis = 60 * 1000L;
    /**
     * 一小时带来的毫秒数
     */
    private final static long oneHourMillis = 3600 * 1000L;
    /**
     * 两小时带来的毫秒数
     */
    private final static long twoHourMillis = 2 * 3600 * 1000L;
    /**
     * 一星期带来的毫秒数
     */
    private final static long oneWeekMillis = 7 * 24 * 3600 * 1000L;

    private final static long oneMonthSeconds = 30 * 24 * 3600;
    private final static long oneYearSeconds = 365 * 24 * 3600;

    private final static long oneSecMillis = 1000L;
    /**
     * 十秒带来的毫秒数
     */
    private final static long tenSecMillis = 10 * 1000L;

    /**
     * Shared by every caller and only read inside the synchronized `deserializeToDate`.
     * `localFormat` uses the device locale as it was when the class loaded.
     */
    private static final DateFormat localFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    private static final DateFormat enUsFormat = DateFormat.getDateTimeInstance(2, 2, Locale.US);

    /**
     * Returns only minutes and seconds of the span; hours fall away in the modulo. For example,
     * 3,725,000 ms (1 h 2 min 5 s) gives "02:05". `isMicroSec` is not read.
     */
    public static String parseCountdown(long startTime, boolean isMicroSec) {
        long hour, min, sec;

        hour = startTime / oneHourMillis;
        min = (startTime % oneHourMillis) / oneMinMillis;
        sec = (startTime % oneMinMillis) / oneSecMillis;

        String time;
        time = "";
        time += min < 10 ? "0" + min : min;
        time += ":";
        time += (sec < 10 ? "0" + sec : sec);
        return time;
    }

    public static String getTimerTextForGame(long startTime) {
        long hour, min, sec;

        hour = startTime / oneHourMillis;
        min = (startTime % oneHourMillis) / oneMinMillis;
        sec = (startTime % oneMinMillis) / oneSecMillis;

        String time;
        time = "";
        // The minute value is the remainder within the hour, so it stays at or below 59 before
        // `Math.min` is applied. For example, 125,000 ms gives "02:05".
        time += min < 10 ? ("0" + min) : Math.min(min, 99);
        time += ":";
        time += (sec < 10 ? "0" + sec : sec);
        return time;
    }

    public static String parseCountDownInSec(long startTime) {
        int sec = (int) (startTime / 1000);
        return String.valueOf(sec);
    }

    public static String formatDate(long stamp) {
        // `stamp` is in seconds and is scaled to milliseconds. For example, 86400 gives the day
        // after the epoch in the default time zone.
        Date date = new Date(stamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return sdf.format(date);
    }


    public static String formatDateMonth(Date mDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.getDefault());
        return sdf.format(mDate);
    }

    public static String formatDate(Date mDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(mDate);
    }

    public static String formatMonth(Date mDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.getDefault());
        return sdf.format(mDate);
    }

    /**
     * Uses the default locale for the given pattern. Returns "" for a null date or when formatting
     * throws.
     */
    public static String format(Date time, String format) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.format(time);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDateMMM(Date time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
        try {
            return sdf.format(time);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocaleString() {
        Locale locale;
        // On API 24 and above, the first entry of the user's locale list is taken instead of the
        // process default. The result looks like "en_US".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static Locale getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * Returns true only when the primary locale's language is English.
     */
    public static boolean supportHighlightString() {
        return "en".equals(getLocale().getLanguage());
    }

    public static String getTimezoneName() {
        return getTimeZoneText(Calendar.getInstance().getTimeZone());
    }


    /**
     * Adds the DST savings only while the current instant is in daylight time, so the text
     * reflects the offset in effect right now.
     */
    static String getTimeZoneText(TimeZone tz) {
        boolean daylight = tz.inDaylightTime(new Date());

        return new String(formatOffset(tz.getRawOffset() +
                (daylight ? tz.getDSTSavings() : 0)));
    }

    /**
     * Converts milliseconds to whole minutes, then writes a fixed 9-character "GMT±HH:MM". For
     * example, -18,000,000 ms gives -300 minutes, the '-' sign, 5 hours and 0 minutes, so
     * "GMT-05:00".
     */
    private static char[] formatOffset(int off) {
        off = off / 1000 / 60;

        char[] buf = new char[9];
        buf[0] = 'G';
        buf[1] = 'M';
        buf[2] = 'T';

        char sign;
        if (off < 0) {
            sign = '-';
            off = -off;
        } else {
            sign = '+';
        }
        buf[3] = sign;

        int hours = off / 60;
        int minutes = off % 60;

        buf[4] = (char) ('0' + hours / 10);
        buf[5] = (char) ('0' + hours % 10);

        buf[6] = ':';

        buf[7] = (char) ('0' + minutes / 10);
        buf[8] = (char) ('0' + minutes % 10);

        return buf;
    }

    /**
     * Builds the offset with optional parts. For example, 19,800,000 ms gives 330 minutes:
     * "GMT+05:30" with both flags true, "+0530" with both false.
     */
    public static String createGmtOffsetString(boolean includeGmt,
                                               boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to `count` digits. Longer numbers are appended whole. For example,
     * count 2 and value 7 give "07".
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    public static String today() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String timeParseForSpecialSpec(long startTime, boolean isMicroSec) {
        long hour, min, sec;

        hour = startTime / oneHourMillis;
        // Rounds the minute up by adding 1 and carries into the hour at 60. For example, 3,540,000
        // ms (59 min) becomes hour 1, minute 0, giving "1:00". 0 ms gives "0:01". Hours are not
        // padded.
        min = (startTime % oneHourMillis) / oneMinMillis + 1;
        if (min >= 60) {
            hour += 1;
            min -= 60;
        }
        sec = (startTime % oneMinMillis) / oneSecMillis;

        String time;
        time = "" + hour;
        time += ":";
        time += min < 10 ? "0" + min : min;
        // Seconds are appended only when the flag is set. They are not rounded, unlike the
        // minutes.
        if (isMicroSec) {
            time += ":";
            time += (sec < 10 ? "0" + sec : sec);
        }
        return time;
    }

    /**
     * Tries the device's medium date-time format first, then the US one, then ISO-8601 from position 0.
     * Only the last failure is thrown, wrapped as JsonSyntaxException. The method is synchronized
     * because both shared formats are not thread-safe.
     */
    public static synchronized Date deserializeToDate(String json) {
        try {
            return localFormat.parse(json);
        } catch (ParseException e) {
            try {
                //fallback to US locale
                return enUsFormat.parse(json);
            } catch (ParseException ignored) {
            }
            try {
                return ISO8601Utils.parse(json, new ParsePosition(0));
            } catch (ParseException e2) {
                throw new JsonSyntaxException(json, e2);
            }
        }
    }

    public static int diffDate(Date day1, Date day2) {
        // Integer division truncates toward zero. For example, 36 hours apart gives 1, and `day1`
        // before `day2` gives a negative count.
        return (int) ((day1.getTime() - day2.getTime()) / oneDayMillis);
    }

    public static int getDay(long time) {
        // `time` is in seconds. For example, 172,800 gives 2.
        return (int) (time / 86400);
    }

    /**
     * `time` is in seconds, and whole days are dropped by the modulo 86400. For example, 90,061 s
     * (1 day 1 h 1 min 1 s) gives ["01","01","01"].
     */
    public static String[] getRemainingTime(long time) {
        //时
        long hour = time % 86400 / 3600;
        //分
        long min = time % 3600 / 60;
        //秒
        long second = time % 60;
        return new String[]{underTen(hour), underTen(min), underTen(second)};
    }

    private static String underTen(long num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }
}
