/*
 * Numbered command kinds for a lock.
 */
package so.ofo.bluetooth.operation.orderhand;

/**
 * 命令类型
 */
public enum OrderType {

    /**
     * 开锁
     */
    OPEN_LOCK(1),

    /**
     * 关锁
     */
    CLOSE_LOCK(2),
    /**
     * 设置新密码
     */
    WRITE_LOCK_PWD(3),
    /**
     * 读取老密码
     */
    READ_LOCK_PWD(4),
    CONNECT_LOCK(5),
    COMMON_CODE(6);

    private int orderId;

    OrderType(int id) {
        orderId = id;
    }

    @Override
    public String toString() {
        // Yields the numeric id, so OPEN_LOCK prints as "1" and COMMON_CODE as "6". The id has no
        // other accessor.
        return String.valueOf(orderId);
    }
}
