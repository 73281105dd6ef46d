/*
 * drawRoute clears the old line, records the target marker and sends an asynchronous OkHttp
 * request. deliver takes the Gson-parsed answer onto the main thread, where it either reports a
 * result code or draws the decoded overview polyline. routeMarker acts as the shared token:
 * clearRoute nulls it, every drawRoute replaces it, and deliver drops an answer whose marker no
 * longer matches. The instance is a process-wide singleton built on the application context.
 */
package so.ofo.abroad.map.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import so.ofo.abroad.R;
import so.ofo.abroad.utils.PrefUtils;

/**
 * Asks the Google Directions API for the walking route between two points and draws it on the map.
 * Only the route to the latest marker is kept: clearRoute or a newer request drops a late answer.
 */
public class GoogleMapDirectionKit {

    /**
     * Called on the main thread, and never called for an answer that deliver drops as stale.
     */
    public interface RouteCallback {
        /** resultCode 0: the route is drawn; 1: no answer; 2: no route. */
        void onResult(int resultCode, Response response);
    }

    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";
    /**
     * Created lazily under the class lock by getInstance; once it exists, later calls ignore their
     * context argument.
     */
    private static GoogleMapDirectionKit instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Network callbacks run on OkHttp's threads; map and callback work is posted through this
     * handler instead.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The marker that the pending or drawn route belongs to. deliver compares it by identity with
     * !=, not with equals.
     */
    private Marker routeMarker;
    private Polyline routeLine;

    private GoogleMapDirectionKit(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleMapDirectionKit getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMapDirectionKit(context);
        }
        return instance;
    }

    public void clearRoute() {
        // Nulling the marker makes any answer still in flight fail the identity check in deliver.
        routeMarker = null;
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    public void drawRoute(final GoogleMap map, LatLng start, LatLng dest, final Marker marker,
                          final int color, final int width, final RouteCallback callback) {
        // Clears before storing the new marker, so the old line leaves the map at once and a late
        // answer for the old marker finds a different one.
        clearRoute();
        routeMarker = marker;
        // With the app's test settings on, the route comes from the test server, as other requests do.
        String directions = PrefUtils.getBoolean("IS_TEST_SET_OPEN", false)
                ? PrefUtils.getString("DEBUG_SERVER_ENV", "") + "maps/api/directions/json" : DIRECTIONS_URL;
        // Coordinates are joined as "lat,lng" from Java's default double text, and the key comes
        // from the app's string resources.
        HttpUrl url = HttpUrl.parse(directions).newBuilder()
                .addQueryParameter("origin", start.latitude + "," + start.longitude)
                .addQueryParameter("destination", dest.latitude + "," + dest.longitude)
                .addQueryParameter("mode", "walking")
                .addQueryParameter("key", context.getString(R.string.google_maps_key))
                .build();
        // enqueue returns at once; later, exactly one of onFailure or onResponse runs on an OkHttp
        // thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches the callback as code 1, the same as an unreadable
                // body.
                deliver(null, map, marker, color, width, callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response httpResponse) throws IOException {
                Response response = null;
                try {
                    // Every HTTP status is parsed the same way. An error page that is not JSON
                    // throws here, and an empty body makes Gson return null; either way response
                    // stays null.
                    response = new Gson().fromJson(httpResponse.body().string(), Response.class);
                } catch (RuntimeException | IOException e) {
                    // not the Directions API's JSON, or the body could not be read: no answer
                } finally {
                    // Closing in finally frees the connection whether or not the body was read or
                    // parsed.
                    httpResponse.close();
                }
                deliver(response, map, marker, color, width, callback);
            }
        });
    }

    /** On the main thread, unless the route was cleared or replaced meanwhile. */
    private void deliver(final Response response, final GoogleMap map, final Marker marker,
                         final int color, final int width, final RouteCallback callback) {
        // Posting keeps the checks and all map calls on the main thread, where GoogleMap objects
        // must be used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Compares against the marker current at delivery time. A cleared route (null) or
                // a newer marker makes this answer stale, and it is dropped without a callback.
                if (routeMarker != marker) {
                    return;
                }
                // No parsed reply, from a network failure or an unreadable body, gives code 1.
                if (response == null) {
                    callback.onResult(1, null);
                    return;
                }
                // The API answered but found no path: the route list is empty or the first route
                // has no overview line. Code 2 hands back the parsed reply so the caller can
                // inspect it.
                if (response.routeList == null || response.routeList.isEmpty()
                        || response.routeList.get(0).overviewPolyline == null) {
                    callback.onResult(2, response);
                    return;
                }
                // clearRoute already removed the line when this request began. This removes a line
                // drawn since then by an earlier answer for the same marker.
                if (routeLine != null) {
                    routeLine.remove();
                }
                // PolyUtil.decode turns the encoded polyline string into LatLng points. Only the
                // first route's overview line is drawn, not the line of each step.
                routeLine = map.addPolyline(new PolylineOptions()
                        .addAll(PolyUtil.decode(response.routeList.get(0).overviewPolyline.points))
                        .color(color)
                        .width(width));
                callback.onResult(0, response);
            }
        });
    }
}
