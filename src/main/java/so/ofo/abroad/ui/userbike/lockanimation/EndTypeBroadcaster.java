/*
 * Turns end-type notifications from a registry into a local end-trip broadcast that carries the
 * value under "end_type". The broadcaster registers itself with the registry during construction.
 */
package so.ofo.abroad.ui.userbike.lockanimation;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshService;

public class EndTypeBroadcaster implements LockAnimationContract.EndTypeListener {
    private LockAnimationContract.ListenerRegistry source;
    private LocalBroadcastManager localBroadcast;

    public EndTypeBroadcaster(LockAnimationContract.ListenerRegistry source) {
        this.source = source;
        source.register(this);
        // The application context is used, so the broadcast manager never keeps a screen alive.
        localBroadcast = LocalBroadcastManager.getInstance(AbroadApplication.getInstance());
    }

    @Override
    public void onEndType(String endType) {
        Intent intent = new Intent(OrderRefreshService.ACTION_END_TRIP);
        intent.putExtra("end_type", endType);
        // sendBroadcastSync runs any matching receivers before it returns, so the refresh service
        // sees the end type before onEndType finishes.
        localBroadcast.sendBroadcastSync(intent);
    }
}
