/*
 * Shadows pass the builder's connection callbacks into a local client and wrap each fused location
 * listener as a system listener on the network provider, keyed in a map so removal can find it.
 */
package stubs.playservices;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Google Play services app, which Robolectric's device lacks: Robolectric shadows applied to every
 * run (src/test/resources/robolectric.properties). A GoogleApiClient connects at once, the fused provider has no last
 * fix (the app falls back to the system's), and its updates are the fixes of Robolectric's LocationManager ("network",
 * e.g. `simulateLocation`).
 */
public final class PlayServices {
    private PlayServices() {
    }

    @Implements(GoogleApiClient.Builder.class)
    public static class ClientBuilder {
        @RealObject
        GoogleApiClient.Builder real;

        @Implementation
        protected GoogleApiClient build() {
            // the builder's list of connection callbacks (obfuscated field of play-services-base 16.0.1)
            return new Client(new ArrayList<GoogleApiClient.ConnectionCallbacks>(ReflectionHelpers.getField(real, "zace")));
        }
    }

    @Implements(className = "com.google.android.gms.internal.location.zzq")
    public static class FusedLocation {
        private static final Map<LocationListener, android.location.LocationListener> LISTENERS = new HashMap<>();

        private static LocationManager system() {
            return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        }

        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            return null;
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener forward = listener::onLocationChanged;
            LISTENERS.put(listener, forward);
            // The LocationRequest's interval and priority are ignored and every network fix is
            // forwarded; Play services honours the request and returns a PendingResult rather than
            // null.
            system().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, forward, Looper.getMainLooper());
            return null;
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = LISTENERS.remove(listener);
            if (forward != null) {
                system().removeUpdates(forward);
            }
            return null;
        }
    }

    /** A client that connects on the main looper and tells its callbacks. */
    static class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, so between connect() and the posted callback the client reports
            // neither connected nor connecting, unlike Play services.
            return false;
        }

        @Override
        public void reconnect() {
            connect();
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect() {
            connected = true;
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            return null;
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
            return callbacks.contains(callback);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.remove(callback);
        }

        /**
         * The listener is dropped, unlike Play services, which keeps and calls it on failure.
         */
        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
