/*
 * Describes one command for a lock: the service and characteristic it targets, the bytes to write,
 * and a test for whether a received value belongs to it.
 */
package so.ofo.bluetooth.operation.orderhand;

import java.util.List;
import java.util.UUID;

public abstract class BaseOrder {
    /**
     * 要写入的指令
     */
    public byte[] getOrder() {
        // Returns null unless a subclass overrides it; getOrders below is the multi-packet form
        // with the same default.
        return null;
    }

    public List<byte[]> getOrders() {
        return null;
    }

    /**
     * 绑定的 service
     *
     * @return uuid
     */
    public abstract UUID getServiceUUID();

    /**
     * 绑定 service 的特征值
     *
     * @return 特征值 uuid
     */

    public abstract UUID getCharacterUUID();

    /**
     * 是否这个订单。
     */
    public abstract boolean isMyOrder(UUID serviceUuid, byte[] value);

    /**
     * Defaults to true; a subclass or caller can switch it off for a particular order.
     */
    private boolean isNeedOpenNotify = true;

    public boolean isNeedOpenNotify() {
        return isNeedOpenNotify;
    }

    public void setIsNeedOpenNotify(boolean isNeedOpenNotify) {
        this.isNeedOpenNotify = isNeedOpenNotify;
    }

    /**
     * 服务器 返回key
     */
    private String serverKey;

    /**
     * 本地生成key
     */
    private byte[] localKey;

}
