/*
 * Maps a battery level of 0 to 4 to the matching mipmap icon resource id.
 */
package so.ofo.abroad.utils;

import so.ofo.abroad.R;

public class BatteryIconUtil {

  public static int getBatteryLevelIcon(int level) {
    switch (level) {
      case 0:
        return R.mipmap.battery_level0;
      case 1:
        return R.mipmap.battery_level1;
      case 2:
        return R.mipmap.battery_level2;
      case 3:
        return R.mipmap.battery_level3;
      case 4:
        return R.mipmap.battery_level4;
      // Any other level, negative or above 4, yields 0, which is not a valid resource id, so
      // callers must check it before use.
      default:
        return 0;
    }
  }
}
