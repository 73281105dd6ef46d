/*
 * Listener that is told when location is ready and then receives Location fixes.
 */
package so.ofo.abroad.callback;

import android.location.Location;

/**
 * @说明 定位回调
 */

public interface LocationCallback {
    void onReady();

    void onLocation(Location location);
}
