package so.ofo.abroad.pagejump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.utils.Logger;

class BaseJumper {

    protected static void startPage(Context context, Intent intent) {
        try {
            if (context == null) context = AbroadApplication.getInstance();
            // Intents without an explicit component skip the login check and are started directly.
            // When the router intercepts, the target is not started here; the router has saved it
            // and opened the login page instead.
            if (isLogin(context, intent)) {
                // A non-Activity context, such as the application fallback, needs
                // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already set.
                if (!(context instanceof Activity))
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    protected static void startPageForResult(Context context, Intent intent, int requestCode) {
        try {
            if (context == null) context = AbroadApplication.getInstance();
            if (isLogin(context, intent)) {
                // Only an Activity can receive a result, so other contexts fall back to a plain
                // start and requestCode is ignored.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    /** False when the router has opened the login page in the target's place; intents without a component pass. */
    private static boolean isLogin(Context context, Intent intent) {
        return intent.getComponent() == null
                || !PageJumpRouter.getInstance().redirectIfNeedLogin(context, intent.getComponent().getClassName(), intent.getStringExtra("PAGE_FROM_ID"));
    }

    protected static void startPageWithTransition(Context context, Intent intent, Pair<View, String>... pairs) {
        // Shared-element transitions need an Activity, API 22 or higher and at least one pair;
        // otherwise startPage is used.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 22
                && pairs != null && pairs.length > 0) {
            if (isLogin(context, intent)) {
                ActivityCompat.startActivity(context, intent,
                        ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairs).toBundle());
            }
        } else {
            startPage(context, intent);
        }
    }

}
