/*
 * Integer ids 0 to 9 for the lock flows: unlock, end order, reconnect, close lock, light on and
 * off, ring, SN request, auth and common command. The values are distinct, so a flow id can be
 * switched on directly.
 */
package so.ofo.bluetooth.operation.orderhand;

public class BleLockFlow {

    /**
     * 开锁流程
     */
    public static final int FLOW_OPEN_LOCK = 0;

    /**
     * 还车确认订单流程
     */
    public static final int FLOW_END_ORDER = 1;

    /**
     * 重连流程
     */
    public static final int FLOW_RECONNECT = 2;

    /**
     * 关锁流程
     */
    public static final int FLOW_CLOSE_LOCK = 3;


    /**
     * 开灯流程
     */
    public static final int FLOW_OPEN_LIGHT = 4;

    /**
     * 关灯流程
     */
    public static final int FLOW_CLOSE_LIGHT = 5;

    /**
     * 开始响铃流程
     */
    public static final int FLOW_RING = 6;

    /**
     * 请求SN
     */
    public static final int FLOW_SN = 7;

    /**
     * 简单认证
     */
    public static final int FLOW_AUTH = 8;

    /**
     * 通用指令
     */
    public static final int FLOW_COMMON = 9;

}
