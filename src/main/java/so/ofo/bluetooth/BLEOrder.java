/*
 * Mutable set of parameters for one lock operation, filled by setters in BLEModule and handed to
 * its controller. targetDeviceVal is the value DeviceFilter matches against a scanned device: by
 * name for version 2.0 and by MAC address otherwise. bleVersion, which the module derives from
 * lockType, also picks the scan filter and must pass the lock-support check. command and
 * commandData carry a raw command for the common handler. getOrderid returns an empty string when
 * no order id is set.
 */
package so.ofo.bluetooth;

import so.ofo.bluetooth.operation.orderhand.OrderType;

public class BLEOrder {

    private int lockType;

    private String serverKey;

    private String targetDeviceVal;

    private String cryptKey;

    private String bleVersion;

    private String orderid;
    /**
     * BLEModule's order builders leave this unset, so it stays null unless set elsewhere.
     */
    private OrderType targetOrder;

    private String command;

    private String commandData;

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getTargetDeviceVal() {
        return targetDeviceVal;
    }

    public void setTargetDeviceVal(String targetDeviceVal) {
        this.targetDeviceVal = targetDeviceVal;
    }

    public String getCryptKey() {
        return cryptKey;
    }

    public void setCryptKey(String cryptKey) {
        this.cryptKey = cryptKey;
    }

    public String getOrderid() {
        return orderid == null ? "" : orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getBleVersion() {
        return this.bleVersion;
    }

    public void setBleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
    }

    public void setTargetOrder(OrderType targetOrder) {
        this.targetOrder = targetOrder;
    }

    public OrderType getTargetOrder() {
        return targetOrder;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommandData() {
        return commandData;
    }

    public void setCommandData(String commandData) {
        this.commandData = commandData;
    }
}
