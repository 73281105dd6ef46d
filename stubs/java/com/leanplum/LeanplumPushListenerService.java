// Stand-in for Leanplum's LeanplumPushListenerService (com.leanplum), the service that receives Leanplum pushes
// over GCM; not served by any registry. A plain Service: no push arrives here, and a message shows nothing.
package com.leanplum;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class LeanplumPushListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
