package so.ofo.abroad.pagejump;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import so.ofo.abroad.router.Router;

/**
 * Opens screens outside the app: turning on Bluetooth (answered in onActivityResult with request
 * code 1), the app's settings and store page, the dialer, mail, browser and maps.
 */
public class BleSettingsJumper {

    public static final int REQUEST_ENABLE_BLE = 1;

    public static void openBleSettings(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLE);
    }

    /** Same as openBleSettings. */
    public static void toBleSettings(Activity activity) {
        openBleSettings(activity);
    }

    /** Same as openBleSettings, answered in the fragment's onActivityResult. */
    public static void toBleSettings(Fragment fragment) {
        fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLE);
    }

    /** Same as openBleSettings. */
    public static void openBluetoothSettings(Activity activity) {
        openBleSettings(activity);
    }

    /** The app's page in the system settings, where denied permissions are granted. */
    public static void openAppSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** The app's page in the store (new version). */
    public static void jump(Context context) {
        String id = context.getPackageName();
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)))) {
            openInBrowser(context, "https://play.google.com/store/apps/details?id=" + id);
        }
    }

    /** Dials a number or a tel: link. */
    public static void call(Context context, String number) {
        Uri uri = Uri.parse(number.startsWith("tel:") ? number : "tel:" + number);
        start(context, new Intent(Intent.ACTION_DIAL, uri));
    }

    /** Same as call. */
    public static void callPhone(Activity activity, String number) {
        call(activity, number);
    }

    public static void sendMail(Context context, String email) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    /** Same as sendMail. */
    public static void sendEmail(Activity activity, String email) {
        sendMail(activity, email);
    }

    public static void openInBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Same as openInBrowser. */
    public static void toWebPage(Context context, String url) {
        openInBrowser(context, url);
    }

    /** An ad without a link: the app's store page. */
    public static void openAdAction(Context context) {
        jump(context);
    }

    /** An ad link: a web page in the app or a page of the app's own scheme. */
    public static void openAdPage(Context context, String link) {
        Router.getInstance().navigate(context, link);
    }

    /** The point in a maps app, which offers directions to it. */
    public static void openNavigation(Context context, double lat, double lng) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
    }

    /** Starts the intent (a new task outside an activity); false when no app handles it. */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
