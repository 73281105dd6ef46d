/*
 * Helpers for resource strings, HTML formatting, stream reading, null-aware comparison and trimmed
 * text from views. Resource strings come from the application instance, so those calls need it to
 * exist.
 */
package so.ofo.abroad.utils;

import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import so.ofo.abroad.AbroadApplication;

public class StringUtils {
    public static String getString3(@StringRes int id) {
        return AbroadApplication.getInstance().getString(id);
    }

    public static String getString(@StringRes int id) {
        return getString3(id);
    }

    public static String formatString(@StringRes int id, Object... formatArgs) {
        // With no format arguments the result is "", not the raw resource text, and getHtml
        // inherits this.
        if (formatArgs == null || formatArgs.length == 0) {
            return "";
        }
        return String.format(AbroadApplication.getInstance().getString(id), formatArgs);
    }

    public static Spanned getHtml(@StringRes int id, Object... formatArgs) {
        String formattedText = formatString(id, formatArgs);
        // The whole formatted text is parsed as HTML, including the argument values.
        return Html.fromHtml(formattedText);
    }

    /**
     * Reads one byte at a time until -1, then closes the stream. The bytes are decoded with
     * the platform default charset.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = inputStream.read();
        while (i != -1) {
            bo.write(i);
            i = inputStream.read();
        }
        inputStream.close();
        return bo.toString();
    }

    public static boolean equals(String str, String str2) {
        // Throws NullPointerException when str is null; equalsNullSafe handles null input.
        return str.equals(str2);
    }

    public static boolean equalsNullSafe(String str, String str2) {
        if (str != null) {
            return equals(str, str2);
        }
        // Two nulls compare unequal: both null returns false.
        return str2 != null ? equals(str2, str) : false;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    //获取字符串并去除首尾空格换行
    public static String getTrimmedText(TextView view) {
        String text;
        // A null getText gives "" instead of an exception.
        if (view.getText() == null || view.getText().toString() == null) {
            text = "";
        } else {
            text = view.getText().toString().trim();
        }
        return text;
    }
}
