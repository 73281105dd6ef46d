/*
 * Static helpers that start and stop the order refresh service and the location record service. On
 * Android O and later both start methods use startForegroundService, which obliges the service to
 * call startForeground soon after; older versions use startService. The refresh service gets its
 * polling interval in seconds and a riding flag as extras, and the location service gets the order
 * number. Stopping is a plain stopService with an explicit intent.
 */
package so.ofo.abroad.ui.userbike.usebikebase.refresh;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.service.LocationRecordService;
import so.ofo.abroad.utils.Logger;

public class OrderRefreshModel {

    private static String tag = "OrderRefreshModel";

    public static void startOrderService(Context context, int refreshTime, boolean isRiding) {
        Logger.logInfo(tag, "startOrderService ,refreshTime:" + refreshTime);
        Intent intent = new Intent(context, OrderRefreshService.class);
        // These extra keys must match the ones read in OrderRefreshService.onStartCommand.
        intent.putExtra("refresh_time", refreshTime);
        intent.putExtra("is_ridding", isRiding);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopOrderService(Context context) {
        Logger.logInfo(tag, "stopOrderService");
        context.stopService(new Intent(context, OrderRefreshService.class));
    }

    /**
     * Takes no Context; it starts the service from the application instance, so it can be called
     * without an activity at hand.
     */
    public static void startLocationService(String orderno) {
        Intent intent = new Intent(AbroadApplication.getInstance(), LocationRecordService.class);
        intent.putExtra("LOCATION_ORDERNO", orderno);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AbroadApplication.getInstance().startForegroundService(intent);
        } else {
            AbroadApplication.getInstance().startService(intent);
        }
    }

    public static void stopLocationService(Context context) {
        Logger.logInfo(tag, "stopLocationService");
        context.stopService(new Intent(context, LocationRecordService.class));
    }
}
