/*
 * Reports the result of a Bluetooth unlock request: the ride data, or failure.
 */
package so.ofo.abroad.unlock;

import so.ofo.abroad.bean.UseBikeBean;

public interface UnlockCallback {

    void onSuccess(UseBikeBean useBikeBean);

    void onFailed();

}
