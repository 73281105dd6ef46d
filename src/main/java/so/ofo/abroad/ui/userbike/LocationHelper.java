/*
 * A process-wide singleton that gets one device location for each start call. start stores the
 * callback, a weak activity reference and the LocationManager, then connects a Play services
 * client. onConnected tries the fused last location, then the providers' last known fixes; if
 * neither is usable, it registers a one-shot listener on the network and GPS providers. Results
 * pass through saveLocationAndNotify, which stores or clears the coordinates, notifies the
 * callback, then releases the session. Because of that release, start is needed again for each
 * lookup.
 */
package so.ofo.abroad.ui.userbike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.permission.PermissionManager;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.NetworkUtils2;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.SystemUtils;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Held weakly so the singleton does not keep a finished activity alive; it is used only to
     * show dialogs.
     */
    private WeakReference<Activity> activityRef;
    private GoogleApiClient apiClient;
    private LocationCallback callback;
    private LocationManager locationManager;
    private Location location;
    private String logTag = "xyzTest";
    /**
     * The minimum time and distance passed to requestLocationUpdates. The listener unregisters
     * after its first callback, so these matter only until the first fix.
     */
    private int minTimeMs = 10000;
    private int minDistanceM = 200;
    private static final LocationHelper INSTANCE = new LocationHelper();
    /**
     * One listener serves both the network and GPS registrations, and removeUpdates on it drops
     * both, so only the first fix from either provider is used. A null fix is not saved, but
     * updates are still removed.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        @Instrumented
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
            if(location != null) {
                LocationHelper.this.location = location;
                LocationHelper.this.saveLocationAndNotify();
            }

            LocationHelper.this.locationManager.removeUpdates(LocationHelper.this.locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.logInfo(LocationHelper.this.logTag, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.logInfo(LocationHelper.this.logTag, "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.logInfo(LocationHelper.this.logTag, "onProviderDisabled");
        }
    };

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void connect() {
        this.buildApiClient();
        this.apiClient.connect();
    }

    protected synchronized void buildApiClient() {
        Logger.logDebug("Building GoogleApiClient");
        this.apiClient = (new GoogleApiClient.Builder(AbroadApplication.getInstance())).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void onConnected(@Nullable Bundle bundle) {
        try {
            // Without location permission no lookup is made; whatever location is already held,
            // possibly null, is saved or cleared and the callback is notified.
            if(PermissionManager.hasPermissions(AbroadApplication.getInstance(), PermissionManager.LOCATION_PERMISSIONS)) {
                this.location = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
                Logger.logInfo(this.logTag, "mCurrentLocation " + (this.location == null?"is null":"is not null"));
                if(this.location != null) {
                    this.saveLocationAndNotify();
                } else {
                    this.fallbackToSystemLocation();
                }

                // saveLocationAndNotify may already have nulled the client, and disconnect checks
                // for that. Provider listeners registered by the fallback keep running after this.
                this.disconnect();
            } else {
                this.saveLocationAndNotify();
            }
        } catch (Exception e) {
            // An exception here is only logged, and the callback is not notified on this path.
            Logger.logError(this.logTag, e.getMessage());
        }

    }

    private void saveLocationAndNotify() {
        // A present location goes through the test override before its coordinates and provider
        // are stored as strings. A missing one removes all three keys, so loadSavedLocation later
        // returns null.
        if(this.location != null) {
            this.applyTestOverride(this.location);
            PrefUtils.putString2("PREF_LOCATION_LAT", String.valueOf(this.location.getLatitude()));
            PrefUtils.putString2("PREF_LOCATION_LNG", String.valueOf(this.location.getLongitude()));
            PrefUtils.putString2("PREF_LOCATION_PROVIDER", String.valueOf(this.location.getProvider()));
            if(this.callback != null) {
                this.callback.onLocation(this.location);
            }
        } else {
            PrefUtils.remove("PREF_LOCATION_LAT");
            PrefUtils.remove("PREF_LOCATION_LNG");
            PrefUtils.remove("PREF_LOCATION_PROVIDER");
            if(this.callback != null) {
                this.callback.onReady();
            }
        }

        // This ends the session: the activity reference, client and callback are dropped. Later
        // fixes from provider listeners are still stored, but no callback receives them.
        this.release();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.logInfo(this.logTag, "onConnectionSuspended " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.logInfo(this.logTag, "errorCode:" + connectionResult.getErrorCode());
        // The error dialog needs a live activity; after release the reference is gone and only the
        // log line runs.
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this.getActivity(), connectionResult.getErrorCode(), 1);
            errorDialog.show();
            if(VdsAgent.isRightClass("android/app/Dialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog(errorDialog);
            }
        }

    }

    @SuppressLint({"MissingPermission"})
    private void fallbackToSystemLocation() {
        try {
            if(PermissionManager.hasPermissions(AbroadApplication.getInstance(), PermissionManager.LOCATION_PERMISSIONS)) {
                this.location = this.locationManager.getLastKnownLocation("network");
                if(this.location == null) {
                    this.location = this.locationManager.getLastKnownLocation("gps");
                }

                // The network provider's fix is tried before GPS. A fix with either coordinate
                // exactly 0 is treated as unusable, the same test hasValidLocation applies.
                if(this.location != null && this.location.getLatitude() != 0.0D && this.location.getLongitude() != 0.0D) {
                    Logger.logInfo(this.logTag, "getLocation from system native and not null");
                    this.saveLocationAndNotify();
                } else if(NetworkUtils2.isNetworkConnected(AbroadApplication.getInstance()) && SystemUtils.isGpsEnabled(AbroadApplication.getInstance())) {
                    if(this.locationManager.isProviderEnabled("network")) {
                        Logger.logInfo(this.logTag, "network is available");
                        this.locationManager.requestLocationUpdates("network", (long)this.minTimeMs, (float)this.minDistanceM, this.locationListener);
                    }

                    if(this.locationManager.isProviderEnabled("gps")) {
                        Logger.logInfo(this.logTag, "gps is available");
                        this.locationManager.requestLocationUpdates("gps", (long)this.minTimeMs, (float)this.minDistanceM, this.locationListener);
                    }
                } else {
                    // The message defaults to the network-timeout text and switches to the
                    // enable-manually text when GPS is off; for example, network up with GPS off
                    // shows the enable-manually text.
                    int resId = R.string.api_error_net_timeout;
                    if(!SystemUtils.isGpsEnabled(AbroadApplication.getInstance())) {
                        resId = R.string.please_enable_manually;
                    }

                    if(this.getActivity() != null) {
                        DialogUtils.showOnlyTextDialog(this.getActivity(), StringUtils.getString3(resId));
                    }
                    // The location here may be null or a fix with a zero coordinate; whichever it
                    // is gets saved or cleared.
                    this.saveLocationAndNotify();
                }
            }
        } catch (Exception e) {
            Logger.logError(this.logTag, e.getMessage());
            // On any exception the held location is still saved or cleared and the callback
            // notified.
            this.saveLocationAndNotify();
        }

    }

    /**
     * Returns null unless both the latitude and longitude keys exist. A missing provider key gives
     * a Location with a null provider, and malformed numbers throw NumberFormatException.
     */
    public Location loadSavedLocation() {
        String latString = PrefUtils.getString2("PREF_LOCATION_LAT", (String)null);
        String lngString = PrefUtils.getString2("PREF_LOCATION_LNG", (String)null);
        Location location = null;
        if(latString != null && lngString != null) {
            String provider = PrefUtils.getString2("PREF_LOCATION_PROVIDER", (String)null);
            location = new Location(provider);
            location.setLatitude(Double.parseDouble(latString));
            location.setLongitude(Double.parseDouble(lngString));
        }

        return location;
    }

    /**
     * The location held in memory takes priority over storage; the stored fix is loaded only when
     * none is held. If nothing is stored, a new Location with both coordinates 0 is kept. The test
     * override is applied on every call.
     */
    public Location getOrLoadLocation() {
        if(this.location == null) {
            this.location = this.loadSavedLocation();
            if(this.location == null) {
                this.location = new Location("");
            }
        }

        this.applyTestOverride(this.location);
        return this.location;
    }

    public boolean hasValidLocation() {
        this.getOrLoadLocation();
        // Zero on either axis counts as invalid: latitude 51.5 with longitude 0.0 gives false.
        return this.location.getLongitude() != 0.0D && this.location.getLatitude() != 0.0D;
    }

    public void applyTestOverride(Location originLocation) {
        try {
            // Only when IS_TEST_SET_OPEN is true are the coordinates replaced, in place, by the
            // stored test values, which default to 0. A malformed latitude leaves both coordinates
            // unchanged; a malformed longitude keeps the new latitude.
            if(originLocation != null && PrefUtils.getBoolean2("IS_TEST_SET_OPEN", Boolean.valueOf(false))) {
                originLocation.setLatitude(Double.valueOf(PrefUtils.getString2("LOCATION_TEST_LAT", "0")));
                originLocation.setLongitude(Double.valueOf(PrefUtils.getString2("LOCATION_TEST_LNG", "0")));
            }
        } catch (NumberFormatException e) {
            Logger.logInfo(e.getMessage());
        }

    }

    public void start(Activity activity, LocationCallback callback) {
        // A null or finishing activity makes this a no-op and leaves the previous session state
        // untouched.
        if(activity != null && !activity.isFinishing()) {
            this.callback = callback;
            this.activityRef = new WeakReference(activity);
            this.locationManager = (LocationManager)activity.getSystemService("location");
            this.connect();
        }
    }

    @SuppressLint({"MissingPermission"})
    public void refreshLocation() {
        // Does nothing after release, because release nulls the client. The held location is
        // replaced only if the client reports connected at the moment of the check.
        if(this.apiClient != null) {
            this.apiClient.connect();
            if(this.apiClient.isConnected() && PermissionManager.hasPermissions(AbroadApplication.getInstance(), PermissionManager.LOCATION_PERMISSIONS)) {
                this.location = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
            }
        }

    }

    public void disconnect() {
        if(this.apiClient != null && this.apiClient.isConnected()) {
            this.apiClient.disconnect();
        }

    }

    private Activity getActivity() {
        return this.activityRef != null?(Activity)this.activityRef.get():null;
    }

    /**
     * Clears what start set up; the LocationManager and the held location are kept, so
     * getOrLoadLocation still returns the last fix.
     */
    public void release() {
        if(this.activityRef != null) {
            this.activityRef.clear();
            this.activityRef = null;
        }

        if(this.apiClient != null) {
            this.disconnect();
            this.apiClient = null;
        }

        if(this.callback != null) {
            this.callback = null;
        }

    }
}
