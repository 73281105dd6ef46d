/*
 * Runs Bluetooth LE scans in timed rounds and reports newly seen lock devices, or checks whether
 * given MAC addresses are nearby. startScan or existDevices stores the settings and calls
 * startOneScan, which clears the round's map, restarts the LE scan and arms the scan-time timer.
 * The scan callback filters each result, records it in newDeviceMap, and ends the round early once
 * deviceCount is reached. stopOneScan stops the radio and arms the interval timer for the next
 * round, then reports either the round's devices as JSON or the found and still-missing MACs.
 * stopScan zeroes the settings so no further round starts.
 */
package so.ofo.bluetooth.operation.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.ExistDevicesListener;
import so.ofo.bluetooth.operation.orderhand.ScanListener;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.ByteUtils;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ScanBLELock {

    public static final int RECONNECT_COUT_LIMIT = 3;

    private Context mContext;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Built with the constructing thread's Looper, so this object must be created on a Looper
     * thread. Both timers and the result callback for normal scans run on that thread.
     */
    private Handler mHandler = new Handler();


    /**
     * 记录搜索的设备数据，如果设备在一定时间内没有被扫描到，就会将它清除
     **/
    private Map<String, Long> mDeviceMap = new ConcurrentHashMap<>();

    //最新扫描到的所有设备数据，key是设备MAC地址，value是一个设备信息bean
    private Map<String, LockDevice> newDeviceMap = new HashMap<>();

    //需要扫描的设备数量(即：找到指定数量的设备后就会停止扫描)
    private int deviceCount;

    //每次扫描的时长
    private long scanTime;

    //每次扫描的间隔时间
    private long scanInterval;

    //设备超时时间(即：在一定时间内搜索不到的那个设备)
    private long deviceDeadTime;

    //是否是只是检测蓝牙是否存在
    private boolean mIsExistDevicesMode;
    /**
     * Exist mode only: MACs still to be found, written without colons. This is the caller's own
     * list, and matches are removed from it as they are seen.
     */
    private ArrayList<String> mMacs;
    /**
     * Exist mode only: entries moved out of mMacs when a scanned address matches; each
     * existDevices call recreates it empty.
     */
    private ArrayList<String> mFoundMacs;
    private ExistDevicesListener mExistDevicesListener;

    /**
     * 是否只扫描指定型号的设备
     */
    private boolean filterOfo = false;

    /**
     * 扫描回调
     * param 由三个参数：
     * <p>
     * BluetoothDevice device 蓝牙设备，获取更多信息，比如名字，mac 等
     * <p>
     * int rssi 信号强度
     * <p>
     * byte[] scanRecord 广播内容
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String macKey = device.getAddress();
            String version = null;
            boolean isFilterSuccess = true;

            // With the filter on, a device is accepted only if analyseLockVersion recognizes it.
            // With the filter off every device passes and version stays null.
            if (filterOfo) {
                version = analyseLockVersion(device.getName(), macKey, scanRecord);
                isFilterSuccess = !TextUtils.isEmpty(version);
            }

            // isDeviceValid rejects a MAC recorded within deviceDeadTime, so a device seen on
            // every round is still reported only once per dead-time window.
            if (isDeviceValid(macKey) && isFilterSuccess) {
                // The timestamp is written before the round-size check and outside the newDeviceMap
                // lock. A device turned away because the round is full still counts as seen and is
                // skipped until deviceDeadTime passes.
                mDeviceMap.put(macKey, System.currentTimeMillis());
                // stopScan takes the same lock, so a stop cannot interleave with adding a device.
                synchronized (newDeviceMap) {
                    // 这里对 newDeviceMap 进行了加锁操作
                    // 为了保证每次扫描到的设备数量不超过指定的数量
                    if (!newDeviceMap.containsKey(macKey) && newDeviceMap.size() < deviceCount) {
                        BLELogger.i("scan success macKey=%s | name= %s | version = %s", macKey, device.getName(), version);
                        LockDevice lockDevice = new LockDevice();
                        lockDevice.setRssi(rssi + "");
                        lockDevice.setName(device.getName());
                        lockDevice.setMac(macKey);
                        lockDevice.setVersion(version);
                        lockDevice.setType(device.getType());
                        // The raw advertisement is stored as a hex string, so it travels inside
                        // the JSON result.
                        lockDevice.setScanRecord(ByteUtils.bytesToHexString(scanRecord));
                        newDeviceMap.put(macKey, lockDevice);
                        // Reaching the limit ends the round from inside the callback; stopOneScan
                        // then arms the next round and reports what was collected. In exist mode
                        // the limit is 1000.
                        if (newDeviceMap.size() >= deviceCount) {
                            stopOneScan();
                        }

                        //如果是检测设备存在模式
                        if (mIsExistDevicesMode) {
                            //如果还有待检测的MAC,则检测这些蓝牙锁是否存在
                            if (mMacs.size() > 0) {
                                // Colons are stripped because the listed MACs are compared in
                                // plain hex form, and the comparison below ignores case.
                                String macCheck = device.getAddress().replace(":", "");
                                //检测是否有MAC相同的
                                for (int i = 0; i < mMacs.size(); i++) {
                                    String existMac = mMacs.get(i);
                                    if (existMac.toLowerCase().equals(macCheck.toLowerCase())) {
                                        mFoundMacs.add(existMac);
                                        // Removing inside the loop is fine only because the loop
                                        // breaks right after, so one scan result consumes at most
                                        // one listed entry.
                                        mMacs.remove(existMac);
                                        break;
                                    }
                                }
                                //否则直接停止扫描
                            } else {
                                // This stop fires only when a newly accepted device arrives after
                                // the list is already empty, not on the match that empties it.
                                // Until then the scan-time timer is what ends the check.
                                stopScan();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Fires scanTime after a round starts. In exist mode it ends the whole check, since that mode
     * runs a single round; otherwise it ends only the current round.
     */
    private Runnable mScanTimeTimer = new Runnable() {
        @Override
        public void run() {
            if (mIsExistDevicesMode) {
                stopScan();
            } else {
                stopOneScan();
            }
        }
    };

    /**
     * Fires scanInterval after a round ends and begins the next one, which is what keeps a normal
     * scan repeating.
     */
    private Runnable mScanIntervalTimer = new Runnable() {
        @Override
        public void run() {
            startOneScan();
        }
    };

    public ScanBLELock(Context context) {
        this.mContext = context;
        // The adapter may be null. Then startOneScan does nothing, no timer is armed, and this
        // class never calls a listener.
        this.mBluetoothAdapter = BleSystemUtils.getBluetoothAdapter(mContext);
    }

    /**
     * @param maxDeviceCount 搜索蓝牙的最大数量,即当搜索到这些蓝牙后就会停止扫描
     * @param scanTime       扫描时间
     * @param scanInterval   两次之间扫描的间隔时间,就是停止一次扫描到第二次开始扫描的时间间隔
     * @param deadline       设备超时时间,如果距上次扫描到该蓝牙超过些时间,如果再次扫描到该蓝牙则将它定义为新的未被扫描过的蓝牙设备
     * @param scanListener   扫描监听器
     */
    public void startScan(int maxDeviceCount, long scanTime, long scanInterval, long deadline,
                          ScanListener scanListener) {
        BLELogger.i("execute scan device time = %s", System.currentTimeMillis());
        // Delegates with the filter on, so only advertisements that analyseLockVersion recognizes
        // are reported.
        startScan(maxDeviceCount, scanTime, scanInterval, deadline, true, scanListener);
    }

    public void startScan(int maxDeviceCount, long scanTime, long scanInterval, long deadline,
                          boolean filterOfo, ScanListener scanListener) {
        BLELogger.i("execute scan device time = %s", System.currentTimeMillis());
        // Overwrites the settings of any scan in progress. mIsExistDevicesMode is left untouched,
        // so an existence check must be ended with stopScan before this path can report JSON.
        this.deviceCount = maxDeviceCount;
        this.scanTime = scanTime;
        this.scanInterval = scanInterval;
        this.deviceDeadTime = deadline;
        this.filterOfo = filterOfo;
        this.mScanListener = scanListener;
        startOneScan();
    }


    private ScanListener mScanListener;

    /**
     * 检测蓝牙设备是否存在
     *
     * @param macs               需要检测的蓝牙MAC列表
     * @param scanTime           扫描时间
     * @param existDevicesle     存在蓝牙Listener
     */
    public void existDevices(ArrayList<String> macs, long scanTime,
                             ExistDevicesListener existDevicesle) {
        BLELogger.i("execute scan device time = %s", System.currentTimeMillis());
        this.mIsExistDevicesMode = true;
        this.mMacs = macs;
        // A cap of 1000 in effect lifts the per-round limit, so every distinct device gets its MAC
        // checked.
        this.deviceCount = 1000;
        this.scanTime = scanTime;
        // An interval of 0 means no second round. A dead time of 0 skips a device only within the
        // same millisecond, and newDeviceMap already blocks repeats within the round.
        this.scanInterval = 0;
        this.deviceDeadTime = 0;
        // The filter is off, so any advertiser, not only recognized locks, can match a listed MAC.
        this.filterOfo = false;
        this.mExistDevicesListener = existDevicesle;
        this.mFoundMacs = new ArrayList<>();
        startOneScan();
    }

    /**
     * 开始一次扫描
     */
    private void startOneScan() {
        if (null != mBluetoothAdapter) {
            // Each round collects into an empty map.
            newDeviceMap.clear();
            // Stopping first ends any scan still running with this callback, so a round started
            // early, for example by a new startScan call, restarts cleanly.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // With scanTime 0 no timer is armed, so the round ends only when deviceCount is
            // reached or stopScan is called.
            startScanTimeTimer();
        }
    }


    /**
     * 停止一次扫描或检测设备是否存在后调用
     */
    private void stopOneScan() {
        // Removing the scan-time timer first keeps a round that ended early on the device limit
        // from being ended again by the timer.
        stopScanTimeTimer();
        // The next round is scheduled before anything is reported. stopScan zeroes scanInterval
        // beforehand, so on a final stop this arms nothing.
        startScanIntervalTimer();
        if (null != mBluetoothAdapter) {
            // Errors while stopping are logged and swallowed, so the round's results are still
            // reported.
            try {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } catch (Exception e) {
                BLELogger.e(e, "stopScan");
            }
        }

        if (mIsExistDevicesMode) {
            // Passes the found list and the list of MACs not yet found. These are the same list
            // objects whose fields stopScan clears right afterwards.
            mExistDevicesListener.onScanSuccess(mFoundMacs, mMacs);
        } else {
            //我们每次扫描到设备后，都会将它们的设备是否有效的信息放到一个HashMap 中，而区分这个每个有效设备的
            //key 是macKey，判断一个缓存设备是否有效也是根据它距上次被扫描到的时间判断的，即：如果在上一次扫描
            //到当前时间的过程中，还能扫到同一macKey 的对应的设备，那么认为它是有效设备；否则认为无效；
            //下面这端是为了把超时的设备删除，
            for (Iterator<Map.Entry<String, Long>> iterator = mDeviceMap.entrySet().iterator();
                 iterator.hasNext(); ) {
                Long value = iterator.next().getValue();
                // Entries older than deviceDeadTime would pass isDeviceValid anyway, so dropping
                // them only keeps the map from growing. Example: with a 5000 ms dead time, an
                // entry stamped 6000 ms ago is removed.
                if (null != value && System.currentTimeMillis() - value > deviceDeadTime) {
                    iterator.remove();
                }
            }
            // An empty round produces no callback at all.
            if (newDeviceMap.size() > 0) {
                // The JSON, an object keyed by MAC holding LockDevice entries, is built when this
                // runnable runs on the handler thread, not when it is posted. The map is cleared
                // after the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mScanListener) {
                            mScanListener.onScanSuccess(new Gson().toJson(newDeviceMap));
                        }
                        //一次扫描结束后，清空本次扫描内容
                        newDeviceMap.clear();
                    }
                });
            }
        }
    }

    /**
     * True for a MAC never recorded, or recorded more than deviceDeadTime ago. Example: dead time
     * 5000 ms, recorded at t=1000. At t=4000 it is rejected (3000 ≤ 5000); at t=6500 it is
     * accepted (5500 > 5000) and recorded again.
     */
    private boolean isDeviceValid(String macKey) {
        Long dt = mDeviceMap.get(macKey);
        return dt == null || System.currentTimeMillis() - dt > deviceDeadTime;
    }

    /**
     * 区分蓝牙锁版本
     */
    private String analyseLockVersion(String deviceName, String mac, byte[] scanRecord) {
        // Tries four recognitions in order and keeps the first hit. The name prefix gives "2.0";
        // three advertisement layouts that embed the device's own MAC give "1.0", "3.0" and "4.0".
        // Null means none matched. Each length check keeps its copied slice inside scanRecord.
        String result = null;
        if (deviceName != null && deviceName.startsWith("800C_")) {
            result = "2.0";
        }

        // Layout for "1.0": bytes 7 to 12 hold the MAC in reverse byte order.
        if (result == null && scanRecord != null && scanRecord.length >= 13) {
            byte[] temp = new byte[6];
            System.arraycopy(scanRecord, 7, temp, 0, 6);
            String tag = ByteUtils.bytesToHexString(temp);
            char[] cc = tag.toCharArray();
            // For the 12-character hex string, the loop swaps char i with char 10-i on even i and
            // with char 12-i on odd i, which trades whole byte pairs. For example, "aabbccddeeff"
            // becomes "ffeeddccbbaa".
            for (int i = 0; i < cc.length / 2; i++) {
                if (i % 2 == 0) {
                    char c = cc[i];
                    cc[i] = cc[cc.length - i - 2];
                    cc[cc.length - i - 2] = c;
                } else if (i % 2 == 1) {
                    char c = cc[i];
                    cc[i] = cc[cc.length - i];
                    cc[cc.length - i] = c;
                }
            }
            if (isMac(new String(cc), mac)) {
                result = "1.0";
            }
        }

        // Layout for "3.0": bytes 11 to 18 begin with 01 02 and continue with the MAC. For
        // example, hex "0102aabbccddeeff" matches AA:BB:CC:DD:EE:FF.
        if (result == null && scanRecord != null && scanRecord.length >= 19) {
            byte[] temp = new byte[8];
            System.arraycopy(scanRecord, 11, temp, 0, 8);
            String str = ByteUtils.bytesToHexString(temp);
            if (str.startsWith("0102")) {
                if (isMac(str.substring(4), mac)) {
                    result = "3.0";
                }
            }
        }

        // Layout for "4.0": bytes 18 to 23 are the MAC in plain order.
        if (result == null && scanRecord != null && scanRecord.length >= 24) {
            byte[] temp = new byte[6];
            System.arraycopy(scanRecord, 18, temp, 0, 6);
            String tag = ByteUtils.bytesToHexString(temp);
            if (isMac(tag, mac)) {
                result = "4.0";
            }
        }
        return result;
    }

    private boolean isMac(String mac1, String mac2) {
        // Compares a hex string with a colon-separated address, ignoring case. A null or empty
        // value on either side gives false.
        if (!TextUtils.isEmpty(mac1) && !TextUtils.isEmpty(mac2) &&
                mac2.replace(":", "").toLowerCase().equals(mac1.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * 开始扫描的定时器
     */
    private void startScanTimeTimer() {
        // A scanTime of 0 or less leaves the round open-ended.
        if (this.scanTime > 0) {
            mHandler.postDelayed(mScanTimeTimer, this.scanTime);
        }
    }

    private void stopScanTimeTimer() {
        mHandler.removeCallbacks(mScanTimeTimer);
    }

    /**
     * 两次扫描之间的间隔定时器
     */
    private void startScanIntervalTimer() {
        // An interval of 0 or less means no automatic next round.
        if (this.scanInterval > 0) {
            mHandler.postDelayed(mScanIntervalTimer, this.scanInterval);
        }
    }

    private void stopScanIntervalTimer() {
        mHandler.removeCallbacks(mScanIntervalTimer);
    }

    /**
     * 停止扫描，调用此方法以后，就不会开始下次扫描了
     */
    public void stopScan() {
        synchronized (newDeviceMap) {
            // A deviceCount of 0 makes the callback's size check reject every later result.
            this.deviceCount = 0;
            this.scanTime = 0;
            // Must be zero before stopOneScan runs, or stopOneScan would arm another round.
            this.scanInterval = 0;
            // In exist mode this delivers the final found and missing lists before the mode and
            // lists are cleared below.
            stopOneScan();
            mIsExistDevicesMode = false;
            mMacs = null;
            mFoundMacs = null;
        }
        // Both timers are removed again after the lock. This also covers an interval timer armed
        // by an earlier round when stopScan is called during the gap between rounds.
        stopScanTimeTimer();
        stopScanIntervalTimer();
    }
}
