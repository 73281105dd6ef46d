/*
 * Sends the two server calls of the Bluetooth unlock flow, lock lookup by MAC and unlock by order
 * id, as signed asynchronous requests. Each adds its one parameter to the common parameters, signs
 * them and maps the outcome onto ResponseCallback. A successful response with a body goes to
 * onSuccess. An error status, an empty body or a transport failure all go to onError with code
 * 600. With a null callback the result is dropped.
 */
package so.ofo.abroad.unlock;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class UnlockRequester implements ApiServiceHolder {

    public void queryLock(String mac, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("macs", mac);
        // The cast throws ClassCastException unless buildCommonParams returns a RequestHashMap;
        // apiService comes from ApiServiceHolder.
        apiService.getBtInfoBymacs(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<ArrayList<Lock>>>() {
            @Override
            public void onResponse(Call<Bean<ArrayList<Lock>>> call, Response<Bean<ArrayList<Lock>>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        // No throwable here: an HTTP error or empty body is reported only by the
                        // code.
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<ArrayList<Lock>>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Same handling as queryLock; BleUnlockManager passes the order id from its current lock.
     */
    public void unlockBike(String orderId, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("orderId", orderId);
        apiService.unlockBybt(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<UseBikeBean>>() {
            @Override
            public void onResponse(Call<Bean<UseBikeBean>> call, Response<Bean<UseBikeBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<UseBikeBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
