/*
 * Sets up the Leanplum SDK, customizes the icons on its push notifications, keeps an unread count
 * shown as a launcher badge, and defines the notification channels plus the ongoing trip
 * notification that uses one of them. One shared instance is created lazily by getInstance. init
 * must run before incrementAndNotify or resetAndNotify, because showBadge passes the context that
 * init stores. On Android O and later, createNotificationChannels should run before the result of
 * buildNotification is posted, since that notification names the service channel.
 */
package so.ofo.abroad.leanplum;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.utils.BadgeNotifier;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.SystemUtils;

public class ActivityPushManager {

  private Context context;
  private NotificationManager notificationManager;
  /**
   * Created on the first getInstance call and kept for the process; the lazy null check is
   * unsynchronized.
   */
  private static ActivityPushManager instance;
  /**
   * Counts push messages received while the app was in the background; only resetAndNotify brings
   * it back to zero.
   */
  private int unreadCount = 0;

  private String groupId = "ofo";
  private String groupName = "AppGroup";

  private String channelId = "activity_push";
  private String channelName = "ActivityPush";
  private String channelDescription = "Receive activities from push";

  /**
   * Channel ids identify channels the system keeps across launches; buildNotification relies on
   * serviceChannelId matching the channel created here.
   */
  private String serviceChannelId = "activity_service";
  private String serviceChannelName = "ActivityService";
  private String serviceChannelDescription = "Notify bike running";

  private ActivityPushManager() { }

  public static ActivityPushManager getInstance() {
    if (instance == null) {
      instance = new ActivityPushManager();
    }
    return instance;
  }

  /**
   * Foreground messages are not counted, so the badge grows only while the app is hidden; for
   * example, three background pushes give a badge of 3.
   */
  public void incrementAndNotify() {
    if (!AbroadApplication.getInstance().isAppForeground()) {
      unreadCount++;
      showBadge(unreadCount);
    }
  }

  /**
   * Clears the stored count as well as the badge, so the next background push starts again at 1.
   */
  public void resetAndNotify() {
    unreadCount = 0;
    showBadge(unreadCount);
  }

  private void showBadge(int badgeNumber) {
    BadgeNotifier.setCount(context, badgeNumber, R.mipmap.notification_icon);
  }

  /**
   * Context, variables, lifecycle callbacks, credentials and the customizer are all set before
   * Leanplum.start is called.
   */
  public void init(final Application application) {

    context = application;

    Leanplum.setApplicationContext(application);

    Parser.parseVariables(application);

    LeanplumActivityHelper.enableLifecycleCallbacks(application);

    Leanplum.setAppIdForProductionMode(application.getString(R.string.lean_plum_app_id), application.getString(R.string.lean_plum_key));
    LeanplumPushService.setGcmSenderId("YOUR_GCM_SENDER_ID");

    // Runs for each Leanplum push and decodes the app icon bitmap again on every call.
    LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
      @Override public void customize(NotificationCompat.Builder builder, Bundle bundle) {
        builder.setSmallIcon(R.mipmap.notification_icon);
        Bitmap icon =
            NBSBitmapFactoryInstrumentation.decodeResource(application.getApplicationContext().getResources(), R.mipmap.app_icon);
        builder.setLargeIcon(icon);
      }
    });

    Leanplum.start(application);

    // User id and device id both use the Android ID, so each device maps to one Leanplum user.
    Leanplum.setUserId(SystemUtils.getAndroidId(context));
    Leanplum.setDeviceId(SystemUtils.getAndroidId(context));
  }

  public void createNotificationChannels(Context context) {
    // Channels and groups exist only from API 26; on older versions nothing is created and
    // notificationManager stays null.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        // The group is created first because both channels below call setGroup with its id.
        NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
        notificationManager.createNotificationChannelGroup(group);

        NotificationChannel channel =
            new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        channel.setLightColor(Color.YELLOW);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setGroup(groupId);
        notificationManager.createNotificationChannel(channel);

        // Quiet channel for the ongoing trip notification, with no lights, vibration or badge.
        NotificationChannel serviceChannel =
            new NotificationChannel(serviceChannelId, serviceChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        serviceChannel.setDescription(serviceChannelDescription);
        serviceChannel.enableLights(false);
        serviceChannel.enableVibration(false);
        serviceChannel.setShowBadge(false);
        serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        serviceChannel.setGroup(groupId);
        notificationManager.createNotificationChannel(serviceChannel);
      }
    }
  }

  public Notification buildNotification(Context context) {

    Notification.Builder builder;
    // On O and later the notification goes to the service channel; older versions have no
    // channels.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      builder = new Notification.Builder(context, serviceChannelId);
    } else {
      builder = new Notification.Builder(context);
    }
    Intent notificationIntent = new Intent(context, UseBikeHomeActivity.class);
    notificationIntent.putExtra("PAGE_FROM_ID", "Notification");
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras on
    // each call.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
        .setContentIntent(pendingIntent)
        .setContentTitle(StringUtils.getString3(R.string.ofo))
        .setContentText(StringUtils.getString3(R.string.cycling_trip_in_progress))
        .build();

    // Assigning replaces any flags the builder set; ongoing stops it being swiped away, while auto
    // cancel dismisses it when tapped.
    notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
    return notification;
  }
}
