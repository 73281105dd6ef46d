/*
 * Sends two kinds of broadcasts through LocalBroadcastManager, so only receivers in this process
 * get them. Status intents carry a status, an optional text value and optional command data. Data
 * intents carry the raw reply bytes and the UUID of the characteristic they came from. The shorter
 * status overloads fill the missing extras with null and all end in
 * sendBroadCastBLEStatusWithCommand.
 */
package so.ofo.bluetooth.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * Local broadcasts of the lock library: statuses go to BLEController, data from the lock goes to the
 * order handlers.
 */
public class BroadCastUtil {
    /**
     * Receivers must register for these exact action strings. Both actions use the keys
     * "bleStatus" and "bleReturnValue", but the value is a String under one action and a byte[]
     * under the other, so a receiver must read it by the action.
     */
    private static final String ACTION_STATUS = "com.zenvevel.bluetooth.status";
    private static final String ACTION_DATA = "com.zenvevel.bluetooth.data";

    public static void sendBroadCastBLEStatus(Context context, String status) {
        sendBroadCastBLEStatus(context, status, null);
    }

    public static void sendBroadCastBLEStatus(Context context, String status, String value) {
        sendBroadCastBLEStatusWithCommand(context, status, value, null);
    }

    public static void sendBroadCastBLEStatusWithCommand(Context context, String status, String value, String cmdData) {
        Intent intent = new Intent(ACTION_STATUS);
        intent.putExtra("bleStatus", status);
        intent.putExtra("bleReturnValue", value);
        intent.putExtra("ble_command_data", cmdData);
        send(context, intent);
    }

    public static void sendBroadCastBLEDataChange(Context context, String status, byte[] value, UUID charUuid) {
        Intent intent = new Intent(ACTION_DATA);
        intent.putExtra("bleStatus", status);
        intent.putExtra("bleReturnValue", value);
        intent.putExtra("bleReturnCharUUID", charUuid);
        send(context, intent);
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
