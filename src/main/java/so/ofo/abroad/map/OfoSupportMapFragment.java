/*
 * Hosts a map view created in code, forwards the fragment lifecycle to it and hands the GoogleMap
 * to one registered callback. While two or more pointers are down, scroll gestures are switched
 * off so that multi-finger gestures do not also pan. The callback is only consulted inside
 * onMapReady, so it has to be set before the map becomes ready.
 */
package so.ofo.abroad.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import so.ofo.abroad.ui.base.BaseFragment;
import so.ofo.abroad.utils.Logger;

/**
 * Fragment hosting an {@link EnhancedMapView}. It forwards the fragment lifecycle to the map view
 * and passes the {@link GoogleMap} on to a registered callback once it is ready.
 */
public class OfoSupportMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Recreated on every onCreateView; any previous instance is destroyed first.
     */
    EnhancedMapView mapView;
    GoogleMap googleMap;
    OnMapReadyCallback readyCallback;
    /**
     * True only when MapsInitializer.initialize did not throw; googleMap is stored either way.
     */
    boolean mapReady = false;

    private String TAG = "OfoSupportMapFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = new EnhancedMapView(getContext());
        // Necessary to trigger the map creation and onMapReady callback.
        mapView.onCreate(savedInstanceState);
        mapView.setActionPointerCallback(new EnhancedMapView.ActionPointerCallback() {
            @Override
            public void onActionPointerChanged(int pointerCount) {
                if (googleMap != null) {
                    // A second finger disables panning, so a pinch only zooms; dropping back to
                    // one pointer re-enables it.
                    if (pointerCount >= 2) {
                        googleMap.getUiSettings().setScrollGesturesEnabled(false);
                    } else {
                        googleMap.getUiSettings().setScrollGesturesEnabled(true);
                    }
                }
            }
        });
        mapView.getMapAsync(this);
        return mapView;
    }

    /**
     * Setting this after onMapReady has run never delivers the current map.
     */
    public void setReadyCallback(OnMapReadyCallback cb) {
        readyCallback = cb;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();

    }


    @Override
    public void onDestroy() {
        // Destroys the view, clears and drops the map, then drops the callback before the base
        // class finishes.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        if (googleMap != null) {
            googleMap.clear();
            googleMap = null;
        }

        if (readyCallback != null) {
            readyCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void setMapSize(int height, int topMargin) {
        try {
            // Sets the height through layout params and shifts the view with setY; any failure,
            // such as missing layout params before attach, is only logged.
            ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
            layoutParams.height = height;
            mapView.setLayoutParams(layoutParams);
            mapView.setY(topMargin);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
        }

    }

    public void setMapTopMargin(int top) {

        // The cast requires the map view to sit in a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        layoutParams.topMargin = top;
        mapView.setLayoutParams(layoutParams);
    }


    @Override
    public void onMapReady(GoogleMap gm) {
        // The map is stored before initialisation, and the callback is invoked even if
        // initialisation failed.
        googleMap = gm;
        try {
            MapsInitializer.initialize(getActivity());
            mapReady = true;
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
            mapReady = false;
        }
        if (readyCallback != null) {
            readyCallback.onMapReady(gm);
        }

    }

}
