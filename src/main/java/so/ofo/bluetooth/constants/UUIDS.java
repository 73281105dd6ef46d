/*
 * GATT service and characteristic UUIDs for each lock family: a standard set, TWX, MR_ZH and
 * NOKE_LOCK. Within a family the filter and service constants often refer to the same UUID object.
 */
package so.ofo.bluetooth.constants;

import java.util.UUID;

public class UUIDS {
    /**
     * The standard service and its three characteristics share the suffix
     * -786E-4340-8BBB-2201C8699534 and differ only in the first group.
     */
    public static UUID STANDARD_SERVICE_UUID = UUID.fromString("00008957-786E-4340-8BBB-2201C8699534");
    public static UUID STANDARD_CHAR_UUID = UUID.fromString("00000f01-786E-4340-8BBB-2201C8699534");
    public static UUID STANDARD_INDICATE_UUID = UUID.fromString("00000f02-786E-4340-8BBB-2201C8699534");
    public static UUID STANDARD_INDICATE_STATUS_UUID = UUID.fromString("00000f03-786E-4340-8BBB-2201C8699534");
    public static UUID TWX_UUID = UUID.fromString("89560001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * These aliases copy the TWX_UUID reference when the class initialises.
     */
    public static final UUID TWX_FILTER_UUID = TWX_UUID;
    public static final UUID RX_SERVICE_UUID = TWX_UUID;
    public static final UUID RX_CHAR_UUID = UUID.fromString("89560002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("89560003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The MR_ZH and NOKE_LOCK UUIDs are built on the Bluetooth base UUID,
     * 0000xxxx-0000-1000-8000-00805f9b34fb, so only the 16-bit part varies.
     */
    public static final UUID MR_ZH_UUID = UUID.fromString("0000800c-0000-1000-8000-00805f9b34fb");
    public static final UUID MR_ZH_FILTER_UUID = MR_ZH_UUID;
    public static final UUID MR_ZH_SECRET_KEY_SERVICE_UUID = UUID.fromString("00006613-0000-1000-8000-00805f9b34fb");
    public static final UUID MR_ZH_SECRET_KEY_CHAR_UUID = UUID.fromString("00003306-0000-1000-8000-00805f9b34fb");
    public static final UUID MR_ZH_OPEN_LOCK_SERVICE_UUID = MR_ZH_UUID;
    public static final UUID MR_ZH_OPEN_LOCK_CHAR_UUID = UUID.fromString("0000800d-0000-1000-8000-00805f9b34fb");
    public static final UUID MR_ZH_CLOSE_LOCK_SERVICE_UUID = MR_ZH_UUID;
    public static final UUID MR_ZH_CLOSE_LOCK_CHAR_UUID = UUID.fromString("0000800e-0000-1000-8000-00805f9b34fb");
    /**
     * Reset uses the same service and characteristic as close lock, so the two commands share one
     * characteristic.
     */
    public static final UUID MR_ZH_RESET_SERVICE_UUID = MR_ZH_CLOSE_LOCK_SERVICE_UUID;
    public static final UUID MR_ZH_RESET_LOCK_CHAR_UUID = MR_ZH_CLOSE_LOCK_CHAR_UUID;
    public static final UUID NOKE_LOCK_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID NOKE_LOCK_FILTER_UUID = NOKE_LOCK_UUID;
    public static final UUID NOKE_LOCK_NOTIFY_SERVICE_UUID = NOKE_LOCK_UUID;
    public static final UUID NOKE_LOCK_NOTIFY_CHAR_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    /**
     * This characteristic and the notify one sit under the same fee7 service, differing only as
     * 36f5 and 36f6.
     */
    public static final UUID NOKE_LOCK_SERVICE_UUID = NOKE_LOCK_UUID;
    public static final UUID NOKE_LOCK_CHAR_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
}
