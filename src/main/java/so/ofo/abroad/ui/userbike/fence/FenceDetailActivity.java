/*
 * Shows geofence areas and parking markers on a Google map around the device's location. The
 * layout step finds the title bar and then reuses or adds the map fragment. When the map is ready,
 * a MapController is built and asked for the current location. Each reported center starts a fence
 * load and a parking load on two presenters, and their callbacks draw the results through the
 * controller. Route, map-click and error callbacks do nothing, and the lifecycle overrides notify
 * the tracing agents before calling the superclass.
 */
package so.ofo.abroad.ui.userbike.fence;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.DataObjectFence;
import so.ofo.abroad.bean.ParkingMarkerBean;
import so.ofo.abroad.map.MapController;
import so.ofo.abroad.map.OfoSupportMapFragment;
import so.ofo.abroad.map.route.Response;
import so.ofo.abroad.ui.base.BaseActivity;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.fence.FenceContract;
import so.ofo.abroad.ui.fence.FencePresenter;
import so.ofo.abroad.ui.parking.ParkingContract;
import so.ofo.abroad.ui.parking.ParkingPresenter;
import so.ofo.abroad.widget.TitleBarView;

@NBSInstrumented
public class FenceDetailActivity extends BaseActivity implements OnMapReadyCallback
        , TraceFieldInterface, MapController.RouteListener, FenceContract.Listener, ParkingContract.Listener {
    private TitleBarView titleBar;
    private OfoSupportMapFragment mapFragment;
    private MapController mapController;
    private FenceContract locationHandler;
    private ParkingContract dataHandler;

    @Override
    protected BasePresenter createPresenter() {
        // No base presenter is used; the screen's work goes through the two handlers created in
        // initHandlers instead.
        return null;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_fence_detail);
        findViews();
    }

    private void findViews() {
        titleBar = (TitleBarView) findViewById(R.id.titlebar);
        initMapFragment();
    }

    /**
     * A fragment already in the container, such as one the fragment manager restored, is reused
     * rather than added twice. The ready callback is set on both paths so that onMapReady always
     * reaches this activity.
     */
    private void initMapFragment() {
        mapFragment = (OfoSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (mapFragment != null) {
            mapFragment.setReadyCallback(this);
            return;
        }
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        mapFragment = new OfoSupportMapFragment();
        mapFragment.setReadyCallback(this);
        tran.add(R.id.fragment, mapFragment);
        // commit is asynchronous, so the map fragment attaches later and onMapReady arrives after
        // this method returns.
        tran.commit();
    }

    @Override
    protected void initHandlers() {
        locationHandler = new FencePresenter(this);
        dataHandler = new ParkingPresenter(this);
    }

    @Override
    protected void bindTitleBar() {
        titleBar.setLeftOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // mapController is assigned only here, and the fence and parking callbacks dereference it.
        // This is sound because the loads that trigger those callbacks are started from
        // initMapListener, which runs after this line.
        mapController = new MapController(map, this, this);
        initMapListener();
    }

    private void initMapListener() {
        mapController.requestCurrentLocation(new MapController.CenterListener() {
            @Override
            public void onCenterChanged(LatLng latLng) {
                // Both loads use the same center, so fences and parking markers always describe
                // the same area.
                locationHandler.loadFences(latLng);
                dataHandler.loadParking(latLng);
            }
        });
    }

    @Override
    public void onRouteStart(Marker marker) {

    }

    @Override
    public void onRouteResult(Response response) {

    }

    @Override
    public void onRouteFailed() {

    }

    @Override
    public void onMapClick2() {

    }

    @Override
    public void onFencesLoaded(List<DataObjectFence.RealDataObject> list) {
        // The controller draws the list as received; an empty list simply adds no fences.
        mapController.showFences(list);
    }

    @Override
    public void onFenceError(int errorCode) {

    }

    @Override
    public void onParkingLoaded(List<ParkingMarkerBean> list) {
        mapController.showParkingMarkers(list);
    }

    @Override
    public void onParkingError(int errorCode) {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The tracing engine is notified before the superclass runs, so its timing covers the base
        // class's post-create work.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor by class name, which lets
        // it follow this screen's visibility.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
