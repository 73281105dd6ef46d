/*
 * Joins two strings with one space and drops whichever is null or empty. ("a", "b") gives "a b",
 * ("a", null) gives "a", and two empty inputs give "".
 */
package so.ofo.abroad.utils;

import android.text.TextUtils;

public class TextJoinUtils {
    public static String join(String str1, String str2) {
        String text;
        if (TextUtils.isEmpty(str2)) {
            if (StringUtils.isEmpty(str1)) {
                text = "";
            } else {
                text = str1;
            }
        } else {
            if (TextUtils.isEmpty(str1)) {
                if (StringUtils.isEmpty(str2)) {
                    text = "";
                } else {
                    text = str2;
                }
            } else {
                text = str1 + " " + str2;
            }
        }
        return text;
    }
}
