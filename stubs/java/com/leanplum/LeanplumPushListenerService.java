// Stand-in for Leanplum's LeanplumPushListenerService (com.leanplum), the service that receives Leanplum pushes
// over GCM; not served by any registry. A GCM message (c2dm RECEIVE) started on it reaches onMessageReceived, as
// GCM's listener delivers it; a message shows nothing.
package com.leanplum;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class LeanplumPushListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
