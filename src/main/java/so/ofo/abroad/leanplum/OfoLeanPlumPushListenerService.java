/*
 * Lets the Leanplum push service handle each incoming message first, then raises the unread badge
 * count through the shared push manager.
 */
package so.ofo.abroad.leanplum;

import android.os.Bundle;

import com.leanplum.LeanplumPushListenerService;

public class OfoLeanPlumPushListenerService extends LeanplumPushListenerService {
  @Override
  public void onMessageReceived(String from, Bundle data) {
    super.onMessageReceived(from, data);
    ActivityPushManager.getInstance().incrementAndNotify();
  }
}
