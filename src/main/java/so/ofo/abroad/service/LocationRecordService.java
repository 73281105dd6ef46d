/*
 * Foreground service that records the device position for an order while it runs. onCreate pins a
 * notification and connects a Google API client. Once the client is connected, fused location
 * updates are requested if either location permission is held. onStartCommand reads the order
 * number from the intent and creates a LocationDao only when that number is non-empty. Each fix at
 * least 5 m from the previous kept fix is remembered and, when a DAO exists, inserted with the
 * order number, time, speed and accuracy.
 */
package so.ofo.abroad.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import so.ofo.abroad.bean.LocationBean;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.leanplum.ActivityPushManager;
import so.ofo.abroad.utils.Logger;

/***
 * 位置信息记录
 *
 */
public class LocationRecordService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private String TAG = "LocationRecordService";
    /**
     * Created in onCreate before connect; every fused location call here goes through it.
     */
    private GoogleApiClient apiClient;
    private Location lastLocation = null;
    /**
     * Built by createLocationRequest during buildApiClient, so it exists before onConnected uses
     * it.
     */
    LocationRequest locationRequest;
    private LocationDao locationUploader;
    private String orderNo;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo(TAG, "LocationRecordService onCreate");
        // Notification id 1000 keeps the service in the foreground until onDestroy removes it.
        startForeground(1000, ActivityPushManager.getInstance().buildNotification(getApplicationContext()));
        buildApiClient();
        apiClient.connect();
    }

    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Ten-second interval and fastest interval, high accuracy, and at most ten updates, after
        // which this request stops delivering fixes.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed and the client disconnected only if the connection was made;
        // otherwise no updates were requested.
        if (apiClient.isConnected()) {
            stopLocationUpdates();
            apiClient.disconnect();
        }
        stopForeground(true);
        Logger.logInfo(TAG, "LocationRecordService onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        //这里开始获取位置更新
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @SuppressWarnings({"MissingPermission"})
    protected void startLocationUpdates() {
        //没有任何定位权限时不请求位置更新
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    /**
     * 停止定位记录
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        orderNo = intent.getStringExtra("LOCATION_ORDERNO");
        // Each start command replaces the DAO, so a later start without an order number stops
        // further inserts.
        if(!TextUtils.isEmpty(orderNo)){
            locationUploader = new LocationDao();
        } else {
            locationUploader = null;
        }
        //START_REDELIVER_INTENT：服务被系统杀掉后重建时，会重新递送最后一个intent
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    @Instrumented
    public void onLocationChanged(Location location) {
        VdsAgent.onLocationChanged(this, location);
        if (location != null) {
            // The time is taken when the callback runs, not from the fix itself.
            long time = System.currentTimeMillis();
            if (lastLocation != null) {
                float distance = location.distanceTo(lastLocation);
                android.util.Log.e(TAG, "onLocationChanged...." + distance);
                // Example: a fix 3 m from the last kept fix returns here and lastLocation stays
                // put, so small steps add up until one point lies 5 m or more from that anchor.
                if (distance < 5) {
                    return;
                }
            }

            // Kept even when no DAO exists, so the 5 m filter stays anchored when the order
            // changes.
            lastLocation = location;

            if (locationUploader != null) {
                locationUploader.insert(new LocationBean(orderNo, location.getLatitude(), location.getLongitude(), location.getAltitude(), time, location.getSpeed(),location.getAccuracy()));
                Logger.logInfo(TAG,"speed="+location.getSpeed()+"accuracy="+location.getAccuracy());
            }
        }
    }
}
