package so.ofo.bluetooth.operation.orderhand;

/**
 * 蓝牙控制
 */
public interface IBleController {

    /**
     * 注册蓝牙锁状态监听器
     */
    void registerLockStatusListener(LockStatusListener listener);

    /**
     * 解注册蓝牙锁状态监听器
     */
    void unRegisterLockStatusListener(LockStatusListener listener);

    /**
     * 蓝牙锁状态变化监听接口
     */
    interface LockStatusListener {

        /**
         * 锁状态变化
         */
        void onLockStatusChange(int state);
    }
}
