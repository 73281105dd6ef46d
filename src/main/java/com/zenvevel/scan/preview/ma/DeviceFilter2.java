package com.zenvevel.scan.preview.ma;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * filter devices
 */
public class DeviceFilter2 {

    private Set<String> listedDevices;
    private Set<String> excludedDevices;

    public DeviceFilter2() {
        listedDevices = new HashSet<>();
        listedDevices.add("samsung/SCH-I739");
        listedDevices.add("LENOVO/Lenovo A820t");
        excludedDevices = new HashSet<>();
    }

    /**
     * Exact, case-sensitive match on MANUFACTURER/MODEL; returns true for every device not in
     * listedDevices.
     */
    public boolean isSupported() {
        String device = Build.MANUFACTURER + "/" + Build.MODEL;
        return !listedDevices.contains(device);
    }
}
