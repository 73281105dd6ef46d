/*
 * Holds one process-wide BleLockObservable and turns operation results into ResultBean objects
 * pushed to every registered Observer. Callers get the shared instance from getInstance, register
 * with addObserver, and receive results posted through notityResult or notifyDataChange. destroy
 * empties the observer list and drops the instance, so the next getInstance builds a fresh one.
 */
package so.ofo.bluetooth.observers;

import java.util.Observer;

import so.ofo.bluetooth.ResultBean;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.OrderType;

public class BleObserverModel {
    private final String TAG = "BleObserverModel";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BleObserverModel sBleModel;
    private BleLockObservable mBleObservable;

    private BleObserverModel() {
        mBleObservable = new BleLockObservable();
    }

    public static BleObserverModel getInstance() {
        if (sBleModel == null) {
            synchronized (BleObserverModel.class) {
                if (sBleModel == null)
                    sBleModel = new BleObserverModel();
            }
        }
        return sBleModel;
    }

    public void notityResult(int result, String reason, OrderType orderType) {
        // Other order types pass the result through unchanged. For WRITE_LOCK_PWD, results 1 to 4
        // become 14 and 10 becomes 16; for example, result 3 is sent as 14. Any other result sends
        // nothing.
        if (OrderType.WRITE_LOCK_PWD.equals(orderType)) {
            // Write-password results are mapped to unlock-failure codes
            switch (result) {
                case 1:
                case 2:
                case 3:
                case 4:
                    notifyAll(14, reason);
                    break;
                case 10:
                    notifyAll(16, reason);
                    break;
            }
        } else {
            notifyAll(result, reason);
        }
    }

    public void notifyDataChange(int result, String... datas) {
        // A String[] matches the varargs overload, so the ResultBean carries the whole data array.
        notifyAll(result, datas);
    }

    private void notifyAll(int result, String reason) {
        BLELogger.d("bleController notifyAll:" + result + ",reason:" + reason);
        // Observable calls each observer synchronously on the calling thread.
        mBleObservable.notifyObservers(new ResultBean(result, reason));
    }

    private void notifyAll(int result, String... reasons) {
        BLELogger.d("bleController notifyAll:" + result + ",reason:" + reasons);
        mBleObservable.notifyObservers(new ResultBean(result, reasons));
    }

    public void addObserver(Observer observer) {
        if (observer != null) {
            BLELogger.d("bleObservers add observer");
            mBleObservable.addObserver(observer);
        }
    }

    public void deleteObserver(Observer observer) {
        if (observer != null) {
            BLELogger.d("bleObservers delete observer");
            mBleObservable.deleteObserver(observer);
        }
    }

    /**
     * Observers are cleared before the instance is dropped, so none carry over to the one
     * getInstance creates next.
     */
    public void destroy() {
        if(mBleObservable != null) {
            mBleObservable.deleteObservers();
        }
        mBleObservable = null;
        sBleModel = null;
    }
}
