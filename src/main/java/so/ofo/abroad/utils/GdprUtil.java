/*
 * Shows the GDPR page from the GdprBean saved in preferences, and only while that bean has a URL.
 */
package so.ofo.abroad.utils;

import android.content.Context;

import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.pagejump.PageJumper;

public class GdprUtil {

  public static void openGdprPage(Context context) {
    GdprBean bean = PrefUtils.getGdpr();
    if (bean != null && !StringUtils.isEmpty(bean.getUrl())) {
      PageJumper.toFullScreenWebView(context, bean.getUrl(), false);
    }
  }

  public static boolean shouldShowGdpr() {
    // True only when a saved URL exists and the GDPR_FINISH flag, false by default, has not been
    // set.
    return PrefUtils.getGdpr() != null
        && !StringUtils.isEmpty(PrefUtils.getGdpr().getUrl())
        && !PrefUtils.getBoolean2("GDPR_FINISH", false);
  }
}
