/*
 * Sets up a GoogleMap for the charging screens and draws charge points as markers and charge
 * fences as polygons. The constructor applies UI settings and style, moves the camera to the
 * current location if one is known, turns on the my-location layer and installs the marker click
 * handler. showChargePoints clears the whole map before adding markers, and tags each marker with
 * its ChargePoint so a click can open the detail page for its type. showChargeFences adds polygons
 * without clearing, so fences must be drawn after the markers to survive.
 */
package so.ofo.abroad.ui.crowdsourcecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.ChargeFence;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.ImageUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.ViewUtils;

public class ChargeMapController {
    protected Context context;
    private GoogleMap googleMap;
    /**
     * Created on the first showChargePoints call and emptied by clearMarkers.
     */
    private List<Marker> markers;
    private List<Polygon> fencePolygons;
    private float zoom = -1;
    /**
     * Read on every click, so a change from setMarkerClickEnabled applies at once.
     */
    private boolean markerClickEnabled = true;
    private CameraAnimationListener cameraListener;
    /**
     * Called once a camera animation from moveCamera either finishes or is cancelled.
     */
    public interface CameraAnimationListener {
        void findViews();
    }

    public ChargeMapController(GoogleMap googleMap, Activity context, CameraAnimationListener listener) {
        this.googleMap = googleMap;
        this.context = context;
        this.cameraListener = listener;
        initMap();
    }

    private void initMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // enableMyLocation runs later and turns this button off again, so the button ends up
        // hidden.
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(AbroadApplication.getInstance(), R.raw.style_json));
        googleMap.setIndoorEnabled(false);
        moveToCurrentLocation();
        enableMyLocation();
        setMarkerClickListener();
    }

    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        UiSettings uiSettings = googleMap.getUiSettings();
        googleMap.setMyLocationEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
    }

    private void moveToCurrentLocation() {
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        // With no known location, the camera stays at the map's default position.
        if (null == location) {
            return;
        }
        moveCamera(location.getLatitude(), location.getLongitude());
    }

    public void moveCamera(double latitude, double longitude){
        LatLng latLng = new LatLng(latitude, longitude);
        // The camera jumps to the point first, then animates to zoom 15 with no tilt or bearing,
        // so only the zoom change is animated.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        CameraPosition cameraPosition = new CameraPosition(latLng, 15, 0, 0);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if(cameraListener != null) {
                    cameraListener.findViews();
                }
            }

            @Override
            public void onCancel() {
                if(cameraListener != null) {
                    cameraListener.findViews();
                }
            }
        });
    }

    public void showChargePoints(List<ChargePoint> points) {
        // The reset also removes any fence polygons drawn earlier, so fences must be redrawn after
        // this call.
        resetMap();
        if (null == markers) {
            markers = new ArrayList<>();
        }
        // A null or empty list leaves the map empty.
        if (null != points && points.size() > 0) {
            for (ChargePoint point : points) {
                if(point.getLatLng() == null) {
                    continue;
                }
                BitmapDescriptor descriptor = createMarkerIcon(point);
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(point.getLatLng())
                        .icon(descriptor)
                        .flat(true)
                        .anchor(0.5f, 0.84f));
                // The tag lets the click handler get the ChargePoint back through getChargePoint.
                marker.setTag(point);
                markers.add(marker);
            }
        }
    }

    private static final String TYPE_1 = "1";
    private static final String TYPE_2 = "2";
    /**
     * Inflates and renders one view per marker. A null type is treated as an unknown type.
     * Unknown types keep the layout's defaults.
     */
    private BitmapDescriptor createMarkerIcon(ChargePoint point) {
        View view = ViewUtils.inflateView(context, R.layout.view_marker);
        ImageView imageView = view.findViewById(R.id.id_mark_img);
        TextView noteTV = view.findViewById(R.id.id_mark_note);
        // A null type is mapped to an empty string, because a switch on a null String throws
        // NullPointerException.
        switch (point.getType() == null ? "" : point.getType()) {
            case TYPE_1:
                imageView.setImageResource(R.mipmap.charge_scooter_point);
                noteTV.setText(point.getReward());
                noteTV.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_2:
                imageView.setImageResource(R.mipmap.charge_dspot_point);
                noteTV.setText(point.getNote());
                noteTV.setTextColor(context.getResources().getColor(R.color.black_30));
                break;
            default:
                break;
        }
        // Each marker gets its own inflated view and bitmap, so the cost grows with the number of
        // points.
        Bitmap bitmap = ImageUtil.captureView(view);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public void setMarkerClickEnabled(boolean enabled) {
        this.markerClickEnabled = enabled;
    }

    private void setMarkerClickListener() {
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // While clicks are disabled the event is consumed without action.
                if (!markerClickEnabled) {
                    return true;
                }
                ChargePoint point = getChargePoint(marker);
                // Returning false lets the map run its default marker behaviour for untagged or
                // untyped markers.
                if (point == null || TextUtils.isEmpty(point.getType())) {
                    return false;
                }
                switch (point.getType()) {
                    case TYPE_1:
                        // Type 1 opens its page by car number, and type 2 opens its page by point
                        // id.
                        PageJumper.toChargeInfoType1(context, point.getCarno());
                        break;
                    case TYPE_2:
                        PageJumper.toChargeInfoType2(context, point.getId());
                        break;
                    default:
                        break;
                }
                // Any point with a non-empty type consumes the click, even an unknown type that
                // opens nothing.
                return true;
            }
        });
    }

    private ChargePoint getChargePoint(Marker marker) {
        // Markers with no tag, or a tag of another type, give null.
        return marker.getTag() instanceof ChargePoint ? (ChargePoint) marker.getTag() : null;
    }

    public void showChargeFences(List<ChargeFence> fences) {
        if (null == fencePolygons) {
            fencePolygons = new ArrayList<>();
        }
        // The list is created even when there is nothing to draw, and existing polygons are kept.
        if (null == fences || fences.size() == 0) {
            return;
        }
        for (ChargeFence fence : fences) {
            if(fence.getBounds() == null || fence.getBounds().size() <=0 ) {
                continue;
            }
            // toLatLngs drops locations with no LatLng. The outline is 1 dp converted to pixels,
            // and the polygons ignore clicks.
            PolygonOptions options = new PolygonOptions()
                    .addAll(toLatLngs(fence.getBounds()))
                    .strokeColor(context.getResources().getColor(R.color.color_979797))
                    .fillColor(context.getResources().getColor(R.color.color_909090))
                    .strokeWidth(ScreenUtils.dpToPx(context, 1))
                    .clickable(false);
            Polygon polygon = googleMap.addPolygon(options);
            fencePolygons.add(polygon);
        }
    }

    private List<LatLng> toLatLngs(List<ChargeFence.ChargeLocation> locations) {
        List<LatLng> latLngs = new ArrayList<>();
        for (ChargeFence.ChargeLocation location : locations) {
            if (location.getLatLng() != null) {
                latLngs.add(location.getLatLng());
            }
        }
        return latLngs;
    }

    /**
     * Each marker is removed from the map one by one. If a removal throws, the error is logged and
     * the loop stops, but the list is still emptied.
     */
    public void clearMarkers() {
        if(markers != null && markers.size() > 0) {
            Iterator<Marker> iterator = markers.iterator();
            while (iterator.hasNext()) {
                try{
                    Marker e = iterator.next();
                    if(e!=null) {
                        e.remove();
                    }
                } catch(Exception ex) {
                    Logger.logError(ex.getMessage());
                    break;
                }
            }
            markers.clear();
        }
    }

    private void resetMap() {
        // Markers are removed first, then any running camera animation is stopped, and finally the
        // map is cleared of all overlays, including fence polygons.
        clearMarkers();
        googleMap.stopAnimation();
        googleMap.clear();
    }
}
