/*
 * Lists the lock protocol versions the library accepts and trims a version string to its first two
 * parts before checking it against that list.
 */
package so.ofo.bluetooth.constants;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BLEVersion {

    public static final String BLUE_TOOTH_1_0 = "1.0";
    public static final String BLUE_TOOTH_2_0 = "2.0";
    public static final String BLUE_TOOTH_3_0 = "3.0";
    public static final String BLUE_TOOTH_4_0 = "4.0";
    public static final String BLUE_TOOTH_4_1 = "4.1";
    public static final List<String> VERSION_LIST = new ArrayList<>();

    static {
        VERSION_LIST.add(BLUE_TOOTH_1_0);
        VERSION_LIST.add(BLUE_TOOTH_2_0);
        VERSION_LIST.add(BLUE_TOOTH_3_0);
        VERSION_LIST.add(BLUE_TOOTH_4_0);
        VERSION_LIST.add(BLUE_TOOTH_4_1);
    }

    public static boolean isLockSupport(String version) {
        // Null or empty input passes through convertVersion unchanged and is not in the list, so
        // it yields false.
        return VERSION_LIST.contains(convertVersion(version));
    }

    public static String convertVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return version;
        }
        // 截取到第二个点之前，例如 "4.0.1" -> "4.0"
        int lastPosition = version.indexOf(".", version.indexOf(".") + 1);
        // With no second dot indexOf returns -1, so the whole string is kept: 4.1 stays 4.1, and
        // 4, with no dot at all, also stays 4.
        return version.substring(0, lastPosition <= 0 ? version.length() : lastPosition);
    }

    public static boolean isSupportReconnect(String version) {
        version = convertVersion(version);
        // Only 4.0 and 4.1 qualify after trimming; 4.0.3 trims to 4.0 and passes.
        return BLUE_TOOTH_4_0.equals(version) || BLUE_TOOTH_4_1.equals(version);
    }

}
