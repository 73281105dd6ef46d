/*
 * Runs one Bluetooth LE session with a target device for a BLEOrder, in the order scan, connect,
 * discover services, enable notifications or indications, then write or read characteristics. Each
 * step reports its outcome as a status broadcast through BroadCastUtil rather than a return value,
 * and GATT events arriving in mGattCallBack feed further broadcasts. The found device is held in
 * mTargetDevice and also saved as JSON under CURRENT_DEVICE, so connectDevice can rebuild it.
 * Connection flags are shared between the public methods and the callback; they decide whether a
 * step is repeated or reported at once, and a dropped link triggers delayed reconnect attempts.
 */
package so.ofo.bluetooth.operation.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.DeviceFilter;
import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.BroadCastUtil;
import so.ofo.bluetooth.utils.ByteUtils;
import so.ofo.bluetooth.utils.SPUtils;

/**
 * JELLY_BEAN_MR2 is API 18, the first level with the LE scan and GATT client calls used here.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OperateBLE {
    private final String TAG = "OperateBLE";
    private Context mContext;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mTargetDevice;
    private BluetoothGatt mBluetoothGatt;
    private BLEOrder mBLEOrder;
    /**
     * Target value for which mTargetDevice was found; startScan compares it with the order's
     * current target to decide whether a rescan is needed.
     */
    private String mHasFoundVal;
    /**
     * Set when the callback reports STATE_CONNECTED and cleared on STATE_DISCONNECTED. While it is
     * true and a GATT client exists, connectDevice reports success instead of connecting again.
     */
    private boolean mIsDeviceConnect = false;
    /**
     * Set true only by a successful onServicesDiscovered.
     */
    private boolean mIsServiceDiscover = false;
    /**
     * Marks reconnect mode. It is set by setReconnect or by the reconnect runnable and cleared by
     * startScan. It switches the callback from first-connection broadcasts to rediscovery and
     * retries.
     */
    private boolean mIsReconnect = false;

    /**
     * Called for each advertisement during scanning. The first device that DeviceFilter accepts
     * for the order's BLE version and target value stops the scan, becomes mTargetDevice and is
     * saved.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            BLELogger.i("scaning target=%s|mac=%s|name=%s", mBLEOrder.getTargetDeviceVal(), bluetoothDevice.getAddress(), bluetoothDevice.getName());
            if (DeviceFilter.isTargetDevice(mBLEOrder.getBleVersion(), mBLEOrder.getTargetDeviceVal(), bluetoothDevice)) {
                stopScan();
                mTargetDevice = bluetoothDevice;
                // The device is saved as JSON so connectDevice can recover it when mTargetDevice
                // is null; only its mAddress field is read back.
                SPUtils.put(mContext, CURRENT_DEVICE, new Gson().toJson(mTargetDevice));
                mHasFoundVal = mBLEOrder.getTargetDeviceVal();
                BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_scan_end_success");
                BLELogger.i("scan success time = %s", System.currentTimeMillis());
            }
        }
    };

    /**
     * new Handler() binds to the constructing thread's Looper, so the delayed writes and reconnect
     * runs are posted to that thread.
     */
    public OperateBLE(BLEOrder order) {
        mContext = ContextProvider.getContext();
        mBluetoothAdapter = BleSystemUtils.getBluetoothAdapter(mContext);
        mHandler = new Handler();
        mBLEOrder = order;
    }

    /**
     * 开始执行Ble的逻辑
     */
    public void bleOrderStart() {
        // Only scanning starts here; connecting, discovery and writes are separate public calls
        // made by the caller.
        startScan();
    }

    /**
     * 开始扫描设备
     */
    public void startScan() {
        BLELogger.i("BLETIME startScan time = %s", System.currentTimeMillis());
        // Any new scan ends reconnect mode, so the next connection reports ble_connect_success
        // instead of rediscovering services itself.
        mIsReconnect = false;
        // A repeat order for the device already found skips scanning. For example, if the target
        // value equals mHasFoundVal and mTargetDevice is set, ble_scan_end_success is broadcast at
        // once.
        if (mBLEOrder.getTargetDeviceVal().equals(mHasFoundVal) && mTargetDevice != null) {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_scan_end_success");
        } else {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_scan_ing");
            // Stopping any scan running with this callback first keeps a single active scan for
            // it.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * 结束扫描设备
     */
    public void stopScan() {
        if (mBluetoothAdapter != null) {
            try {
                // Any exception from stopLeScan is logged and swallowed, so callers such as
                // destroy continue.
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } catch (Exception e) {
                BLELogger.e(e, "stopScan");
            }
        }
    }

    /**
     * Preference key for the JSON of the last matched device; destroy removes it.
     */
    public static final String CURRENT_DEVICE = "current_device";

    /**
     * Standard Bluetooth UUID of the Client Characteristic Configuration descriptor, which the
     * device reads to learn whether to send notifications or indications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 连接目标设备
     */
    public void connectDevice() {
        // With no device in memory, the saved JSON is tried. When nothing is saved, the flow falls
        // back to a new scan, and connecting is left to a later call.
        if (mTargetDevice == null) {
            String str = (String) SPUtils.get(mContext, CURRENT_DEVICE, "");
            if (TextUtils.isEmpty(str)) {
                startScan(); //重新开始扫描
                return;
            } else {
                // Rebuilt from its address: since Android 12 the saved JSON holds an IBinder, which
                // Gson cannot create.
                mTargetDevice = mBluetoothAdapter.getRemoteDevice(new Gson().fromJson(str, JsonObject.class).get("mAddress").getAsString());
            }
        }

        // An existing connected client is reused and reported as success instead of opening a
        // second connection.
        if (mIsDeviceConnect && mBluetoothGatt != null) {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_connect_success");
        } else {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_connecting");
            if (mBluetoothGatt != null) {
                // The previous client is closed before being replaced, which releases it and stops
                // its callbacks.
                mBluetoothGatt.close();
            }
            // A new client has no discovered services yet, so the next discoveryService call must
            // ask the device again.
            mIsServiceDiscover = false;
            // autoConnect false requests a direct connection attempt; the outcome arrives in
            // onConnectionStateChange.
            mBluetoothGatt = mTargetDevice.connectGatt(mContext, false, mGattCallBack);
        }
    }


    /**
     * Read the RSSI for a connected remote device.
     */
    public void readRemoteRssi() {
        if (mBluetoothGatt != null) {
            // The value arrives in onReadRemoteRssi and is broadcast as ble_rssi_change.
            mBluetoothGatt.readRemoteRssi();
        }
    }

    /**
     * 发现设备服务
     */
    public void discoveryService() {
        // Discovery runs once per connection state. Only a failed discovery, a new GATT client in
        // connectDevice or destroy() clears mIsServiceDiscover. mBluetoothGatt must already exist,
        // so call connectDevice first.
        if (!mIsServiceDiscover) {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_finding_service");
            mBluetoothGatt.discoverServices();
        } else {
            // Services are already known, so success is reported without asking the device again.
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_find_service_success");
        }
    }

    /**
     * 开启监听目标命令
     *
     * @param serviceUUID
     * @param characterUUID
     */
    public void openNotify(UUID serviceUUID, UUID characterUUID) {
        // A missing service or characteristic is skipped without a broadcast, unlike
        // characterRead, and any exception is only printed.
        if (mBluetoothGatt != null) {
            try {
                BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(serviceUUID);
                if (bluetoothGattService != null) {
                    BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(characterUUID);
                    if (characteristic != null) {
                        BLELogger.i("OperateBLE_openNotify ServiceUUID=%s|characterUUID=%s", serviceUUID, characterUUID);
                        // setCharacteristicNotification only enables local delivery to
                        // onCharacteristicChanged; the descriptor write is what tells the device
                        // to send.
                        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                        writeClientConfig(characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The enable value is written only to the characteristic's client configuration descriptor,
     * when it has one.
     */
    private void writeClientConfig(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(value);
            // Android GATT runs one operation at a time, and characterWriteWithNotify waits 300 ms
            // after enabling before it writes.
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 开启监听目标命令
     *
     * @param serviceUUID
     * @param characterUUID
     */
    public void openIndication(UUID serviceUUID, UUID characterUUID) {
        // Same steps as openNotify, but writes the indication value, which the device expects to
        // be confirmed per message; there is no exception handling here.
        if (mBluetoothGatt != null) {
            BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(serviceUUID);
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(characterUUID);
                if (characteristic != null) {
                    BLELogger.i("OperateBLE_openNotify ServiceUUID=%s|characterUUID=", serviceUUID, characterUUID);
                    mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                    writeClientConfig(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                }
            }
        }
    }


    /**
     * 读取目标服务下的Character
     *
     * @param serviceUUID
     * @param characterUUID
     */
    public void characterRead(UUID serviceUUID, UUID characterUUID) {
        // The value arrives later in onCharacteristicRead as a ble_character_read broadcast; a
        // missing service or characteristic is reported as ble_find_service_fail.
        if (mBluetoothGatt != null) {
            BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(serviceUUID);
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(characterUUID);
                if (characteristic != null) {
                    mBluetoothGatt.readCharacteristic(characteristic);
                } else {
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_find_service_fail");
                }
            } else {
                BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_find_service_fail");
            }
        }
    }

    /**
     * 写入目标服务下的Character
     *
     * @param serviceUUID
     * @param characterUUID
     * @param value
     */
    public void characterWriteWithNotify(final UUID serviceUUID, final UUID characterUUID, byte[] value, boolean need) {
        // The single value is wrapped in a list so both overloads share the timed write path.
        List<byte[]> list = new ArrayList<>();
        list.add(value);
        characterWriteWithNotify(serviceUUID, characterUUID, list, need);
    }

    public void characterWriteWithNotify(final UUID serviceUUID, final UUID characterUUID, final List<byte[]> values, boolean need) {
        if (mBluetoothGatt != null) {
            // With need set, notifications are enabled first and the write is delayed 300 ms so
            // the descriptor write can finish.
            if (need) {
                openNotify(serviceUUID, characterUUID);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        characterWrite(serviceUUID, characterUUID, values);
                    }
                }, 300);
            } else {
                characterWrite(serviceUUID, characterUUID, values);
            }
        }
    }

    /**
     * 写入特征码
     *
     * @param serviceUUID
     * @param characterUUID
     * @param values
     */
    public void characterWrite(final UUID serviceUUID, final UUID characterUUID, final List<byte[]> values) {
        if (mBluetoothGatt != null) {
            // The timer runs one interval longer than the values need. For two values it lasts 900
            // ms with 300 ms ticks, giving ticks near 0, 300 and 600 ms that write values 0 and 1
            // and leave a spare tick. The spacing keeps writes 300 ms apart on the GATT queue.
            new CountDownTimer((values.size() + 1) * 300, 300) {
                int index = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // This guard absorbs the spare tick; an empty list gets a 300 ms timer that
                    // writes nothing.
                    if (index < values.size()) {
                        BLELogger.i("timeCount=%s", index);
                        characterWrite(serviceUUID, characterUUID, values.get(index));
                        index++;
                    }
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    /**
     * The write outcome is not checked here. A null characteristic throws inside the try and is
     * broadcast as ble_find_service_fail, like a missing service.
     */
    public void characterWrite(UUID serviceUUID, UUID characterUUID, byte[] value) {
        if (mBluetoothGatt != null) {
            try {
                BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(serviceUUID);
                if (bluetoothGattService != null) {
                    BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(characterUUID);
                    characteristic.setValue(value);
                    mBluetoothGatt.writeCharacteristic(characteristic);
                } else {
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_find_service_fail");
                }
            } catch (Exception e) {
                BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_find_service_fail");
                BLELogger.e(e, "characterWrite");
            }
        }
    }

    /**
     * Disconnect is requested only when the manager does not already report the device as
     * disconnected or disconnecting; close follows in either case to release the client.
     */
    private void disconnectDevice() {
        if (mBluetoothGatt != null) {
            try {
                BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                int connectState = bluetoothManager.getConnectionState(mTargetDevice, BluetoothProfile.GATT);
                if (BluetoothProfile.STATE_DISCONNECTED != connectState && BluetoothProfile.STATE_DISCONNECTING != connectState) {
                    BLELogger.i("OperateBLE disconnect...");
                    mBluetoothGatt.disconnect();
                }
                mBluetoothGatt.close();
            } catch (Exception e) {
                BLELogger.e(e, "disconnectDevice");
            }
        }
    }

    public boolean isDeviceConnect() {
        return mIsDeviceConnect;
    }

    /**
     * Android delivers these callbacks on a Binder thread, not the Handler's thread, and they
     * write the shared flags directly.
     */
    private final BluetoothGattCallback mGattCallBack = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(android.bluetooth.BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BLELogger.i("onConnectionStateChange newState = %s", newState);
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_connect_status_change", String.valueOf(newState));
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                // A first connection is reported so the caller can move on to discoveryService.
                if (!mIsReconnect) {
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_connect_success");
                } else {
                    //重连时重新获取一下服务
                    mBluetoothGatt.discoverServices();
                }
                mIsDeviceConnect = true;
            } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
                // A drop after a working link, or during reconnect, starts a retry; a failure on
                // the first attempt is reported as ble_connect_fail.
                if (mIsDeviceConnect || mIsReconnect) {
                    mIsDeviceConnect = false;
                    reConnectDevice();
                } else {
                    mIsDeviceConnect = false;
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_connect_fail");
                }
            }
        }

        @Override
        public void onServicesDiscovered(android.bluetooth.BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            BLELogger.i("onServicesDiscovered status=%s", status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Reconnect discoveries get their own status so the caller can tell them apart. A
                // failed reconnect discovery retries the connection instead of reporting failure.
                mIsServiceDiscover = true;
                if (!mIsReconnect) {
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_find_service_success");
                } else {
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_reconnect_find_service_success");
                }
            } else {
                mIsServiceDiscover = false;
                if (!mIsReconnect) {
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_find_service_fail");
                } else {
                    reConnectDevice();
                }
            }
        }

        @Override
        public void onCharacteristicRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            BLELogger.d("onCharacteristicRead");
            // Read results and notified changes go out as data broadcasts carrying the bytes and
            // the characteristic UUID; the read status is not checked.
            BroadCastUtil.sendBroadCastBLEDataChange(mContext, "ble_character_read", characteristic.getValue(), characteristic.getUuid());
        }

        @Override
        public void onCharacteristicChanged(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            BLELogger.d("onCharacteristicChanged uuid=%s|value=%s", characteristic.getUuid(), ByteUtils.bytesToHexString(characteristic.getValue()));
            BroadCastUtil.sendBroadCastBLEDataChange(mContext, "ble_character_change", characteristic.getValue(), characteristic.getUuid());
        }

        @Override
        public void onReadRemoteRssi(android.bluetooth.BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_rssi_change", String.valueOf(rssi));
        }
    };

    /**
     * 以下下为断线重连函数
     */
    private long reconnectTime = 3000;
    /**
     * Keeps a second attempt from being scheduled while one is pending.
     */
    private boolean isReconnectiong = false;
    /**
     * Number of connect() calls made by reconnects; no attempt is scheduled once it reaches 3.
     */
    private int count = 0;

    /**
     * Lets the caller mark the next connection as a reconnect, which changes the callback's
     * broadcasts; startScan clears it.
     */
    public void setReconnect(boolean isReconnect) {
        mIsReconnect = isReconnect;
    }

    /**
     * 尝试重连目标设备
     */
    public void reConnectDevice() {
        // Only BLE versions for which BLEVersion allows reconnect are retried; for the others a
        // drop does nothing here.
        if (BLEVersion.isSupportReconnect(mBLEOrder.getBleVersion())) {
            BLELogger.i("reConnectDevice.....");
            // A retry is scheduled only when all of these hold: the adapter's enable() returns
            // true, a device is known, there is no live link, no attempt is pending, and fewer
            // than three attempts have been made.
            if (mBluetoothAdapter != null && mBluetoothAdapter.enable() && mTargetDevice != null && !mIsDeviceConnect && !isReconnectiong && count < 3) {
                BLELogger.i("reConnectDevice ing .....");
                isReconnectiong = true;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isReconnectiong = false;
                        // Checked again when the runnable runs, because the link may have returned
                        // during the delay or destroy may have dropped the client.
                        if (!mIsDeviceConnect && mBluetoothGatt != null) {
                            BLELogger.i("reConnectDevice connect .....");
                            mIsReconnect = true;
                            count++;
                            // connect() reuses the existing client rather than building a new one;
                            // the callback then rediscovers services because mIsReconnect is true.
                            mBluetoothGatt.connect();
                        }
                    }
                }, reconnectTime);

                if (reconnectTime < 5000) {
                    reconnectTime += 1000;
                }
            }
        }
    }

    /**
     * 销毁流程
     */
    public void destroy() {
        // Scanning and the link are stopped while the adapter, context and client are still set.
        // The saved device is then removed, and pending delayed writes and reconnects are
        // cancelled before the Handler is released.
        stopScan();
        disconnectDevice();
        SPUtils.remove(mContext, CURRENT_DEVICE);
        mIsServiceDiscover = false;
        mLeScanCallback = null;
        mBluetoothAdapter = null;
        mContext = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mTargetDevice = null;
        mBluetoothGatt = null;
    }

    /**
     * Drops the link without closing the client, so onConnectionStateChange sees a disconnect and,
     * after a working link, takes the reconnect path.
     */
    public void testDisconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

}
