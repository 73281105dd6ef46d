/*
 * Answers whether the phone can do Bluetooth LE and whether its adapter is switched on. Both
 * answers rest on one adapter lookup through the system BluetoothManager.
 */
package so.ofo.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the phone offers for Bluetooth LE.
 */
public class BleSystemUtils {

    /**
     * Null when the phone has no Bluetooth.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // getSystemService can return null. The next line turns that into a null adapter instead
        // of a NullPointerException.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean isSupportBLE(Context context) {
        // Both the declared LE feature and an adapter are required. The feature check runs first
        // and short-circuits the adapter lookup when it fails.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getBluetoothAdapter(context) != null;
    }

    public static boolean isBleOpen(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }
}
