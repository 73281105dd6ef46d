/*
 * Static debug-logging switch read by SurfaceScanPresenter; the flag starts false.
 */
package com.zenvevel.scan.utils;

public class DebugConfig {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
