/*
 * Turns epoch timestamps given as strings into display text with SimpleDateFormat patterns, and
 * turns second counts into zero-padded clock strings. formatTimestampFull and formatWithPattern
 * accept seconds or milliseconds: a value of ten or fewer characters is treated as seconds and
 * gets three zeros appended. formatShortDateTime and formatTimestamp take milliseconds only. For
 * durations, formatDuration hands its remainder to formatMinutesSeconds, and each method takes off
 * its largest unit before passing on what is left.
 */
package so.ofo.abroad.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Passes the value through unchanged, so it must already be in milliseconds.
     */
    public static String formatShortDateTime(String millis) {
        return formatTimestamp(millis, "MM-dd HH:mm");
    }

    public static String formatTimestampFull(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        // Example: "1500000000" (10 chars) becomes "1500000000000" and is read as milliseconds.
        if (millis.length() <= 10) {
            millis = millis.concat("000");
        }
        // hh with a gives a 12-hour clock plus an AM/PM marker, unlike the 24-hour HH in
        // formatShortDateTime.
        return formatTimestamp(millis, "MM.dd,hh:mma");
    }

    public static String formatTimestamp(String millis, String pattern) {
        // There is no empty or null check here, so Long.valueOf throws NumberFormatException on
        // empty or non-numeric input and it reaches the caller. Formatting uses the default locale
        // and time zone.
        long millFormat = Long.valueOf(millis).longValue();
        Date date = new Date(millFormat);

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * @return Seconds since Jan. 1, 1970
     */
    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds.
        return new Date().getTime() / 1000;
    }

    // Formats a timestamp as 'yyyy-MM-dd'.
    public static String formatDate(String timestamp) {
        return formatWithPattern(timestamp, "yyyy-MM-dd");
    }

    // Formats a timestamp as 'yyyy MM.dd'.
    public static String formatDateSpaced(String timestamp) {
        return formatWithPattern(timestamp, "yyyy MM.dd");
    }

    // Formats a timestamp as 'MM.dd'.
    public static String formatMonthDay(String timestamp) {
        return formatWithPattern(timestamp, "MM.dd");
    }

    /**
     * 根据时间戳，返回对应格式化过的时间
     *
     * @param timestamp 毫秒或秒（不超过10位时按秒处理）
     */
    private static String formatWithPattern(String timestamp, String pattern) {
        String result = "";

        // Empty input gives "" instead of an exception.
        if (StringUtils.isEmpty(timestamp) || StringUtils.isEmpty(pattern)) {
            return result;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            if (timestamp.length() <= 10) {
                timestamp = timestamp.concat("000");
            }
            long l = new Long(timestamp);
            result = sdf.format(new Date(l));
        } catch (Exception e) {
            // Parse or pattern errors are logged, and the empty result is returned.
            Logger.logError(e.getMessage());
        }

        return result;
    }

    /**
     * 输入秒，返回时分秒 ： 1小时13分钟47秒 -> 01:13:47
     *
     * @param seconds 秒数
     */
    public static String formatDuration(int seconds) {
        String hh = "00";
        // Example: 4427 s gives hh "01" and leaves 827, which becomes "13:47", so the result is
        // "01:13:47". Hours are not capped, so 360000 s gives "100" hours.
        if (seconds >= 3600) {
            hh = padTwoDigits(seconds / 3600);
            seconds = seconds % 3600;
        }

        String minuteSecond = formatMinutesSeconds(seconds);
        return hh + ":" + minuteSecond;
    }

    /**
     * 输入秒，返回分钟和秒 ： 13分钟47秒 -> 13:47
     */
    public static String formatMinutesSeconds(int seconds) {
        String mm = "00";

        // Below 60 the minutes stay "00". Minute counts of 100 or more print with three digits.
        if (seconds >= 60) {
            mm = padTwoDigits(seconds / 60);
            seconds = seconds % 60;
        }

        mm += ":" + padTwoDigits(seconds);
        return mm;
    }

    private static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : value + "";
    }
}
