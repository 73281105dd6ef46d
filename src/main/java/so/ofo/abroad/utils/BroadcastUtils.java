/*
 * Wraps LocalBroadcastManager on the application context for in-process broadcasts keyed by an
 * action string. sendLocalBroadcast puts a Serializable under the "data" extra, and receivers
 * registered for that key with registerLocalReceiver read it from there. unregisterLocalReceiver
 * removes a receiver from every key it was registered for.
 */
package so.ofo.abroad.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

import so.ofo.abroad.AbroadApplication;

public class BroadcastUtils {

    public static void sendLocalBroadcast(String broadKey, Serializable data) {
        // An empty key or null data sends nothing.
        if (!StringUtils.isEmpty(broadKey) && data != null) {
            Intent intent = new Intent(broadKey);
            intent.putExtra("data", data);
            // sendBroadcastSync dispatches to matching receivers before returning.
            LocalBroadcastManager.getInstance(AbroadApplication.getInstance()).sendBroadcastSync(intent);
        }
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, String... broadKeys) {
        // Nothing is registered when the receiver is null or no keys are given.
        if (receiver != null && broadKeys.length > 0) {
            IntentFilter filter = new IntentFilter();
            for (String broadKey : broadKeys) {
                filter.addAction(broadKey);
            }
            LocalBroadcastManager.getInstance(AbroadApplication.getInstance()).registerReceiver(receiver, filter);
        }
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AbroadApplication.getInstance()).unregisterReceiver(receiver);
        }
    }
}
