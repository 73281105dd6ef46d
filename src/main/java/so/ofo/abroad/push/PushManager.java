/*
 * Connects OneSignal push callbacks to badge handling. init stores the application context and
 * registers one listener for received notifications and one for dismissed ones. Received
 * notifications are passed to ActivityPushManager, while dismissals lower the local unread count
 * and redraw the badge through BadgeNotifier.
 */
package so.ofo.abroad.push;

import android.app.Application;
import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.onesignal.y;

import so.ofo.abroad.R;
import so.ofo.abroad.leanplum.ActivityPushManager;
import so.ofo.abroad.utils.BadgeNotifier;

public class PushManager {

    /**
     * Created lazily by getInstance, not by init, so init must be called once before callbacks
     * arrive; otherwise updateBadge gets a null context.
     */
    public static PushManager instance;
    private int unreadCount = 0;
    private Context context;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.context = application;
        OneSignal.b(application).a(new ReceivedListener())
                .a(new DismissListener())
                .a(OneSignal.OSInFocusDisplayOption.Notification)
                .b(true)
                .a(true)
                .a();
        OneSignal.a(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
    }

    private void updateBadge(int count) {
        BadgeNotifier.update(context, count, R.mipmap.notification_icon);
    }

    // Only notifications received while the app is in the background raise the badge count (the one count for the badge)
    public void onReceived() {
        ActivityPushManager.getInstance().incrementAndNotify();
    }

    public void onDismissed() {
        unreadCount--;
        // Clamped at zero, e.g. a dismissal when the count is 0 keeps it at 0 and still redraws
        // the badge.
        if (unreadCount < 0) {
            unreadCount = 0;
        }
        updateBadge(unreadCount);
    }

    private class ReceivedListener implements OneSignal.i {
        @Override
        public void a(OSNotification notification) {
            PushManager.this.onReceived();
        }
    }

    private class DismissListener implements OneSignal.h {
        @Override
        public void a(y result) {
            PushManager.this.onDismissed();
        }
    }

    public String getPlayerId() {
        // Returns null when either step of the OneSignal lookup chain yields null.
        return OneSignal.p() != null && OneSignal.p().a() != null ? OneSignal.p().a().a() : null;
    }
}
