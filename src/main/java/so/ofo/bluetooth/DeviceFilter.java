/*
 * Static helpers used to find a lock while scanning. getScanFilter picks the service UUIDs to scan
 * for from the normalized BLE version, returning null for any version without a case, 2.0
 * included. isTargetDevice decides whether a found device is the wanted lock. Version 2.0 compares
 * the advertised name exactly; every other version compares MAC addresses after removing colons,
 * surrounding spaces and case differences.
 */
package so.ofo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.constants.UUIDS;

/**
 * DeviceFilter
 */
public class DeviceFilter {

    public static UUID[] getScanFilter(String bleVersion) {
        UUID[] deviceUUids = null;
        switch (BLEVersion.convertVersion(bleVersion)) {
            case "1.0":
                deviceUUids = new UUID[]{UUIDS.TWX_FILTER_UUID};
                break;
            case "4.0":
                deviceUUids = new UUID[]{UUIDS.STANDARD_SERVICE_UUID, UUID.fromString(UUIDS.STANDARD_SERVICE_UUID.toString().toLowerCase())};
                break;
            case "3.0":
                deviceUUids = new UUID[]{UUIDS.NOKE_LOCK_FILTER_UUID};
                break;
            default:
                break;
        }
        return deviceUUids;
    }

    public static boolean isTargetDevice(String bleVersion, String targetDeviceVal, BluetoothDevice device) {
        boolean result = false;
        // An empty target or a missing device never matches.
        if (TextUtils.isEmpty(targetDeviceVal) || device == null) {
            return false;
        }
        switch (BLEVersion.convertVersion(bleVersion)) {
            case "2.0":
                String name = device.getName();
                result = targetDeviceVal.equals(name);
                break;
            default:
                // Example: a target of "aa:bb:cc:dd:ee:ff" and a device address of
                // "AA:BB:CC:DD:EE:FF" both become "AABBCCDDEEFF" and match.
                targetDeviceVal = targetDeviceVal.replace(":", "").toUpperCase().trim();
                String addres = device.getAddress().replace(":", "").toUpperCase().trim();
                result = targetDeviceVal.equals(addres);
                break;
        }
        return result;
    }
}
