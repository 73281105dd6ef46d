/*
 * ScanBLELock passes as the second argument the caller's own MAC list, with the found entries
 * removed from it.
 */
package so.ofo.bluetooth.operation.orderhand;

import java.util.ArrayList;

public interface ExistDevicesListener {
    //扫描成功(存在的蓝牙MAC列表，未找到的蓝牙MAC列表)
    void onScanSuccess(ArrayList<String> existMacList, ArrayList<String> allMacList);

    //扫描失败
    void onScanFailed(String failedCause);
}
