/*
 * Drives one unlock attempt, choosing among channels the lock lists: order polling via
 * OrderRefreshService broadcasts ("3"), Bluetooth via BleUnlockModel ("2") and a server report
 * ("1"). tryUnlockOrder picks the next channel from unlockType and the supported types; BLE events
 * arrive through update, polling results through UnlockStatusReceiver, and both lead to
 * markUnlockSuccess or handleUnlockFailure. unlockStatus is the shared outcome: in parallel mode
 * two channels run together and the second failure ends the attempt, otherwise each failure moves
 * to the next channel. Navigation and closing go through a handler and the navigated flag.
 */
package so.ofo.abroad.ui.userbike.unlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.BleAuthToken;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.LtaGuideBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.unlock.result.BleResult;
import so.ofo.abroad.ui.userbike.unlock.result.BleUnlockModel;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikeRepository;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshModel;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshService;
import so.ofo.abroad.unlock.BleUnlockManager;
import so.ofo.abroad.unlock.UnlockCallback;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TimeTracker;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.widget.WeakHandler;
import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.utils.BleSystemUtils;

public class UnlockPresenter implements Observer, UnlockContract.Presenter {

    private final String tag = "UnlockPresenter";
    /**
     * Set by setUseBikeBean or later by the BleUnlockManager callback; type "1" selects the
     * scooter view, tips and analytics throughout.
     */
    private UseBikeBean useBike;
    /**
     * Channel tried last, "3", "2" or "1", null before the first attempt; tryUnlockOrder reads it
     * to avoid repeating a channel, e.g. once it is "2" BLE is skipped and "1" is chosen next.
     */
    private String unlockType;
    // -1: no result yet, 0: one parallel unlock channel failed, 1: unlocked
    private int unlockStatus = -1;
    private UnlockContract.View2 view;
    private Lock lock;
    private UnlockStatusReceiver refreshReceiver;
    /**
     * Set on the first BLE start, so repeated tryBleUnlock calls never start a second Bluetooth
     * session for this presenter.
     */
    private boolean bluetoothStarted;
    /**
     * Runs delayed navigation (what 1) and closing (what 2); releaseHandler sets it to null in
     * onDestroy.
     */
    private UnlockHandler handler = new UnlockHandler(this);
    private LocalBroadcastManager broadcastManager;
    /**
     * Makes finishToBleGuide and finishToScan one-shot, since more than one channel can report
     * success.
     */
    private boolean navigated = false;

    /**
     * Values for the errorcode property, mapped from BLE failure reasons in handleBleEvent.
     */
    private String errorCodeOpenFail = "1";
    private String errorCodeTimeout = "2";
    private String bleUnlockTypeCode = "3";
    private String errorCodeOther = "other";

    /**
     * Delay in milliseconds before the view closes after a failure report.
     */
    private final int messageDelay = 800;

    /**
     * First argument to updateOrderInfo; a successful report with unlockFailType also schedules
     * the view to close.
     */
    private String unlockSuccessType = "10";
    private String unlockFailType = "-10";

    /**
     * Binds itself to the view at once, so the view can call back before setUseBikeBean starts the
     * flow.
     */
    public UnlockPresenter(UnlockContract.View2 view) {
        broadcastManager = LocalBroadcastManager.getInstance(AbroadApplication.getInstance());
        this.view = view;
        this.view.bindPresenter(this);
    }

    /**
     * Starts the lock_open_time timer that reportOpenTime stops later. With a bean the lock comes
     * from it; with null, BleUnlockManager.unlockBike supplies bean and lock asynchronously and
     * the flow starts only in its onSuccess.
     */
    @Override
    public void setUseBikeBean(UseBikeBean useBike) {
        this.useBike = useBike;
        TimeTracker.getInstance().start("lock_open_time");
        if (this.useBike != null) {
            lock = useBike.getLock();
            startUnlockFlow();
        } else {
            BleUnlockManager.getInstance().unlockBike(new UnlockCallback() {
                @Override
                public void onSuccess(UseBikeBean data) {
                    UnlockPresenter.this.useBike = data;
                    lock = BleUnlockManager.getInstance().getCurrentLock();
                    if (lock != null && lock.getInfo() != null &&
                        lock.getInfo().getUnlockType() == null) {
                        // A lock without unlock types gets {"2"}, so tryUnlockOrder takes the BLE
                        // path instead of failing at once.
                        String[] unlockType = {"2"};
                        lock.getInfo().setUnlockType(unlockType);
                    }
                    startUnlockFlow();
                }

                @Override
                public void onFailed() {
                    unlockFailed();
                }
            });
        }
    }

    /**
     * The channel is started first, then the view and tips for the trip type are shown.
     */
    private void startUnlockFlow() {
        trackEvent("scooter_unlock_stime");
        tryUnlockOrder();
        showUnlockView();
        showUnlockTip();
    }

    /**
     * Analytics are sent only for type "1" trips; other types are skipped.
     */
    private void trackEvent(String subType) {
        if (useBike != null && "1".equals(useBike.getType())) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("orderno", useBike.getOrderno());
            properties.put("timestamp",
                           String.valueOf(System.currentTimeMillis()));
            Analytics.trackStatus("BluetoothLockView", subType, properties);
        }
    }

    private void showUnlockView() {
        if (useBike != null && "1".equals(useBike.getType())) {
            view.showScooterUnlock();
        } else {
            view.showPhoneUnlock();
        }
    }

    private void showUnlockTip() {
        if (useBike != null && "1".equals(useBike.getType())) {
            view.showTips(R.string.tip_lock_scooter, R.string.tip_mind_range,
                          R.string.tip_safe_with_helmet);
        } else {
            view.showTips(R.string.tip_few_seconds_unlock, R.string.tip_end_trip_auto,
                          R.string.tip_not_forget_belonging);
        }
    }

    /**
     * Non-scooter trips get the phone hint while paused; every trip gets the close tip, which
     * onResume hides again.
     */
    @Override
    public void onPause() {
        if (useBike == null || !"1".equals(useBike.getType())) {
            view.showPhoneHint();
        }
        view.showCloseTip();
    }

    @Override
    public void onResume() {
        if (useBike == null || !"1".equals(useBike.getType())) {
            view.hideUnlockHint();
        }
        view.hideCloseTip();
    }


    private void openBluetoothSettings() {
        BleSettingsJumper.openBleSettings(view.getActivity());
    }

    /**
     * For request code 1, success retries BLE and anything else counts as a failed channel; other
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    tryBleUnlock();
                } else {
                    handleUnlockFailure();
                }
                break;
        }
    }


    /**
     * Chooses and starts the next channel; synchronized because BLE callbacks, broadcasts and
     * network callbacks all reach it. A null lock fails the attempt outright.
     */
    private synchronized void tryUnlockOrder() {
        if (lock != null) {
            // Parallel mode starts polling ("3") alongside BLE or the server path rather than
            // before them; refreshReceiver == null keeps it from being registered twice.
            if (useBike.isSupportParallel()) {
                if (UnlockValidator.isUnlockTypeSupported("3", lock) && refreshReceiver == null) {
                    view.showMessage(StringUtils.getString3(R.string.unlocking));
                    registerRefreshReceiver(useBike);
                }
                // BLE is taken only while no outcome exists and it has not been tried; a second
                // call with unlockType "2" falls through to "1" if supported, else unlockFailed.
                if (UnlockValidator.isUnlockTypeSupported("2", lock) &&
                    unlockStatus == -1 && !"2".equals(unlockType)) {
                    unlockType = "2";
                    tryBleUnlock();
                } else if (UnlockValidator
                        .isUnlockTypeSupported("1", lock)) {
                    unlockType = "1";
                    unlockByServer();
                } else {
                    unlockFailed();
                }
            } else {
                // Sequential mode walks "3", then "2", then "1": polling only as first choice, BLE
                // only after polling or as first choice, then the server path.
                if (StringUtils.isEmpty(unlockType) &&
                    UnlockValidator.isUnlockTypeSupported("3", lock)) {
                    unlockType = "3";
                    view.showMessage(StringUtils.getString3(R.string.unlocking));
                    registerRefreshReceiver(useBike);
                    // Waits for a polling broadcast; on failure UnlockStatusReceiver calls
                    // tryUnlockOrder again, which then moves to BLE.
                    return;
                } else if (
                        ("3".equals(unlockType) || StringUtils
                                .isEmpty(unlockType)) &&
                        UnlockValidator.isUnlockTypeSupported("2", lock)) {
                    unlockType = "2";
                    tryBleUnlock();
                } else if (UnlockValidator
                        .isUnlockTypeSupported("1", lock)) {
                    unlockType = "1";
                    unlockByServer();
                } else {
                    unlockFailed();
                }
            }
        } else {
            unlockFailed();
        }
    }


    /**
     * Registers only when refreshTime is positive; with zero or less nothing is registered and the
     * polling service is not started.
     */
    private void registerRefreshReceiver(UseBikeBean useBike) {
        if (useBike != null && useBike.getRefreshTime() > 0) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(OrderRefreshService.ACTION_UNLOCKING);
            filter.addAction(OrderRefreshService.ACTION_INFO_UPDATE);
            filter.addAction(OrderRefreshService.ACTION_UNLOCK_FAIL);
            refreshReceiver = new UnlockStatusReceiver();
            broadcastManager.registerReceiver(refreshReceiver, filter);
            OrderRefreshModel.startOrderService(AbroadApplication.getInstance(),
                                                useBike.getRefreshTime(), false);
        }
    }


    /**
     * Also stops the polling service; clearing the field lets tryUnlockOrder register again in
     * parallel mode and makes repeated calls do nothing.
     */
    private void unregisterRefreshReceiver() {
        if (refreshReceiver != null) {
            broadcastManager.unregisterReceiver(refreshReceiver);
            OrderRefreshModel.stopOrderService(AbroadApplication.getInstance());
            refreshReceiver = null;
        }
    }

    /**
     * Copies refreshTime from the USE_BIKE_BEAN extra, keeping the current value when the extra is
     * missing.
     */
    private void updateRefreshTime(Intent intent) {
        if (intent != null && useBike != null) {
            UseBikeBean bean = intent.getParcelableExtra("USE_BIKE_BEAN");
            if (bean != null) {
                useBike.setRefreshTime(bean.getRefreshTime());
            }
        }
    }

    /**
     * Maps polling broadcasts onto the shared state: info updates mean success, unlock failures
     * mean a failed channel.
     */
    private class UnlockStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Progress broadcasts need no action here.
            if (OrderRefreshService.ACTION_UNLOCKING.equals(action)) {

            } else if (OrderRefreshService.ACTION_INFO_UPDATE.equals(action)) {
                Logger.logInfo("UnlockPresenter",
                               "onReceive ACTION_ORDER_INFO_UPDATE,UnlockStatus:" + unlockStatus +
                               ",isParallel:" + useBike.isSupportParallel() +
                               ",unLockSuccess by Net");
                // Skips a success already reached through BLE, so it is not reported twice.
                if (unlockStatus != 1) {
                    trackEvent("scooter_unlock_rtime");
                    updateRefreshTime(intent);
                    markUnlockSuccess();
                }
            } else if (OrderRefreshService.ACTION_UNLOCK_FAIL.equals(action)) {
                // Same failure rule as handleUnlockFailure, but code 40022 is tracked first and,
                // in sequential mode, polling is stopped after moving on.
                trackEvent("scooter_unlock_rtime");
                updateRefreshTime(intent);
                trackUnlockFail(unlockType, String.valueOf(40022));
                if (useBike.isSupportParallel()) {
                    if (unlockStatus == -1) {
                        unlockStatus = 0;
                    } else if (unlockStatus == 0) {
                        unlockFailed();
                    }
                } else {
                    tryUnlockOrder();
                    // Runs after tryUnlockOrder; unlockType is by then "3" or later, so
                    // tryUnlockOrder does not register again and polling ends here.
                    unregisterRefreshReceiver();
                }
            }
        }
    }


    /**
     * Only type "1" trips are tracked; an empty errorCode is omitted, while a null unlockType is
     * still put.
     */
    private void trackUnlockFail(String unlockType, String errorCode) {
        if (useBike != null && "1".equals(useBike.getType())) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("unlocktype", unlockType);
            properties.put("orderno", useBike.getOrderno());
            if (!StringUtils.isEmpty(errorCode)) {
                properties.put("errorcode", errorCode);
            }
            Analytics.trackStatus("BluetoothLockView",
                                  "scooter_unlock_fail", properties);
        }
    }


    /**
     * Starts BLE only when the lock lists "2", has mac and btVersion, the device supports BLE and
     * no success exists; otherwise it hands back to tryUnlockOrder, which, with unlockType already
     * "2", ends at "1" or a failure.
     */
    public synchronized void tryBleUnlock() {
        if (lock != null &&
            UnlockValidator.isUnlockTypeSupported("2", lock) &&
            UnlockValidator.isLockInfoValid(lock) &&
            BleSystemUtils.isSupportBLE(AbroadApplication.getInstance()) &&
            unlockStatus != 1) {
            if (BleSystemUtils.isBleOpen(AbroadApplication.getInstance())) {
                // BLE calls need API level 18; on older devices nothing starts here.
                if (!bluetoothStarted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    TimeTracker.getInstance().start("lock_open_time_bluetooth");
                    Analytics.trackStatus("BluetoothLockView",
                                          "lock_open_via_bluetooth");
                    bluetoothStarted = true;
                    // Quick-unlock trips let BleUnlockManager drive the unlock after registering
                    // BleUnlockModel listeners; others build a BLEOrder from the lock. Both
                    // subscribe this presenter, so results arrive through update.
                    if (useBike.getBLEQuickUnlock() == 1) {
                        BleUnlockModel.getInstance().registerListeners();
                        BleUnlockModel.getInstance().addObserver(this);
                        BleUnlockManager.getInstance().onUnlockRequested();
                    } else if (lock.getInfo() != null) {
                        BleUnlockModel.getInstance().addObserver(this);
                        BleUnlockModel.getInstance().unlock2(buildBleOrder());
                    }
                }
            } else {
                // Bluetooth is off, so only the settings screen opens here; no channel is counted
                // as failed.
                openBluetoothSettings();
            }
        } else {
            tryUnlockOrder();
        }
    }


    /**
     * Requires lock.getInfo() to be non-null; the order id comes from the trip, the rest from the
     * lock.
     */
    private BLEOrder buildBleOrder() {
        BLEOrder bleOrder = new BLEOrder();
        bleOrder.setLockType(lock.getType());
        bleOrder.setServerKey(lock.getInfo().getToken());
        bleOrder.setBleVersion(lock.getInfo().getBtVersion());
        bleOrder.setTargetDeviceVal(lock.getInfo().getMac());
        bleOrder.setCryptKey(lock.getInfo().getCryptKey());
        bleOrder.setOrderid(useBike.getOrderno());
        return bleOrder;
    }


    /**
     * BleUnlockModel notifications are passed on unchanged.
     */
    @Override
    public void update(Observable observable, Object data) {
        handleBleEvent(data);
    }

    /**
     * Reports the server path as a successful type "1" unlock and leaves the screen without
     * waiting for the report's reply.
     */
    private synchronized void unlockByServer() {
        reportOpenTime();
        reportUnlockOrder(unlockSuccessType, "1", false);
        finishToBleGuide();
    }

    /**
     * Stops the lock_open_time timer started in setUseBikeBean and sends its value.
     */
    private void reportOpenTime() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("time",
                       TimeTracker.getInstance().stop("lock_open_time"));
        Analytics.trackView("BluetoothLockView", "lock_open_time", properties);
    }

    /**
     * Setting unlockStatus to 1 first makes later success events, polling results and BLE starts
     * treat the attempt as done; navigation follows after 500 ms through handler message 1.
     */
    private synchronized void markUnlockSuccess() {
        unlockStatus = 1;
        reportOpenTime();
        view.showUnlockSuccess();
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 500);
    }


    /**
     * A first scooter scan opens the scooter guide and closes; otherwise finishToScan runs, only
     * when the view's Activity exists.
     */
    private void navigateAfterUnlock() {
        if (PrefUtils.isFirstScanScooter() && "1".equals(useBike.getType())) {
            if (view != null) {
                PageJumper.toScooterGuide(view.getActivity(),
                                          "BluetoothLockView", useBike);
                view.closeView();
            }
        } else if (view != null && view.getActivity() != null) {
            finishToScan();
        }
    }


    private void closeCurrentView() {
        view.closeView();
    }


    /**
     * Ends the attempt: polling, order and location services stop, the scanner is shown, and a
     * failure report is sent with loading shown, whose successful reply closes the view.
     */
    private void unlockFailed() {
        unregisterRefreshReceiver();
        view.showScanner();
        reportUnlockOrder(unlockFailType, unlockType, true);
        OrderRefreshModel.stopOrderService(AbroadApplication.getInstance());
        OrderRefreshModel.stopLocationService(AbroadApplication.getInstance());

    }


    /**
     * Dispatches BleResult events by type: progress text, success, failure, an auth-token
     * challenge and a password upload; other objects and types are ignored.
     */
    private void handleBleEvent(Object data) {
        if (data instanceof BleResult) {
            final BleResult bleResult = (BleResult) data;
            final int event = bleResult.getType();
            final int subEvent = bleResult.getSubType();
            Logger.logInfo("UnlockPresenter", bleResult.toString());
            switch (event) {
                case 1: {
                    String message =
                            StringUtils.formatString(R.string.ble_unlock_progress,
                                                     bleResult.getProgress());
                    view.showMessage(message);
                }
                break;
                case 3: {
                    // Guards against a success already reached through polling; polling is stopped
                    // first so it cannot report again.
                    if (unlockStatus != 1) {
                        unregisterRefreshReceiver();
                        Logger.logInfo("UnlockPresenter", "unlockSuccess by BLE");
                        // When a light is needed, success is not marked here; it is marked later
                        // by another event, such as the auth-token reply with sub-type 17, or by
                        // polling.
                        if (useBike.isNeedLight()) {
                            BleUnlockModel.getInstance().openLight2(buildBleOrder());
                        } else {
                            markUnlockSuccess();
                            reportUnlockOrder(unlockSuccessType, "2", false);
                        }
                        PrefUtils.putInt2("Lock_Open_Type", 1);
                        // Checks the lock field but resets with useBike.getLock()'s new passwords;
                        // these are the same object when setUseBikeBean received a bean.
                        if (isResetPwdRequired()) {
                            updatePassword();
                        }
                        HashMap<String, String> propertiesLock = new HashMap<>();
                        propertiesLock.put("view", "Success");
                        Analytics.trackStatus("BluetoothLockView", "bluetooth_lockopen_status", propertiesLock);

                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("time",
                                TimeTracker.getInstance().stop("lock_open_time_bluetooth"));
                        Analytics.trackView("BluetoothLockView", "lock_open_time_bluetooth", properties);

                        Analytics.trackStatus("BluetoothLockView",
                                "lock_open_success_from_bluetooth");
                    }
                }
                break;
                case 4: {
                    Logger.logInfo("UnlockPresenter", "unlock FAIL by BLE,unlockStatus:" + unlockStatus);
                    String reason = bleResult.getReason();
                    HashMap<String, String> propertyFailReason = new HashMap<>();
                    propertyFailReason.put("orderno", useBike.getOrderno());
                    String errorCode;
                    // E.g. reason "ble_open_lock_time_out" gives errorcode "2"; null or unknown
                    // reasons give "other".
                    if (reason != null && reason.equals("ble_unlock_open_fail")) {
                        errorCode = errorCodeOpenFail;
                    } else if (reason != null && reason.equals("ble_open_lock_time_out")) {
                        errorCode = errorCodeTimeout;
                    } else {
                        errorCode = errorCodeOther;
                    }
                    propertyFailReason.put("errorcode", errorCode);
                    Analytics.trackStatus("BluetoothLockView", "bluetooth_lockopen_status", propertyFailReason);
                    trackUnlockFail(unlockType, errorCode);
                    // Counted as one failed channel after the failure reason is reported.
                    handleUnlockFailure();
                }
                break;
                // Sends the lock's challenge to the server for a token, with an empty order id
                // when useBike is null. A failed, non-200 or empty-token reply counts as a failed
                // channel.
                case 5:{
                    LockPasswordModel lockPwdModel = new LockPasswordModel();
                    lockPwdModel.requestBleAuthToken(useBike != null ? useBike.getOrderno() : "", bleResult.getChallengeCode(), bleResult.getOrderCode(), new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseBean data) {
                            if (data != null) {
                                Bean<BleAuthToken> bean = (Bean<BleAuthToken>) data;
                                if (200 == bean.getErrorCode() && !StringUtils.isEmpty(bean.getValues().getToken())) {
                                    // Sub-type 2 feeds the token to the unlock; 17 opens the light
                                    // with it and marks success. A valid token with any other
                                    // sub-type does nothing.
                                    if (2 == subEvent) {
                                        BleUnlockModel.getInstance().inputUnlockCode(bean.getValues().getToken());
                                    } else if(17 == subEvent) {
                                        BleUnlockModel.getInstance().openLightByCode(bean.getValues().getToken());
                                        markUnlockSuccess();
                                        reportUnlockOrder(unlockSuccessType, "2", false);
                                    }
                                } else {
                                    handleUnlockFailure();
                                }
                            } else {
                                handleUnlockFailure();
                            }
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            handleUnlockFailure();
                        }
                    });
                }
                break;
                // Uploads the new passwords of useBike.getLock(); LockPasswordModel skips the
                // upload if that lock is not ready.
                case 8:{
                    LockPasswordModel lockPwdModel = new LockPasswordModel();
                    lockPwdModel.uploadLockPassword(useBike.getLock());
                }
                break;
                default:
                    break;
            }


        }
    }


    /**
     * False for a null lock.
     */
    private boolean isResetPwdRequired() {
        return lock != null && lock.isResetPwd();
    }


    /**
     * Needs useBike and its lock to be non-null.
     */
    public void updatePassword() {
        BleUnlockModel.getInstance().resetLockPassword(useBike.getLock().getNewPwds());
    }


    /**
     * Counts one failed channel. Parallel: the first failure moves unlockStatus from -1 to 0 and
     * the second ends the attempt; e.g. BLE fails (-1 to 0), the polling failure broadcast then
     * finds 0 and unlockFailed runs. A failure after success (1) is ignored. Sequential: the next
     * channel is tried.
     */
    private void handleUnlockFailure() {
        if (useBike.isSupportParallel()) {
            if (unlockStatus == -1) {
                unlockStatus = 0;
            } else if (unlockStatus == 0) {
                unlockFailed();
            }
        } else {
            tryUnlockOrder();
        }
    }


    /**
     * finishToBleGuide also calls this; the handler and receiver releases are null-guarded, so a
     * second call skips them. Scooter trips always destroy the BLE session, other trips keep it
     * after a successful unlock; exceptions from it are only logged.
     */
    @Override
    public void onDestroy() {
        Logger.logInfo(tag, "unlock presenter destroy,hasOpenLock:" + unlockStatus);
        releaseHandler();
        unregisterRefreshReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleUnlockModel.getInstance().removeObserver(this);
            try {
                if ("1".equals(useBike.getType())) {
                    BleUnlockModel.getInstance().destroy2();
                } else {
                    if (unlockStatus != 1) {
                        try {
                            BleUnlockModel.getInstance().destroy2();
                        } catch (Exception e) {
                            Logger.logInfo(tag, e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logInfo(tag, e.getMessage());
            }
        }
        broadcastManager = null;
    }

    /**
     * Drops pending navigation and close messages so they cannot fire after teardown.
     */
    private void releaseHandler() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * unlockType here is the success or failure code and kind the channel. Without a trip nothing
     * is sent and the view just closes after the delay.
     */
    private void reportUnlockOrder(final String unlockType, String kind, final boolean showLoading) {
        if (useBike != null) {
            if (showLoading) {
                view.showLoading();
            }
            UseBikeRepository useBikeRepository = new UseBikeRepository();
            useBikeRepository.updateOrderInfo(useBike.getOrderno(), unlockType, kind, new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean bean) {
                    if (showLoading) {
                        view.hideLoading();
                    }
                    // Only a failure report closes the view; after success, navigation is left to
                    // markUnlockSuccess or finishToBleGuide.
                    if (unlockFailType.equals(unlockType)) {
                        scheduleCloseMessage();
                    }
                }

                @Override
                public void onError(Throwable e, int code) {
                    view.hideLoading();
                }
            });
        } else {
            scheduleCloseMessage();
        }
    }

    /**
     * Message 2 leads to closeCurrentView after messageDelay milliseconds.
     */
    private void scheduleCloseMessage() {
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessageDelayed(msg, messageDelay);
    }


    /**
     * Messages are dropped when getRef returns null, so a presenter that is gone is never called.
     */
    private static class UnlockHandler extends WeakHandler<UnlockPresenter> {
        public UnlockHandler(UnlockPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            UnlockPresenter ref = getRef();
            if (ref != null) {
                switch (msg.what) {
                    case 1:
                        ref.navigateAfterUnlock();
                        break;
                    case 2:
                        ref.closeCurrentView();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Server-path exit: opens the LTA guide or the trip home page, tears down and closes; later
     * calls do nothing.
     */
    public void finishToBleGuide() {
        if (!navigated) {
            navigated = true;
            if (shouldShowLta()) {
                PageJumper.toLtaGuide(view.getActivity(), useBike, unlockType);
            } else {
                PageJumper
                        .toUseBikeHomeType1(view.getActivity(), useBike,
                                            "BluetoothLockView");
            }
            // Releases observer, receiver and handler before the view closes.
            onDestroy();
            view.closeView();
        }
    }

    /**
     * Exit after a success: same choice as finishToBleGuide but to the Scan home page, and without
     * calling onDestroy.
     */
    private void finishToScan() {
        if (!navigated) {
            navigated = true;
            if (shouldShowLta()) {
                PageJumper.toLtaGuide(view.getActivity(), useBike, unlockType);
            } else {
                PageJumper
                        .toUseBikeHomeType2(view.getActivity(), useBike, "Scan");
            }
            view.closeView();
        }
    }

    /**
     * Shows the guide only when getEndProcess is 1. The first time it shows and records that;
     * later it shows when the trip's LTA bean has non-zero isShow and the channel was not "1".
     * E.g. endProcess 1, not first, isShow 1, unlockType "2" gives true; with unlockType "1" it
     * gives false.
     */
    private boolean shouldShowLta() {
        boolean isShow = true;
        if (1 == ConfigManager2.getInstance().getEndProcess()) {
            if (PrefUtils.isFirstShowLtaGuide()) {
                PrefUtils.setFirstShowLtaGuideShown();
            } else {
                LtaGuideBean ltaBean = useBike.getLta();
                if (ltaBean != null && ltaBean.getIsShow() != 0) {
                    if ("1".equals(unlockType)) {
                        isShow = false;
                    }
                } else {
                    isShow = false;
                }
            }
        } else {
            isShow = false;
        }
        return isShow;
    }


}
