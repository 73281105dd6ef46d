/*
 * Scan types keyed by a string value, with lookups falling back to SCAN_MA.
 */
package com.zenvevel.scan.utils;

import android.text.TextUtils;

public enum ScanType {
    SCAN_MA("MA");

    private String value;

    ScanType(String value) {
        this.value = value;
    }

    /**
     * Matches with TextUtils.equals, so null matches no constant; any unmatched value returns
     * SCAN_MA.
     */
    public static ScanType getType(String value) {
        for (ScanType type : ScanType.values()) {
            if (TextUtils.equals(type.value, value))
                return type;
        }
        return SCAN_MA;
    }

    /**
     * Every constant maps to "MA" through the default branch.
     */
    public String toBqcScanType() {
        String type;
        switch (this) {
            default:
                type = "MA";
                break;
        }
        return type;
    }
}
