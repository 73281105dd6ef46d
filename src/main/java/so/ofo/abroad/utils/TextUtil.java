/*
 * Text helpers for TextViews and string display. Three typefaces are loaded from assets on first
 * use and cached in static fields for the life of the process. The other methods check characters
 * against XML ranges, clean or prefix strings, parse numbers without throwing, and build payment
 * and gender labels from string resources.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;

public class TextUtil {

  /**
   * Each font field stays null until its apply method first runs, then is reused for every later
   * TextView.
   */
  private static Typeface dinCondBoldFont;
  private static Typeface iconFont;
  private static Typeface robotoMediumFont;

  public static void applyDinCondBold(TextView tv) {
    if (dinCondBoldFont == null) {
      dinCondBoldFont = Typeface.createFromAsset(AbroadApplication.getInstance().getAssets(),
          "dincond_bold.otf");
    }
    tv.setTypeface(dinCondBoldFont);
  }

  public static void applyIconFont(TextView tv) {
    if (iconFont == null) {
      iconFont = Typeface.createFromAsset(AbroadApplication.getInstance().getAssets(),
          "icomoon.ttf");
    }
    tv.setTypeface(iconFont);
  }

  public static void applyRobotoMedium(TextView tv) {
    if (robotoMediumFont == null) {
      robotoMediumFont = Typeface.createFromAsset(AbroadApplication.getInstance().getAssets(),
          "Roboto-Medium.ttf");
    }
    tv.setTypeface(robotoMediumFont);
  }

  public static String defaultToHttp(String protocol) {
    // Null or empty gives "http"; any other value is returned unchanged.
    return TextUtils.isEmpty(protocol) ? "http" : protocol;
  }

  /**
   * 检查字符串中是否存在非法字符
   */
  public static boolean containsInvalidChar(String str) {
    boolean isInvalid = false;
    for (int i = 0, length = str.length(); i < length; i++) {
      if (!isValidXmlChar(str.charAt(i))) {
        isInvalid = true;
        break;
      }
    }
    return isInvalid;
  }

  /**
   * 去除首尾空白，并删除字符串中的所有空格
   */
  public static String removeSpaces(String data) {
    if (!TextUtils.isEmpty(data)) {
      // Only the ASCII space is removed from the inside, so " a b\tc " becomes "ab\tc"; null or
      // empty input is returned as is.
      data = data.trim().replace(" ", "");
    }
    return data;
  }

  private static boolean isValidXmlChar(char ch) {
    return ch == 0x9 ||
        ch == 0xA ||
        ch == 0xD ||
        (ch >= 0x20 && ch <= 0xD7FF) ||
        (ch >= 0xE000 && ch <= 0xFFFD) ||
        (ch >= 0x10000 && ch <= 0x10FFFF);
  }

  @Nullable
  public static Activity findActivity(@NonNull Context originContext) {
    Context context = originContext;
    // Walks the ContextWrapper chain through getBaseContext until an Activity turns up. An
    // Application context ends the walk at a non-wrapper base and gives null.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public static double parseDoubleSafe(String string) {
    double value = 0.0;
    try {
      // Null, empty or non-numeric input is logged and gives 0.0, so a failure cannot be told
      // apart from a real zero.
      value = Double.valueOf(string);
    } catch (Exception e) {
      Logger.logError(e.getMessage());
    }
    return value;
  }

  public static String getGenderText(Context context, int gender) {
    if (gender == 1) {
      return context.getResources().getString(R.string.male);
    } else if (gender == 2) {
      return context.getResources().getString(R.string.female);
    }
    // Codes other than 1 and 2 give an empty string.
    return "";
  }

  public static String prependPrefix(String string, String prefix) {
    // Null or empty input becomes "", and the prefix is added only when both are non-empty: ("5",
    // "$") gives "$5".
    if (StringUtils.isEmpty(string)) {
      string = "";
    } else if (!TextUtils.isEmpty(prefix)) {
      string = prefix + string;
    }
    return string;
  }

  public static String getPayNowText(String totalAmount, String prefix, String fee) {
    String text;
    try {
      // An empty amount counts as 0; a non-numeric value throws and falls through to the plain
      // pay-now text.
      double amount = StringUtils.isEmpty(totalAmount) ? 0 : Double.valueOf(totalAmount);
      double feeDouble = StringUtils.isEmpty(fee) ? 0 : Double.valueOf(fee);
      double totalPrice = amount + feeDouble;
      // A total of exactly 0 uses the text without an amount.
      if (totalPrice == 0) {
        text = StringUtils.formatString(R.string.pay_now);
      } else {
        // With a prefix, the total is joined as a string: "10", "$", "2.5" gives 12.5 and the
        // argument "$12.5". Without a prefix, the double itself is passed.
        text = StringUtils.formatString(R.string.pay_now_total, prefix == null ? totalPrice
            : prefix + totalPrice);
      }
    } catch (Exception e) {
      text = StringUtils.formatString(R.string.pay_now);
    }
    return text;
  }

  public static String formatNumber(double num) {
    // Allows up to 11 fraction digits, with no grouping and no trailing zeros: 12.50 gives "12.5"
    // and 3.0 gives "3". The decimal separator follows the default locale.
    DecimalFormat df = new DecimalFormat("###################.###########");
    return df.format(num);
  }
}
