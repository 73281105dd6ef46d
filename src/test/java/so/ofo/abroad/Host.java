package so.ofo.abroad;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.backend.Merchant;
import stubs.cashier.CashierServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host that runs the app under Robolectric, as a device would: it starts the backend and cashier stand-ins,
 * points the app's own test settings at them, launches the manifest's launcher activity and starts each activity the
 * app asks for, and each service it starts, while the main looper runs the app's own flow.
 */
public class Host {
    public final Backend backend;
    /** The payment providers' cashier (the ofopay SDK's), for the merchant the backend stand-in is. */
    public final CashierServer cashier;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The app's services that run, by class, in the order they were started. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** What the app asked other apps to do (share, send an SMS, open a page), in order. */
    public final List<Intent> outside = new ArrayList<>();

    public Host() throws IOException {
        backend = Backend.start();
        cashier = CashierServer.start(Merchant.KEYS.getPublic());
        // A device has an Android id; Robolectric's has none until the host gives it one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7f00d0c0ffee");
        app.getSharedPreferences("Ofo", 0).edit().putBoolean("IS_TEST_SET_OPEN", true)
                .putString("DEBUG_SERVER_ENV", backend.url()).putString("DEBUG_H5_ENV", backend.url())
                .putString("DEBUG_CASHIER_ENV", cashier.url()).putString("DEBUG_CASHIER_KEY", cashier.publicKey).commit();
    }

    /** Launches the activity that the manifest names as the launcher. */
    public Host launch() {
        return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
    }

    /**
     * Starts one activity as the system would for this intent: the activity that takes it, or for a singleTask
     * activity that stands already (singleTop: in front), that instance, which gets the intent through onNewIntent
     * once what stood above it is finished.
     */
    @SuppressWarnings("unchecked")
    public Host open(Intent intent) {
        intent.setComponent(target(intent));
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> existing = stack.get(i);
                if (existing.get().getClass().getName().equals(info.name) && !existing.get().isFinishing()
                        && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                        || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1)) {
                    while (stack.size() > i + 1) {
                        ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                        above.get().finish();
                        above.pause().stop().destroy();
                    }
                    existing.pause().newIntent(intent).resume();
                    return this;
                }
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent);
            if (front() != null && requestCode(intent) >= 0) {
                // started for a result: it knows its caller, and its result goes back to it when it finishes (follow)
                shadowOf(controller.get()).setCallingActivity(front().getComponentName());
            }
            stack.add(controller.setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** The activity that takes the intent (the first that the system finds for an intent with no component), or null. */
    private ComponentName target(Intent intent) {
        List<ResolveInfo> found = intent.getComponent() != null ? null : app.getPackageManager().queryIntentActivities(intent, 0);
        return found == null ? intent.getComponent()
                : found.isEmpty() ? null : new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /** Lets the app run for this long (virtual time), answering its network calls and starting what it starts. */
    public Host run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            follow();
        }
        return this;
    }

    /**
     * Lets the app run until the condition holds: network answers come in real time, so it waits at least 30 s of app
     * time and, on a busy machine, 20 s of real time.
     */
    public Host until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        for (int i = 0; !condition.getAsBoolean() && (i < 300 || System.currentTimeMillis() < deadline); i++) {
            run(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Still waiting with " + front() + " in front, showing " + texts());
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        // A service runs once: the first start creates it, each start hands it a command; a stop destroys it.
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ComponentName service = next.getComponent();
            if (service != null && service.getPackageName().equals(app.getPackageName())) {
                try {
                    if (!services.containsKey(service.getClassName())) {
                        services.put(service.getClassName(), Robolectric.buildService(
                                (Class<? extends Service>) Class.forName(service.getClassName()), next).create());
                    }
                    services.get(service.getClassName()).withIntent(next).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        // The shadow hands out the most recent start first: take them in the order the app started them.
        List<Intent> started = new ArrayList<>();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            ComponentName taker = target(intent);
            if (taker != null && taker.getPackageName().equals(app.getPackageName())) {
                open(intent);
            } else {
                outside.add(intent);
            }
        }
        boolean uncovered = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                uncovered |= i == stack.size() - 1;
                Activity done = stack.remove(i).pause().stop().destroy().get();
                if (done.getCallingActivity() != null && i > 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
            }
        }
        if (uncovered && !stack.isEmpty()) {
            // The activity the finished one covered comes back to the front.
            stack.get(stack.size() - 1).pause().resume();
        }
    }

    /** The request code the app started this intent with (-1: no result asked for), as Robolectric recorded it. */
    private static int requestCode(Intent intent) {
        Map<Intent.FilterComparison, Object> started =
                ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "intentRequestCodeMap");
        Object recorded = started.get(new Intent.FilterComparison(intent));
        return recorded == null ? -1 : ReflectionHelpers.<Integer>getField(recorded, "requestCode");
    }

    /** The app's services that run now, in the order they were started. */
    public List<Service> services() {
        List<Service> running = new ArrayList<>();
        for (ServiceController<? extends Service> service : services.values()) {
            running.add(service.get());
        }
        return running;
    }

    /** The activity in front. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The texts that the front activity shows. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(front().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the front activity's window into a PNG file. */
    public File screenshot(File file) throws IOException {
        View decor = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void stop() {
        backend.stop();
        cashier.stop();
    }
}
