/*
 * Formats distances and durations for display. The distance methods read the stored user info.
 * When getCcc returns 1 they convert to feet or miles; otherwise they keep the value and add a km
 * or m unit if it has none. The duration helpers round seconds up to whole minutes, or build a
 * price-time string in minutes or hours from string resources.
 */
package so.ofo.abroad.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.UserInfo;

public class UnitFormatter {

    //距离单位处理
    public static String formatDistance(String meters) {
        UserInfo userInfo = PrefUtils.getUserInfo();
        // When no user info is stored, the metric branch is taken.
        if (userInfo != null && 1 == userInfo.getCcc()) {
            meters = formatKilometers(meters);
        } else {
            // A value that already contains km, in any case, is returned unchanged; null stays
            // null.
            if (meters != null && !meters.toLowerCase().contains("km")) {
                meters = meters + " km";
            }
        }
        return meters;
    }

    //距离单位转换（公里）
    public static String formatKilometers(String kilometers) {
        try {
            // Example: "1.5 km" becomes "1.5 ", which Float.valueOf trims and parses as 1.5,
            // giving 1500 meters. formatFeet then returns "0.93 mi".
            Float k = Float.valueOf(kilometers.toLowerCase().replace("km", ""));
            k = k * 1000;
            kilometers = formatFeet(String.valueOf(k));
        } catch (Exception e) {
            // Unparseable input falls back to appending km. Null throws inside the try and is
            // returned as null.
            if (kilometers != null && !kilometers.toLowerCase().contains("km")) {
                kilometers = kilometers + " km";
            }
        }
        return kilometers;
    }

    //距离单位转换（米）
    public static String formatMeters(String meters) {
        UserInfo userInfo = PrefUtils.getUserInfo();
        if (userInfo != null && 1 == userInfo.getCcc()) {
            meters = formatFeet(meters);
        } else {
            // The check looks for any m, so a value such as "1 km" also counts as having a unit.
            if (meters != null && !meters.toLowerCase().contains("m")) {
                meters = meters + " m";
            }
        }
        return meters;
    }

    public static String formatFeet(String meters) {
        String result;
        try {
            double value = 3.281;
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            // Rounds to two decimals with US symbols so the dot separator parses back with
            // Double.valueOf. Example: 200 m gives 656.20 ft and then "656 ft"; 1500 m gives
            // 4921.50 ft and then 0.93 mi.
            String feet = df.format(Double.valueOf(meters) * value);
            double temp = Double.valueOf(feet);
            if (temp <= 1000) {
                result = Math.round(Double.valueOf(feet)) + " ft";
            } else {
                double miles = feetToMiles(temp);
                result = miles + " mi";
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
            // Any parse failure, including null input, gives the fixed text "0 feet".
            result = "0 feet";
        }
        return result;
    }

    public static double feetToMiles(double feet) {
        feet = feet / 5280;
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        // Goes through two-decimal text, so the result has at most two decimals. Example: 5280 ft
        // gives 1.0.
        return Double.valueOf(df.format(feet));
    }

    //时间长度单位处理
    public static String formatMinutes(String seconds) {
        String minutes = "1";
        try {
            // Adding 59 before integer division rounds up: 61 s gives 2, 60 s gives 1 and 0 s
            // gives 0. Unparseable input keeps the default "1".
            minutes = String.valueOf((Integer.parseInt(seconds) + 59) / 60);
        } catch (Exception e) {
        }
        return minutes;
    }

    //计费单位处理 检测是否小于半小时 如果是以分钟为单位 如果大于半小时 以小时为单位
    public static String formatCostTime(String seconds) {
        // Stays "" when parsing fails.
        String result = "";
        try {
            int temp = Integer.valueOf(seconds);
            // More than 1800 s is shown in hours, so 3600 gives "1" and 5400 gives "1.5". Up to
            // 1800 s is shown in minutes, so 90 gives "1.5" and 1800 gives "30". %.1f uses the
            // default locale, so the decimal separator may be a comma.
            if (temp > 30 * 60) {
                result = StringUtils.formatString(R.string.price_cost_in_hour,
                        temp % 3600 == 0 ?
                                String.valueOf(temp / 60 / 60) :
                                String.format("%.1f", (float) temp / 3600));
            } else {
                result = StringUtils.formatString(R.string.price_cost_in_minutes,
                        temp % 60 == 0 ?
                                String.valueOf(temp / 60) :
                                String.format("%.1f", (float) temp / 60));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
