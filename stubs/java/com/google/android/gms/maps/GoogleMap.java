// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps, play-services-maps). Nothing is drawn (that needs
// the Google Play services app): it keeps the markers, polygons, lines, camera, switches and listeners the app gives
// it, and tells the listeners of camera moves on the main looper as the library does.
package com.google.android.gms.maps;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final Marker.InfoWindowHost infoWindowHost = new Marker.InfoWindowHost() {
        @Override
        public void showInfoWindow(Marker marker) {
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            // With no adapter the window stays null, while the library then builds its default
            // window from the marker's title and snippet.
            infoWindow = window != null || infoWindowAdapter == null ? window : infoWindowAdapter.getInfoContents(marker);
            infoWindowMarker = marker;
        }
    };
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    int mapType = MAP_TYPE_NORMAL;
    MapStyleOptions style;
    boolean indoorEnabled = true;
    boolean myLocationEnabled;
    Marker infoWindowMarker;
    View infoWindow;
    private Runnable animation;
    private CancelableCallback animationCallback;

    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveCanceledListener cameraMoveCanceledListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    /**
     * These two listeners are only kept: nothing in this class calls them, while the library calls
     * them when the map or a marker is tapped.
     */
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(Handler handler) {
        this.handler = handler;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** False when the style is not the JSON array the renderer reads. */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return style == null || style.isValid();
    }

    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    /**
     * No permission check here; the library throws a SecurityException when location permission is
     * missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        startMove();
        moveTo(update.applyTo(camera));
        handler.post(new Runnable() {
            @Override
            public void run() {
                idle();
            }
        });
    }

    /** The move ends at once, on the main looper; stopAnimation before that cancels it. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        stopAnimation();
        final CameraPosition target = update.applyTo(camera);
        startMove();
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                CancelableCallback finished = animationCallback;
                animation = null;
                animationCallback = null;
                // Jumps straight to the target, so the change listener hears only the end
                // position, where the library animates through intermediate positions.
                moveTo(target);
                if (finished != null) {
                    finished.onFinish();
                }
                idle();
            }
        };
        handler.post(animation);
    }

    public void stopAnimation() {
        if (animation == null) {
            return;
        }
        CancelableCallback cancelled = animationCallback;
        handler.removeCallbacks(animation);
        animation = null;
        animationCallback = null;
        if (cameraMoveCanceledListener != null) {
            cameraMoveCanceledListener.onCameraMoveCanceled();
        }
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    private void startMove() {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
        }
    }

    private void idle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, infoWindowHost);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker, polygon and line. */
    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindow = null;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        cameraMoveCanceledListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
