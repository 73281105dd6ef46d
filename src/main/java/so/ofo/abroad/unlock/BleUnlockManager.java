/*
 * Finds the nearest lock over Bluetooth, prepares it for a quick unlock and offers the rider a
 * dialog to unlock it. startScan picks the strongest advertised lock above a configured signal
 * threshold, then connects to it and asks the server for its lock record at the same time. No
 * device in range, or a failed or empty lock lookup, leads to rescan until stop is called. The
 * token from the server record is written once the connection reports its services. An unlock
 * request either opens the lock at once or waits in pendingUnlock until the connection and token
 * are ready.
 */
package so.ofo.abroad.unlock;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.JsonUtil;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.DialogController;
import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.operation.ble.LockDevice;
import so.ofo.bluetooth.operation.orderhand.ConnectListener;
import so.ofo.bluetooth.operation.orderhand.ScanListener;
import so.ofo.bluetooth.operation.orderhand.WriteTokenListener;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.SPUtils;

public class BleUnlockManager {

    private final int scanTimeoutMs = 300;

    /**
     * Set by fetchLockInfo from the first server result; only a lock with a token leads to
     * sendToken and the dialog.
     */
    private Lock currentLock;

    /**
     * Holds BluetoothProfile states (0 disconnected, 1 connecting, 2 connected) from the connect
     * listener; resetState sets -1, which matches none of them.
     */
    private int connectStatus;
    /**
     * True for any reported status except disconnected, including connecting, and set again when
     * services are found.
     */
    private boolean connected;
    private boolean tokenWritten;

    /**
     * Set only by stop; resetState leaves it untouched, so rescan stays a no-op for this singleton
     * afterwards.
     */
    private boolean stopped;
    /**
     * Set by onUnlockRequested; token-write success and service discovery check it to finish the
     * unlock.
     */
    private boolean pendingUnlock;

    /**
     * Built eagerly when the class loads, so the constructor reads
     * AbroadApplication.getInstance(); first use must come after the application's onCreate or app
     * is null.
     */
    private static BleUnlockManager instance = new BleUnlockManager();

    private UnlockRequester unlockRequester = new UnlockRequester();

    private AbroadApplication app;
    private Activity activity;

    private Map<String, LockDevice> lockDevices;
    private LockDevice selectedDevice;

    private BluetoothAdapter bluetoothAdapter;

    private BleUnlockManager() {
        app = AbroadApplication.getInstance();
        bluetoothAdapter = BleSystemUtils.getBluetoothAdapter(app);
    }

    public static BleUnlockManager getInstance() {
        return instance;
    }

    /**
     * Clears per-scan state only; stopped, activity and lockDevices keep their values.
     */
    public void resetState() {
        connectStatus = -1;
        currentLock = null;
        tokenWritten = false;
        selectedDevice = null;
        pendingUnlock = false;
        connected = false;
    }

    /**
     * A configured threshold of 0 disables the whole flow; findNearestDevice checks it the same
     * way.
     */
    public void startScan() {
        if (ConfigManager2.getInstance().getBluetoothUnlockRssi() == 0) {
            return;
        }
        if (!BleSystemUtils.isBleOpen(AbroadApplication.getInstance())) {
            return;
        }
        resetState();
        // Bluetooth Low Energy calls need API 18, so on older systems nothing is scanned.
        if (Build.VERSION.SDK_INT >= 18) {
            int scanCount = ConfigManager2.getInstance().getBluetoothScanCount();
            long scanTime = ConfigManager2.getInstance().getBluetoothScanTime();
            BLEModule.getInstance(AbroadApplication.getInstance()).scanOneTimesBLELock(scanCount, scanTime, true, new ScanListener() {
                @Override
                public void onScanSuccess(String scanDevicesList) {
                    lockDevices = (Map<String, LockDevice>) JsonUtil.parseJson(scanDevicesList, new TypeToken<Map<String, LockDevice>>(){}.getType());
                    // Connecting and the server lookup run in parallel. sendToken returns while
                    // currentLock is null, so if services are found first, the token is written
                    // later by fetchLockInfo's sendToken(true).
                    LockDevice device = findNearestDevice();
                    if (device != null) {
                        connectDevice();
                        fetchLockInfo();
                    } else {
                        rescan();
                    }
                }

                @Override
                public void onScanFailed() {
                }
            });
        }
    }

    public void rescan() {
        if (stopped) {
            return;
        }
        startScan();
    }

    /**
     * Requires selectedDevice to be set; both the scan path and the reconnect paths rely on an
     * earlier findNearestDevice.
     */
    public void connectDevice() {
        BLEOrder bleOrder = new BLEOrder();
        bleOrder.setBleVersion("1.0");
        bleOrder.setLockType(5);
        bleOrder.setTargetDeviceVal(selectedDevice.getMac());
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(selectedDevice.getMac());
        if (device != null && Build.VERSION.SDK_INT >= 18) {
            // Marked as connecting (1) before callbacks arrive. An unlock request in this window
            // only sets pendingUnlock, and findServiceSuccess picks it up.
            connectStatus = 1;
            // Saves the target device as JSON under "current_device" in the Bluetooth module's
            // preferences.
            SPUtils.put(app, "current_device", new Gson().toJson(device));
            BLEModule.getInstance(app).connect(bleOrder, new ConnectListener() {
                @Override
                public void connectStatus(int status) {
                    connectStatus = status;
                    connected = connectStatus != BluetoothProfile.STATE_DISCONNECTED;
                }

                @Override
                public void findServiceSuccess() {
                    connected = true;
                    // A pending unlock rewrites the token without the delay and opens on success;
                    // otherwise the first token write uses the delay, and a token already written
                    // is not sent again.
                    if (pendingUnlock) {
                        retryToken();
                    } else if (!tokenWritten) {
                        sendToken(true);
                    }
                }
            });
        }
    }

    /**
     * Does nothing without a lock record. A disconnected link is reconnected, and the token then
     * goes out from findServiceSuccess. A write happens only while connected or connecting.
     */
    private void sendToken(final boolean needSleep) {
        if (currentLock == null) {
            return;
        }
        if (connectStatus == BluetoothProfile.STATE_DISCONNECTED) {
            connectDevice();
        } else if (connected && Build.VERSION.SDK_INT >= 18) {
            BLEModule.getInstance(app).writeToken(currentLock.getInfo().getToken(), needSleep, new WriteTokenListener() {
                @Override
                public void writeTokenSuccess() {
                    tokenWritten = true;
                    if (pendingUnlock) {
                        sendOpenLock2();
                    }
                }
            });
        }
    }

    public void sendOpenLock2() {
        if (Build.VERSION.SDK_INT >= 18) {
            BLEModule.getInstance(app).sendOpenLock();
        }
    }

    public void retryToken() {
        sendToken(false);
    }

    /**
     * Example paths: connected with the token written opens at once. Connected without the token
     * rewrites it, then opens in writeTokenSuccess. Disconnected reconnects, then goes through
     * findServiceSuccess and retryToken to the open. Connecting or -1 only leaves the flag set.
     */
    public void onUnlockRequested() {
        pendingUnlock = true;
        if (connectStatus == BluetoothProfile.STATE_CONNECTED && tokenWritten) {
            sendOpenLock2();
        } else if (connectStatus == BluetoothProfile.STATE_DISCONNECTED) {
            connectDevice();
        } else if (connectStatus == BluetoothProfile.STATE_CONNECTED) {
            retryToken();
        }
    }

    /**
     * Called from both setActivity and fetchLockInfo. It shows only once an activity and a lock
     * are both present, so whichever arrives second triggers the dialog. Cancel tears Bluetooth
     * down; Unlock opens the unlock page with no ride data.
     */
    public void showUnlockDialog() {
        if (stopped || activity == null || currentLock == null) {
            return;
        }
        vibrate();
        String title = StringUtils.getString3(R.string.topspeed_unlocking);
        String msg = StringUtils.formatString(R.string.bike_no_code, currentLock.getInfo().getCarNo());
        DialogController dialogController = DialogHelper.showBleBikeDialog(activity, title, msg, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyBle();
            }
        }, R.string.unlock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumper.toUnlock(activity, (UseBikeBean) null);
            }
        });
        dialogController.showCurrent();
    }

    private void vibrate() {
        if (activity != null) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern is wait, buzz, wait, buzz at 300 ms each; -1 means it does not repeat.
            vibrator.vibrate(new long[]{300, 300, 300, 300}, -1);
        }
    }

    /**
     * Picks the device with the highest parsed RSSI, keeping the earlier one on ties. It selects
     * that device only if its RSSI beats the threshold. Example: with threshold -70, devices at
     * -80 and -65 give -65, which is selected; a best of -75 returns null. An empty or null map
     * also returns null.
     */
    public LockDevice findNearestDevice() {
        LockDevice lockDevice = null;
        selectedDevice = null;
        if (lockDevices != null) {
            for (LockDevice device : lockDevices.values()) {
                // RSSI values are strings; a non-numeric one makes Integer.valueOf throw
                // NumberFormatException.
                if (lockDevice == null || Integer.valueOf(device.getRssi()) > Integer.valueOf(lockDevice.getRssi())) {
                    lockDevice = device;
                }
            }
            if (lockDevice != null) {
                if (ConfigManager2.getInstance().getBluetoothUnlockRssi() != 0 && Integer.valueOf(lockDevice.getRssi()) > ConfigManager2.getInstance().getBluetoothUnlockRssi()) {
                    selectedDevice = lockDevice;
                }
            }
        }
        return selectedDevice;
    }

    /**
     * Setting a non-null activity can show the dialog right away if a lock is already known.
     */
    public void setActivity(Activity mActivity) {
        this.activity = mActivity;
        showUnlockDialog();
    }

    public Lock getCurrentLock() {
        return currentLock;
    }

    public void stop() {
        stopped = true;
    }

    private void fetchLockInfo() {
        // The server takes the MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF".
        String lockMac = selectedDevice.getMac().replace(":", "");
        unlockRequester.queryLock(lockMac, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean result) {
                // Only error code 200 with a non-empty list counts; only the first lock is used,
                // and every other outcome rescans.
                Bean<ArrayList<Lock>> ret = (Bean<ArrayList<Lock>>) result;
                if (ret.getErrorCode() == 200) {
                    ArrayList<Lock> lockList = ret.getValues();
                    if (lockList != null && lockList.size() > 0) {
                        currentLock = lockList.get(0);
                        if (currentLock == null || currentLock.getInfo().getToken() == null) {
                            rescan();
                        } else {
                            sendToken(true);
                            showUnlockDialog();
                        }
                    } else {
                        rescan();
                    }
                } else {
                    rescan();
                }
            }

            @Override
            public void onError(Throwable exception, int errorCode) {
                rescan();
            }
        });
    }

    /**
     * Requires currentLock to be set. The order id comes from its lock info, and success marks the
     * ride as a Bluetooth quick unlock.
     */
    public void unlockBike(final UnlockCallback callback) {
        unlockRequester.unlockBike(currentLock.getInfo().getOrderId(), new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean result) {
                Bean<UseBikeBean> ret = (Bean<UseBikeBean>) result;
                if (ret.getErrorCode() == 200) {
                    UseBikeBean useBikeBean = ret.getValues();
                    useBikeBean.setBLEQuickUnlock(1);
                    if (callback != null) {
                        callback.onSuccess(useBikeBean);
                    }
                } else {
                    // Server-side errors are shown to the user before onFailed; network errors
                    // call onFailed without a message.
                    ApiErrorHandler.showApiError(activity, ret.getErrorCode(), ret.getMsg());
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable exception, int errorCode) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Clearing activity also stops showUnlockDialog and vibrate from using it.
     */
    private void destroyBle() {
        activity = null;
        if (Build.VERSION.SDK_INT >= 18) {
            BLEModule.getInstance(app).destroy();
        }
    }

}
