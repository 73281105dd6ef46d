/*
 * Formats a numeric string with two decimals, so "3.5" becomes "3.50". Input that fails to parse
 * is returned unchanged.
 */
package so.ofo.abroad.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    public static String formatPrice(String value) {
        try {
            DecimalFormat df = new DecimalFormat("#0.00");
            value = df.format(Double.valueOf(value));
        } catch (Exception e) {
        }
        return value;
    }
}
