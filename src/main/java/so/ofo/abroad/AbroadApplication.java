/*
 * Application object that sets up monitoring, payment, push, analytics, leak detection and sharing
 * once at startup, then tracks activities through its own lifecycle callbacks. The callbacks keep
 * a list of live activities, which finishAllActivities and logout use, and a count of started
 * ones, which isAppForeground reads. initPay configures the payment SDK at startup, and a
 * preference listener registered after that first call reruns it when a test cashier setting
 * changes. onCreate publishes a static reference to the single instance for getInstance.
 */
package so.ofo.abroad;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.networkbench.agent.impl.NBSAppAgent;
import com.zenvevel.ofopay.ConfigManager;
import com.zenvevel.ofopay.OfoPayManager;
import com.squareup.leakcanary.LeakCanary;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.leanplum.ActivityPushManager;
import so.ofo.abroad.push.PushManager;
import so.ofo.abroad.share.ShareManager;
import so.ofo.abroad.utils.PrefUtils;

public class AbroadApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks{

    /**
     * Null until onCreate runs; getInstance returns it as is.
     */
    private static AbroadApplication instance = null;

    /**
     * Started minus stopped activities. Example: A starts (1), B starts (2), A stops (1), so the
     * app still counts as in the foreground.
     */
    private int activityStartCount = 0;

    /**
     * Added in onActivityCreated, removed in onActivityDestroyed, emptied by finishAllActivities.
     */
    private List<Activity> activities = new ArrayList<>();

    /** Test settings saved later that name a cashier (DEBUG_CASHIER_ENV, DEBUG_CASHIER_KEY) point the pay SDK anew. */
    private final SharedPreferences.OnSharedPreferenceChangeListener testSettings = (prefs, key) -> {
        if (key != null && key.startsWith("DEBUG_CASHIER")) {
            initPay();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Set before the init steps below, so any code they reach that calls getInstance gets this
        // object.
        instance = this;
        //初始化 监测
        initLeanplumContext();
        initTingYun();
        initPay();
        // Kept in a field because SharedPreferences holds registered listeners only weakly.
        // Registered after the first initPay, so startup config runs once directly and later
        // cashier edits rerun it.
        PrefUtils.getPrefs().registerOnSharedPreferenceChangeListener(testSettings);
        initLeanplum();
        //初始化其他服务
        initServices();
        //初始化统计
        Analytics.init(this);
        initLeakCanary();

        //初始化分享模块
        ShareManager.getInstance().initialize(getApplicationContext());

        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static AbroadApplication getInstance() {
        return instance;
    }

    /**
     * Test mode is on only when the test-settings switch is set and it names a cashier. With the
     * switch off, cashier is empty and init gets false, though the stored key is still passed
     * along.
     */
    private void initPay() {
        // With the test settings open, a cashier they name is the SDK's test host.
        String cashier = PrefUtils.getBoolean("IS_TEST_SET_OPEN", false) ? PrefUtils.getString("DEBUG_CASHIER_ENV", "") : "";
        ConfigManager.getInstance().setTestCashier(cashier, PrefUtils.getString("DEBUG_CASHIER_KEY", ""));
        OfoPayManager.getInstance().init(this, !cashier.isEmpty(), 1);
    }

    private void initTingYun() {
        NBSAppAgent.setLicenseKey(getString(R.string.ting_yun_key))
            .setRedirectHost("tingyun-redirect.example").withLocationServiceEnabled(true).start(getApplicationContext());
    }

    private void initLeanplumContext(){
        ActivityPushManager.getInstance().createNotificationChannels(this);
    }

    private void initLeanplum() {
        ActivityPushManager.getInstance().init(this);
    }

    private void initServices() {
       PushManager.getInstance().init(this);
    }

    /**
     * The check keeps install out of the separate process LeakCanary uses to analyse heap dumps.
     */
    private void initLeakCanary(){
        if (!LeakCanary.isInAnalyzerProcess(this))
            LeakCanary.install(this);
    }

    /**
     * Closes every tracked activity first, then resets config and drops the wallet singleton.
     */
    public void logout(){
        finishAllActivities();
        ConfigManager2.getInstance().reset();
        WalletManager.getInstance().clear();
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Destroy callbacks that arrive later for these activities find nothing left to remove.
        activities.clear();
    }

    public boolean isAppForeground(){
        return activityStartCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount++;
        if (isAppForeground()) {
            ActivityPushManager.getInstance().resetAndNotify();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
