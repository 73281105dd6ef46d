/*
 * Timing limits for repeated commands, the unlock wait and RSSI polling.
 */
package so.ofo.bluetooth.constants;

public class Config {
    // 快速点击指令最小间隔时间
    public static final int ORDER_INTERVAL_TIME = 300;
    // 发送开锁指令-开锁超时时间
    public static final int OPEN_LOCK_OUT_TIME = 35000;
    // 读取rssi间隔时间
    public static final int RSSI_INTERVAL_TIME = 500;
}
