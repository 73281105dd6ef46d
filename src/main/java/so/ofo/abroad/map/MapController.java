/*
 * Wraps one GoogleMap and owns everything drawn on it: bike and parking markers, fence markers and
 * polygons, a range marker, and the route drawn when a bike or parking marker is tapped. The
 * constructor registers a local broadcast receiver, initMap must then be called to style the map
 * and install its listeners, and release clears the map and unregisters the receiver. A Status
 * value decides what happens when the camera goes idle, and leaving Routing clears the drawn
 * route. Camera moves started by a gesture are tracked so that only user pans of more than 200
 * metres reach the move listener, while the fill of plain fences follows the zoom against a
 * threshold taken from country config.
 */
package so.ofo.abroad.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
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
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.SphericalUtil;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BikeMarkerBean;
import so.ofo.abroad.bean.CountryConfig;
import so.ofo.abroad.bean.DataObjectFence;
import so.ofo.abroad.bean.FenceItem;
import so.ofo.abroad.bean.MapMarkerBean;
import so.ofo.abroad.bean.OfoLatLng;
import so.ofo.abroad.bean.ParkingMarkerBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.map.route.GoogleMapDirectionKit;
import so.ofo.abroad.map.route.Response;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.BatteryIconUtil;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.ImageUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.UnitFormatter;
import so.ofo.abroad.utils.ViewUtils;

/**
 * 对可能修改图层的操作，进行封装。
 * 所有供外层使用的方法为非私有方法(public or default)
 */
public class MapController {
    /**
     * Normal reports user pans on idle; Routing is set while a route to a tapped marker is shown,
     * and setStatus clears the route when leaving it; Refreshing is set by requestCurrentLocation
     * and only records the camera position on idle.
     */
    public enum Status
    {
        Normal, Routing, Refreshing
    }

    /**
     * Receives the camera target when a gesture-driven move ends more than 200 metres from the
     * last recorded idle position.
     */
    public interface CameraMoveListener
    {
        void onCameraMoved(LatLng position);
    }

    /**
     * Called with the camera target once the animated move to a freshly located position finishes.
     */
    public interface CenterListener
    {
        void onCenterChanged(LatLng newCenter);
    }

    private Status status = Status.Normal;
    /**
     * onRouteStart runs before the directions request, onRouteResult when the kit reports
     * resultCode 0, onRouteFailed for any other code, and onMapClick2 on every tap on empty map.
     */
    public interface RouteListener
    {
        void onRouteStart(Marker marker);
        void onRouteResult(Response result);
        void onMapClick2();
        void onRouteFailed();
    }

    /**
     * -1 means not loaded yet; getFenceZoom fills it lazily from country config.
     */
    private float fenceZoom = -1;
    /**
     * Type codes compared against the type of server fence items and of FenceItem polygons.
     */
    private int typeParking = 0;
    private int typeFence = 1;
    private int typeNoParking = 2;
    private MarkerInfoWindowAdapter infoWindowAdapter;
    protected Context context;
    private RouteListener routeListener;
    /**
     * Filled only by showParkingMarkers and emptied by clearParkingMarkers.
     */
    private List<Marker> parkingMarkers;
    private List<Marker> fenceMarkers;
    /**
     * Polygons with their type, kept so the camera listener can toggle the fill of plain fences.
     */
    private List<FenceItem> fenceItems;
    private CameraMoveListener moveListener;
    private CenterListener centerListener;
    private LatLng center;
    /**
     * Baseline for the 200 metre check in notifyCameraMoved; updated on idle in the Normal and
     * Refreshing states.
     */
    private CameraPosition lastCameraPosition;
    /**
     * Set when a move starts from a gesture, cleared on cancel, on API or developer animations,
     * and after an idle has been handled.
     */
    private boolean movedByUser = false;
    private GoogleMap map;
    /**
     * The receiver is registered here, before initMap, so a controller that is never released
     * keeps its receiver registered.
     */
    public MapController(GoogleMap map, Activity context, RouteListener listener) {
        this.map = map;
        this.context = context;
        this.routeListener = listener;
        registerRangeReceiver();
    }

    /**
     * Listeners are installed after the initial camera move to the current location.
     */
    public void initMap() {

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(AbroadApplication.getInstance(), R.raw.style_json);
        map.setMapStyle(style);
        map.setIndoorEnabled(false);

        initInfoWindowAdapter();
        moveToCurrentLocation();
        addCameraChangeListener();
        addMapClickListener();
        addCameraListeners();
        addMarkerClickListener();
    }

    public void setMoveListener(CameraMoveListener listener)
    {
        this.moveListener = listener;
    }

    private void addCameraChangeListener() {
        // Plain fences show their fill only when zoomed out to the fence zoom or below; with
        // fenceZoom 14, zoom 13 fills and zoom 16 goes transparent. If no config ever supplied a
        // value, the threshold stays -1 and the fill stays hidden.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {


            @Override
            public void onCameraChange(CameraPosition position) {
                float zoom = position.zoom;

                setFenceFillVisible(zoom <= getFenceZoom());
            }
        });
    }

    /**
     * Application-wide local broadcasts; only this process can send SHOW_RANGE_ACTION to the
     * receiver.
     */
    private LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AbroadApplication.getInstance());

    private RangeReceiver rangeReceiver;

    private void registerRangeReceiver() {
        rangeReceiver = new RangeReceiver();
        IntentFilter intentFilter = new IntentFilter("SHOW_RANGE_ACTION");
        broadcastManager.registerReceiver(rangeReceiver, intentFilter);
    }

    private void unregisterRangeReceiver() {
        broadcastManager.unregisterReceiver(rangeReceiver);
    }

    /**
     * Removed by clearRangeCircle; nothing in this class assigns it.
     */
    private Circle rangeCircle;

    private Marker rangeMarker;

    /**
     * Set only by moveToCurrentLocation; while null, showRangeMarker draws nothing.
     */
    private LatLng userLatLng;

    private void addMapClickListener() {
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clears the route through the shared direction kit without touching status, then
                // tells the route listener.
                GoogleMapDirectionKit.getInstance(context).clearRoute();
                routeListener.onMapClick2();
            }
        });
    }

    /**
     * Cached after the first successful lookup; while config is null the value stays -1 and the
     * config is queried again on every call.
     */
    public float getFenceZoom() {
        if (fenceZoom != -1) {
            return fenceZoom;
        }
        CountryConfig config = ConfigManager2.getInstance().getCountryConfig();
        fenceZoom = config != null ? config.getFenceZoom() : fenceZoom;
        return fenceZoom;
    }

    private void initInfoWindowAdapter() {
        infoWindowAdapter = new MarkerInfoWindowAdapter(context);
        map.setInfoWindowAdapter(infoWindowAdapter);
    }

    private void moveToCurrentLocation() {
        // Uses the cached location or loads one; with none, the camera stays put and userLatLng
        // remains null.
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            this.userLatLng = latLng;
            // Also reports the position to the GrowingIO analytics SDK.
            GrowingIO.getInstance().setGeoLocation(location.getLatitude(), location.getLongitude());
            if (latLng != null) {
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /**
     * Overrides the cached threshold, so later calls to getFenceZoom skip the config lookup.
     */
    public void setFenceZoom(float fenceZoom) {
        this.fenceZoom = fenceZoom;
    }

    private void setFenceFillVisible(boolean visible) {
        // Only type typeFence polygons change here; parking and no-parking fills stay as set in
        // addFencePolygon, and fill 0 makes the polygon transparent.
        if (fenceItems == null || fenceItems.isEmpty()) return;

        for (FenceItem fenceItem : fenceItems) {
            if (fenceItem.getType() == typeFence) {
                fenceItem.getPolygon().setFillColor(visible ? context.getResources().getColor(R.color.color_098e7a_15) : 0);

            }
        }
    }

    public void showRangeMarker(UseBikeBean bean) {

        // The previous range marker is removed first, so a null bean, an empty range or an unknown
        // user position simply hides it.
        if (rangeMarker != null) {
            rangeMarker.remove();
        }
        if (bean == null || TextUtils.isEmpty(bean.getRange()) || userLatLng == null) {
            return;
        }
        View view = ViewUtils.inflate(context, R.layout.range_infowindow);
        TextView tv = (TextView) view.findViewById(R.id.ride_range_value);
        ImageView batteryView = (ImageView) view.findViewById(R.id.id_ride_rang_battery_iv);
        // The battery icon is shown only for a resource id above 0, otherwise it is collapsed.
        int res = BatteryIconUtil.getBatteryLevelIcon(bean.getBatteryLevel());
        if (res > 0) {
            batteryView.setVisibility(View.VISIBLE);
            batteryView.setImageResource(res);
        } else {
            batteryView.setVisibility(View.GONE);
        }
        tv.setText(bean.getRange());
        // The inflated layout is rendered to a bitmap and used as a flat icon at the user
        // position, drawn at z-index 99.
        MarkerOptions markerOptions = new MarkerOptions().position(userLatLng).icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.captureView(view))).flat(true).zIndex(99);
        rangeMarker = map.addMarker(markerOptions);
    }

    private void addCameraListeners() {
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                switch (status) {
                    case Routing:
                        onRoutingIdle();
                        break;
                    case Refreshing:

                        // Only the baseline moves, so the animated recentre after a location
                        // refresh is never reported as a user pan.
                        lastCameraPosition = map.getCameraPosition();
                        break;

                    case Normal:
                        if (movedByUser) {
                            // Only gesture-driven moves are reported; because the baseline is
                            // reset on every idle below, several 150 metre pans in a row never
                            // pass the 200 metre check.
                            notifyCameraMoved();
                            movedByUser = false;
                        }

                        lastCameraPosition = map.getCameraPosition();
                        break;
                }
            }
        });

        map.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
            @Override
            public void onCameraMoveCanceled() {
                // A cancelled gesture must not make a later programmatic idle look user-driven.
                movedByUser = false;
            }
        });

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    movedByUser = true;
                } else if (i == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                    movedByUser = false;
                } else if (i == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    movedByUser = false;
                }
            }
        });
    }


    private void addMarkerClickListener() {
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers without a MapMarkerBean tag yield an empty type and return false,
                // leaving the map's default click handling in place.
                String type = getMarkerType(marker);
                if (TextUtils.isEmpty(type)) return false;

                int radius = getMarkerRadius(marker);
                switch (type) {
                    case "marker-bike":
                    case "marker-parking":
                        //控制 info window
                        routeToMarker(marker, type, radius);
                        MapMarkerBean markerBean = (MapMarkerBean) marker.getTag();
                        // Only bike markers get a bikeItem in showBikeMarkers, so only they send
                        // the click event with their bomNum.
                        if (markerBean != null && markerBean.bikeItem != null) {
                            String bomNum = markerBean.bikeItem.getBomNum();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("click",bomNum);
                            Analytics.trackClick("HomePage", "bike", params);
                        }
                        break;
                }

                // Returning true suppresses the map's default centring and info window for every
                // typed marker, including fence markers that do nothing here.
                return true;
            }
        });
    }

    private int getMarkerRadius(Marker marker) {
        // Parking markers carry the radius of their ParkingMarkerBean; anything without a
        // MapMarkerBean tag gives 0.
        return marker.getTag() instanceof MapMarkerBean ? ((MapMarkerBean) marker.getTag()).radius : 0;
    }

    private void routeToMarker(final Marker marker, String type, int radius) {
        CameraPosition cameraPosition = map.getCameraPosition();
        if (cameraPosition == null) return;

        LatLng start = cameraPosition.target;
        LatLng dest = marker.getPosition();
        if (start == null || dest == null) return;

        // Status switches before drawing, so the idle caused by the route request is handled as
        // Routing.
        setStatus(Status.Routing);
        routeListener.onRouteStart(marker);

        int color = context.getResources().getColor(R.color.color_3d78ff);
        GoogleMapDirectionKit.getInstance(context).drawRoute(map, start, dest, marker, color, 5, new GoogleMapDirectionKit.RouteCallback() {
            @Override
            public void onResult(int resultCode, Response response) {
                if (resultCode == 0) {
                    routeListener.onRouteResult(response);

                    // The distance comes from the first leg of the first route, formatted from
                    // metres; without it the info window keeps its previous distance text.
                    if (null != response && null != response.routeList && null != response.routeList.get(0) && null != response.routeList.get(0).legList && null != response.routeList.get(0).legList.get(0) && null != response.routeList.get(0).legList.get(0).distance && !StringUtils.isEmpty(response.routeList.get(0).legList.get(0).distance.value)) {
                        infoWindowAdapter.setDistanceText(UnitFormatter.formatMeters(response.routeList.get(0).legList.get(0).distance.value));
                    }
                    // The info window is shown only after the adapter holds the new distance text.
                    marker.showInfoWindow();
                } else {
                    routeListener.onRouteFailed();
                }
            }
        });
    }

    /**
     * Returns an empty string when the tag is not a MapMarkerBean, which the click listener treats
     * as untyped.
     */
    private String getMarkerType(Marker marker) {
        String type = "";
        if (marker.getTag() instanceof MapMarkerBean) {
            MapMarkerBean markerBean = (MapMarkerBean) marker.getTag();
            type = markerBean == null ? "" : markerBean.markerType;
        }

        return type;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status st) {
        // Setting the same status again is a no-op, so re-entering Routing does not clear a route
        // already shown.
        if (status == st) return;
        if (this.status == Status.Routing) {
            GoogleMapDirectionKit.getInstance(context).clearRoute();
        }
        this.status = st;
    }

    private void notifyCenterChanged() {
        if (centerListener != null) {
            // Reports the camera target at the time the animation finishes, not the raw location
            // fix.
            centerListener.onCenterChanged(map.getCameraPosition().target);
        }
    }

    private void onRoutingIdle() {
    }


    private void notifyCameraMoved() {
        CameraPosition currentCameraPosition = map.getCameraPosition();
        // The current position is read before the listener check, but nothing is reported without
        // a listener.
        if (moveListener == null) return;

        if (lastCameraPosition == null
                || SphericalUtil.computeDistanceBetween(currentCameraPosition.target, lastCameraPosition.target) > 200) {
            moveListener.onCameraMoved(currentCameraPosition.target);
        }
    }

    public void requestCurrentLocation(CenterListener listener) {
        this.centerListener = listener;
        // Status stays Refreshing after the move; only a later setStatus call changes it.
        setStatus(Status.Refreshing);
        // The constructor takes an Activity, so this cast holds.
        LocationHelper.getInstance().start((Activity) context, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                moveCameraTo(latLng, true);
            }

            @Override
            public void onReady() {
                // The location error dialog is shown from onReady.
                DialogUtils.showLocationErrorDialog((Activity)context);
            }
        });
    }

    /**
     * Records the centre and turns on the location layer; only the animated branch moves the
     * camera, to zoom 15, facing north, with no tilt.
     */
    private void moveCameraTo(LatLng latLng, boolean animated) {
        this.center = latLng;
        enableMyLocation();
        if (animated) {
            float zoom = 15;
            float bearing = 0;
            float tilt = 0;
            CameraPosition cameraPosition = new CameraPosition(center, zoom, bearing, tilt);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    notifyCenterChanged();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    private void enableMyLocation() {

        UiSettings settings = map.getUiSettings();
        map.setMyLocationEnabled(true);
        settings.setMyLocationButtonEnabled(false);
    }


//显示车辆图标事件

    public void showBikeMarkers(List<BikeMarkerBean> items) {
        // map.clear removes every marker, polygon and circle, so fences, the range marker and any
        // route have to be drawn again after this.
        clearAllMarkers();
        for (BikeMarkerBean bean : items) {
            String bomNum = bean.getNearbyCar().getBomNum();
            // The icon type is looked up by bomNum and falls back to the entry under key "0"; if
            // no bitmap results, the bundled bike icon is used.
            String typeId = BikeIconCache.icons.get(bomNum);
            if (typeId == null) {
                typeId = BikeIconCache.icons.get("0");
            }
            Bitmap iconBitmap = MarkerIconManager.getBikeIcon(context, "marker-bike", typeId, bomNum);

            BitmapDescriptor descriptor;
            if (iconBitmap != null) {
                descriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
            } else {
                descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.nearby_car_point);
            }

            Marker marker = map.addMarker(new MarkerOptions()
                    .position(bean.getLatLng())
                    .icon(descriptor)
                    .flat(true)
                    .anchor(0.5f, 0.84f));

            MapMarkerBean markerBean = new MapMarkerBean();
            markerBean.markerType = "marker-bike";
            // bomNum comes from the marker bean, while bikeItem is the nearby car that the click
            // analytics read.
            markerBean.bomNum = bean.getBomNum();
            markerBean.bikeItem = bean.getNearbyCar();
            marker.setTag(markerBean);
        }
    }

    public void showParkingMarkers(List<ParkingMarkerBean> items) {
        if (parkingMarkers == null) {
            parkingMarkers = new ArrayList<>();
        }
        clearParkingMarkers();

        // One descriptor is shared by all parking markers, falling back to the bundled parking
        // icon.
        String typeId = MapIconCache.markerIcons.get("marker-parking");
        Bitmap iconBitmap = MarkerIconManager.getMarkerIcon(context, "marker-parking", typeId);
        BitmapDescriptor descriptor;
        if (iconBitmap != null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
        } else {
            descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_point);
        }

        for (ParkingMarkerBean bean : items) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(bean.latLng)
                    .icon(descriptor)
                    .flat(true)
                    .zIndex(99f));

            MapMarkerBean markerBean = new MapMarkerBean();
            markerBean.markerType = "marker-parking";
            markerBean.rewardInfo = bean.rewardInfo;
            markerBean.radius = bean.radius;
            marker.setTag(markerBean);

            parkingMarkers.add(marker);
        }
    }

    private void addFenceMarker(DataObjectFence.RealDataObject item) {
        if (fenceMarkers == null) {
            fenceMarkers = new ArrayList<>();
        }

        int type = item.type;
        // The icon is looked up by fence type; without a bitmap, parking and no-parking types fall
        // back to bundled icons and any other type gets a null descriptor.
        String typeId = MapIconCache.fenceIcons.get(String.valueOf(type));
        Bitmap iconBitmap = MarkerIconManager.getMarkerIcon(context, "marker-fence", typeId);
        BitmapDescriptor descriptor;
        if (iconBitmap != null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
        } else {
            if (type == typeParking) {
                descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_point);
            } else if (type == typeNoParking) {
                descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_no_parking_point);
            } else {
                descriptor = null;
            }
        }

        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(item.center.lat, item.center.lng))
                .icon(descriptor)
                .flat(true)
                .zIndex(99f));

        MapMarkerBean markerBean = new MapMarkerBean();
        // Only parking and no-parking fences get a marker type, which is what the click listener
        // switches on.
        if (type == typeParking) {
            markerBean.markerType = "marker-fence";
        } else if (type == typeNoParking) {
            markerBean.markerType = "marker-no-parking";
        }
        markerBean.rewardInfo = item.center.rewardInfo;

        marker.setTag(markerBean);
        // The centre mark is used as both title and snippet.
        marker.setTitle(item.center.mark);
        marker.setSnippet(item.center.mark);

        fenceMarkers.add(marker);
    }

    private void clearParkingMarkers() {
        // Entries are removed from the list and from the map together; null entries are skipped
        // and stay in the list, and any exception is only logged.
        if (parkingMarkers == null || parkingMarkers.size() <= 0) return;
        try {
            for (Iterator<Marker> iterator = parkingMarkers.iterator(); iterator.hasNext(); ) {
                Marker marker = iterator.next();
                if (marker != null) {
                    iterator.remove();
                    marker.remove();
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    public void clearRangeCircle() {
        // The reference is kept after removal.
        if (rangeCircle != null) {
            rangeCircle.remove();
        }


    }

    private void clearFenceMarkers() {
        if (fenceMarkers == null || fenceMarkers.size() <= 0) return;
        try {
            for (Iterator<Marker> iterator = fenceMarkers.iterator(); iterator.hasNext(); ) {
                Marker marker = iterator.next();
                if (marker != null) {
                    iterator.remove();
                    marker.remove();
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }


    private void clearAllMarkers() {
        clearParkingMarkers();
        // The camera animation is stopped first, then everything on the map is cleared; only the
        // parking list is emptied here.
        map.stopAnimation();
        map.clear();
    }

    public void showFences(List<DataObjectFence.RealDataObject> items) {
        // Old FenceItem entries are only forgotten here; their polygons leave the map through
        // map.clear in clearAllMarkers.
        if (fenceItems != null && fenceItems.size() > 0) {
            fenceItems.clear();
        }

        clearFenceMarkers();

        if (items == null || items.isEmpty()) return;
        for (DataObjectFence.RealDataObject item : items) {
            // Markers are added only for items with a centre, while every item is offered to
            // addFencePolygon.
            if (item.center != null) {
                addFenceMarker(item);
            }
            addFencePolygon(item);
        }
    }

    private void addFencePolygon(DataObjectFence.RealDataObject item) {
        if (fenceItems == null) {
            fenceItems = new ArrayList<>();
        }
        // Items without bounds get no polygon.
        if (item == null || item.bounds == null || item.bounds.size() == 0) {
            return;
        }
        int strokeId, fillId;
        // No-parking areas use red stroke and fill, parking areas green, plain fences green stroke
        // with a zoom-dependent fill; any other type draws nothing.
        if (typeNoParking == item.type) {
            strokeId = R.color.color_f12745;
            fillId = R.color.color_33f12745;

        } else if (typeParking == item.type) {
            strokeId = R.color.green_09BE7A;
            fillId = R.color.green_09BE7_alpha_20;

        } else if (typeFence == item.type) {
            strokeId = R.color.green_09BE7A;
            fillId = 0;

        } else {
            return;
        }

        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(toLatLngList(item.bounds))
                .strokeColor(context.getResources().getColor(strokeId))
                .strokeWidth(ScreenUtils.dpToPx(context, 2))
                .clickable(false);

        if (typeFence != item.type) {
            polygonOptions.fillColor(context.getResources().getColor(fillId));
        } else {
            // A new plain fence follows the same zoom rule as the camera listener, so it matches
            // fences already drawn.
            float zoom = map.getCameraPosition().zoom;
            if (zoom <= getFenceZoom()) {
                polygonOptions.fillColor(context.getResources().getColor(R.color.color_098e7a_15));
            }
        }
        Polygon polygon = map.addPolygon(polygonOptions);

        FenceItem fenceItem = new FenceItem();
        fenceItem.setPolygon(polygon);
        fenceItem.setType(item.type);
        fenceItems.add(fenceItem);
    }


    private List<LatLng> toLatLngList(List<OfoLatLng> boundsList) {
        List<LatLng> latLngList = new ArrayList<>();
        for (OfoLatLng data : boundsList) {
            // Coordinates pass through float; near longitude 100 a float step is about 7.6e-6
            // degrees, under one metre at the equator.
            latLngList.add(new LatLng(data.getLat().floatValue(), data.getLng().floatValue()));
        }

        return latLngList;
    }

    /**
     * Clears the map, unregisters the range receiver and releases the shared location helper.
     */
    public void release() {
        clearAllMarkers();
        unregisterRangeReceiver();
        LocationHelper.getInstance().release();
    }

    private class RangeReceiver extends BroadcastReceiver {

        /**
         * A missing USE_BIKE_BEAN extra gives null, which only removes the current range marker.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("SHOW_RANGE_ACTION".equals(action)) {
                UseBikeBean useBikeBean = intent.getParcelableExtra("USE_BIKE_BEAN");
                showRangeMarker(useBikeBean);
            }
        }


    }
}
