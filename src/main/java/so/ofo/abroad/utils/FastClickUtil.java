/*
 * Rejects clicks that arrive less than 500 ms after the last accepted click, using one
 * process-wide timestamp shared by all callers.
 */
package so.ofo.abroad.utils;

import android.os.SystemClock;

public class FastClickUtil {

  private long lastClickTime = 0;
  private static FastClickUtil instance;

  private boolean isTooFrequent(long interval) {
    long time = SystemClock.uptimeMillis();
    long timeD = time - lastClickTime;
    // A rejected click leaves lastClickTime unchanged. After a click accepted at 1000, a click at
    // 1300 is rejected and one at 1600 is accepted, since 1600 − 1000 = 600.
    if (0 < timeD && timeD < interval) {
      return true;
    }
    lastClickTime = time;
    return false;
  }

  public synchronized static boolean isFastClick() {
    if (instance == null) {
      instance = new FastClickUtil();
    }
    return instance.isTooFrequent(500);
  }
}
