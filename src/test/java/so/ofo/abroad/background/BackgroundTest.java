/*
 * These Robolectric tests cover work that happens away from any screen: push delivery and the
 * launcher badge, the ride's foreground notification, tracker logging, file downloads and the
 * contacts permission flow. Each test gets a fresh Host in start, and stop releases it. Tests that
 * need a signed-in user stop that Host and replace it with one built by Screens.atHome. Results
 * are read from what Robolectric records: broadcast intents, the service's foreground
 * notification, ShadowLog lines per tag, files on disk and permission requests. Any step that
 * depends on background work is wrapped in host.until with the condition it waits for.
 */
package so.ofo.abroad.background;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.account.Screens;
import so.ofo.abroad.download.DownloadCallback;
import so.ofo.abroad.download.DownloadManager;
import so.ofo.abroad.download.DownloadResult;
import so.ofo.abroad.leanplum.OfoLeanPlumPushListenerService;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.service.LocationRecordService;
import so.ofo.abroad.service.MyFirebaseMessagingService;
import so.ofo.abroad.ui.proifle.ProfileActivity;
import so.ofo.abroad.ui.splash.SplashModel;
import so.ofo.abroad.ui.wallet.pass.PurchasePassActivity;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshModel;
import so.ofo.abroad.utils.Md5Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What runs behind the screens: pushes and the badge, the ride notification, analytics, downloads, permissions. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Some tests replace this Host, so stop always acts on whichever instance is current when the
     * test ends.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        // A plain Host with no user; tests that sign in stop this one first so two Hosts never run
        // at once.
        host = new Host();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void pushesCountOnTheBadgeUntilTheAppOpens() {
        // Leanplum (GCM), OneSignal and Firebase each deliver one message while no screen is open.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "leanplum").putExtra("lp_message", "Ride free today");
        // The intent carries a "from" extra and a message extra, so the Leanplum listener treats
        // it as a delivered message.
        Robolectric.buildService(OfoLeanPlumPushListenerService.class, gcm).create().startCommand(0, 1);
        com.onesignal.OneSignal.handleNotificationReceived(new com.onesignal.OSNotification());
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")).create().startCommand(0, 1);
        // Three messages went out, but the newest BADGE_COUNT_UPDATE broadcast must carry 2.
        assertEquals(2, badge());

        // Opening the app must broadcast a badge reset; until waits for that broadcast rather than
        // a fixed delay.
        host.launch().until(() -> badge() == 0);
        // A push that arrives while the app is open must leave the newest badge broadcast at 0.
        com.onesignal.OneSignal.handleNotificationReceived(new com.onesignal.OSNotification());
        assertEquals(0, badge());
    }

    @Test
    public void aRideShowsItsOngoingNotification() {
        // Starting the service for order "1001" goes through the model; host.run(100) gives it
        // time to start, and get(0) expects the location service to be the first one started.
        OrderRefreshModel.startLocationService("1001");
        LocationRecordService service = (LocationRecordService) host.run(100).services().get(0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The ongoing bit is masked out of the flags, so other flags on the notification don't
        // affect the check.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(host.app.getString(R.string.cycling_trip_in_progress), notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the notification's PendingIntent shows where a tap leads, and
        // that must be the ride home screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UseBikeHomeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void eventsReachEveryTrackerWithTheCommonParameters() throws Exception {
        // The default Host is stopped before it is replaced, so it doesn't stay running next to
        // the signed-in one.
        host.stop();
        host = Screens.atHome("65", "81230003", 1.35, 103.82);
        host.front().findViewById(R.id.myIcon).performClick();
        host.until(() -> host.front() instanceof ProfileActivity);
        host.front().findViewById(R.id.profile_student_layout).performClick();
        host.front().findViewById(R.id.profile_edit_confirm).performClick();
        // Both trackers must log the same event; log throws if either has no matching line.
        String growingIo = log("GIO", "ChangeEmail_next");
        String firebase = log("FA", "ChangeEmail_next");
        // Each value must appear in both log lines: the country code, the phone number hashed with
        // Md5Utils, the latitude and the parameter names around them.
        for (String common : new String[]{"ccc", "65", "phone", Md5Utils.md5("81230003"), "lat", "1.35", "click"}) {
            assertTrue(growingIo.contains(common));
            assertTrue(firebase.contains(common));
        }

        PageJumper.toPurchasePass(host.app, "", false);
        // The list needs at least two rows because the tap goes to row 1, not row 0.
        host.until(() -> host.front() instanceof PurchasePassActivity
                && ((RecyclerView) host.front().findViewById(R.id.pass_policy_rv)).getChildCount() > 1);
        ((RecyclerView) host.front().findViewById(R.id.pass_policy_rv)).getChildAt(1).performClick();
        // The return value is ignored; log fails the test on its own when no AppsFlyer line names
        // pricing_plan.
        log("AppsFlyer", "pricing_plan");

        PageJumper.toDepositOrRefund(host.app, null, "Wallet");
        // This waits for any Leanplum output first; log then searches those lines for the deposit
        // event.
        host.until(() -> !ShadowLog.getLogsForTag("Leanplum").isEmpty());
        assertTrue(log("Leanplum", "MyDeposit").contains("depositStatus=unpaid"));
    }

    @Test
    public void downloadsWriteTheFileOrReportFailure() throws Exception {
        // The country config names a splash picture: the home screen downloads it.
        host.stop();
        host = Screens.atHome("65", "81230005", 1.35, 103.82);
        // Home fetches the country config, then the splash picture; this waits until the model has
        // a splash record.
        host.until(() -> new SplashModel().getSplash() != null);
        // File.length returns 0 for a file that doesn't exist, so this one check proves the
        // picture was both written and non-empty.
        assertTrue(new File(SplashModel.getImagePath(new SplashModel().getSplash())).length() > 0);

        final List<DownloadResult> results = new ArrayList<>();
        File target = new File(host.app.getFilesDir(), "missing.png");
        // The URL points at a stub backend path; the callback only collects results so they can be
        // checked on the test thread.
        new DownloadManager().download2(host.backend.url() + "files/missing.png", target.getPath(), new DownloadCallback() {
            @Override
            public void onDownloaded(DownloadResult result) {
                results.add(result);
            }
        });
        // The wait ends at the first callback, and a failed download must leave no partial file at
        // the target.
        host.until(() -> !results.isEmpty());
        assertFalse(results.get(0).isSuccess());
        assertFalse(target.exists());
    }

    @Test
    public void aDeniedPermissionShowsWhyAndAsksAgain() {
        // Opening the contact list requests READ_CONTACTS, which gives deny a request to answer.
        Activity contacts = openContacts();
        // With the rationale flag true, the denial must lead the app to explain why before asking
        // again.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        deny(contacts);
        // After the denial the list shows its empty text, and the rationale dialog is up as well.
        assertTrue(host.texts().contains(contacts.getString(R.string.contact_empty)));
        assertTrue(Screens.dialogTexts().contains(contacts.getString(R.string.permission_rationale)));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button must issue a new READ_CONTACTS request.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);

        // Asked "don't ask again": the prompt to open the settings instead.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        deny(contacts);
        assertTrue(Screens.dialogTexts().contains("ofo needs the contacts permission. Please allow contacts access in Settings."));
    }

    /**
     * Signs up a new number, then opens the contact list with invite arguments and returns
     * whichever activity comes to the front.
     */
    private Activity openContacts() {
        SignIn.signUp(host, "65", "81230004", 1.35, 103.82);
        PageJumper.toContactList(host.app, "Invite", "OFO1", "", "Join me");
        return host.until(() -> host.front() != null).front();
    }

    /**
     * Uses the request code of the last request, so the result matches the request the activity is
     * waiting on; run(200) lets the UI react.
     */
    private void deny(Activity activity) {
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        host.run(200);
    }

    /** The count the last badge update put on the launcher icon. */
    private int badge() {
        // Scans from the newest broadcast, so only the latest badge update counts; with none sent
        // the badge is 0, and an update without the extra gives -1.
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return 0;
    }

    /** The last log line of a tracker that names the event. */
    private static String log(String tag, String event) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Searches from the newest line, so a repeated event returns its latest parameters.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).msg.contains(event)) {
                return items.get(i).msg;
            }
        }
        // The message gives the number of lines the tag had, which shows whether the tracker
        // logged nothing or only other events.
        throw new AssertionError("no " + event + " in " + tag + ": " + items.size() + " lines");
    }
}
